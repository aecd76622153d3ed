package app.dkd.com.dikuaidi.cloudcall;

import app.dkd.com.dikuaidi.base.BaseApplication;

/**
 * The chat (EaseMob) account of this app: the courier's IM account, with which the screens log in.
 */
public class DemoHXSDKHelper {
	public String getHXId() {
		return BaseApplication.getCourier().getIM_Account();
	}
}
