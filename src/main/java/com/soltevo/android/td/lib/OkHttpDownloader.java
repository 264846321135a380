/*
 * Downloads one chunk of a Download over OkHttp and writes it into the shared local file at that
 * chunk's byte offset. downloadChunk builds the request (POST body, cookies, custom headers,
 * optional Range) and validates the status through checkResponse. It then works out the chunk's
 * end from Content-Length and streams the body into a RandomAccessFile. Flags inherited from
 * Downloader (connecting, streaming, seeking, chunkDone, completed, failed, finished,
 * totalBytesRead) are updated along the way. In sequential mode the previous or parent
 * downloader's rangeStart and totalBytesRead are read to decide whether to abort. Failures end in
 * recoverFromError, the failed flag, or a silent abort through ChunkAbortException, and the
 * finally block always closes resources and sets finished.
 */
package com.soltevo.android.td.lib;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.FileUtils;
import com.soltevo.android.utils.FormatUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Enumeration;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

public class OkHttpDownloader extends Downloader {
	/**
	 * Content type attached to the body built in addPostBody.
	 */
	public static final MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");


	public OkHttpDownloader(String url, String filePath, Context context, long byteStart, long byteEnd, long rangeStart, int chunkIndex, int bufferSize, long totalBytesRead, Download download) {
		super(url, filePath, context, byteStart, byteEnd, rangeStart, chunkIndex, bufferSize, totalBytesRead, download);
	}


	/**
	 * Closes only the input stream; an IOException is printed and swallowed so the caller's
	 * cleanup carries on.
	 */
	private void closeConnection(OkHttpClient client, InputStream in, Object out) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the Content-Length header as a long, or -1 when the header is absent or not a number
	 * ("abc" gives -1); downloadChunk treats any non-positive result as unknown.
	 */
	public static long parseContentLength(Response response) {
		long ret = -1;

		DialogUtils.logDebug(TAG, "getRangeLengthHeader getContentLength() = " + -1);


		String contentLength = response.header("Content-Length");
		if (contentLength != null) {
			try {
				ret = Long.parseLong(contentLength);
			} catch (Exception ex) {
				DialogUtils.logError(TAG, "getRangeLengthHeader getHeaderField(Content-Length) = " + ex);
			}
		}
		DialogUtils.logDebug(TAG, "getRangeLengthHeader getHeaderField(Content-Length) = " + ret);
		return ret;
	}


	private String getHeaderValue(Response response, String key) {
		return response.header(key);
	}


