/*
 * Stores only a username and gives no getter, whereas the kit's user class exposes it.
 */
package com.easemob.easeui.domain;

/** Stand-in for the Easemob UI kit's contact. */
public class EaseUser {
	private final String username;

	public EaseUser(String username) { this.username = username; }
}
