/*
 * Hosts the courier's main screen: a three-page ViewPager (MimeFragment, LogoFragment,
 * CommitFragment) with a bottom bar whose indicator views, centre image and label colours are kept
 * in step with the page by the three Attribute methods, whether the user swipes or taps. On
 * creation it sets up push once per process, starts OnlineServices after a delay, checks for
 * updates, and on a background thread sends a first-login push request and adds contacts once the
 * contacts permission is granted. A chat new-message receiver is registered in onCreate and
 * removed in onDestroy. Leaving needs two back presses within two seconds, which clears the
 * application flags, stops the service and closes all activities.
 */
package app.dkd.com.dikuaidi.enter;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BackallActivity;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.common.NotopenActivity;
import app.dkd.com.dikuaidi.enter.fragment.CommitFragment;
import app.dkd.com.dikuaidi.enter.fragment.LogoFragment;
import app.dkd.com.dikuaidi.enter.fragment.MimeFragment;
import app.dkd.com.dikuaidi.phone.uti.ContactsAdd;
import app.dkd.com.dikuaidi.sendpieces.activity.SendPiecesActivity_new;
import app.dkd.com.dikuaidi.users.view.settings.HomePopUp;
import app.dkd.com.dikuaidi.users.view.settings.SearchVersion;
import app.dkd.com.dikuaidi.uti.OnlineServices;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 主界面框架
 */

