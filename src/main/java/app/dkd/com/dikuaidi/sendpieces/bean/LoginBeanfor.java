/*
 * Holds one batch record: an id, a creation time, courier and model ids, a token, a mobile, a list
 * of LoginBean entries and an Isneed_mesandyun flag. Every field is a String except Info, and each
 * has a getter and setter.
 */
package app.dkd.com.dikuaidi.sendpieces.bean;

import java.util.List;

public class LoginBeanfor {
	private String Id;
	private String CreateTime;
	private List<LoginBean> Info;
	private String CourierID;
	private String ModelID;
	private String Token;
	private String Mobile;
	private String Isneed_mesandyun;
	
	
	
	public String getIsneed_mesandyun() {
		return Isneed_mesandyun;
	}

	public void setIsneed_mesandyun(String isneed_mesandyun) {
		Isneed_mesandyun = isneed_mesandyun;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes the caller makes show up in
	 * this bean; it is null unless set.
	 */
	public List<LoginBean> getInfo() {
		return Info;
	}
	public void setInfo(List<LoginBean> info) {
		Info = info;
	}
	public String getCourierID() {
		return CourierID;
	}
	public void setCourierID(String courierID) {
		CourierID = courierID;
	}
	public String getModelID() {
		return ModelID;
	}
	public void setModelID(String modelID) {
		ModelID = modelID;
	}
	
	public String getToken() {
		return Token;
	}

	
	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public void setToken(String token) {
		Token = token;
	}
	
	
}
