package com.easemob.chat;

/** Stand-in for the Easemob group service: a group is the id of its conversations (see EMChatManager.sendMessage). */
public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() { return instance; }

	/** Groups are kept in memory: nothing to load. */
	public void loadAllGroups() {
	}
}