@ContentView(R.layout.activity_main)
public class MainActivity extends baseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Indicator bars under the three tabs; exactly one is visible at a time, set by
     * Attribute_first, Attribute_second or Attribute_third.
     */
    @ViewInject(R.id.v_first)
    private View v_first;
    @ViewInject(R.id.v_second)
    private View v_second;
    @ViewInject(R.id.v_third)
    private View v_third;

    @ViewInject(R.id.layout_minesss)
    private RelativeLayout layout_minesss;
    @ViewInject(R.id.layout_commiots)
    private RelativeLayout layout_commiots;
    /**
     * Centre tab image: it shows R.mipmap.logo while page 1 is current and R.mipmap.logo1
     * otherwise, and tapping it selects page 1.
     */
    @ViewInject(R.id.iv_main_obj)
    private ImageView iv_main_obj;
    @ViewInject(R.id.main_me)
    private TextView main_me;
    @ViewInject(R.id.main_commition)
    private TextView main_commition;

    private MimeFragment mimeFragment;//拦截收件
    private LogoFragment logoFragment;//首页
    private CommitFragment commitFragment;//设置
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    /**
     * Page order of the ViewPager: index 0 MimeFragment, 1 LogoFragment, 2 CommitFragment. The
     * adapter, onPageSelected and the Attribute methods all rely on this order.
     */
    List<Fragment> fragmentList = new ArrayList<Fragment>();
    @ViewInject(R.id.tv_send_order)
    private TextView tv_send_order;
    /**
     * Time in milliseconds of the last back press that showed the toast; it starts at 0, so the
     * first press always shows it.
     */
    private long exitTime;
    /**
     * Request code shared by requestPermissions in init and the check in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_Read_Write_Contacts = 1;//添加系统联系方式权限
    private static final int REQUEST_Write_settings = 2;//系统存储
    SearchVersion searchVersion;//检查更新
    /**
     * Set by the delayed runnable in init when OnlineServices is started; it stays null until
     * then.
     */
    public static Intent onlineIntent;
    /**
     * Registered in onCreate and unregistered in onDestroy; these calls must stay paired, since
     * unregistering a receiver that is not registered throws.
     */
    private MessageBroadcastReceivers messageReceiver = new MessageBroadcastReceivers();
    /**
     * Carries the delayed service start; its pending callbacks are dropped in onDestroy and on
     * exit, so the service is not started after the screen is gone.
     */
    private Handler onlineHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isRegistJpush is a static application flag, so push setup runs only for the first
        // MainActivity created in the process, even if this screen is recreated.
        if (!BaseApplication.isRegistJpush) {
            //极光推送注册
            registInfo();
            BaseApplication.isRegistJpush = true;
        }
        BaseApplication.APP_logion_state = true;//当前在主界面
        viewpager.addOnPageChangeListener(this);
        // Page 1 is selected below, so its indicator is shown here to match the starting page.
        v_second.setVisibility(View.VISIBLE);
        mimeFragment = new MimeFragment();
        logoFragment = new LogoFragment();
        commitFragment = new CommitFragment();
        fragmentList.add(mimeFragment);
        fragmentList.add(logoFragment);
        fragmentList.add(commitFragment);
        // The adapter serves the three instances created above rather than new ones, so getItem
        // returns the same fragment each time, and the count is 3.
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        // Starts on the middle page, LogoFragment.
        viewpager.setCurrentItem(1);
        init();
        // Listens for the chat library's new-message action at default priority.
        registerReceiver(messageReceiver, new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
    }

    @Override
    protected void onDestroy() {
        // Drops the pending 3-second service start if the activity is destroyed before it fires.
        onlineHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    private void init() {
        //开启小件员信息服务
        onlineHandler.postDelayed(new Runnable() {
            public void run() {
             onlineIntent = new Intent(MainActivity.this, OnlineServices.class);
                startService(onlineIntent);
            }

        }, 3000);
        //版本更新
        searchVersion = new SearchVersion(MainActivity.this);
        searchVersion.queryVersion();
        //弹消息窗口
        new HomePopUp(MainActivity.this);
        //添加系统联系人
        new Thread() {
            @Override
            public void run() {
                //极光推送第一次注册推送
                checkIsFirstLogion();
                // Only READ_CONTACTS is checked, but when it is missing all three permissions are
                // requested under one code. Their results are read by index in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                            , REQUEST_Read_Write_Contacts);
                } else {
                    new ContactsAdd(MainActivity.this);
                }
            }
        }.start();
    }

    /**
     * 极光推送第一次注册
     */
    private void checkIsFirstLogion() {
        // Runs once per process while isFirstUse is true. The flag is cleared right after the
        // request is queued, whatever the server answers, so a failed request is not sent again
        // from here.
        if (BaseApplication.isFirstUse) {
            String json = "";
            // The body is a JSON object with the courier's Id and Token, as {"Id":…,"Token":…},
            // sent as the form field Param.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Id", BaseApplication.getCourier().getId());
                jsonObject.put("Token", BaseApplication.getCourier().getToken());
                json = new String(jsonObject.toString().getBytes(), "utf-8");

            } catch (JSONException e) {
                e.printStackTrace();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            }
            Log.i("xxx", "第一次请求注册时的Json" + json);
            // The call is asynchronous, and both callbacks only log.
            OkHttpUtils.post().url(Config.Requestpush).addParams("Param", json).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.i("vvv", "向服务器请求推送失败");
                }

                @Override
                public void onResponse(String response) {
                    Log.i("vvv", "向服务器请求初次登录推送" + response);
                }
            });

            BaseApplication.isFirstUse = false;
        }
    }


    private void registInfo() {
        // Debug logging is turned on, then JPush is initialised, then the alias is set to the
        // courier id; the callback logs the result code arg0 whatever its value.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(MainActivity.this);
        JPushInterface.setAlias(this, BaseApplication.getCourier().getId(), new TagAliasCallback() {

            @Override
            public void gotResult(int arg0, String arg1, Set<String> arg2) {
                Log.i("ccc", "极光注册成功，Set alias：" + arg0);
            }
        });
    }

    /**
     * xUtils binds clicks on these five view ids to this method. tv_recieve_order has no field and
     * is bound by its id only.
     */
    @Event(value = {R.id.layout_minesss, R.id.layout_commiots, R.id.iv_main_obj, R.id.tv_send_order, R.id.tv_recieve_order})
    private void sendOrder(View v) {
        switch (v.getId()) {
            case R.id.layout_minesss://底部中间
                Attribute_first();
                break;

            case R.id.iv_main_obj:
                Attribute_second();
                break;

            case R.id.layout_commiots://底部右边
                Attribute_third();
                break;

            case R.id.tv_send_order://主界面寄件
                Intent intent = new Intent(MainActivity.this, SendPiecesActivity_new.class);
                startActivity(intent);
                break;

            case R.id.tv_recieve_order://主界面派件
                Intent intent1=new Intent(MainActivity.this,NotopenActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the bottom bar in step when the user swipes. The Attribute method's own setCurrentItem
     * targets the page that is already current, so only the bar changes.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                Attribute_first();
                break;
            case 1:
                Attribute_second();
                break;
            case 2:
                Attribute_third();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Selects page 2 (CommitFragment) and shows only v_third. main_commition turns white, main_me
     * grey, and the centre image uses logo1. Tapping the right tab and swiping to page 2 both end
     * here.
     */
    private void Attribute_third() {
        viewpager.setCurrentItem(2);
        v_first.setVisibility(View.GONE);
        v_second.setVisibility(View.GONE);
        v_third.setVisibility(View.VISIBLE);

        iv_main_obj.setImageResource(R.mipmap.logo1);
        main_me.setTextColor(getResources().getColor(R.color.graydark));

        main_commition.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Selects page 1, turns both labels grey and switches the centre image to logo, which marks
     * the home page.
     */
    private void Attribute_second() {
        viewpager.setCurrentItem(1);
        v_first.setVisibility(View.GONE);
        v_second.setVisibility(View.VISIBLE);
        v_third.setVisibility(View.GONE);
        iv_main_obj.setImageResource(R.mipmap.logo);
        main_me.setTextColor(getResources().getColor(R.color.graydark));

        main_commition.setTextColor(getResources().getColor(R.color.graydark));
    }

    /**
     * Selects page 0 (MimeFragment) and shows only v_first; only main_me is white.
     */
    private void Attribute_first() {
        viewpager.setCurrentItem(0);
        v_first.setVisibility(View.VISIBLE);
        v_second.setVisibility(View.GONE);
        v_third.setVisibility(View.GONE);
        iv_main_obj.setImageResource(R.mipmap.logo1);
        main_me.setTextColor(getResources().getColor(R.color.white));
        main_commition.setTextColor(getResources().getColor(R.color.graydark));
    }

    @Override
    public void onBackPressed() {
        // Exit needs two presses at most 2000 ms apart. For example, a press at t=10000 with
        // exitTime 0 shows the toast and sets exitTime to 10000. A press at 11500 gives 1500,
        // which is not above 2000, so the app exits; a press at 12500 would give 2500 and only
        // show the toast again.
        long CurrentTime = System.currentTimeMillis();
        if (CurrentTime - exitTime > 2000) {
            Toast.makeText(getApplicationContext(), R.string.keyagain,
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();

        } else {
            // Both state flags are cleared and the online service stopped before every activity is closed.
            BaseApplication.APP_logion_state = false;
            BaseApplication.isFirstUse = false;
            onlineHandler.removeCallbacksAndMessages(null);
            stopService(new Intent(this, OnlineServices.class));
            BackallActivity.stopAll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's resume to JPush, paired with onPause below.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults follow the order requested in init: index 0 is READ_CONTACTS and index 2 is
        // WRITE_EXTERNAL_STORAGE. A cancelled request can give an empty array, and the length
        // checks treat that as not granted.
        if (requestCode == REQUEST_Read_Write_Contacts) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // ContactsAdd runs on a new thread, as in init, not on the main thread that
                // delivers this callback.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        new ContactsAdd(MainActivity.this);
                    }
                }.start();
            } else {
                Toast.makeText(this, "添加快递员联系方式失败，请检查相应权限", Toast.LENGTH_SHORT).show();
            }
            // A refused storage permission only shows a warning; the contacts step above does not
            // depend on it.
            if (grantResults.length > 2 && grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "系统存储权限被禁止，将无法自动更新", Toast.LENGTH_SHORT).show();
            }
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Receiver for the chat library's new-message action; it only logs the message body.
     */
    private class MessageBroadcastReceivers extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            // abortBroadcast comes before any checks, so when the broadcast is ordered, every
            // message that reaches this receiver is stopped from going on to later receivers, even
            // one it then ignores.
            abortBroadcast();
            String msgId = intent.getStringExtra("msgid");
            String username = intent.getStringExtra("from");
            // 获取到message
            if (msgId == null) {
                return;
            }
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            if (message == null || message.getBody() == null) {
                return;
            }
            EMChatManager.getInstance().getConversation(username);
            Log.i("zzz", "在消息中心中的消息" + message.getBody().toString());
            String getReceive = message.getBody().toString();
            // Drops the first five characters and the last one of the body text. A 12-character
            // string keeps characters 5 to 10, six in all; strings of 5 characters or fewer are
            // logged only whole, above.
            if (getReceive.length() > 5) {
                String receive = getReceive.substring(5, getReceive.length() - 1);
                Log.i("zzz", "在消息中心中的消息" + receive);
            }
        }
    }
}
