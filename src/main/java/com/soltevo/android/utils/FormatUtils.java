package com.soltevo.android.utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text formatting helpers for sizes, durations, dates, file names and raw bytes.
 */
public class FormatUtils {

	private static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB", "TB" };

	/**
	 * Gives "" for a size of zero or less, so callers can put their own text in its place.
	 */
	public static String formatFileSize(long size) {
		if (size <= 0)
			return "";
		// unit is the whole part of log base 1024 of size. For example, 1536 gives 1 and shows as
		// "1.5KB", and 1023 gives 0 and shows as "1,023B" in an English locale.
		int unit = (int) (Math.log10(size) / Math.log10(1024));
		// Sizes of 1024 TB and more stay in TB rather than running past the table.
		if (unit >= SIZE_UNITS.length)
			unit = SIZE_UNITS.length - 1;
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, unit)) + SIZE_UNITS[unit];
	}

	/**
	 * Formats a duration given in milliseconds, scaled by factor, as HH:MM:SS.
	 */
	public static String formatDuration(long millis, double factor) {
		// factor is applied before truncating to whole seconds: 90500 ms at factor 1 gives 90 s,
		// shown as "00:01:30".
		long seconds = (long) (millis * factor / 1000.0);
		if (seconds < 0)
			seconds = 0;
		// Hours do not wrap at 24: 90000 s gives "25:00:00".
		return String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}

	/**
	 * The decoded last path segment of the url, without its query or fragment.
	 */
	public static String getFileNameFromUrl(String url) {
		if (url == null)
			return "";
		String name = url;
		// The fragment is cut first, so a '?' inside it is not taken as the start of a query.
		int i = name.indexOf('#');
		if (i >= 0)
			name = name.substring(0, i);
		i = name.indexOf('?');
		if (i >= 0)
			name = name.substring(0, i);
		name = name.substring(name.lastIndexOf('/') + 1);
		try {
			name = URLDecoder.decode(name, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			// keeps the undecoded name
		}
		return name;
	}

	/**
	 * Turns a stored "yyyy-MM-dd HH:mm:ss" time into a short label: the time of day for today,
	 * the date otherwise. Text in another form is returned as it is.
	 */
	public static String formatDateLabel(String date) {
		if (date == null)
			return "";
		Date d;
		try {
			// Parsed in the default time zone, the same one the current day is taken in below.
			d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			return date;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(d);
		Calendar now = Calendar.getInstance();
		// Only the same year and the same day of year count as today; any other day gets the date
		// form.
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))
			return new SimpleDateFormat("HH:mm").format(d);
		return new SimpleDateFormat("MMM d, yyyy").format(d);
	}

	/**
	 * A new array of the same component type and the given length holding the old elements.
	 */
	public static Object resizeArray(Object oldArray, int newSize) {
		// oldArray must be an array; Array.getLength throws IllegalArgumentException otherwise.
		int oldSize = Array.getLength(oldArray);
		Object newArray = Array.newInstance(oldArray.getClass().getComponentType(), newSize);
		// Shrinking drops the tail; growing leaves the new slots at their default, such as null, 0
		// or false.
		System.arraycopy(oldArray, 0, newArray, 0, Math.min(oldSize, newSize));
		return newArray;
	}

	/**
	 * The file name of a Content-Disposition header (filename*=UTF-8''... first, then
	 * filename=...), or null when it names none.
	 */
	public static String parseContentDispositionFilename(String contentDisposition) {
		if (contentDisposition == null)
			return null;
		// The charset and language parts are skipped, not checked, and the value runs to the next
		// ';'. "filename*=UTF-8''a%20b.txt" gives "a b.txt".
		Matcher m = Pattern.compile("filename\\*\\s*=\\s*[^']*'[^']*'([^;]+)", Pattern.CASE_INSENSITIVE)
				.matcher(contentDisposition);
		if (m.find()) {
			try {
				return URLDecoder.decode(m.group(1).trim(), "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				return m.group(1).trim();
			}
		}
		// A quoted value is returned without trimming, while an unquoted one ends at ';' and is
		// trimmed.
		m = Pattern.compile("filename\\s*=\\s*(\"([^\"]*)\"|[^;]+)", Pattern.CASE_INSENSITIVE)
				.matcher(contentDisposition);
		if (m.find())
			return m.group(2) != null ? m.group(2) : m.group(1).trim();
		return null;
	}

	public static String bytesToString(byte[] bytes) {
		try {
			// Falls back to the platform charset only if UTF-8 is reported unsupported.
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(bytes);
		}
	}
}
