/*
 * Stand-in for the Dropbox SDK's API client (obfuscated com.dropbox.client2.a_2): the calls the app
 * makes, done on the store (DropboxStore, the folder of the "dropbox.store" property) that the
 * server stand-in serves. Each call needs the session to hold the store's access token.
 */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.stub.DropboxStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class a_2 {

	/** The account of the signed-in user. */
	public static class Account {
		public final String displayName;

		Account(String displayName) {
			this.displayName = displayName;
		}
	}

	private final com.dropbox.client2.android.a_2 session;

	public a_2(com.dropbox.client2.android.a_2 session) {
		this.session = session;
	}

	public com.dropbox.client2.android.a_2 getSession() {
		return session;
	}

	private DropboxStore store() throws DropboxException {
		DropboxStore store = DropboxStore.current();
		try {
			if (session.getOAuth2AccessToken() == null || !session.getOAuth2AccessToken().equals(store.token())) {
				throw new DropboxException("401 Unauthorized: the session holds no valid access token");
			}
		} catch (IOException e) {
			throw new DropboxException(e);
		}
		return store;
	}

	private static DropboxException failure(Exception e) {
		return new DropboxException(e.getMessage() != null ? e.getMessage() : e.toString());
	}

	public Account accountInfo() throws DropboxException {
		try {
			return new Account(store().accountName());
		} catch (IOException e) {
			throw failure(e);
		}
	}

	/** Creates a folder. */
	public c_2 a(String path) throws DropboxException {
		try {
			return new c_2(store().createFolder(path));
		} catch (IOException | DropboxStore.StoreException e) {
			throw failure(e);
		}
	}

	/** Deletes a file or folder (kept in the store as deleted). */
	public void b(String path) throws DropboxException {
		try {
			store().delete(path);
		} catch (IOException | DropboxStore.StoreException e) {
			throw failure(e);
		}
	}

	/** The entry at path (a deleted one too), or null when the path is unknown. */
	public c_2 a(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		try {
			DropboxStore.Meta meta = store().metadata(path);
			// This returns null for an unknown path and ignores fileLimit, hash, list and rev; the
			// SDK throws DropboxServerException 404 instead.
			return meta == null ? null : new c_2(meta);
		} catch (IOException e) {
			throw failure(e);
		}
	}

	/** The revisions of a file, newest first. */
	public List<c_2> a(String path, int revLimit) throws DropboxException {
		try {
			List<c_2> revisions = new ArrayList<c_2>();
			for (DropboxStore.Meta meta : store().revisions(path, revLimit)) { revisions.add(new c_2(meta)); }
			return revisions;
		} catch (IOException e) {
			throw failure(e);
		}
	}

	/** Restores a file revision. */
	public c_2 c(String path, String rev) throws DropboxException {
		try {
			return new c_2(store().restore(path, rev));
		} catch (IOException | DropboxStore.StoreException e) {
			throw failure(e);
		}
	}

	/** Moves a file or folder. */
	public c_2 a(String fromPath, String toPath) throws DropboxException {
		try {
			return new c_2(store().move(fromPath, toPath));
		} catch (IOException | DropboxStore.StoreException e) {
			throw failure(e);
		}
	}

	/** Copies a file or folder. */
	public c_2 b(String fromPath, String toPath) throws DropboxException {
		try {
			return new c_2(store().copy(fromPath, toPath));
		} catch (IOException | DropboxStore.StoreException e) {
			throw failure(e);
		}
	}
}
