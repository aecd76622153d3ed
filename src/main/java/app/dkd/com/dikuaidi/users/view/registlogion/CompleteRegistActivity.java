/*
 * Collects the remaining details for a courier whose phone number comes in the launching intent,
 * checks them, and posts them to Config.Register on a background thread. Company, area and station
 * are picked on separate screens. Before each jump, recoverData copies the form into the
 * RegistInfo shared through BaseApplication, and onRestart writes it back, so the form survives
 * the round trip. The worker thread turns the HttpUti result code into a handler message. On
 * success the handler stores the credentials, logs in with the same phone and password, fills a
 * Courier from the reply, and opens either the main screen or the device-mismatch screen. Leaving
 * by the back arrow, the back key or destruction replaces RegistInfo with a fresh instance.
 */
package app.dkd.com.dikuaidi.users.view.registlogion;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.users.bean.Courier;
import app.dkd.com.dikuaidi.users.bean.RegistInfo;
import app.dkd.com.dikuaidi.users.view.settings.EquipmemntMismatch;
import app.dkd.com.dikuaidi.uti.HttpUti;
import app.dkd.com.dikuaidi.uti.ToastUtil;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_complete_regist)
public class CompleteRegistActivity extends baseActivity {


    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.register_normal)
    private Button register_normal;
    @ViewInject(R.id.pwd)
    private EditText pwd;
    @ViewInject(R.id.re_pwd)
    private EditText re_pwd;
    @ViewInject(R.id.identfty)
    private EditText identfty;
    @ViewInject(R.id.name)
    private EditText name;
    @ViewInject(R.id.radiogroup1)
    private RadioGroup radiogroup1;
    @ViewInject(R.id.boy)
    private RadioButton boy;
    @ViewInject(R.id.girl)
    private RadioButton girl;
    @ViewInject(R.id.showaddr)
    private TextView showaddr;
    @ViewInject(R.id.showcompany)
    private TextView showcompany;
    @ViewInject(R.id.showlatt)
    private TextView showlatt;
    @ViewInject(R.id.spread_text)
    private TextView spread_text;       //推荐人手机号码

    /**
     * One Toast is reused by showTip, so a new tip replaces the text of the one on screen instead
     * of queueing behind it.
     */
    private Toast mToast;
    /**
     * Read from the "phone" intent extra; it is sent in both the registration body and the login
     * body.
     */
    String phone = "";   //手机号
    /**
     * Filled by check() right before registering; setPrams sends it, and after success the handler
     * stores it and logs in with it.
     */
    String pwd_str = "";   //密码
    String re_pwd_str = "'";//确认密码
    String name_str = "";    //姓名
    /**
     * Set only by the radio group listener; it stays empty when neither button is picked and is
     * sent as it is.
     */
    String sex = "";          //性别
    String identfty_str = "";//身份证号码
    String company_str = "";  //公司名称
    String lattice_point_str = ""; //网点站点名称
    /**
     * Only used to prefill spread_text; the invite code actually sent is read back from that view.
     */
    String spreadMobile;          //推荐人的手机号码
    /**
     * Created on each register click; every handler case dismisses it, so a message must only
     * arrive after that click.
     */
    ProgressDialog progressDialog;
    /**
     * Supplies the device id sent as IMEI in the login request.
     */
    TelephonyManager tm;
    /**
     * The "userInfo" preferences, where the phone and password are saved after a successful
     * registration.
     */
    private SharedPreferences sp;

    /**
     * Created while the activity is built, so it runs on the main thread. The register thread
     * posts 1 for success, 2 for failure and 3 for an unknown invite code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressDialog.dismiss();
                    showTip("注册成功");
                    // commit writes the phone and password synchronously, before the login request
                    // starts.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("use_name", phone);  //注册成功后将手机号和密码存储
                    editor.putString("use_pwd", pwd_str);
                    editor.commit();
                    BaseApplication.isRegistJpush = false;
                    JSONObject jsonObject=new JSONObject();
                    String s="";
                    try {
                        jsonObject.put("Mobile", phone);
                        jsonObject.put("Password", pwd_str);
                        jsonObject.put("IMEI", tm.getDeviceId());
                        // Android's default charset is UTF-8, so this decode leaves the JSON text
                        // unchanged. If building the JSON throws, s stays empty and an empty Param
                        // is posted.
                        s = new String(jsonObject.toString().getBytes(), "utf-8");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Logs in right away with the new credentials as the single "Param" form
                    // field; the reply decides where the user goes next.
                    OkHttpUtils
                            .post()
                            .url(Config.HOST)
                            .addParams("Param",s)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                 showTip("登录失败");
                                }
                                @Override
                                public void onResponse(String response) {
                                    // Fields are read from the "LoginInfo" object of the reply.
                                    // Each getString throws when its key is missing, so every
                                    // listed key is required and any gap ends in the failure toast
                                    // below.
                                    Courier courier=new Courier();
                                    JSONTokener jsonTokener = new JSONTokener(response);
                                    JSONObject location = null;
                                    try {
                                        location = (JSONObject) jsonTokener.nextValue();
                                        location=location.getJSONObject("LoginInfo");
                                        courier.setCompany(location.getString("Brand"));
                                        courier.setSex(location.getString("Sex"));
                                        courier.setName(location.getString("RealName"));
                                        courier.setLattioc_point(location.getString("Name"));
                                        courier.setCount(location.getString("Count"));
                                        courier.setArea(location.getString("Area"));
                                        courier.setHeadphoto(location.getString("IMG"));
                                        courier.setToken(location.getString("Token"));
                                        courier.setId(location.getString("Id"));
                                        courier.setPhone(phone);
                                        courier.setPwd(pwd_str);
                                        courier.setIM_Account(location.getString("IM_Account"));
                                        courier.setIM_Password(location.getString("IM_Password"));
                                        Log.i("xxx",courier.toString());

                                        BaseApplication.setCourier(courier);
                                        // A non-numeric Timeinterval throws NumberFormatException,
                                        // which is caught by the same general catch as a JSON
                                        // error.
                                        BaseApplication.timeinterval=Integer.parseInt(location.getString("Timeinterval"));
                                        //获取设置标志位
                                        if(location.getString("IMEI").equals("true")){
                                            startActivity(new Intent(CompleteRegistActivity.this, MainActivity.class));
                                            finish();
                                        }else {
                                            Intent intent=new Intent(CompleteRegistActivity.this,EquipmemntMismatch.class);
                                            intent.putExtra("mobile",phone);
                                            startActivity(intent);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.i("ccc","注册失败"+e.toString());
                                        //解析数据失败
                                        ToastUtil.showShortToast(CompleteRegistActivity.this,"注册失败");

                                    }

                                }});
                    break;
                case 2:
                    progressDialog.dismiss();
                    showTip("注册失败");
                    break;
                // Sent when sendData returns 2.
                case 3:
                    progressDialog.dismiss();
                    showTip("输入的邀请码不存在");
                    break;
            }
        }
    };

    /**
     * HttpUti calls setPrams for the register request body and sendFailed when sending fails.
     */
    HttpUti.PostCallback postCallback = new HttpUti.PostCallback() {
        @Override
        public void sendFailed() {
            showTip("服务器注册平台异常，请稍后重试");
        }

        @Override
        public List<NameValuePair> setPrams() {
            List<NameValuePair> params = new ArrayList<>();

            // Body shape:
            // {"Courier":{Mobile,Password,RealName,Sex,Card},"Station":{"Id"},"InviteCode"}, plus
            // an "Address" object in one case.
            JSONObject j_regist = new JSONObject();
            try {
                JSONObject j_station = new JSONObject();
                j_station.put("Id", registInfo.getLatt().getId());
                // Id "0" marks a station the user typed in LattChooseActivity rather than one
                // picked from the server list. For it, the province, city, district, station name
                // and brand go along under "Address".
                if(registInfo.getLatt().getId().equals("0")){
                    JSONObject j_addr = new JSONObject();
                    j_addr.put("Province",registInfo.getProvincestr());
                    j_addr.put("City",registInfo.getCitystr());
                    j_addr.put("District",registInfo.getDistvictstr());
                    j_addr.put("StationName",registInfo.getLatt().getName());
                    j_addr.put("Brand",registInfo.getCompstr());
                    j_regist.put("Address",j_addr);
                }
                JSONObject j_courier=new JSONObject();
                j_courier.put("Mobile",phone);
                j_courier.put("Password",pwd_str);
                j_courier.put("RealName",name_str);
                j_courier.put("Sex",sex);
                j_courier.put("Card",identfty_str);
                j_regist.put("Courier",j_courier);
                j_regist.put("Station",j_station);
                // Holds the spread_text value that the register click stored in registInfo.
                j_regist.put("InviteCode",registInfo.getSpreadMobile());

                String s = new String(j_regist.toString().getBytes(), "utf-8");
                params.add(new BasicNameValuePair("Param", s));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            // If the JSON step throws, the list comes back without a Param entry.
            return params;
        }
    };

    private HttpUti httpUti;
    /**
     * Taken once when the activity is built, so it is the same object that the pick screens read
     * from BaseApplication while this activity lives.
     */
    RegistInfo registInfo = BaseApplication.getRegistInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (getIntent() != null) {
            // getStringExtra gives null when the extra is missing.
            phone = getIntent().getStringExtra("phone");          //获取手机号
            spreadMobile = getIntent().getStringExtra("SpreadMobile");
            spread_text.setText(spreadMobile);                     //邀请码填写
        }
        //性别选择监听事件
        radiogroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == boy.getId()) {
                    sex = "男";
                } else if (checkedId == girl.getId()) {
                    sex = "女";
                }
            }
        });
    }

    /**
     * xUtils routes clicks on these five view ids to this method.
     */
    @Event({R.id.companyLinear, R.id.areaLinear, R.id.lattLinear, R.id.register_normal, R.id.iv_back})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Replacing the shared RegistInfo means the next registration starts with an empty
                // form.
                BaseApplication.setRegistInfo(new RegistInfo());
                break;
            case R.id.companyLinear:
                recoverData(CompanyChooseActivity.class);
                break;
            case R.id.areaLinear:
                recoverData(AddressActivity.class);
                break;
            case R.id.lattLinear:
                // The station query needs the brand and region, so the station screen opens only
                // when both labels are filled.
                if (showaddr.getText().toString().equals("") || showcompany.getText().toString().equals("")) {
                    showTip("请您先选择公司和地区");
                    break;
                }
                recoverData(LattChooseActivity.class);
                break;
            case R.id.register_normal:
                boolean flag = check();
                if (flag) {                          //说明注册信息符合要求，可以向服务器发送注册信息
                    // Stored in registInfo because setPrams reads InviteCode from there, not from
                    // the view.
                    registInfo.setSpreadMobile(spread_text.getText().toString());
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("正在注册");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    httpUti = new HttpUti(Config.Register, postCallback);
                    // The network call runs off the main thread; the handler brings the result
                    // back to the UI. A returnNum of 1 maps to message 1, 0 to 2, and 2 to 3.
                    new Thread() {
                        @Override
                        public void run() {
                            int returnNum = httpUti.sendData();
                            if(returnNum == 1){
                                handler.sendEmptyMessage(1);
                            }
                            else if(returnNum == 0){
                                handler.sendEmptyMessage(2);
                            }
                            else if(returnNum == 2){
                                handler.sendEmptyMessage(3);
                            }
                        }
                    }.start();
                }
                break;

        }
    }

    /**
     * Saves everything typed so far into registInfo before opening the pick screen, so onRestart
     * can restore it on return. The station and the province, city and district are set by the
     * pick screens themselves. Sex is saved only when a button is checked; otherwise the earlier
     * value is kept.
     */
    private void recoverData(Class<?> cls) {
        Intent i = new Intent(this, cls);
        registInfo.setPwd(pwd.getText().toString());
        registInfo.setRpwd(re_pwd.getText().toString());
        registInfo.setCompstr(showcompany.getText().toString());
        registInfo.setAddrstr(showaddr.getText().toString());
        registInfo.setNamestr(name.getText().toString());
        if (boy.isChecked()) {
            registInfo.setSexstr("男");
        } else if (girl.isChecked()) {
            registInfo.setSexstr("女");
        }
        registInfo.setIdentystr(identfty.getText().toString());
        registInfo.setSpreadMobile(spread_text.getText().toString());
        startActivity(i);
    }

    /**
     * Copies the views into the string fields that setPrams sends, then applies the rules in
     * order. The first failing rule shows its tip and returns false. For example, a 6-character
     * name is rejected while a 5-character one passes. Mismatched passwords are reported only
     * after every other rule has passed.
     */
    private boolean check() {
        pwd_str = pwd.getText().toString();
        re_pwd_str = re_pwd.getText().toString();
        name_str = name.getText().toString();
        identfty_str = identfty.getText().toString();
        company_str = showcompany.getText().toString();
        lattice_point_str = showlatt.getText().toString();

        if(pwd_str.equals("") || re_pwd_str.equals("")){
            showTip("密码不能为空");
        }
        else if(showcompany.getText().toString().equals("")){
            showTip("公司名称不能为空");
        }
        else if(showaddr.getText().toString().equals("")){
            showTip("地址不能为空");
        }
        else if(lattice_point_str.equals("")){
            showTip("站点名称不能为空");
        }
        else if(name_str.length() > 5){
            showTip("姓名的长度不能超过5个字符");
        }
        else{
            if(pwd.getText().toString().equals(re_pwd.getText().toString())){
                return true;
            }
            else {
                showTip("两次输入的密码不一致");
            }
        }
        return false;
    }

    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }

    /**
     * Runs when a pick screen finishes. It refills every view from registInfo, including the
     * company, address and station that the pick screens changed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        pwd.setText(registInfo.getPwd());
        re_pwd.setText(registInfo.getRpwd());
        showcompany.setText(registInfo.getCompstr());
        showaddr.setText(registInfo.getAddrstr());
        // latt stays null until a station has been picked or typed.
        if(registInfo.getLatt() != null){
            showlatt.setText(registInfo.getLatt().getName());
        }
        name.setText(registInfo.getNamestr());
        if ("男".equals(registInfo.getSexstr())) {
            boy.setChecked(true);
        } else if ("女".equals(registInfo.getSexstr())) {
            girl.setChecked(true);
        }
        identfty.setText(registInfo.getIdentystr());
        spread_text.setText(registInfo.getSpreadMobile());
    }


    private boolean idCardCheck(String idcard){

        String cardNo=idcard;
        int[] intArr={7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2};

        int sum=0;//声明加权求和变量
        for (int i = 0; i < intArr.length; i++) {
            sum=sum+Character.digit(cardNo.charAt(i), 10)*intArr[i];
        }
        int sum_mod=sum%11;
        /**  将求和取模的结果（0,1,2,3,4,5,6,7,8,9,10）对应的18位身份证的最后一位验证码（1 0 X 9 8 7 6 5 4 3 2）*/
        int[] verCodeBase={0,1,2,3,4,5,6,7,8,9,10};
        int[] verCode={1,0,'X',9,8,7,6,5,4,3,2};
        // 实际的有效验证码
        String verCodeActrual="";
        for (int i = 0; i < verCodeBase.length; i++) {
            if(verCodeBase[i]==sum_mod){
                verCodeActrual=String.valueOf(verCode[i]);
                if(verCode[i]>57){//57以下的验证码是数字 不需要转换
                    verCodeActrual=String.valueOf((char)verCode[i]);
                }
            }
        }
        /**  验证身份证即最后一位是否一致*/
        if(verCodeActrual.equals(cardNo.substring(cardNo.length()-1))){
            return true;
        }
        return false;
    }

    /**
     * The back key closes the screen and resets the shared data; every key press returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
            BaseApplication.setRegistInfo(new RegistInfo());

        }
        return false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs after a successful registration closes the screen, so registration data never
        // outlives this activity.
        BaseApplication.setRegistInfo(new RegistInfo());
    }

}
