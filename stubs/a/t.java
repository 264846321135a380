/*
 * Stand-in for the segment class of the patched okio build that the downloader was written
 * against (obfuscated there as a.t); its static a_3 held the segment size. No served okio has
 * that field, so this class only keeps the value; the real okio keeps its own segment size.
 */
package a;

public class t {
	public static int a_3 = 8192;
}
