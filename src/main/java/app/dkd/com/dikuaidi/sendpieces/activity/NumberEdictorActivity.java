/*
 * Edits a shelf number made of three dash-joined parts in a window pinned near the top of the
 * screen. The "type" extra chooses the mode. The set_* types edit one of three global shelf
 * numbers held in BaseApplication, and the modify_* types edit a value passed in as "context" and
 * send the parts back as a result. getFrontPageData splits the current value into the three boxes.
 * On confirm, checkShelfLegality requires all three boxes, left-pads the third part with zeros to
 * four digits for the global modes, then stores or returns the value and finishes.
 */
package app.dkd.com.dikuaidi.sendpieces.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_number_edictor)
public class NumberEdictorActivity extends baseActivity {

    @ViewInject(R.id.num1_edit)
    private EditText num1_edit;
    @ViewInject(R.id.num2_edit)
    private EditText num2_edit;
    @ViewInject(R.id.num3_edit)
    private EditText num3_edit;
    @ViewInject(R.id.confimtext)
    private TextView confimtext;
    Intent frontpageIntent;
    /**
     * Set only by getFrontPageData from the "type" extra; checkShelfLegality switches on it.
     */
    Intentkind intentkind;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Placed before super.onCreate, because window features must be requested before any
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Only used to read "shelvesmode", which decides whether the third box can be edited.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        init();
        getFrontPageData();


    }

    private void init() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        //设置输入框
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //设置宽度
        lp.gravity = Gravity.TOP; //设置居上
        // Offset in pixels from the top of the screen, because gravity is TOP.
        lp.y = 300;//设置Dialog距离顶部的距离
        this.getWindow().setAttributes(lp); //设置生效
        num1_edit.setFocusable(true);
        num1_edit.setFocusableInTouchMode(true);
        // Shows the keyboard for the first box once, 666 ms after creation, on the timer's thread;
        // the task cancels the timer so it never repeats.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) num1_edit
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(num1_edit, 0);
            }
        }, 666);

        int sendmode = sp.getInt("shelvesmode", 0);
        // In mode 1 the third box is locked and keeps the value loaded into it.
        if(sendmode == 1){
            num3_edit.setEnabled(false);
            num3_edit.setFocusable(false);
        }

    }

    // 获取前一个页面的数据
    private void getFrontPageData() {
        frontpageIntent = getIntent();
        String typestr = frontpageIntent.getStringExtra("type");
        String contextstr = "";
        // The set_* types read the current global value, and the modify_* types read the "context"
        // extra from the caller.
        if (typestr.equals("set_phone")) {
            // 设置电话信息，获取当前电话货架号的数据
            intentkind = Intentkind.setting_phone;
            contextstr = BaseApplication.shelfNum;
        } else if (typestr.equals("set_scan")) {
            intentkind = Intentkind.setting_scan;
            contextstr = BaseApplication.shelfNum_scan;
            Log.i("ccc", "值是什么" + BaseApplication.shelfNum_scan);

        } else if (typestr.equals("set_aise")) {
            intentkind = Intentkind.setting_aise;
            contextstr = BaseApplication.shelfNum_aise;
        } else if (typestr.equals("modify_phone")) {
            intentkind = Intentkind.modifying_phone;
            contextstr = frontpageIntent.getStringExtra("context");
        } else if (typestr.equals("modify_scan")) {
            intentkind = Intentkind.modifying_scan;
            contextstr = frontpageIntent.getStringExtra("context");
        } else if (typestr.equals("modify_aise")) {
            intentkind = Intentkind.modifying_aise;
            contextstr = frontpageIntent.getStringExtra("context");
        }
        Log.i("ccc", "抓到的数据是什么" + contextstr);
        // Expects at least three dash-separated parts, for example "3-2-0015" gives boxes "3", "2"
        // and "0015"; spaces around each part are trimmed.
        String[] s = contextstr.split("-");
        num1_edit.setText(s[0].trim());
        num2_edit.setText(s[1].trim());
        num3_edit.setText(s[2].trim());
    }

    @Event(value = {R.id.confimtext})
    private void Event(View v) {
        switch (v.getId()) {
            case R.id.confimtext:
                checkShelfLegality();
                break;

        }
    }

    // 检查输入框的合法性
    private void checkShelfLegality() {
        String num3_str = num3_edit.getText().toString();
        if (!(num1_edit.getText().toString().equals(""))
                && !(num2_edit.getText().toString().equals(""))
                && !(num3_str.equals(""))) {

            // Left-pads the third part to four digits: "15" takes "0000".substring(0, 2) = "00"
            // and becomes "0015".
            String str = "0000";
            String tplt = str.substring(0, 4 - num3_str.length());
            num3_str = tplt + num3_str;


            // The set_* cases overwrite the matching global shelf number; the modify_* cases
            // return the parts with result codes 22 (phone), 3 (scan) or 4 (aise).
            switch (intentkind) {
                case setting_phone:
                    BaseApplication.shelfNum = num1_edit.getText().toString()
                            + "-" + num2_edit.getText().toString()
                            + "-" + num3_str;
                    break;
                case setting_scan:
                    BaseApplication.shelfNum_scan = num1_edit.getText().toString()
                            + "-" + num2_edit.getText().toString()
                            + "-" + num3_str;
                    break;
                case setting_aise:
                    BaseApplication.shelfNum_aise = num1_edit.getText().toString()
                            + "-" + num2_edit.getText().toString()
                            + "-" + num3_str;
                    break;


                case modifying_phone:
                    Intent intent_phone = setIntentData();
                    setResult(22, intent_phone);
                    break;
                case modifying_scan:
                    Intent intent_scan = setIntentData();
                    setResult(3, intent_scan);
                    break;
                case modifying_aise:
                    Intent intent_aise = setIntentData();
                    setResult(4, intent_aise);
                    break;
            }
            // Finishes for every mode once all three boxes are filled.
            finish();
        } else {
            Toast.makeText(this, "货架号不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @NonNull
    private Intent setIntentData() {
        // Echoes back the caller's item index so it knows which entry to update, or -1 if none was
        // sent. The third part is sent as typed, without the zero padding.
        int index = frontpageIntent.getIntExtra("indexItem", -1);
        Intent intent = new Intent();
        intent.putExtra("indexItem", index);
        intent.putExtra("num1", num1_edit.getText().toString());
        intent.putExtra("num2", num2_edit.getText().toString());
        intent.putExtra("num3", num3_edit.getText().toString());
        return intent;
    }

    enum Intentkind {
        setting_phone, setting_scan, setting_aise, modifying_phone, modifying_scan, modifying_aise
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard shown by the timer in init when the window goes away.
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes, so holding the key does not call finish again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
            NumberEdictorActivity.this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
