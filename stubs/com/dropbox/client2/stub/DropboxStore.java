/*
 * Stand-in for the Dropbox account storage behind the Dropbox SDK and the HTTP API v1 (neither is
 * available any more). The user's files live as plain files in one folder of this machine, named by
 * the system property "dropbox.store"; the folder ".dropbox" inside it keeps the account name, the
 * access token, the revision history (with a copy of every recorded revision) and pending chunked
 * uploads. A deleted file or folder stays in the history as deleted, so include_deleted, the
 * revisions list and restore work.
 */
package com.dropbox.client2.stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DropboxStore {

	/** System property naming the store folder. */
	public static final String PROPERTY = "dropbox.store";

	/** One lock for all stores of this process: the server threads and the SDK share the folder. */
	private static final Object LOCK = new Object();
	private static final SecureRandom RANDOM = new SecureRandom();

	public final File root;
	private final File meta;

	/** One entry: a path's state now (live) or at one revision. */
	public static class Meta {
		public String path;
		public String rev;
		public long modified;
		public long bytes;
		public boolean dir;
		public boolean deleted;

		public String name() {
			return path.equals("/") ? "" : path.substring(path.lastIndexOf('/') + 1);
		}
	}

	/** Raised for a request the store refuses; code is the HTTP status the server answers with. */
	public static class StoreException extends Exception {
		public final int code;

		public StoreException(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public DropboxStore(File root) {
		this.root = root;
		this.meta = new File(root, ".dropbox");
	}

	/** The store named by the system property "dropbox.store". */
	public static DropboxStore current() {
		String folder = System.getProperty(PROPERTY);
		if (folder == null) { folder = new File(System.getProperty("java.io.tmpdir"), "dropbox-store").getPath(); }
		return new DropboxStore(new File(folder));
	}

	/** The access token this store's account accepts; made on first use. */
	public String token() throws IOException {
		synchronized (LOCK) {
			return readOrCreate("token", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
		}
	}

	public String accountName() throws IOException {
		synchronized (LOCK) {
			return readOrCreate("account", System.getProperty("user.name", "Dropbox User"));
		}
	}

	public void setAccountName(String name) throws IOException {
		synchronized (LOCK) {
			meta.mkdirs();
			Files.write(new File(meta, "account").toPath(), name.getBytes(StandardCharsets.UTF_8));
		}
	}

	private String readOrCreate(String name, String initial) throws IOException {
		File f = new File(meta, name);
		if (!f.exists()) {
			meta.mkdirs();
			Files.write(f.toPath(), initial.getBytes(StandardCharsets.UTF_8));
		}
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
	}

	/** "/a/b/", "a/b" and "//a//b" all become "/a/b"; the root is "/". */
	public static String normalize(String path) {
		// Case is kept, so "/A" and "/a" are different paths here; Dropbox itself matches paths
		// without regard to case.
		if (path == null || path.length() == 0) { return "/"; }
		if (!path.startsWith("/")) { path = "/" + path; }
		path = path.replaceAll("/{2,}", "/");
		while (path.length() > 1 && path.endsWith("/")) { path = path.substring(0, path.length() - 1); }
		return path;
	}

	static String parentOf(String path) {
		int pos = path.lastIndexOf('/');
		return pos <= 0 ? "/" : path.substring(0, pos);
	}

	private static String child(String folder, String name) {
		return folder.equals("/") ? "/" + name : folder + "/" + name;
	}

	/** The live file of a path (which may not exist). */
	public File file(String path) {
		path = normalize(path);
		return path.equals("/") ? root : new File(root, path.substring(1));
	}

	private boolean isMetaPath(String path) {
		return path.equals("/.dropbox") || path.startsWith("/.dropbox/");
	}

	// ---- history ----

	private File historyFile() {
		return new File(meta, "history");
	}

	private List<Meta> history() throws IOException {
		List<Meta> list = new ArrayList<Meta>();
		File f = historyFile();
		if (!f.exists()) { return list; }
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				String[] p = line.split("\t");
				if (p.length < 6) { continue; }
				Meta m = new Meta();
				m.path = p[0]; m.rev = p[1]; m.modified = Long.parseLong(p[2]); m.bytes = Long.parseLong(p[3]);
				m.dir = p[4].equals("1"); m.deleted = p[5].equals("1");
				list.add(m);
			}
		} finally {
			in.close();
		}
		return list;
	}

	private void append(Meta m) throws IOException {
		meta.mkdirs();
		Writer out = new OutputStreamWriter(new FileOutputStream(historyFile(), true), StandardCharsets.UTF_8);
		try {
			out.write(m.path + "\t" + m.rev + "\t" + m.modified + "\t" + m.bytes + "\t" + (m.dir ? 1 : 0) + "\t" + (m.deleted ? 1 : 0) + "\n");
		} finally {
			out.close();
		}
	}

	private Meta lastRecord(List<Meta> history, String path) {
		for (int i = history.size() - 1; i >= 0; i--) {
			if (history.get(i).path.equals(path)) { return history.get(i); }
		}
		return null;
	}

	private static String newRev() {
		return Long.toHexString(System.currentTimeMillis()) + Integer.toHexString(RANDOM.nextInt(0xfffff) + 0x100000);
	}

	/** The live state of a path, or null when nothing lives there. */
	private Meta live(List<Meta> history, String path) {
		File f = file(path);
		if (isMetaPath(path) || !f.exists()) { return null; }
		Meta m = new Meta();
		m.path = path;
		m.dir = f.isDirectory();
		m.bytes = m.dir ? 0 : f.length();
		m.modified = f.lastModified();
		Meta last = lastRecord(history, path);
		if (last != null && !last.deleted && last.dir == m.dir && (m.dir || (last.bytes == m.bytes && last.modified == m.modified))) {
			m.rev = last.rev;
		} else {
			// Not recorded yet (put into the folder from outside): a revision derived from its state
			m.rev = Integer.toHexString((path + "|" + m.bytes + "|" + m.modified).hashCode() & 0x7fffffff) + "0";
		}
		return m;
	}

	/** Records the live state of a path (and its content) in the history unless it is there already. */
	private Meta record(List<Meta> history, String path) throws IOException {
		Meta m = live(history, path);
		if (m == null) { return null; }
		Meta last = lastRecord(history, path);
		if (last != null && !last.deleted && last.rev.equals(m.rev)) { return m; }
		m.rev = newRev();
		if (!m.dir) {
			File data = new File(meta, "data");
			data.mkdirs();
			Files.copy(file(path).toPath(), new File(data, m.rev).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		append(m);
		history.add(m);
		return m;
	}

	private void recordTree(List<Meta> history, String path) throws IOException {
		record(history, path);
		File f = file(path);
		if (f.isDirectory()) {
			for (String name : list(f)) { recordTree(history, child(path, name)); }
		}
	}

	private List<String> list(File dir) {
		List<String> names = new ArrayList<String>();
		String[] all = dir.list();
		if (all == null) { return names; }
		for (String name : all) {
			if (dir.equals(root) && name.equals(".dropbox")) { continue; }
			names.add(name);
		}
		Collections.sort(names);
		return names;
	}

	// ---- reads ----

	/** A path's entry: its live state, else its last recorded (deleted) state, else null. */
	public Meta metadata(String path) throws IOException {
		synchronized (LOCK) {
			path = normalize(path);
			List<Meta> history = history();
			Meta m = live(history, path);
			if (m == null && !isMetaPath(path)) { m = lastRecord(history, path); }
			return m;
		}
	}

	/** The entries of a folder; deleted ones only when includeDeleted. */
	public List<Meta> children(String path, boolean includeDeleted) throws IOException {
		synchronized (LOCK) {
			path = normalize(path);
			List<Meta> history = history();
			Map<String, Meta> entries = new LinkedHashMap<String, Meta>();
			File f = file(path);
			if (f.isDirectory() && !isMetaPath(path)) {
				for (String name : list(f)) {
					Meta m = live(history, child(path, name));
					if (m != null) { entries.put(m.path, m); }
				}
			}
			if (includeDeleted) {
				for (Meta h : history) {
					if (!h.path.equals("/") && parentOf(h.path).equals(path) && !entries.containsKey(h.path)) {
						Meta last = lastRecord(history, h.path);
						if (last.deleted) { entries.put(h.path, last); }
					}
				}
			}
			return new ArrayList<Meta>(entries.values());
		}
	}

	/** Entries below a folder whose names hold every word of the query (case ignored). */
	public List<Meta> search(String folder, String query, boolean includeDeleted) throws IOException {
		List<Meta> found = new ArrayList<Meta>();
		String[] words = query.toLowerCase(Locale.US).trim().split("\\s+");
		collect(normalize(folder), words, includeDeleted, found);
		return found;
	}

	private void collect(String folder, String[] words, boolean includeDeleted, List<Meta> found) throws IOException {
		for (Meta m : children(folder, includeDeleted)) {
			String name = m.name().toLowerCase(Locale.US);
			boolean all = true;
			for (String w : words) { if (w.length() > 0 && !name.contains(w)) { all = false; } }
			if (all) { found.add(m); }
			if (m.dir) { collect(m.path, words, includeDeleted, found); }
		}
	}

	/** The revisions of a file, newest first, deleted ones included. */
	public List<Meta> revisions(String path, int limit) throws IOException {
		synchronized (LOCK) {
			path = normalize(path);
			List<Meta> history = history();
			List<Meta> revs = new ArrayList<Meta>();
			for (Meta h : history) { if (h.path.equals(path) && !h.dir) { revs.add(h); } }
			Meta m = live(history, path);
			if (m != null && !m.dir && (revs.isEmpty() || !revs.get(revs.size() - 1).rev.equals(m.rev))) { revs.add(m); }
			Collections.reverse(revs);
			return revs.size() > limit ? revs.subList(0, limit) : revs;
		}
	}

	/** The content of a file revision (or of the live file when rev is null); null if none. */
	public File content(String path, String rev) throws IOException {
		synchronized (LOCK) {
			path = normalize(path);
			if (rev == null) {
				File f = file(path);
				return !isMetaPath(path) && f.isFile() ? f : null;
			}
			File data = new File(new File(meta, "data"), rev);
			Meta m = live(history(), path);
			if (m != null && m.rev.equals(rev) && !m.dir) { return file(path); }
			return data.isFile() ? data : null;
		}
	}

	// ---- changes ----

	public Meta createFolder(String path) throws IOException, StoreException {
		synchronized (LOCK) {
			path = normalize(path);
			File f = file(path);
			if (f.exists() || isMetaPath(path)) { throw new StoreException(403, "There is already a file or folder at " + path); }
			if (!f.mkdirs()) { throw new IOException("Could not create " + path); }
			return record(history(), path);
		}
	}

	public void delete(String path) throws IOException, StoreException {
		synchronized (LOCK) {
			path = normalize(path);
			if (path.equals("/") || isMetaPath(path) || !file(path).exists()) { throw new StoreException(404, "Path " + path + " not found"); }
			List<Meta> history = history();
			markDeleted(history, path);
			deleteTree(file(path));
		}
	}

	private void markDeleted(List<Meta> history, String path) throws IOException {
		File f = file(path);
		if (f.isDirectory()) {
			for (String name : list(f)) { markDeleted(history, child(path, name)); }
		}
		Meta m = record(history, path);
		Meta gone = new Meta();
		gone.path = path; gone.rev = newRev(); gone.modified = System.currentTimeMillis();
		gone.bytes = m.bytes; gone.dir = m.dir; gone.deleted = true;
		append(gone);
		history.add(gone);
	}

	private static void deleteTree(File f) throws IOException {
		File[] kids = f.listFiles();
		if (kids != null) { for (File k : kids) { deleteTree(k); } }
		if (!f.delete()) { throw new IOException("Could not delete " + f); }
	}

	public Meta copy(String from, String to) throws IOException, StoreException {
		synchronized (LOCK) {
			from = normalize(from); to = normalize(to);
			if (isMetaPath(from) || !file(from).exists()) { throw new StoreException(404, "Path " + from + " not found"); }
			if (isMetaPath(to) || file(to).exists()) { throw new StoreException(403, "There is already a file or folder at " + to); }
			if ((to + "/").startsWith(from + "/")) { throw new StoreException(403, "Cannot copy a folder into itself"); }
			copyTree(file(from), file(to));
			List<Meta> history = history();
			recordTree(history, to);
			return live(history, to);
		}
	}

	public Meta move(String from, String to) throws IOException, StoreException {
		synchronized (LOCK) {
			from = normalize(from); to = normalize(to);
			if (from.equals("/") || isMetaPath(from) || !file(from).exists()) { throw new StoreException(404, "Path " + from + " not found"); }
			if (isMetaPath(to) || file(to).exists()) { throw new StoreException(403, "There is already a file or folder at " + to); }
			if ((to + "/").startsWith(from + "/")) { throw new StoreException(403, "Cannot move a folder into itself"); }
			copyTree(file(from), file(to));
			List<Meta> history = history();
			markDeleted(history, from);
			deleteTree(file(from));
			recordTree(history, to);
			return live(history, to);
		}
	}

	private static void copyTree(File from, File to) throws IOException {
		to.getParentFile().mkdirs();
		if (from.isDirectory()) {
			to.mkdirs();
			String[] names = from.list();
			if (names != null) { for (String name : names) { copyTree(new File(from, name), new File(to, name)); } }
		} else {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
		}
	}

	/** Brings back a file revision as the path's newest one. */
	public Meta restore(String path, String rev) throws IOException, StoreException {
		synchronized (LOCK) {
			path = normalize(path);
			List<Meta> history = history();
			Meta target = null;
			for (Meta h : history) { if (h.path.equals(path) && h.rev.equals(rev) && !h.deleted && !h.dir) { target = h; } }
			File data = new File(new File(meta, "data"), rev);
			if (target == null || !data.isFile()) { throw new StoreException(404, "Revision " + rev + " of " + path + " not found"); }
			File f = file(path);
			if (f.isDirectory()) { throw new StoreException(403, "A folder is at " + path); }
			record(history, path);
			f.getParentFile().mkdirs();
			Files.copy(data.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return record(history, path);
		}
	}

	// ---- chunked uploads ----

	private File upload(String id) {
		return new File(new File(meta, "uploads"), id);
	}

	/** Starts an upload session; returns its id. */
	public String newUpload() throws IOException {
		synchronized (LOCK) {
			String id = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
			File f = upload(id);
			f.getParentFile().mkdirs();
			new FileOutputStream(f).close();
			return id;
		}
	}

	/** The bytes an upload session holds so far, or -1 for an unknown session. */
	public long uploadOffset(String id) {
		File f = upload(id);
		return id.matches("[0-9a-f]+") && f.isFile() ? f.length() : -1;
	}

	/** Writes the data at offset into the session (connections may send their parts at once). */
	public long writeUpload(String id, long offset, InputStream data) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(upload(id), "rw");
		try {
			raf.seek(offset);
			byte[] buf = new byte[64 * 1024];
			int n;
			while ((n = data.read(buf)) > 0) { raf.write(buf, 0, n); }
			return raf.length();
		} finally {
			raf.close();
		}
	}

	/** Puts an upload session's bytes at path; an existing file is replaced or the name gets " (n)". */
	public Meta commitUpload(String id, String path, boolean overwrite) throws IOException, StoreException {
		synchronized (LOCK) {
			path = normalize(path);
			File data = upload(id);
			if (uploadOffset(id) < 0) { throw new StoreException(400, "No chunked upload matching upload_id " + id); }
			if (isMetaPath(path) || path.equals("/")) { throw new StoreException(403, "Cannot write to " + path); }
			List<Meta> history = history();
			if (file(path).isDirectory() || (file(path).exists() && !overwrite)) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				int dot = name.lastIndexOf('.');
				String base = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "";
				for (int i = 1; file(path).exists(); i++) { path = child(parentOf(path), base + " (" + i + ")" + ext); }
			} else if (file(path).exists()) {
				record(history, path);
			}
			File f = file(path);
			f.getParentFile().mkdirs();
			Files.move(data.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			f.setLastModified(System.currentTimeMillis());
			return record(history, path);
		}
	}

	/** Writes a file into the store from outside the API (for filling a store). */
	public Meta put(String path, byte[] content) throws IOException {
		synchronized (LOCK) {
			File f = file(normalize(path));
			f.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(f);
			try { out.write(content); } finally { out.close(); }
			return live(history(), normalize(path));
		}
	}
}
