/*
 * Runs a dial pad that checks the courier's call balance and starts calls. onCreate hides the
 * system keyboard, asks the wallet service for the balance, loads one tone per key and hooks the
 * on-screen keys to onTouch, which types digits into edtNumber through synthetic key events. The
 * wallet reply fills myWalletBean, which both call paths need before they act. The direct path
 * hands the number and the isNeedRecord flag to feiyu. The callback path sends a JSON CallBean to
 * MyViewPagerActivity. onRestart refreshes the balance, and onActivityResult handles replies from
 * the contacts and in-call screens.
 */
package app.dkd.com.dikuaidi.phone.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.phone.bean.CallBean;
import app.dkd.com.dikuaidi.phone.uti.Feiyu;
import app.dkd.com.dikuaidi.storage.wallet.BuyActivity;
import app.dkd.com.dikuaidi.storage.wallet.bean.MyWalletBean;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;
import app.dkd.com.dikuaidi.uti.NumberCheckUti;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *拨号界面
 */

@ContentView(R.layout.activity_free_phone)
public class FreePhoneActivity extends baseActivity implements View.OnTouchListener {

    /**
     * Recording flag switched by the startlisten button and passed to both call paths.
     */
    private Boolean isNeedRecord = false; //是否开启录音
    @ViewInject(R.id.edtNumber)
    private EditText edtNumber;
    @ViewInject(R.id.btnCancel)
    private ImageView btnCancel; //删除按钮
    /**
     * One reused Toast, so quick taps replace the shown text instead of queueing new toasts.
     */
    private Toast mToast;
    /**
     * Up to 10 streams may play at once; sounds are loaded in loadsoundpool during onCreate.
     */
    SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    /**
     * Maps an Android key code to the sound ID that SoundPool.load returned, so a key press can
     * look up its tone.
     */
    HashMap<Integer, Integer> hashMapmusicId = new HashMap<Integer, Integer>();
    /**
     * Stays null until the first wallet reply parses; both call paths refuse to dial while it is
     * null.
     */
    MyWalletBean myWalletBean; //账户数据
    @ViewInject(R.id.surplustime)
    private TextView surplustime; //剩余通话时间
    Feiyu feiyu;
    int soundSrc;

    @ViewInject(R.id.contacts)
    private TextView contacts; //常用联系人
    @ViewInject(R.id.iv_back)
    private EditText iv_back;
    @ViewInject(R.id.contactslist_text)
    private TextView contactslist_text; //手机通联
    @ViewInject(R.id.startlisten)
    private TextView startlisten;  //开启监听

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        hideSoftKeyboard();

        queryCalltime();

        //加载声音池
        loadsoundpool();

        findViewById(R.id.btn_0).setOnTouchListener(this);
        findViewById(R.id.btn_1).setOnTouchListener(this);
        findViewById(R.id.btn_2).setOnTouchListener(this);
        findViewById(R.id.btn_3).setOnTouchListener(this);
        findViewById(R.id.btn_4).setOnTouchListener(this);
        findViewById(R.id.btn_5).setOnTouchListener(this);
        findViewById(R.id.btn_6).setOnTouchListener(this);
        findViewById(R.id.btn_7).setOnTouchListener(this);
        findViewById(R.id.btn_8).setOnTouchListener(this);
        findViewById(R.id.btn_9).setOnTouchListener(this);
        findViewById(R.id.btn_10).setOnTouchListener(this);
        findViewById(R.id.btnCancel).setOnTouchListener(this);