	/**
	 * Clears the run flags first so a downloader that is run again does not keep completion state
	 * from an earlier run. Note that logPrefix gains another "OkHttp:" on every call.
	 */
	@Override
	public void downloadChunk() {
		logPrefix = "OkHttp:" + logPrefix;

		startTime = System.currentTimeMillis();
		cancelling = false;
		chunkDone = false;
		completed = false;
		finished = false;

		OkHttpClient client = new OkHttpClient();
		Request request;
		Request.Builder requestBuilder;
		Response response = null;

		InputStream in = null;
		RandomAccessFile out = null;
		try {
			// chunkIndex is zero-based, so one is added for display.
			DialogUtils.logDebug(logPrefix, "********* Downloading Chunk " + (chunkIndex + 1) + "/" + download.maxDownloaders + " *********** ");


			client = new OkHttpClient();

			requestBuilder = new Request.Builder();


			addRequestHeaders(requestBuilder, download);

			// The Range header goes out for non-resumable multi-part downloads, for resumed
			// downloads, or whenever alwaysSendRange is set.
			if (!download.multiThreadUnsupported && download.maxDownloaders != 1 || download.status == DownloadStatus.DOWNLOAD_RESUMED || AppConfig.alwaysSendRange) {
				// The header is open-ended ("bytes=start-"), so the server may send past byteEnd;
				// the read loop below trims the count at byteEnd.
				addRangeHeader(requestBuilder, this);
			}


			request = requestBuilder.url(url).build();

			streaming = false;
			// Marks the connect phase; these two flags flip once the first bytes arrive.
			connecting = true;
			response = client.newCall(request).execute();

			// checkResponse throws HttpErrorException for 4xx/5xx, and ChunkAbortException or a
			// plain Exception for a ranged request not answered with 206; each throw lands in the
			// catch blocks below.
			if (!checkResponse(response, download, chunkIndex)) {
				download.appendError("Could not Connect");
				DialogUtils.logError(logPrefix, download.errorMessage);
			}


			// For a ranged response this is the length of the remaining body from byteStart, not
			// the file size.
			long contentLength = parseContentLength(response);

			// A non-positive length falls back to download.contentLength when that is non-zero.
			if (contentLength <= 0 && download.contentLength != 0) {
				contentLength = download.contentLength;
			}


			// Length still unknown: read until the stream ends
			if (contentLength <= 0) {
				contentLength = Long.MAX_VALUE;
				download.unknownLength = true;
			}


			// Only the first chunk in single-stream modes, and not on resume, sets the total
			// length, e.g. byteStart 1000 with Content-Length 9000 gives byteEnd 10000. When the
			// length is unknown and byteStart is 0, byteEnd becomes Long.MAX_VALUE, which the
			// end-of-stream check below recognises.
			if (chunkIndex == 0 && (download.sequentialMode || download.multiThreadUnsupported || download.maxDownloaders == 1) && download.status != DownloadStatus.DOWNLOAD_RESUMED) {
				byteEnd = contentLength + byteStart;
				download.setContentLength(byteEnd);
			}

			DialogUtils.logDebug(logPrefix, "Connected length = " + byteEnd);

			File file = new File(filePath);


			String contentDisposition = getHeaderValue(response, "Content-Disposition");

			// new File(name).getName() drops any directory part, so "../x.bin" becomes "x.bin";
			// empty, "null", "." and ".." are rejected. An accepted name replaces
			// download.fileName and filePath under localDir.
			if ((contentDisposition != null) && !contentDisposition.equals("")) {
				String fileName = FormatUtils.parseContentDispositionFilename(contentDisposition);
				if (fileName != null) {
					fileName = new File(fileName).getName();
				}
				if ((fileName != null) && !fileName.equals("") && !fileName.equals("null")
						&& !fileName.equals(".") && !fileName.equals("..")) {
					download.fileName = fileName;
					filePath = download.localDir + "/" + download.fileName;
				}
			}

			in = new BufferedInputStream(response.body().byteStream());

			DialogUtils.logDebug(logPrefix, "Got Stream");
			if (in != null) {
				out = new RandomAccessFile(file, "rw");

				// Each read fills at most bufferSize bytes.
				byte[] buf = new byte[bufferSize];

				bytesRead = 0;
				DialogUtils.logDebug(logPrefix, "Byte Start=" + byteStart);
				DialogUtils.logDebug(logPrefix, "Byte End=" + byteEnd);
				DialogUtils.logDebug(logPrefix, "Starting: Range = " + rangeStart + "<" + (rangeStart + totalBytesRead) + "<" + byteEnd);

				// The first read happens before any seek or write. An immediate end of stream (-1)
				// is turned into 0, so the write below writes nothing and totalBytesRead is
				// unchanged.
				bytesRead = in.read(buf);

				if (bytesRead < 0)
					bytesRead = 0;
				new String(buf, "UTF-8");
				DialogUtils.logDebug(logPrefix, "First Bytes Read=" + bytesRead);
				streaming = true;
				connecting = false;

				// The seek and the first write happen once per run; seeking and seekDone show
				// other code where this step stands.
				if (!seeking) {
					DialogUtils.logDebug(logPrefix, "Seeking to: " + byteStart + " Start");
					seeking = true;
					seekDone = false;
					if (AppConfig.zeroFillGap) {
						// Fill the gap from the end of the file up to our start with zeroed blocks; the
						// bytes before the end may already hold the previous chunk's data
						long incr = out.length();
						// incr starts at the file's length, or at the previous chunk's rangeStart
						// if that is larger. Each pass advances one block before writing. With
						// 4096-byte blocks, incr 0 and byteStart 10000, blocks are written at 4096
						// and 8192, and the loop stops at 12288. The quit check lets a stop
						// request end the fill early.
						if (chunkIndex > 0)
							incr = Math.max(download.downloaders[chunkIndex - 1].rangeStart, incr);
						byte buff[] = new byte[AppConfig.bufferSizeBytes];
						while (!quit && (incr + buff.length) < byteStart) {
							incr += buff.length;

							DialogUtils.logDebug(logPrefix + ": Seeking", "Start Seeking Incr to: " + incr);
							out.seek(incr);
							DialogUtils.logDebug(logPrefix + ": Seeking", "Done Seeking Incr to: " + incr);

							DialogUtils.logDebug(logPrefix + ": Seeking", "Start Writing Bytes Incr at: " + incr);
							out.write(buff, 0, buff.length);
							DialogUtils.logDebug(logPrefix + ": Seeking", "Done Writing Bytes Incr at: " + incr);
						}
					}

					if (!quit) {
						// After this write the file pointer sits just past the first buffer, and
						// the main loop writes sequentially from there without seeking again.
						out.seek(byteStart);
						DialogUtils.logDebug(logPrefix, "Start Writing Initial Bytes= " + bytesRead);
						out.write(buf, 0, bytesRead);
						totalBytesRead += bytesRead;
						DialogUtils.logDebug(logPrefix, "Initial Bytes wrote=" + bytesRead);

						seeking = false;
						seekDone = true;
						DialogUtils.logDebug(logPrefix, "Seeking to: " + byteStart + " End");
					}
				}
				int actualPrevIndex = -1;
				// A parent the chunk was split from takes precedence over the chunk just before
				// it.
				if (parentIndex >= 0) {
					actualPrevIndex = parentIndex;
					DialogUtils.logDebug(logPrefix, "Checking Parent Split if passed: " + parentIndex);
				} else if (chunkIndex > 0) {
					actualPrevIndex = chunkIndex - 1;
					DialogUtils.logDebug(logPrefix, "Checking Previous if passed: " + (chunkIndex - 1));
				} else
					DialogUtils.logDebug(logPrefix, "No Parent or Previous Downloader skipping check");

				// In sequential mode an earlier downloader whose position (rangeStart +
				// totalBytesRead) is past our rangeStart has already covered our bytes. For
				// example, previous rangeStart 0 with 6000 read against our 5000 aborts, and the
				// range collapses to zero length.
				if ((actualPrevIndex >= 0) && download.sequentialMode && actualPrevIndex >= 0 && (download.downloaders[actualPrevIndex].rangeStart + download.downloaders[actualPrevIndex].totalBytesRead) > rangeStart) {
					DialogUtils.logError(logPrefix, "Parent/Previous Downloader passed us: " + actualPrevIndex);
					byteEnd = rangeStart;
					totalBytesRead = 0;
					completed = true;
					throw new ChunkAbortException("Aborted, Parent/Previous has passed us");
				}


				// In sequential mode, once data is flowing and the content is larger than one
				// buffer, the next downloader is started. Otherwise startedNext is set so the
				// attempt is not made later.
				if (!quit && !startedNext && download.sequentialMode && download.contentLength > bufferSize) {
					DialogUtils.logDebug(logPrefix, "Defensive Mode, Started Downloading attempt to start next downloader, Bytes Reads=" + bytesRead);
					startNextDownloader();
				} else {
					startedNext = true;
				}


				DialogUtils.logDebug(logPrefix, "Start reading rest of InputStream");
				while (!quit) {
					// Any positive read is written at the file pointer. Once rangeStart +
					// totalBytesRead reaches byteEnd, the count is clamped to the range and quit
					// is set. For example, rangeStart 0, byteEnd 10000, 9000 read and a further
					// 4096 gives totalBytesRead 10000; the buffer itself has already been written
					// in full. Any non-positive read ends the loop.
					bytesRead = in.read(buf);
					if (bytesRead > 0) {
						out.write(buf, 0, bytesRead);
						DialogUtils.logDebug(logPrefix, "Bytes wrote=" + bytesRead);
						totalBytesRead += bytesRead;

						if ((rangeStart + totalBytesRead) >= byteEnd) {
							totalBytesRead = byteEnd - rangeStart;
							DialogUtils.logDebug(logPrefix, "startDownload Loop, Setting totalBytesRead=" + totalBytesRead);
							quit = true;
						}
						continue;
					}

					// End of stream: an unknown length becomes what was read
					if (byteEnd == Long.MAX_VALUE) {
						byteEnd = rangeStart + totalBytesRead;
						completed = true;
					}
					break;
				}

				// Unless defensiveFallback is set, reaching byteEnd marks the chunk completed.
				if ((rangeStart + totalBytesRead) >= byteEnd && !defensiveFallback) {
					totalBytesRead = byteEnd - rangeStart;
					DialogUtils.logDebug(logPrefix, "Finished: Range = " + rangeStart + "<" + (rangeStart + totalBytesRead) + "<" + byteEnd);
					completed = true;
				}

				// Set whatever the outcome of the read loop.
				chunkDone = true;

				DialogUtils.logDebug(logPrefix, "Finished: Range = " + rangeStart + "<" + (rangeStart + totalBytesRead) + "<" + byteEnd);
				// A stream that ends before byteEnd without a quit is a dropped connection, not a
				// finished chunk.
				if (!completed && !quit) recoverFromError("Connection closed at " + (rangeStart + totalBytesRead) + " before " + byteEnd);
				else markCompleted();
			} else {
				// Records the error and marks this downloader failed.
				download.appendError("Empty Stream");
				DialogUtils.logError(logPrefix, download.errorMessage);
				failed = true;
			}
		} catch (SocketTimeoutException e2) {
			// Timeouts and refused connections go to recoverFromError instead of setting failed.
			if (AppConfig.debugFeatures)
				e2.printStackTrace();
			DialogUtils.logError(logPrefix, "Connection Timeout, could not connect to server" + e2.toString());
			recoverFromError(e2.toString());
		} catch (ConnectException e2) {
			if (AppConfig.debugFeatures)
				e2.printStackTrace();
			DialogUtils.logError(logPrefix, "Connection Timeout, could not connect to server" + e2.toString());
			recoverFromError(e2.toString());
		} catch (ChunkAbortException ae) {
			if (AppConfig.debugFeatures)
				ae.printStackTrace();
			// An abort collapses the range to zero length and counts as completed, with no error
			// appended.
			byteEnd = rangeStart;
			totalBytesRead = 0;
			completed = true;
		} catch (Exception e) {
			// Any other exception, including HttpErrorException and the normal-mode fallback
			// Exception, records the error and sets failed.
			e.printStackTrace();
			download.appendError("Downloader Exception: " + e);
			DialogUtils.logError(logPrefix, download.errorMessage);
			failed = true;
			if (false)
				try {
					byte content[] = FileUtils.readStreamToBytes((InputStream) null);
					download.lastResponseError += new String(content, "UTF-8");
					download.lastResponseError += "\n";
				} catch (Exception ex) {
					DialogUtils.logError(TAG, "Could not get Error from connection");
				}
		} finally {
			try {
				// The file is closed first, then the stream, then the response body; an
				// IOException from one close skips the closes after it.
				if (out != null) {
					DialogUtils.logDebug(logPrefix, "Closing file");
					out.close();
				}
				if (client != null) {
					DialogUtils.logDebug(logPrefix, "Closing connection");
					closeConnection(client, in, null);
				}
				if (response != null) response.body().close();
			} catch (IOException e) {
				DialogUtils.logError(TAG, "Error: " + e.getMessage());
			}


			// Repeats the completion check so that a run ending in an exception after the last
			// byte was written still counts as completed.
			if ((rangeStart + totalBytesRead) >= byteEnd && !defensiveFallback) {
				totalBytesRead = byteEnd - rangeStart;
				DialogUtils.logDebug(logPrefix, "Finished: Range = " + rangeStart + "<" + (rangeStart + totalBytesRead) + "<" + byteEnd);
				completed = true;
			}
			// finished is set on every path; endTime minus startTime gives the run's duration.
			finished = true;

			endTime = System.currentTimeMillis();
		}
	}

