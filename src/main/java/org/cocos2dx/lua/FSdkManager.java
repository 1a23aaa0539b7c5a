/*
 * Connects the native game code of a Cocos2d-x app to Android services: chat login and contacts,
 * push messages, map location, sharing, QR scanning, date-time picking, version checks and
 * resumable video downloads. The native side calls the public static methods here. Work that needs
 * the UI goes through runOnUiThread, and blocking network work runs on new threads. Each result
 * returns through a native method posted with runOnGLThread, so the engine receives it on its own
 * thread. Everything shares static state that init sets, chiefly the activity and the "download"
 * SharedPreferences, so init must run before any other call.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.share.demo.ShareSdkActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHelper;
import com.easemob.chatuidemo.ui.ChatActivity;
import com.easemob.chatuidemo.ui.MainActivity;
import com.easemob.easeui.domain.EaseUser;
import com.example.jpushdemo.ExampleUtil;
import com.max.db.SqliteTools;
import com.max.download.UpgradeDialog;
import com.zbar.lib.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a lazily created singleton for its instance members (receivers, location listener,
 * heartbeat handler), while most entry points are static and reach shared state through static
 * fields.
 */
public class FSdkManager {
	private static final String IMAGE_FILE_NAME = "face.jpg";// 头像文件名称        
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照        
    public static final int PHOTOZOOM = 2; // 缩放        
    public static final int PHOTORESOULT = 3;// 结果       
    public static final String IMAGE_UNSPECIFIED = "image/*";
	
    /**二维码*/
    private static final int SCANNING_REQUEST_CODE = 1;
    /*------------------------------------------------------Time */
    private int mYear;      
    /**
     * Date and time fields are seeded with the current moment in init and overwritten by the
     * pickers, so each picker opens on the last value chosen; mMonth stays zero-based, as Calendar
     * and DatePicker supply it.
     */
    private int mMonth;      
    private int mDay;      
    private int mHour;      
    private int mMinute;  
    private boolean isSetTime = false;
	private static final int DATE_DIALOG_ID = 1;
    private static final int SHOW_DATAPICK = 0;   
    private static final int TIME_DIALOG_ID = 3;   
    private static final int SHOW_TIMEPICK = 2; 
    
    
    /*------------------------------------------------------Time */
    
