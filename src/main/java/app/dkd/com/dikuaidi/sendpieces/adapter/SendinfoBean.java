/*
 * Mutable row data for PhonepriorityAdapter, made of two shelf parts that default to "0", a row
 * index, and the phone and scanned text. toString gives a readable dump of these values for
 * logging.
 */
package app.dkd.com.dikuaidi.sendpieces.adapter;

public class SendinfoBean {

	public String Shelfnum="0";
	public String Shelfnum1="0";
	/**
	 * Must be non-null and at most four characters, because the adapter left-pads it to four
	 * digits.
	 */
	public String index;
	public String phonecontent;
	public String scancontent;
	
	
	@Override
	public String toString() {
		return "SendinfoBean{" +
				"Shelfnum='" + Shelfnum + '\'' +
				", Shelfnum1='" + Shelfnum1 + '\'' +
				", index='" + index + '\'' +
				", phonecontent='" + phonecontent + '\'' +
				", scancontent='" + scancontent + '\'' +
				'}';
	}
}
