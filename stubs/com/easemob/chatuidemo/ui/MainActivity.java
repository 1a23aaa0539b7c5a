/*
 * Lists contacts first and then users who have only a conversation, each name once, shown as the
 * nick or name plus the unread count, such as "Tom (2)"; the list refreshes on resume and on the
 * com.test.refreshnick broadcast.
 */
package com.easemob.chatuidemo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.DemoHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lua.FSdkManager;

/** Stand-in for the Easemob demo app's chat list: the logged-in user's contacts and conversations, each by its nick and with its unread count. */
public class MainActivity extends Activity {
	private final List<String> userNames = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FSdkManager.globalMainActivity = this;
		FSdkManager.gsdkIsShow = true;
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openChat(userNames.get(position));
			}
		});
		setContentView(list);
		registerReceiver(refreshReceiver, new IntentFilter("com.test.refreshnick"));
		String otherUserId = getIntent().getStringExtra("otherUserId");
		if (otherUserId != null) openChat(otherUserId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	private void refresh() {
		Map<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		Set<String> names = new LinkedHashSet<String>(DemoHelper.getInstance().getContactList().keySet());
		names.addAll(conversations.keySet());
		userNames.clear();
		userNames.addAll(names);
		adapter.clear();
		for (String userName : userNames) {
			String nick = FSdkManager.getInstance().userNickList.get(userName);
			EMConversation conversation = conversations.get(userName);
			adapter.add((nick != null ? nick : userName) + " (" + (conversation == null ? 0 : conversation.getUnreadMsgCount()) + ")");
		}
	}

	private void openChat(String userName) {
		EMConversation conversation = EMChatManager.getInstance().getAllConversations().get(userName);
		// A name with no conversation yet opens as a one-to-one chat (chatType 1).
		boolean group = conversation != null && conversation.getType() == EMConversation.EMConversationType.GroupChat;
		startActivity(new Intent(this, ChatActivity.class).putExtra("chatType", group ? 2 : 1).putExtra("userId", userName));
	}
}