    /*----------------------------------------------------jpush*/
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    /**
     * Registered in registerMessageReceiver with high priority for MESSAGE_RECEIVED_ACTION only.
     */
    private MessageReceiver mMessageReceiver;         // 自定义广播接受者
    /**
     * Turns a push broadcast into a toast; for message "hi" and non-empty extras "x" the text is
     * "message : hi\nextras : x\n", and empty extras leave out the second line.
     */
    public class MessageReceiver extends BroadcastReceiver {          
        public void onReceive(Context context, Intent intent) {
      	  if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
      		String message = intent.getStringExtra(KEY_MESSAGE);
      		String extras = intent.getStringExtra(KEY_EXTRAS);
            	StringBuilder showMsg = new StringBuilder();
            	showMsg.append(KEY_MESSAGE + " : " + message + "\n");
            	if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
            	setCustomMsg(showMsg.toString());
      	  }
        }
    }
    private void setCustomMsg(String msg){    
    	Toast.makeText(activity.getApplicationContext(), "推送消息＝"+msg, Toast.LENGTH_SHORT).show();    
	}
    
    /*-------------------------------------------------Share*/
    private static SharedPreferences sp = null;
	/**
	 * The editor is fetched again from sp for each progress update in handler; sp is opened in
	 * init under the name "download" and holds one "size,downloaded" record per video key.
	 */
	private static SharedPreferences.Editor editor = null;
	private static FSdkManager instance = null;
	/**
	 * Assigned through this.activity in init; every static entry point dereferences it, so none
	 * may run before init.
	 */
	private static Cocos2dxActivity activity = null;
	public static Context fglobalcontext = null;
	
	public static SqliteTools sqlite;

	/**
	 * Read and trimmed at login success to set the chat nickname, so the native side must set it
	 * before calling loginSdkWithUser.
	 */
	public static String currentUserNick = "";
	
	public static UpgradeDialog dialog;
	
	/**
	 * Native callbacks must run on the Cocos2d-x GL thread; each __ wrapper captures its arguments
	 * as final and posts the native call there.
	 */
	public static void __getVersionCallback(final String version) {
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				getVersionCallback(version);
			}
		});
	}
	
	private static AMapLocationClient locationClient = null;
	/**
	 * A single option object shared by every startLocation call; resetOption adjusts it before it
	 * replaces the default option set in initLocation.
	 */
	private static AMapLocationClientOption locationOption = new AMapLocationClientOption();
	public static void __getTimeCallback(final String time) {
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				getTimeCallback(time);
			}
		});
	}
	public static void __forceUpdateCallback(final int error,final boolean isUpdate) {
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				FSdkManager.forceUpdateCallback(error, isUpdate);
			}
		});
	}
	
	public static void __getlocationCallback(final String straddr,final String strla,final String strlo) {
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				getlocationCallback(straddr, strla, strlo);
			}
		});
	}
	
	public static void __getJpushStringCallback(final String pushString) {
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				getJpushStringCallback(pushString);
			}
		});
	}
	
	/**
	 * Lazily creates the one instance on first use.
	 */
	public static FSdkManager getInstance() {
		if (instance == null) {
			instance = new FSdkManager();
		}
		return instance;
	}
	
	/**
	 * Stores the activity and application context first, because the chat helper, location client
	 * and receivers set up afterwards all use them.
	 */
	public void init(Cocos2dxActivity activity) {
		this.activity = activity;
		fglobalcontext = this.activity.getApplicationContext();
		sp = activity.getSharedPreferences("download", Context.MODE_PRIVATE);
		//初始化环信
		DemoHelper.getInstance().init(fglobalcontext);
		/*---------------------------------------------Time*/
		 final Calendar c = Calendar.getInstance();      
		 mYear = c.get(Calendar.YEAR);      
		 mMonth = c.get(Calendar.MONTH);      
		 mDay = c.get(Calendar.DAY_OF_MONTH);      
		 mHour = c.get(Calendar.HOUR_OF_DAY);      
		 mMinute = c.get(Calendar.MINUTE);
		 /*---------------------------------------------Time*/
		 initLocation();
		 // Location setup and receiver registration come last so the activity field is already set
		 // when they read it.
		 registerMessageReceiver();
	}
	
	/**
	 * Starts an asynchronous chat login; nothing happens and no callback fires when either
	 * argument is null or empty.
	 */
	public static void loginSdkWithUser(final String userName,final String userPwd){
		System.out.println("userName="+userName);
		if((userName!=null)&&(userPwd!=null)&&(!(userName.equals("")))&&(!(userPwd.equals("")))){
			EMChatManager.getInstance().login(userName,userPwd,new EMCallBack() {
				@Override
				public void onSuccess() {
					// On success the current user is recorded and listeners registered before
					// groups and conversations load, so later events reach the helper; the native
					// side hears EVENT_LOGIN_FINISH only after these steps.
					DemoHelper.getInstance().setCurrentUserName(userName);// 设置当前用户名
					DemoHelper.getInstance().registerGroupAndContactListener();
					EMGroupManager.getInstance().loadAllGroups();
					// 处理好友和群组
					EMChatManager.getInstance().loadAllConversations();
					boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(FSdkManager.currentUserNick.trim());// 更新当前用户的nickname
					if (!updatenick) {
						// A failed nickname update is only logged; login still completes.
						Log.e("LoginActivity", "update current user nick fail");
					}
					// 获取设置属性信息
					DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
					onLoginSdkFinish("EVENT_LOGIN_FINISH");
				}
				@Override
				public void onProgress(int progress, String status) {
					
				}
				@Override
				public void onError(int code, final String message) {
					// Errors are shown as a toast on the UI thread, and the native side gets no
					// failure callback.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity.getApplicationContext(), "登录失败"+message, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}
	}
	
	/**
	 * A successful logout ends the whole process with System.exit; errors and progress are
	 * ignored.
	 */
	public static void sdkLogout(){
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				System.exit(0);
			}
			@Override
			public void onProgress(int progress, String status) {
			}
			@Override
			public void onError(int code, String message) {
			}
		});
	}
	
	/**
	 * Opens the chat main screen and starts the heartbeat: one tick now, the next after 8000 ms,
	 * then every 60000 ms through grunnable.
	 */
	public static void showFriendList(){
		Intent chat = new Intent(activity, MainActivity.class);
		activity.startActivity(chat);
		// Removing pending callbacks first keeps repeated calls from running several heartbeat
		// loops at once.
		getInstance().ghandler.removeCallbacks(getInstance().grunnable);
		getInstance().ghandler.postDelayed(getInstance().grunnable, 8000);
		tickHeartCallback();
	}
	
	/**
	 * Same as showFriendList, but also passes the peer id to MainActivity as "otherUserId".
	 */
	public static void startChatWithOtherUser(String otherUserId){
		Intent chat = new Intent(activity, MainActivity.class);
		chat.putExtra("otherUserId", otherUserId);
		activity.startActivity(chat);
		getInstance().ghandler.removeCallbacks(getInstance().grunnable);
		getInstance().ghandler.postDelayed(getInstance().grunnable, 8000);
		tickHeartCallback();
	}
	
	/**
	 * Hands the unread count to the native side on the GL thread.
	 */
	public static void sdkRefershMessageNum(final int messageNum){
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				refershMessageNum(messageNum);
			}
		});
	}
	
	public static void refreshNikeName(String messageNum){
		// Sends the "com.test.refreshnick" broadcast from the GL thread; the argument is not used.
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent("com.test.refreshnick");
				activity.sendBroadcast(intent);
			}
		});
	}
	
	/**
	 * Set to the open chat screen so the game can close it; gsdkIsShow tracks whether that screen
	 * is showing.
	 */
	public static MainActivity globalMainActivity = null;
	public static boolean gsdkIsShow = false;
	public static void sdkLogoutGameWithSdk(){
		// Closes the chat screen if one is registered and clears the references, then tells the
		// native side on the GL thread.
		if(globalMainActivity != null){
			globalMainActivity.finish();
			gsdkIsShow = false;
			globalMainActivity = null;
		}
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				logoutGameWithSdk();
			}
		});
	}
	
	//接口返回需要的是聊天消息的未读数，除了聊天室消息以外的未读数
	public static void sdkRereshMsgNum(){
		int chatroomUnreadMsgCount = 0;
		int unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		for(EMConversation conversation:EMChatManager.getInstance().getAllConversations().values()){
			if(conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount=chatroomUnreadMsgCount+conversation.getUnreadMsgCount();
		}
		// Unread chat messages exclude chat rooms: with 7 unread in total and 3 of them in chat
		// rooms, 4 is reported.
		int finalCount = unreadMsgCountTotal-chatroomUnreadMsgCount;
		sdkRefershMessageNum(finalCount);
	}
	
	/**
	 * Builds a comma-joined list of ids, each followed by a comma: first the peers of one-to-one
	 * conversations, then every contact key; a user in both appears twice, and an empty result is
	 * "".
	 */
	public static String sdkGetHxIdList(){
		String userName ="";
		for(EMConversation conversation:EMChatManager.getInstance().getAllConversations().values()){
			if(conversation.getType() == EMConversation.EMConversationType.Chat)
			userName=userName+conversation.getUserName()+",";
			// Without braces only the append belongs to the if, so every conversation is logged,
			// whatever its type.
			Log.e("eee", conversation.getUserName());
		}
		Map<String, EaseUser> contactsMap = DemoHelper.getInstance().getContactList();
		if(contactsMap != null){
			Iterator<Map.Entry<String, EaseUser>> iterator = contactsMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, EaseUser> entry = iterator.next();
				userName=userName+entry.getKey()+",";
			}
		}
		return userName;
	}
	
	public static native void logoutGameWithSdk();
	
	/**
	 * Maps chat user name to nickname; filled from the native side through sdkFillUserNickList.
	 */
	public Map<String, String> userNickList = new HashMap<String, String>();
	public static void sdkFillUserNickList(String userName,String nickName){
		getInstance().userNickList.put(userName, nickName);
	}
	
	public static native void tickHeartCallback();
	/**
	 * Bound to the looper of the thread that creates the instance; it drives the heartbeat.
	 */
	public Handler ghandler = new Handler();
	
	public Runnable grunnable = new Runnable() {
        @Override
        public void run() {
            // Each run ticks the native heartbeat and schedules itself again in 60000 ms, so the
            // loop runs until removeCallbacks.
            tickHeartCallback();
            ghandler.postDelayed(this, 60000);
        }
    };
    
	/**
	 * Sends a friend request with a fixed reason text; any exception is swallowed, so the caller
	 * gets no failure signal.
	 */
	public static void sdkAddOnlineFriend(final String userName){
		try {
			EMContactManager.getInstance().addContact(userName, "申请添加为好友");//需异步处理
		} catch (Exception e) {
			
		}
	}
	
	
	/**
	 * Preference key that checkdownloadpro sets and networkTask reads, in the form "name<=>file".
	 */
	public static String strname= "";
	/**
	 * Runs on its own thread, reads the stored record for strname and posts the percentage to
	 * handler as what=2; with no record it posts "0".
	 */
	static Runnable networkTask = new Runnable() {  
        @Override  
        public void run() {
    		String spLocation = sp.getString(strname, "");
    		System.out.println("spLocation查询出来的下载进度值＝＝"+spLocation);
        	if(!spLocation.equals("")){
        		String[] strArray = spLocation.split(",");
        		System.out.println("文件大小＝"+strArray[0]+"文件下载大小＝"+strArray[1]);
        		// The record is "size,downloaded"; for "2000,500" the ratio is 0.25 and 25 is
        		// reported.
        		float num =(float)Integer.parseInt(strArray[1]) / Integer.parseInt(strArray[0]);
        		final int downloadvalue = (int) (num * 100);
				Message msg = handler.obtainMessage(); 
	            msg.what =2 ; 
	              
	            Bundle data = new Bundle(); 
	            data.putString("message",""+downloadvalue ); 
	            msg.setData(data); 
	            handler.sendMessage(msg); 
        	}else{
        		Message msg = handler.obtainMessage(); 
	            msg.what =2 ; 
	            Bundle data = new Bundle(); 
	            data.putString("message","0"); 
	            msg.setData(data); 
	            handler.sendMessage(msg); 
        	}
        }  
    };  
    
	/**
	 * Created in the static initializer, so it is bound to the looper of the thread that
	 * initializes the class; download threads post here, and all preference writes happen on that
	 * thread.
	 */
	private static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes: -1 shows a failure toast, 1 reports "100", 2 passes a queried percentage to
			// checkDownLoadCallback, and 3 records progress and reports it to
			// downLoadFinishCallback.
			case -1:
				Toast.makeText(activity, "下载失败!", Toast.LENGTH_LONG).show();
				System.out.println("下载失败!");
				break;
			case 1:
				activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						downLoadFinishCallback("100");
					}
				});
				break;
			case 2:
				Bundle data = msg.getData(); 
                final String value = data.getString("message");
				activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						checkDownLoadCallback(value);
					}
				});
				break;
			case 3:
				//收到的是更新的消息
				Bundle datainfo = msg.getData(); 
                // Code 3 carries the preference key, bytes received so far (temp) and total size.
                String fileName = datainfo.getString("fileName");
                final int temp = datainfo.getInt("temp");
                int fileSize = datainfo.getInt("fileSize");
                /*--------------------记录更新后的值--------------------------------------*/
                editor = sp.edit();// 获取编辑器
        		// Saves "size,received" under the key so networkTask and a later onlinedownvideo
        		// call can read how far the download got.
        		editor.putString(fileName, fileSize+","+temp);
        		editor.commit();
        		Log.i("==addinfo==", "更新成功");
        		/*--------------------记录更新后的值--------------------------------------*/
                float num = (float)temp / fileSize;  
				// For temp 3000 and fileSize 12000 the ratio is 0.25, and "25" goes to the native
				// side.
				final int resultvalue = (int) (num * 100);
				activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						downLoadFinishCallback(""+resultvalue);
					}
				});
				
				break;
			default:
				break;
			

			}
		}
	};
	
	/**
	 * The upgrade dialog is given this handler; message 1 dismisses it.
	 */
	private static Handler handlerui = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog .dismiss();
				break;
			}
		}
	};
	
	/**
	 * Takes the last path segment of the argument, expects it as "file,name", and builds the key
	 * "name<=>file"; for ".../a.mp4,lesson" it is "lesson<=>a.mp4", the same form networkTaskdown
	 * writes.
	 */
	public static void checkdownloadpro(final String urlname){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				String[] name = urlname.split("/");
				System.out.println("文件名称＝"+name[name.length-1]);
				String[] fileInfo = name[name.length-1].split(",");
				strname = fileInfo[1]+"<=>"+fileInfo[0];
				new Thread(networkTask).start(); 
			}
		});
		
	}
	/*----------------------------------------在线播放视频*/
	public static String urlname = "";
	/**
	 * The argument is "storeDir,downloadUrl,name"; it is kept in the static urlname for the
	 * download thread to read.
	 */
	public static void onlinedownvideo(String urlnamenew){
		urlname = urlnamenew;
		new Thread(networkTaskdown).start();
	}
	
	
	/**
	 * Downloads a video to external storage when the storage is mounted, skips the download if the
	 * stored record is already complete, and reports progress through handler codes 3, 1 and -1.
	 */
	static Runnable networkTaskdown = new Runnable() {  
        @Override  
        public void run() {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				System.out.println("文件总路径＝"+urlname);
				String[] videoInfo = urlname.split(",");
				System.out.println("文件存储路径＝"+videoInfo[0]+"文件下载路径＝"+videoInfo[1]+"文件名字＝"+videoInfo[2]);
				String[] name = videoInfo[1].split("/");
				String nametype = name[name.length-1];
				String fileStr = "";
				// The saved file takes the last URL segment as its name, with ".mp4" appended when
				// that segment lacks it.
				if(nametype.contains(".mp4")){
					fileStr=videoInfo[0]+"/"+nametype;
				}else{
					fileStr=videoInfo[0]+"/"+nametype+".mp4";
				}
					// The key here is "name<=>segment" from the unsuffixed segment, matching what
					// checkdownloadpro builds.
					String spLocation = sp.getString(videoInfo[2]+"<=>"+nametype, "");
					System.out.println("判断下载是否存在＝＝"+spLocation);
					if(!spLocation.equals("")){
						String[] strArray = spLocation.split(",");
						System.out.println("文件大小＝"+strArray[0]+"文件下载大小＝"+strArray[1]);
						float num =(float)Integer.parseInt(strArray[1]) / Integer.parseInt(strArray[0]);
						int result = (int) (num * 100);
						if(result == 100){
							 // A finished record is reported by sending equal temp and fileSize,
							 // so the handler computes 100 and stores the record again, without
							 // any network access.
							 Message msg = handler.obtainMessage();  
				             msg.what =3 ;  
				             Bundle data = new Bundle();
				             data.putString("fileName",videoInfo[2]+"<=>"+nametype);
				             data.putInt("temp",1087638);
				             data.putInt("fileSize",1087638);
				             msg.setData(data);  
				             handler.sendMessage(msg);
				             return;
						}
						
					}
					try {
						HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(videoInfo[1]));
						if(httpResponse.getStatusLine().getStatusCode() != 200){
							throw new IOException("下载失败");
						}
						// The total size comes from Content-Length, narrowed to int.
						int fileSize = (int) httpResponse.getEntity().getContentLength();
						InputStream in = httpResponse.getEntity().getContent();
						File file = new File(fileStr);
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						byte[] buffer = new byte[8192];
						int temp = 0;
						int count;
						// Each 8192-byte read is written out and reported at once, so progress is
						// saved to preferences once per chunk.
						while((count = in.read(buffer)) != -1){
							out.write(buffer, 0, count);
							temp += count;
							Message msg = handler.obtainMessage();
							msg.what =3 ;
							Bundle data = new Bundle();
							data.putString("fileName",videoInfo[2]+"<=>"+nametype);
							data.putInt("temp",temp);
							data.putInt("fileSize",fileSize);
							msg.setData(data);
							handler.sendMessage(msg);
						}
						out.close();
						in.close();
						// Code 1 reports "100" once the streams are closed.
						handler.sendEmptyMessage(1);
					} catch (IOException e) {
						// Any IO failure, including a non-200 status, ends in code -1 and a toast;
						// a partial file stays on disk.
						handler.sendEmptyMessage(-1);
					}
			}
		}
        
    };
    /*----------------------------------------在线播放视频*/
    
    public static native  void getTimeCallback(String time);
    
    //同步版本
	public native static void getVersionCallback(String version);
	
	/**
	 * 强制更新回调
	 * @param code
	 * @param update
	 */
	public native static void forceUpdateCallback(int code,boolean update);
	
	
	public native static void getlocationCallback(String straddr,String strla,String strlo);
	
	public static native void getJpushStringCallback(String pushString);
	
	public static native void onLoginSdkFinish(String loginFinishString);
	
	public static native void refershMessageNum(int messageNum);
	
	public static native void addfreid(String userId);
	/*-------------------------------------Custom library*/
	public static native void qrcodeviewcontrellCallback(String capreturlstring);
	
	public static native void downLoadFinishCallback(String result);
	
	public static native void checkDownLoadCallback(String fileinfo);
	/*-------------------------------------Custom library*/ 
	private static String getDataPath()
	{
		File cacheDir = activity.getCacheDir();
		// Builds a sibling of the cache directory: "/data/data/p/cache" becomes
		// "/data/data/p/files/HSCache", created when missing; replace changes every occurrence of
		// "cache" in the path.
		String cachePath = cacheDir.getPath().replace("cache", "files");
		File dataDir = new File(cachePath + "/HSCache");
		if (!dataDir.exists())
		{
			dataDir.mkdirs();
			dataDir.setWritable(true);
			dataDir.setReadable(true);
		}
		return dataDir.getPath();
	}
	
	/**
	 * 群聊页面
	 * @param chatId
	 */
	public static void allChat(String chatId){
		// Opens the chat screen in group mode (chatType 2) with the group id as "userId".
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("chatType", 2);
		intent.putExtra("userId",chatId);
		System.out.println("群聊id＝＝＝"+chatId);
		activity.startActivityForResult(intent, 0);
	}
	
	/**
	 * Sets one web view cookie on the UI thread; with cleanup true, all existing cookies are
	 * removed first.
	 */
	public static void setWebViewCooike(final String host, final String name, final String value, final boolean cleanup) {
		activity.runOnUiThread(new Runnable(){
			public void run() {
				CookieSyncManager.createInstance(activity);
				CookieManager cookieManager = CookieManager.getInstance();
				if (cleanup) {
					cookieManager.setAcceptCookie(true);
					cookieManager.removeSessionCookie();
					cookieManager.removeAllCookie();
				}
				// With name "sid", value "v" and host "h", the cookie string is "sid=v;path=h".
				String cookieValue = String.format("%s=%s", name, value) + String.format(";path=%s", host);
				System.out.println("cookieValue========="+cookieValue);
				cookieManager.setCookie(host, cookieValue);
				CookieSyncManager.getInstance().sync();
			}
		});
	}
	
	/**
     * UTF-8的String进行Encoder
     * 
     * @param utf8Str
     * @return
     */
    public static String URLEncoder(String utf8Str) {
        // Encodes as UTF-8 form text, so "a b" becomes "a+b"; if encoding fails the input is
        // returned unchanged.
        String urlStr = utf8Str;
        try {
            urlStr = java.net.URLEncoder.encode(utf8Str, "utf-8");
        } catch (IOException e) {
            Log.e("QuickHTTPInterface", e.toString());
        }
        return urlStr;
    }
	//定位建立
	public static void getlocationSdk(){
		// The location client is started from the UI thread.
		activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	startLocation();
	        }
	    });
	}
	
	/**
	 * Creates the client with the default option and attaches the listener; startLocation later
	 * swaps in locationOption.
	 */
	private void initLocation(){
		//初始化client
		locationClient = new AMapLocationClient(activity);
		locationClient.setLocationOption(getDefaultOption());
		//设置定位监听
		locationClient.setLocationListener(locationListener);
	}
	
	//定位监听
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation loc) {
			// Expects Utils.getLocationStr to give at least four "#"-separated fields; fields 3
			// and 2 joined by "#" go out as the address, with 0 and 1 as the other two values.
			if (null != loc) {
				//解析定位结果
				String result = Utils.getLocationStr(loc);
				String[] locationArray = result.split("#");
				__getlocationCallback(locationArray[3]+"#"+locationArray[2], locationArray[0], locationArray[1]);
				// The client runs in continuous mode, so it is stopped after the first result to
				// deliver one fix per request.
				stopLocation();
			} else {
				Toast.makeText(activity.getApplicationContext(), "定位失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * 开始定位
	 */
	private static void startLocation(){
		// Options are refreshed before each start so the shared object reflects resetOption's
		// settings.
		resetOption();
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}
	
	/**
	 * 停止定位
	 */
	private void stopLocation(){
		// 停止定位
		locationClient.stopLocation();
	}
	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption(){
		// High accuracy, network not waiting for GPS, a 30000 ms timeout, a 2000 ms interval,
		// address lookup, and continuous rather than one-shot mode.
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
		mOption.setGpsFirst(false);//设置gps不优先
		mOption.setHttpTimeOut(30000);//设置网络请求超时时间
		mOption.setInterval(2000);//设置定位间隔
		mOption.setNeedAddress(true);//设置返回逆地理地址信息
		mOption.setOnceLocation(false);//设置持续定位
		mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
		// This setter is static and applies to every location client, not just this option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
		return mOption;
	}
	
	/**
	 * Turns on address lookup and the location cache and disables GPS-first on the shared option.
	 */
	private static void resetOption(){
		locationOption.setNeedAddress(true);
		locationOption.setGpsFirst(false);
		locationOption.setLocationCacheEnable(true);
		locationOption.setOnceLocationLatest(false);
		String strInterval = "";
		if(!TextUtils.isEmpty(strInterval)){
			try{
				// 设置发送定位请求的时间间隔
				locationOption.setInterval(Long.valueOf(strInterval));
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
		String strTimeout = "";
		if(!TextUtils.isEmpty(strTimeout)){
			try{
				// 设置网络请求超时时间
				locationOption.setHttpTimeOut(Long.valueOf(strTimeout));
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 一键分享sdk
	 */
	public static void shareSdk(final String sharestr){
		// Opens the share panel on the UI thread with the given text.
		activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	ShareSdkActivity.showShare(activity, sharestr, null, true);
	        }
	    });
		
	}
	
	/*-------------------------------------------------Share*/
	
	/** 获取版本号 */
	public static void getVersionCode() {
		// Reads versionName on the UI thread and forwards it to the native side; if the lookup
		// fails, no callback is sent.
		activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	try {
	    			String pkName = activity.getPackageName();
	    			String versionName = activity.getPackageManager().getPackageInfo(pkName, 0).versionName;
	    			__getVersionCallback(versionName);
	    		} catch (Exception e) {
	    		}
	        }
	    });
	}
	/**
	 * Synchronous form; returns "" when the package lookup fails.
	 */
	public static String getVersionString(){
		String versionName = "";
		try {
			String pkName = activity.getPackageName();
			versionName = activity.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (Exception e) {
		}
		return versionName;
}
		/**
		 * The receiver registered in registerMessageReceiver catches this broadcast and opens the
		 * date picker.
		 */
		public static void gettime(){
			Intent intent = new Intent("com.test.time");
			activity.sendBroadcast(intent);
		}
		/**
		 * Opens the scanner for a result; the answer comes back through onActivityResult, which
		 * the host activity must forward.
		 */
		public static void qrcodeviewcontrell(){
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClass( activity, CaptureActivity.class);
					intent.putExtra("smsfz", "dailingtype");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivityForResult(intent, SCANNING_REQUEST_CODE);
				}
			});
			
		}
		/**
		 * Only successful results are handled; other request codes and cancellations are ignored.
		 */
		public void onActivityResult(int requestCode, int resultCode, final Intent data) {
			// A scan result is read on the GL thread, shown as a toast on the UI thread, and then
			// passed to the native side.
			if(requestCode == SCANNING_REQUEST_CODE && resultCode == Activity.RESULT_OK){
				activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Bundle bundle = data.getExtras();
						final String result = bundle.getString("result");
						System.out.println("result==="+result);
						activity.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(activity.getApplicationContext(), "扫描结果＝" + result, Toast.LENGTH_SHORT).show();
							}
						});
						qrcodeviewcontrellCallback(result);
					}
				});
				
			}
			// Request code 6 carries a "result" string that goes to the native side through
			// TimeCallbackTask.
			if(requestCode == 6 && resultCode == Activity.RESULT_OK){
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				new Thread(new TimeCallbackTask(result)).start();
			}
		}
		/**
		 * Registers the push alias as the given string with the single tag "jpush", without a
		 * result callback.
		 */
		public static void initjpush(final String servUrl){
			final Set<String> tag = new HashSet<String>();
			tag.add("jpush");
			JPushInterface.setAliasAndTags(activity, servUrl, tag, null);
		}
		
		/**
		 * Blocking GET to servUrl plus "/comm/gmAndroidVersion"; returns the body on status 200
		 * and "" on any other status or IO error, so it must not run on the UI thread.
		 */
		public static String getVersion(final String servUrl){
			final String serverURL = servUrl+"/comm/gmAndroidVersion";
			final HttpGet httpRequest = new HttpGet(serverURL);
			String result ="";
			try {  
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);  
				//接收服务器返回的数据
				if(httpResponse.getStatusLine().getStatusCode() == 200){
					result = EntityUtils.toString(httpResponse.getEntity());
				}else{
					result = "";
				}
			} catch (ClientProtocolException e) {
				
			} catch (IOException e) {
				
			}
			return result;
		}
		
		/**
		 * 版本号比较：0代表相等，正数代表version1大于version2，负数代表version1小于version2
		 * @param version1
		 * @param version2
		 * @return
		 * @throws Exception
		 */
		public static int compareVersion(String version1, String version2) throws Exception {
			if (version1 == null || version2 == null) {
				throw new Exception("compareVersion error:illegal params.");
			}
			// Segments are split on a literal dot; e.g. "1.10" against "1.9": the first segments
			// match, then the lengths 2 and 1 differ, giving 1, so the first is newer.
			String[] versionArray1 = version1.split("\\.");//注意此处为正则匹配，不能用".";   
			String[] versionArray2 = version2.split("\\.");
			int idx = 0;
			int minLength = Math.min(versionArray1.length, versionArray2.length);//取最小长度值   
			int diff = 0;
			// A longer segment counts as larger, and equal lengths compare by characters, which
			// orders digit strings numerically.
			while (idx < minLength  
			&& (diff = versionArray1[idx].length() - versionArray2[idx].length()) == 0 //先比较长度 
			&& (diff = versionArray1[idx].compareTo(versionArray2[idx])) == 0) {//再比较字符   
			++idx;
			}
			//如果已经分出大小，则直接返回，如果未分出大小，则再比较位数，有子版本的为大；   
			diff = (diff != 0) ? diff : versionArray1.length - versionArray2.length;
			return diff;
		}
		/**
		 * Fetches the server version on a new thread, compares it with the installed one and
		 * reports through forceUpdateCallback: code 0 with true when older, 0 with false
		 * otherwise, 1 on any error.
		 */
		public static void androidVersionUrl(final String servUrl){
			new Thread(new Runnable() {
		        public void run() {
		        	String versioninfo = getVersion(servUrl);
		        	System.out.println("versioninfo=="+versioninfo);
		        	try {
		        		// The body must be an object whose "d" array holds at least one item with
		        		// versionNum, apkUrl and content; an empty body fails here and reports
		        		// code 1.
		        		JSONArray jsonarray = new JSONObject(versioninfo).getJSONArray("d");
		        		JSONObject item = jsonarray.getJSONObject(0);
		        		String versionNum = item.optString("versionNum");
		        		final String apkUrl = item.optString("apkUrl");
		        		final String content = item.optString("content");
		        		System.out.println("versionNum=="+versionNum);
		        		System.out.println("content=="+content);
		        		String appinfo = getAppInfo();
		        		System.out.println("appinfo=="+appinfo);
		        		try {
		        			// getAppInfo returns null when the lookup fails, which makes
		        			// compareVersion throw and gives code 1.
		        			int appcomp = compareVersion(appinfo, versionNum);
		        			if(appcomp<0){
		        				__forceUpdateCallback(0,true);
		        				activity.runOnUiThread(new Runnable() {
		        					public void run() {
		        						// Only an older installed version opens the upgrade
		        						// dialog, on the UI thread, with handlerui able to dismiss
		        						// it.
		        						dialog = new UpgradeDialog(activity, handlerui, apkUrl);
		        						dialog.show();
		        					}
		        				});
		        				
		        			}else{
		        				__forceUpdateCallback(0,false);
		        			}
		        		} catch (Exception e) {
			        		e.printStackTrace();
			        		__forceUpdateCallback(1,false);
		        		}
					} catch (JSONException e) {
						e.printStackTrace();
						__forceUpdateCallback(1,false);
					}
		        	
		        }
		    }).start();
			
		}
		 /**
		  * Returns null, not "", on failure.
		  */
		 private static String getAppInfo() {
			  try {
			   String pkName = activity.getPackageName();
			   String versionName = activity.getPackageManager().getPackageInfo(pkName, 0).versionName;
			   return versionName;
			  } catch (Exception e) {
			  }
			  return null;
		 }
		
		/**
		 * Delivers a time string to the native side after a 100 ms pause, off the calling thread.
		 */
		public static class TimeCallbackTask implements Runnable {
			public String time;
			public TimeCallbackTask(String time){
				this.time = time;
			}
			public void run() {
				try {
					Thread.sleep(100);
					__getTimeCallback(time);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		
		/**
		 * Called from the time picker with a string such as "yyyy-MM-dd HH:mm".
		 */
		public void getSetTime(String time) {
			new Thread(new TimeCallbackTask(time)).start();
		}
		
		public void registerMessageReceiver() {  
	        mMessageReceiver = new MessageReceiver();  
	        IntentFilter filter = new IntentFilter();    
	        // Top priority for the push broadcast, so this receiver runs before lower-priority
	        // ones.
	        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);  //设置广播的优先级别
	        filter.addAction(MESSAGE_RECEIVED_ACTION);                
	        activity.registerReceiver(mMessageReceiver, filter);   
	        // Handles "com.test.time": it shows the date picker and then the time picker, each
	        // starting from the stored fields, and updates those fields as values are chosen.
	        activity.registerReceiver(new BroadcastReceiver() {
	        	public void onReceive(Context context, Intent intent) {
	        		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
	        			public void onDateSet(DatePicker view, int year, int month, int day) {
	        				mYear = year;
	        				mMonth = month;
	        				mDay = day;
	        				new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
	        					public void onTimeSet(TimePicker view, int hour, int minute) {
	        						mHour = hour;
	        						mMinute = minute;
	        						// The month is stored zero-based, so one is added: index 0 is
	        						// printed as "01".
	        						getSetTime(String.format("%04d-%02d-%02d %02d:%02d", mYear, mMonth + 1, mDay, mHour, mMinute));
	        					}
	        				}, mHour, mMinute, true).show();
	        			}
	        		}, mYear, mMonth, mDay).show();
	        	}
	        }, new IntentFilter("com.test.time"));
	                                               
	    }
		
}
