/*
 * Holds a phone number, a Numcoder and a message code, each behind a getter and setter.
 */
package app.dkd.com.dikuaidi.sendpieces.bean;

public class LoginBean {
	private String Phonenum;
	private String Numcoder;
	private String Messagecode;
	
	public String getMessagecode() {
		return Messagecode;
	}

	public void setMessagecode(String messagecode) {
		Messagecode = messagecode;
	}

	/**
	 * The String argument is ignored; this overload returns the same field as getPhonenum().
	 */
	public String getPhonenum(String phonenum) {
		return Phonenum;
	}
	
	
	public String getPhonenum() {
		return Phonenum;
	}
	public void setPhonenum(String phonenum) {
		Phonenum = phonenum;
	}
	/**
	 * As with getPhonenum(String), the argument has no effect on the result.
	 */
	public String getNumcoder(String numcoder) {
		return Numcoder;
	}
	
	public String getNumcoder() {
		return Numcoder;
	}

	
	public void setNumcoder(String numcoder) {
		Numcoder = numcoder;
	}

}
