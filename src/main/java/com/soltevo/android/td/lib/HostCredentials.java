package com.soltevo.android.td.lib;

/**
 * The user name and password kept for one host in TableRegistry.hostCredentials.
 */
public class HostCredentials {
	private String username;
	private String password;

	/**
	 * Only the constructor sets these fields and there are no setters, so the values are fixed for
	 * each instance.
	 */
	public HostCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
