/*
 * Initialises xUtils and the EaseMob chat SDK when the process starts, and keeps the app-wide
 * state in static fields that screens read and write, directly or through the small getters and
 * setters. Nothing here persists this state or guards it across threads, so it lasts only as long
 * as the process. setCourier stores the logged-in Courier. getUserName, through hxSDKHelper, reads
 * that courier's IM account, so setCourier must have run first.
 */
package app.dkd.com.dikuaidi.base;

import android.app.Application;

import com.easemob.chat.EMChat;

import org.xutils.x;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import app.dkd.com.dikuaidi.cloudcall.DemoHXSDKHelper;
import app.dkd.com.dikuaidi.sendpieces.adapter.SendinfoBean;
import app.dkd.com.dikuaidi.sendpieces.bean.AiseInfo;
import app.dkd.com.dikuaidi.sendpieces.bean.ScanToSpeechInfo;
import app.dkd.com.dikuaidi.storage.wallet.bean.MyWalletBean;
import app.dkd.com.dikuaidi.users.bean.Courier;
import app.dkd.com.dikuaidi.users.bean.RegistInfo;
import app.dkd.com.dikuaidi.users.uti.Cityjson;

/**
 * The application (set up of xUtils and the SDKs) and the app's shared state.
 */
public class BaseApplication extends Application {
	public static String currentUserNick = "";
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	private static BaseApplication instance;
	public static String name="";

	/**
	 * Null until setCourier is called; readers such as DemoHXSDKHelper dereference it without a
	 * check.
	 */
	private static Courier courier;
	private static RegistInfo registInfo = new RegistInfo();
	/**
	 * Only stored and returned here; nothing in this class compares it with the clock.
	 */
	private static long limitResendTime;
	public static int timeinterval = 60;
	public static int timeoutInit = 20000;
	/**
	 * All five flags start false, because static booleans default to false.
	 */
	public static boolean isRegistJpush, APP_logion_state, logo_event_state, mine_event_state, aise_state;
	public static boolean isFirstUse = true, isFirstUse_Chat = true;
	public static String shelfNum = "0-0-0001", shelfNum_scan = "0-0-0001", shelfNum_aise = "0-0-0001";
	/**
	 * These list and map instances are created once and never replaced here, so every reader sees
	 * the same contents until the process ends.
	 */
	public static LinkedList<SendinfoBean> phoneList = new LinkedList<SendinfoBean>();
	public static LinkedList<ScanToSpeechInfo> modeScanList = new LinkedList<ScanToSpeechInfo>();
	public static LinkedList<AiseInfo> aiseList = new LinkedList<AiseInfo>();
	public static Map<String, String> aisemap = new HashMap<String, String>();
	public static MyWalletBean myWalletBean;
	public static Cityjson cityjson = new Cityjson();
	public static String[] company_arr = {"顺丰", "EMS", "邮政小包", "圆通", "申通", "韵达", "百世", "中通", "天天", "全峰",
			"优速", "快捷", "德邦", "国通", "宅急送", "跨越", "京东", "达达", "万象"};
	public static String callto;
	public static String FeiYu_ID = "", FeiYu_Token = "";
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// xUtils must be initialised here because baseActivity calls x.view().inject on every
		// screen.
		x.Ext.init(this);
		// The chat SDK is set up here, before any activity calls EMChatManager.
		EMChat.getInstance().init(this);
	}
	/**
	 * Null until this Application's onCreate has run.
	 */
	public static BaseApplication getInstance() {
		return instance;
	}
	
	public String getUserName(){
		return hxSDKHelper.getHXId();
	}
	public static String getName() {
		return name;
	}
	public static void setName(String name) {
		BaseApplication.name = name;
	}

	public static Courier getCourier() {
		return courier;
	}

	public static void setCourier(Courier c) {
		courier = c;
	}

	public static RegistInfo getRegistInfo() {
		return registInfo;
	}

	public static void setRegistInfo(RegistInfo r) {
		registInfo = r;
	}

	public static long getLimitResendTime() {
		return limitResendTime;
	}

	public static void setLimitResendTime(long t) {
		limitResendTime = t;
	}
}
