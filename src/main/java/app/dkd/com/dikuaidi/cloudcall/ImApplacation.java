package app.dkd.com.dikuaidi.cloudcall;

import android.app.Application;

import com.easemob.chat.EMChat;

public class ImApplacation extends Application {
	public static String currentUserNick = "";
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	private static ImApplacation instance;
	public static String name="";
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The chat SDK is set up here, before any activity calls EMChatManager.
		EMChat.getInstance().init(this);
	}
	/**
	 * Null until this Application's onCreate has run.
	 */
	public static ImApplacation getInstance() {
		return instance;
	}
	
	public String getUserName(){
		return hxSDKHelper.getHXId();
	}
	public static String getName() {
		return name;
	}
	public static void setName(String name) {
		ImApplacation.name = name;
	}
}