        // Created last, after the views are injected; onDestroy and onActivityResult assume it is
        // set.
        feiyu = new Feiyu(FreePhoneActivity.this);

    }

    //禁止弹出系统键盘
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtNumber.getWindowToken(), 0);
        // On API 10 and below, setting a null input type stops the keyboard from opening.
        if (Build.VERSION.SDK_INT <= 10) {
            edtNumber.setInputType(android.text.InputType.TYPE_NULL);
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // setShowSoftInputOnFocus is found by reflection, so the cursor can still be placed
            // but focus opens no keyboard; if the method is missing, the exception is only
            // printed.
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(edtNumber, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //声音池加载音频
    private void loadsoundpool() {
        // Keys are the KeyEvent codes KEYCODE_0 (7) to KEYCODE_9 (16) and KEYCODE_POUND (18);
        // onTouch passes these to choosenumber. For example, btn_5 gives 12, which plays dtmf_5.
        hashMapmusicId.put(7, soundPool.load(this, R.raw.dtmf_0, 1));
        hashMapmusicId.put(8, soundPool.load(this, R.raw.dtmf_1, 1));
        hashMapmusicId.put(9, soundPool.load(this, R.raw.dtmf_2, 1));
        hashMapmusicId.put(10, soundPool.load(this, R.raw.dtmf_3, 1));
        hashMapmusicId.put(11, soundPool.load(this, R.raw.dtmf_4, 1));
        hashMapmusicId.put(12, soundPool.load(this, R.raw.dtmf_5, 1));
        hashMapmusicId.put(13, soundPool.load(this, R.raw.dtmf_6, 1));
        hashMapmusicId.put(14, soundPool.load(this, R.raw.dtmf_7, 1));
        hashMapmusicId.put(15, soundPool.load(this, R.raw.dtmf_8, 1));
        hashMapmusicId.put(16, soundPool.load(this, R.raw.dtmf_9, 1));
        hashMapmusicId.put(18, soundPool.load(this, R.raw.dtmf_2, 1));// #
        // Key 1 is no dial key; setEditValue uses it to find the tone for the delete button.
        hashMapmusicId.put(1, soundPool.load(this, R.raw.dtmf_6, 1));
    }

    //查询余额和通话时间
    private void queryCalltime() {
        // If building the JSON fails, json stays empty and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("Id", BaseApplication.getCourier().getId());
            jsonObject.put("Token", BaseApplication.getCourier().getToken());
            json = new String(jsonObject.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(Config.GetMyWallet)
                .addParams("Param", json)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("err", "请求失败");
            }

            @Override
            public void onResponse(String response) {
                Log.i("xxx", "钱包返回的值" + response);
                try {
                    // The reply is first read as a JSON object with a Result field. If that fails,
                    // because the reply is not a JSON object or has no Result, the catch block
                    // parses it as a wallet. A Result other than TokenError leaves the screen
                    // unchanged.
                    JSONObject jsonReason = (JSONObject) (new JSONTokener(response).nextValue());
                    if (jsonReason.getString("Result").equals("TokenError")) {
                        // A TokenError reply builds a SimultaneouslyDialog for this activity.
                        SimultaneouslyDialog simultaneouslyDialog = new SimultaneouslyDialog(FreePhoneActivity.this);
                    }
                } catch (Exception ex) {
                    try {
                        Gson g = new Gson();
                        MyWalletBean bean = g.fromJson(response, MyWalletBean.class);
                        BaseApplication.myWalletBean = bean;
                        // Parsing Communicate before the field is assigned means a non-numeric
                        // balance leaves the old myWalletBean in place and only shows a tip.
                        Double.parseDouble(bean.Communicate);
                        myWalletBean = bean;
                        // Minutes left is the balance divided by the price per minute, cut to an
                        // int. For example, 10.5 / 0.2 = 52.5, which is shown as 52.
                        int phonetime = (int) (Double.parseDouble(myWalletBean.Communicate) / Double.parseDouble(myWalletBean.PhonePrice));
                        surplustime.setText(phonetime + "");
                    } catch (Exception e) {
                        showTip("数据解析异常" + e.toString());
                    }
                }
            }
        });
    }

    //点击事件
    @Event({R.id.iv_back, R.id.startlisten, R.id.gettime, R.id.call_back, R.id.call_straight, R.id.contactslist_text, R.id.callrecords, R.id.contacts})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back: //返回
                finish();
                break;
            case R.id.contacts:// 常用联系人
                Intent intent = new Intent(FreePhoneActivity.this, PhoneContactsActivity.class);
                // Started for result so that onActivityResult can fill the number from the chosen
                // contact.
                startActivityForResult(intent, 0);
                break;
            case R.id.startlisten: //开启或关闭录音
                // Each tap flips the label, top icon and flag together; the flag is read only when
                // a call is placed.
                if (isNeedRecord) {
                    startlisten.setText("开启录音");
                    Drawable topDrawable = getResources().getDrawable(R.mipmap.mianfei_5);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    startlisten.setCompoundDrawables(null, topDrawable, null, null);
                    showTip("已关闭录音");
                    isNeedRecord = false;
                } else {
                    startlisten.setText("关闭录音");
                    Drawable topDrawable = getResources().getDrawable(R.mipmap.mianfei_10);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    startlisten.setCompoundDrawables(null, topDrawable, null, null);
                    showTip("已开启录音");
                    isNeedRecord = true;
                }
                break;
            case R.id.contactslist_text: //手机通联
                startActivity(new Intent(FreePhoneActivity.this, TapephoneActivity.class));
                break;
            case R.id.call_straight:  //直拨电话
                callStraightPhone();
                break;
            case R.id.call_back: //回拨电话
                Log.i("ccc", "拨打回拨电话");
                callphone();
                break;
            case R.id.gettime: //获取充值通话时间
                startActivity(new Intent(FreePhoneActivity.this, BuyActivity.class));
                break;
            case R.id.callrecords: //通话记录
                startActivity(new Intent(FreePhoneActivity.this, CallrecordActivity.class));
                break;
        }
    }


    //当点击软键盘上的数字按钮的时候触发
    private void choosenumber(int keycode) {
        // A synthetic ACTION_DOWN goes straight to the EditText, which inserts the digit at the
        // cursor the same way a hardware key would.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keycode);
        edtNumber.onKeyDown(keycode, event);
        soundPool.play(hashMapmusicId.get(keycode), 1, 1, 0, 0, 1);
    }

    //直拨电话
    private void callStraightPhone() {
        // Checks run in order: an empty number, then a missing wallet, then a balance of zero or
        // less, then the number format. Only when all pass is the call handed to feiyu.
        if (edtNumber.getText().toString().equals("")) {
            showTip("您没有输入号码");
        } else if (myWalletBean == null) {
            showTip("获取不到您的账户余额，请稍后重试");
        } else if (myWalletBean != null) {
            if (Double.parseDouble(myWalletBean.Communicate) <= 0) {
                showTip("余额不足，请充值");
            } else {
                NumberCheckUti numberCheckUti = new NumberCheckUti(edtNumber.getText().toString());
                Boolean flag = numberCheckUti.testIslegitimate();
                if (!flag) {
                    showTip("请输入正确的手机号");
                } else {
                    feiyu.queryFeiyuAccount(edtNumber.getText().toString(), isNeedRecord);
                }
            }
        }
    }

    /**
     * Callback call: runs the same four checks as callStraightPhone. It then serializes the caller
     * phone, the dialled number, the token and the record flag ("1" or "0") into a CallBean JSON.
     * That JSON goes in the "callto" extra, and the raw number in "callnum", for
     * MyViewPagerActivity.
     */
    private void callphone() {
        if (edtNumber.getText().toString().equals("")) {
            showTip("您没有输入号码");
        } else if (myWalletBean == null) {
            showTip("获取不到您的账户余额，请稍后重试");
        } else if (myWalletBean != null) {
            if (Double.parseDouble(myWalletBean.Communicate) <= 0) {
                showTip("余额不足，请充值");
            } else {
                NumberCheckUti numberCheckUti = new NumberCheckUti(edtNumber.getText().toString());
                Boolean flag = numberCheckUti.testIslegitimate();
                if (!flag) {
                    showTip("请输入正确的手机号");
                } else {
                    CallBean callBean = new CallBean();
                    callBean.setStarted_Mobile(BaseApplication.getCourier().getPhone());
                    callBean.setRecipients_Mobile(edtNumber.getText().toString());
                    callBean.setToken(BaseApplication.getCourier().getToken());
                    if (isNeedRecord) {
                        callBean.setIsRecord("1");
                    } else {
                        callBean.setIsRecord("0");
                    }
                    String CallPhone = new Gson().toJson(callBean);
                    Intent intentto = new Intent();
                    intentto.putExtra("callto", CallPhone);
                    intentto.putExtra("callnum", edtNumber.getText().toString());
                    intentto.setClass(FreePhoneActivity.this, MyViewPagerActivity.class);
                    startActivity(intentto);
                }
            }
        }
    }

    /**
     * Deletes the single character before the cursor. At position 0 nothing is deleted, but the
     * delete tone still plays.
     */
    private void setEditValue() {
        int index = edtNumber.getSelectionStart();
        if (index > 0) {
            edtNumber.getText().delete(index - 1, index);
        }
        soundPool.play(hashMapmusicId.get(1), 1, 1, 0, 0, 1);
    }

    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }


    @Override
    protected void onRestart() {
        // Reloads the balance whenever the screen comes back into view, for example after
        // returning from BuyActivity.
        queryCalltime();
        super.onRestart();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch action on a digit key paints the pressed colour, and only ACTION_UP restores
        // it. The delete button never changes colour.
        if (v.getId() != R.id.btnCancel) {
            v.setBackground(getResources().getDrawable(R.color.freephone_color_press));
        }
        // Input happens on ACTION_DOWN, so a digit appears as soon as a finger lands, not when it
        // lifts.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.btn_1:
                    choosenumber(KeyEvent.KEYCODE_1);
                    break;
                case R.id.btn_2:
                    choosenumber(KeyEvent.KEYCODE_2);
                    break;
                case R.id.btn_3:
                    choosenumber(KeyEvent.KEYCODE_3);
                    break;
                case R.id.btn_4:
                    choosenumber(KeyEvent.KEYCODE_4);
                    break;
                case R.id.btn_5:
                    choosenumber(KeyEvent.KEYCODE_5);
                    break;
                case R.id.btn_6:
                    choosenumber(KeyEvent.KEYCODE_6);
                    break;
                case R.id.btn_7:
                    choosenumber(KeyEvent.KEYCODE_7);
                    break;
                case R.id.btn_8:
                    choosenumber(KeyEvent.KEYCODE_8);
                    break;
                case R.id.btn_9:
                    choosenumber(KeyEvent.KEYCODE_9);
                    break;
                case R.id.btn_10:
                    choosenumber(KeyEvent.KEYCODE_POUND);
                    break;
                case R.id.btn_0:
                    choosenumber(KeyEvent.KEYCODE_0);
                    break;
                case R.id.btnCancel:
                    setEditValue();
                    break;
                default:
                    break;
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setBackground(getResources().getDrawable(R.color.freephone_color));
        }
        // Returning true consumes every touch, so these keys never fire click listeners.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The sound pool is released and feiyu's listener and connection are closed here; after
        // this, key presses can no longer play tones.
        soundPool.release();

        feiyu.stopListen();
        feiyu.disConnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch reads the result code, not the request code. Code 1 carries "contact_phone"
        // back from the contacts screen. Code 2 is what IncallAct sets when a call ends or is hung
        // up.
        switch (resultCode) {
            case 1: //常用联系人界面回调
                edtNumber.setText(data.getStringExtra("contact_phone"));
                break;
            case 2: //通话界面
                feiyu.stopListen();
                break;
        }
    }
}