	/**
	 * Strips double quotes and turns commas into "&", so "a=1","b=2" is sent as a=1&b=2; conn.post
	 * makes the request a POST.
	 */
	protected static void addPostBody(Request.Builder conn, Download download) {
		DialogUtils.logDebug(TAG, "Preparing POST conn");
		String postBody = download.postData.replaceAll("\"", "");
		postBody = postBody.replaceAll(",", "&");
		conn.post(RequestBody.create(mediaType, postBody));
	}

	/**
	 * Without postData the builder keeps OkHttp's default GET. Builder.header replaces earlier
	 * values of the same name, so custom headers override the Cookie header, and a Range added
	 * later overrides a custom Range.
	 */
	private void addRequestHeaders(Request.Builder conn, Download download) {
		if (download.postData != null && !download.postData.equals("")) {
			addPostBody(conn, download);
		} else {
			DialogUtils.logDebug(TAG, "Preparing GET conn");
		}

		if (download.useCookies) {
			addCookies(conn, download);
		}


		addCustomHeaders(conn, download);
	}

	protected static void addCookies(Request.Builder conn, Download download) {
		// Flushes the WebView cookie store, then looks up cookies for download.url rather than
		// this downloader's url.
		CookieSyncManager.getInstance().sync();
		String cookie = CookieManager.getInstance().getCookie(download.url);

		if ((cookie != null) && !cookie.equals("")) {
			conn.header("Cookie", cookie);
		}

	}

