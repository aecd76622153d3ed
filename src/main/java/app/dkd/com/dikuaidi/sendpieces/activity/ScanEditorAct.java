/*
 * Records a waybill against the current aise shelf number and then moves that shelf number on by
 * one. On confirm it splits BaseApplication.shelfNum_aise ("a-b-c"). It builds an AiseInfo from
 * the three parts, the waybill and the waybill's last four characters, and puts it at the front of
 * the shared BaseApplication.aiseList. It then increments the third part with zero padding to four
 * digits, so successive entries get consecutive shelf numbers.
 */
package app.dkd.com.dikuaidi.sendpieces.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.sendpieces.bean.AiseInfo;

import java.util.LinkedList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_scan_editor)
public class ScanEditorAct extends baseActivity {

    @ViewInject(R.id.wallbill_edit)
    private EditText wallbill_edit;
    @ViewInject(R.id.confimtext)
    private EditText confimtext;
    /**
     * Zero template used to left-pad the third shelf part to four digits.
     */
    String str = "0000";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Event(value = {R.id.confimtext})
    private void clickchange(View v) {
        switch (v.getId()) {
            case R.id.confimtext:
                if (wallbill_edit.getText().toString().equals("")) {
                    Toast.makeText(this, "运单号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    String[] s = BaseApplication.shelfNum_aise.split("-");
                    LinkedList<AiseInfo> list = BaseApplication.aiseList;
                    AiseInfo aiseInfo = new AiseInfo();
                    aiseInfo.shelfnum = s[0];
                    aiseInfo.shelfnum2 = s[1];
                    aiseInfo.shelfnum3 = s[2];
                    aiseInfo.waybillnum = wallbill_edit.getText().toString();
                    int waybilllength = aiseInfo.waybillnum.length();
                    try {
                        // A waybill shorter than four characters makes substring throw before the
                        // entry is added, which ends in the invalid-number toast.
                        aiseInfo.shelflast4 = aiseInfo.waybillnum.substring(waybilllength - 4, waybilllength);
                        // addFirst puts the newest entry at the head of the shared list.
                        list.addFirst(aiseInfo);

                        // Example: "0009" parses to 9 and becomes "10", which is padded to "0010";
                        // "9999" becomes "10000", five digits, so the else branch resets it to
                        // "0001".
                        String newindex = String.valueOf(Integer.parseInt(s[2]) + 1);

                        if (newindex.length() <= 4) {
                            String tplt = str.substring(0, 4 - newindex.length());
                            newindex = tplt + newindex;
                            BaseApplication.shelfNum_aise = s[0] + "-" + s[1] + "-" + newindex;
                        } else {
                            BaseApplication.shelfNum_aise = s[0] + "-" + s[1] + "-" + "0001";
                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard before closing; getCurrentFocus gives the focused
                        // view's window token.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        finish();

                    } catch (Exception e) {
                        Toast.makeText(this, "单号不合法", Toast.LENGTH_SHORT).show();
                    }


                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ScanEditorAct.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
