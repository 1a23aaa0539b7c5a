/*
 * Drives FSdkManager's chat calls against the in-process chat service. It checks what is logged
 * for the game, which screens start, and what each side's conversations hold. Helpers log in with
 * the fixed password pw, open a started screen after checking that the intent names it, and type
 * and send through a ChatActivity's layout. The chat service has one current user for the whole
 * process, so conversation() logs in as its owner, and later calls act for that user.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chatuidemo.DemoHelper;
import com.easemob.chatuidemo.ui.ChatActivity;
import com.easemob.chatuidemo.ui.MainActivity;

import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends GameTest {
	/** Keeps the test's JVM alive through System.exit. */
	@DoNotInstrument
	static class NoExit extends SecurityManager {
		/**
		 * Allows every permission, so installing this manager restricts nothing else in the test.
		 * checkExit is overridden to throw, so System.exit becomes a catchable SecurityException
		 * that carries the status.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	private static void login(String user) {
		FSdkManager.loginSdkWithUser(user, "pw");
	}

	/**
	 * Fails at once if the intent targets another screen, then runs the activity through its whole
	 * start-up with setup().
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The first child of android.R.id.content is the root view passed to setContentView.
	 */
	private static ViewGroup content(Activity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Relies on the chat screen's layout: child 1 of the root is the text field and child 2 the
	 * send button.
	 */
	private static void send(ChatActivity chat, String text) {
		((EditText) content(chat).getChildAt(1)).setText(text);
		content(chat).getChildAt(2).performClick();
	}

	/**
	 * Logs in as owner first, because the chat service returns only the current user's
	 * conversations.
	 */
	private static EMConversation conversation(String owner, String peer) {
		login(owner);
		return EMChatManager.getInstance().getAllConversations().get(peer);
	}

	/**
	 * The log accumulates, so each count includes every heartbeat logged earlier in the test.
	 */
	private long ticks() {
		return lua().stream().filter("tickHeartCallback[]"::equals).count();
	}

	@Test
	public void loginChecksThePasswordAndIgnoresEmptyFields() {
		// An empty name or an empty password never reaches the chat service, so nothing is logged.
		FSdkManager.loginSdkWithUser("", "pw");
		FSdkManager.loginSdkWithUser("ann", "");
		assertTrue(lua().isEmpty());
		login("ann");
		assertEquals(Arrays.asList("onLoginSdkFinish[EVENT_LOGIN_FINISH]"), lua());
		// The first login recorded ann's password, so this login fails. It adds only a toast, and
		// the log keeps its single entry.
		FSdkManager.loginSdkWithUser("ann", "other");
		assertEquals(1, lua().size());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
	}

	@Test
	public void logoutEndsTheSessionThenTheProcess() {
		login("bea");
		SecurityManager jvm = System.getSecurityManager();
		// Installs NoExit so that the System.exit inside sdkLogout throws instead of ending the
		// test JVM; the finally block restores the earlier manager.
		System.setSecurityManager(new NoExit());
		try {
			FSdkManager.sdkLogout();
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(jvm);
		}
		// The session was closed before exit was attempted.
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void friendListOpensAndOneHeartbeatTicks() {
		FSdkManager.showFriendList();
		open(MainActivity.class, shadowOf(app).getNextStartedActivity());
		FSdkManager.startChatWithOtherUser("dan");
		// Two ticks come at once. idleMainLooper then advances the simulated clock and runs the
		// delayed tasks that fall due: one more tick after 8 s and one more after 60 s.
		assertEquals(2, ticks());
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		assertEquals(3, ticks());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(4, ticks());
	}

	@Test
	public void chatWithAUserReachesThatUser() {
		login("cid");
		FSdkManager.startChatWithOtherUser("dan");
		MainActivity list = open(MainActivity.class, shadowOf(app).getNextStartedActivity());
		// The chat screen is started by the list screen, not by the game's activity.
		ChatActivity chat = open(ChatActivity.class, shadowOf(list).getNextStartedActivity());
		// An empty text adds no message: the conversation holds only the hello line.
		send(chat, "");
		send(chat, "hello");
		assertEquals(Arrays.asList("cid: hello"), conversation("cid", "dan").getAllMessages());
		EMConversation received = conversation("dan", "cid");
		assertEquals(Arrays.asList("cid: hello"), received.getAllMessages());
		// Only dan's copy counts as unread; the sender's copy is stored as read.
		assertEquals(1, received.getUnreadMsgCount());
	}

	@Test
	public void groupChatReachesTheGroup() {
		login("eve");
		// eve creates the group conversation first, so fay's group message also lands with her.
		EMChatManager.getInstance().getConversation("g1", EMConversationType.GroupChat);
		login("fay");
		FSdkManager.allChat("g1");
		// allChat starts the chat screen for a result, so the intent comes from the next activity
		// started for a result.
		send(open(ChatActivity.class, shadowOf(app).getNextStartedActivityForResult().intent), "hi all");
		assertEquals(0, conversation("fay", "g1").getUnreadMsgCount());
		EMConversation received = conversation("eve", "g1");
		assertEquals(Arrays.asList("fay: hi all"), received.getAllMessages());
		assertEquals(1, received.getUnreadMsgCount());
	}

	@Test
	public void unreadCountLeavesChatRoomsOutAndDropsWhenRead() {
		login("hal");
		// hal owns a ChatRoom conversation named room, so gus's room message below also lands,
		// unread, in hal's copy.
		EMChatManager.getInstance().getConversation("room", EMConversationType.ChatRoom);
		login("gus");
		EMChatManager.getInstance().sendMessage(EMChatManager.getInstance().getConversation("hal", EMConversationType.Chat), "ping");
		EMChatManager.getInstance().sendMessage(EMChatManager.getInstance().getConversation("room", EMConversationType.ChatRoom), "all");
		login("hal");
		FSdkManager.sdkRereshMsgNum();
		// The count is 1 and not 2, because the unread room message is left out.
		assertTrue(lua().contains("refershMessageNum[1]"));
		// Opening the chat with gus reads his message, which brings the count to 0.
		open(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("userId", "gus"));
		FSdkManager.sdkRereshMsgNum();
		assertTrue(lua().contains("refershMessageNum[0]"));
	}

	@Test
	public void idListHasChatConversationsThenContacts() {
		login("ian");
		EMChatManager.getInstance().getConversation("jo", EMConversationType.Chat);
		EMChatManager.getInstance().getConversation("g2", EMConversationType.GroupChat);
		FSdkManager.sdkAddOnlineFriend("kim");
		// Lists the Chat conversation jo, then the contact kim, each followed by a comma; the
		// group conversation g2 is left out.
		assertEquals("jo,kim,", FSdkManager.sdkGetHxIdList());
	}

	@Test
	public void addedFriendIsAContactOnBothSides() {
		login("lea");
		FSdkManager.sdkAddOnlineFriend("max");
		// The friend is a contact at once, with no request waiting for max to accept.
		assertTrue(DemoHelper.getInstance().getContactList().containsKey("max"));
		assertEquals("max,", FSdkManager.sdkGetHxIdList());
		login("max");
		assertTrue(DemoHelper.getInstance().getContactList().containsKey("lea"));
	}

	@Test
	public void nickReplacesTheNameInTheOpenList() {
		login("ned");
		FSdkManager.sdkAddOnlineFriend("ola");
		FSdkManager.showFriendList();
		// Each list item is the contact's name followed by a number in parentheses, 0 here.
		ListView list = (ListView) content(open(MainActivity.class, shadowOf(app).getNextStartedActivity()));
		assertEquals("ola (0)", list.getAdapter().getItem(0));
		FSdkManager.sdkFillUserNickList("ola", "Ola Nick");
		FSdkManager.refreshNikeName("");
		// lua() runs the pending main-looper tasks before the list is read again.
		lua();
		assertEquals("Ola Nick (0)", list.getAdapter().getItem(0));
	}

	@Test
	public void logoutFromTheGameClosesTheChatList() {
		FSdkManager.showFriendList();
		MainActivity list = open(MainActivity.class, shadowOf(app).getNextStartedActivity());
		// gsdkIsShow is true while the chat list is open; logging out of the game closes the list
		// and clears it.
		assertTrue(FSdkManager.gsdkIsShow);
		FSdkManager.sdkLogoutGameWithSdk();
		assertTrue(list.isFinishing());
		assertFalse(FSdkManager.gsdkIsShow);
		assertTrue(lua().contains("logoutGameWithSdk[]"));
	}
}