	public static void addCustomHeaders(Request.Builder conn, Download download) {
		// Keys and values are cast to String, so any other type in headers throws
		// ClassCastException.
		Enumeration it = download.headers.keys();
		while (it.hasMoreElements()) {
			String key = (String) it.nextElement();
			String value = (String) download.headers.get(key);
			// A leading "+" is stripped from the header name
			if (key.startsWith("+")) {
				conn.header(key.substring(1), value);
			} else {
				conn.header(key, value);
			}
		}
	}


	public static void addRangeHeader(Request.Builder conn, Downloader thdConn) {
		conn.header("Range", "bytes=" + thdConn.byteStart + "-");
		// The logged byteEnd does not appear in the header itself.
		DialogUtils.logDebug(TAG, "Requesting Range: bytes=" + thdConn.byteStart + "<(" + thdConn.chunkIndex + ")<" + thdConn.byteEnd);
	}

	/**
	 * Returns true when the status passes; every rejection is signalled by a throw. The downloader
	 * suffix is added to messages only for a non-negative chunkIndex.
	 */
	static boolean checkResponse(Response conn, Download download, int chunkIndex) throws Exception {
		String downloaderName = "";
		if (chunkIndex >= 0) {
			downloaderName = ":Downloader(" + chunkIndex + ")";
		}

		if (conn.code() >= 400) {
			DialogUtils.logError(TAG + downloaderName, "Received Error Code: " + conn.code() + " " + conn.message());
			download.appendError(TAG + downloaderName + ":" + conn.code() + " " + conn.message());
			throw new HttpErrorException("Error: " + conn.code() + ": " + conn.message());
		} else if (chunkIndex >= 0 && (download.downloaders[chunkIndex].byteStart > 0) && (conn.code() != HttpURLConnection.HTTP_PARTIAL)) {
			// A ranged request that did not get 206 Partial Content
			download.statusText = conn.code() + " " + conn.message();
			if (AppConfig.debugFeatures) {
				String message = "Server doesn't support Multithreaded Connections or Resume.\nTap on Item and Choose \"Restart (Normal Mode)\"";
				message += ": Expecting code: " + HttpURLConnection.HTTP_PARTIAL + " but Received Code: " + conn.code() + " " + conn.message();
				download.appendError(TAG + downloaderName + message);
			}

			if (conn.code() != HttpURLConnection.HTTP_PARTIAL) {
				download.unknownLength = true;
			}

			DialogUtils.logError(TAG + downloaderName, "Server doesn't support Multithreaded Connections or Resume.\nTap on Item and Choose \"Restart (Normal Mode)\"");
			if (download.normalModeFallback) {
				throw new Exception("Server doesn't support Multithreaded Connections or Resume.\nTap on Item and Choose \"Restart (Normal Mode)\"");
			} else {
				throw new ChunkAbortException("Server doesn't support Multithreaded Connections or Resume.\nTap on Item and Choose \"Restart (Normal Mode)\"");
			}
		} else {
			// On success the code and message are appended to statusText.
			String line = "Received Code: " + conn.code() + " " + conn.message();
			download.statusText += TAG + downloaderName + ":" + line;
			DialogUtils.logDebug(TAG + downloaderName, line);

		}
		return true;
	}
}
