package com.easemob.chatuidemo;

import android.content.Context;

import com.easemob.chat.EMContactManager;
import com.easemob.easeui.domain.EaseUser;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Easemob demo app's helper: keeps the logged-in user's contacts over the chat-service stand-in. */
public class DemoHelper {
	public static class UserProfileManager {
		/** The stand-in keeps no profiles: nothing to fetch. */
		public void asyncGetCurrentUserInfo() {
		}
	}

	private static final DemoHelper instance = new DemoHelper();
	private final Map<String, EaseUser> contactList = new LinkedHashMap<String, EaseUser>();
	private final UserProfileManager userProfileManager = new UserProfileManager();

	public static DemoHelper getInstance() { return instance; }

	/** The chat-service stand-in needs no set-up. */
	public void init(Context context) {
	}

	/** The chat-service stand-in keeps the session. */
	public void setCurrentUserName(String userName) {
	}

	/** Loads the logged-in user's contacts and keeps them up to date. */
	public void registerGroupAndContactListener() {
		contactList.clear();
		for (String userName : EMContactManager.getInstance().getContactUserNames()) contactList.put(userName, new EaseUser(userName));
		EMContactManager.getInstance().setContactListener(new EMContactManager.EMContactListener() {
			@Override
			public void onContactAdded(String userName) {
				contactList.put(userName, new EaseUser(userName));
			}
		});
	}

	public Map<String, EaseUser> getContactList() { return contactList; }

	public UserProfileManager getUserProfileManager() { return userProfileManager; }
}
