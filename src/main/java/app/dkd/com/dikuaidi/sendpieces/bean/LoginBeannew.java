/*
 * Holds a phone number, a Numcoder, a message code and a MessageID, each behind a getter and
 * setter; these are LoginBean's fields plus MessageID.
 */
package app.dkd.com.dikuaidi.sendpieces.bean;

public class LoginBeannew {
	private String Phonenum;
	private String Numcoder;
	private String Messagecode;
	private String MessageID;
	public String getMessagecode() {
		return Messagecode;
	}

	public void setMessagecode(String messagecode) {
		Messagecode = messagecode;
	}

	/**
	 * The argument is ignored here and in the one-argument getNumcoder; both return the stored
	 * field.
	 */
	public String getPhonenum(String phonenum) {
		return Phonenum;
	}
	
	
	public String getPhonenum() {
		return Phonenum;
	}
	public void setPhonenum(String phonenum) {
		this.Phonenum = phonenum;
	}
	public String getNumcoder(String numcoder) {
		return Numcoder;
	}
	
	public String getNumcoder() {
		return Numcoder;
	}

	public void setNumcoder(String numcoder) {
		this.Numcoder = numcoder;
	}

	public String getMessageID() {
		return MessageID;
	}

	public void setMessageID(String messageID) {
		MessageID = messageID;
	}

}
