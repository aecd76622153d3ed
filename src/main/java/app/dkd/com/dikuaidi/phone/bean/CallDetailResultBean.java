/*
 * Pairs an IM_Account string with a list of CallDetailObj entries. The setter stores the given
 * list reference and the getter returns it uncopied, so edits made through either are shared.
 */
package app.dkd.com.dikuaidi.phone.bean;

import java.util.List;

public class CallDetailResultBean {

    private String IM_Account;
    private List<CallDetailObj> PhoneRecordDetail;

    public List<CallDetailObj> getPhoneRecordDetail() {
        return PhoneRecordDetail;
    }

    public void setPhoneRecordDetail(List<CallDetailObj> phoneRecordDetail) {
        PhoneRecordDetail = phoneRecordDetail;
    }

    public String getIM_Account() {
        return IM_Account;
    }

    public void setIM_Account(String IM_Account) {
        this.IM_Account = IM_Account;
    }
}
