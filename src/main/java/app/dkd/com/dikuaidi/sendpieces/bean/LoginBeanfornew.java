/*
 * Same shape as LoginBeanfor, but it has no Isneed_mesandyun field and its Info list holds
 * LoginBeannew entries, which add a MessageID.
 */
package app.dkd.com.dikuaidi.sendpieces.bean;

import java.util.List;

public class LoginBeanfornew {
	private String Id;
	private String CreateTime;
	private List<LoginBeannew> Info;
	private String CourierID;
	private String ModelID;
	private String Token;
	private String Mobile;
	
	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public List<LoginBeannew> getInfo() {
		return Info;
	}

	/**
	 * Stores the given list reference without copying, so later edits to that list show up through
	 * getInfo.
	 */
	public void setInfo(List<LoginBeannew> info) {
		this.Info = info;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getCourierID() {
		return CourierID;
	}

	public void setCourierID(String courierID) {
		CourierID = courierID;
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

	public String getModelID() {
		return ModelID;
	}

	public void setModelID(String modelID) {
		ModelID = modelID;
	}
}
