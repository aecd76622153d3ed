/*
 * Shows a dialing screen for a callback call: a three-page image carousel turns every two seconds
 * while the server is asked to place the call, the callee's picture is shown and the phone's call
 * state is watched. onCreate reads the call parameters, registers PhoneListen with the
 * TelephonyManager and sends the dial request once on a Timer thread; its reply supplies the
 * session id that cancleToCall later sends to the stop endpoint. PhoneListen counts off-hook
 * seconds on its own executor and, when the line goes idle after a call, uploads the duration five
 * seconds later. Cancelling, the back key and hang-up unregister the listener and close the
 * screen.
 */
package app.dkd.com.dikuaidi.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.phone.bean.CalltimeBean;
import app.dkd.com.dikuaidi.phone.bean.LimitCallTime;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;
import app.dkd.com.dikuaidi.uti.customview.RoundImageView;

import com.google.gson.Gson;
import com.brinozo.vnCommon.limageLoader.VnImageLoader;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * ViewPager广告栏界面（通话计时界面）
 */
@ContentView(R.layout.activity_banner)
public class MyViewPagerActivity extends baseActivity {
    /**
     * Drawable ids of the carousel pages; its length is both the adapter's page count and the
     * modulus the handler wraps on.
     */
    int[] images = null;
    String[] titles = null;
    ViewPager viewPager;
    MyPagerAdapter adapter;
    ArrayList<View> imageSource = null;
    ArrayList<View> dots = null;

    TextView title = null;
    /**
     * Index of the shown page, moved by the handler's auto-advance and by onPageSelected on manual
     * swipes, so the next automatic step continues from wherever the user swiped to.
     */
    private int currPage = 0;
    private int oldPage = 0;
    /**
     * Session id from the dial reply; stays null until onResponse parses it, which cancleToCall
     * checks.
     */
    private String session;
    /**
     * Set when the user cancels before the session is known; the dial reply then clears it and
     * sends the stop request again, now with the session.
     */
    private boolean cancelPending;
    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread, where the pager may be changed. With three images, currPage 2 becomes (2 + 1) % 3 =
     * 0, wrapping to the first page.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            currPage = (currPage + 1) % images.length;
            viewPager.setCurrentItem(currPage);
        }
    };
    PhoneListen phoneListen;
    TelephonyManager phoneManager;
    public String str;
    @ViewInject(R.id.balance_first)
    private RoundImageView balance_first;
    String callNum;
    @ViewInject(R.id.tv_num_call)
    private TextView tv_num_call;
    private Timer timer;
    private ScheduledExecutorService scheduled;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        //接收拨打电话参数
        Intent intent = getIntent();
        // str is passed unchanged as the dial request's Param; callNum is shown and kept in
        // BaseApplication.callto, which sendcalltime later uploads as the called number.
        str = intent.getStringExtra("callto");
        callNum = intent.getStringExtra("callnum");
        BaseApplication.callto = callNum;

        phoneListen = new PhoneListen(this);
        phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // From here on, call-state changes reach PhoneListen.onCallStateChanged until one of the
        // paths below switches listening to LISTEN_NONE.
        phoneManager.listen(phoneListen, PhoneStateListener.LISTEN_CALL_STATE);

        tv_num_call.setText(callNum);
        //拨打电话,添加网络请求，获取头像和session,并启动电话
        timer = new Timer();
        TimerTask tasks = new TimerTask() {

            @Override
            public void run() {
                Log.i("ccc", "拨打回拨电话参数" + str);
                OkHttpUtils
                        .post()
                        .url(Config.NetPhone)
                        .addParams("Param", str)
                        .build()
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e) {
                                Log.i("xxx", "联网失败" + e);
                                Toast.makeText(MyViewPagerActivity.this, "拨打失败", Toast.LENGTH_SHORT).show();
                                // Stops listening before closing, so no call time is uploaded for
                                // a dial that never went out.
                                phoneManager.listen(phoneListen, PhoneStateListener.LISTEN_NONE);
                                finish();
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.i("ccc", "电话拨打返回结果为" + response);
                                try {
                                    Gson gson = new Gson();
                                    LimitCallTime callTime = gson.fromJson(response, LimitCallTime.class);
                                    String iv_url = callTime.getIMG();
                                    session = callTime.getSessionid();
                                    // The user cancelled before the session arrived; now that it
                                    // is known the stop request is sent again and the picture is
                                    // not shown.
                                    if (cancelPending) {
                                        cancelPending = false;
                                        cancleToCall();
                                        return;
                                    }
                                    // An empty IMG value falls back to the default head picture. A
                                    // reply that cannot be parsed, or has no IMG, throws and ends
                                    // in the catch, which opens SimultaneouslyDialog.
                                    if (iv_url.equals("")) {
                                        balance_first.setImageResource(R.mipmap.head_default);
                                    } else {
                                        VnImageLoader.displayImage(balance_first, iv_url);
                                    }
                                    Toast.makeText(MyViewPagerActivity.this, "拨打成功", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    new SimultaneouslyDialog(MyViewPagerActivity.this);
                                }
                            }
                        });
                // The request is only enqueued above, so the timer is cancelled right after the
                // one-shot task starts it.
                timer.cancel();
            }

        };
        Log.i("aaa", "开始延迟");
        // A delay of 0 runs the task at once, but on the Timer's background thread rather than the
        // main thread.
        timer.schedule(tasks, 0);

    }


    public void init() {
        // titles is a parallel array; onPageSelected indexes it by page position, so both arrays
        // must keep the same length.
        images = new int[]{R.drawable.frame_animation, R.drawable.frame_animation_second, R.drawable.frame_animation_third};
        titles = new String[]{"", "", ""};

        imageSource = new ArrayList<View>();
        // One ImageView per drawable, built once and reused by the adapter each time its page is
        // added.
        for (int i = 0; i < images.length; i++) {
            ImageView image = new ImageView(this);
            image.setImageResource(images[i]);
            imageSource.add(image);
        }


        title = (TextView) findViewById(R.id.title_ban);
        title.setText(titles[0]);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);

        MyPageChangeListener listener = new MyPageChangeListener();
        viewPager.setOnPageChangeListener(listener);


        scheduled = Executors.newSingleThreadScheduledExecutor();
        ViewPagerTask pagerTask = new ViewPagerTask();
        // First turn after 2 seconds, then every 2 seconds on one background thread, until
        // onDestroy shuts the executor down.
        scheduled.scheduleAtFixedRate(pagerTask, 2, 2, TimeUnit.SECONDS);
    }

    /**
     * 取消计时事件
     *
     * @param view
     */
    @Event(R.id.bt_cancle_call)
    private void Onclicks(View view) {
        cancleToCall();

    }

    /**
     * 取消计时
     */
    private void cancleToCall() {
        // Drops the dial task if it has not run yet; a task already running is not stopped.
        timer.cancel();
        // Without a session yet, the stop request is sent again once the dial reply brings one.
        cancelPending = session == null;
        //取消拨打电话
        Map<String, String> map = new HashMap<String, String>();
        map.put("Sessionid", session);
        map.put("Token", BaseApplication.getCourier().getToken());
        Gson gson = new Gson();
        String json = gson.toJson(map);
        Log.i("xxx", "转换过的json");

        // The stop request's result is only logged; the screen closes without waiting for it.
        OkHttpUtils
                .post()
                .url(Config.StopPhone)
                .addParams("Param", json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("xxx", "联网失败" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("xxx", "联网成功返回结果：" + response);
                    }
                });
        Toast.makeText(MyViewPagerActivity.this, "取消拨打", Toast.LENGTH_SHORT).show();

        // Unregistering first means a later hang-up can no longer trigger sendcalltime.
        phoneManager.listen(phoneListen, PhoneStateListener.LISTEN_NONE);
        finish();
    }

    //当activity点击home键再返回时：执行onRestart
    @Override
    protected void onRestart() {
        super.onRestart();
        // Leaving the screen and coming back always closes it instead of showing it again.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the carousel schedule so no more page messages are posted after destruction.
        scheduled.shutdown();
        super.onDestroy();
    }

    //当keycode == 4时，此时点击返回按钮会执行此方法，不强制关闭
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the call, which also closes the screen; false reports the key as not
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancleToCall();
        }
        return false;
    }

    /**
     * Tracks ringing, off-hook and idle; counts whole seconds spent off-hook and uploads them once
     * the line goes idle after an off-hook state.
     */
    class PhoneListen extends PhoneStateListener {
        private final Context context;
        /**
         * Seconds counted by the executor thread and read on hang-up; volatile so the latest count
         * is seen across threads.
         */
        volatile int time = 0;
        /**
         * Guards the idle branch: an idle state with no off-hook before it, such as the current
         * state reported when listening starts, uploads nothing.
         */
        boolean isCalling;
        /**
         * Stop flag polled by the counting loop between one-second sleeps.
         */
        volatile boolean isFinish;

        public PhoneListen(Context context) {
            this.context = context;
            service = Executors.newSingleThreadExecutor();
        }

        private ExecutorService service;

        @Override
        public void onCallStateChanged(int state, final String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK: //通话
                    isCalling = true;
                    // The loop adds one per second until isFinish is set; a call off-hook for
                    // about 65 seconds leaves time near 65, which becomes the uploaded limit.
                    service.execute(new Runnable() {
                        @Override
                        public void run() {
                            while (!isFinish) {
                                try {
                                    Thread.sleep(1000);
                                    time++;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    break;
                case TelephonyManager.CALL_STATE_RINGING: //响铃
                    // Clears the stop flag and replaces a shut-down executor, so the next off-hook
                    // state can submit a new counting loop.
                    isFinish = false;
                    if (service.isShutdown()) {
                        service = Executors.newSingleThreadExecutor();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE://挂断
                    // Stops the loop, shuts the executor (the loop ends after its current sleep),
                    // then uploads; time is reset only after sendcalltime has copied it into the
                    // bean.
                    if (isCalling) {
                        isCalling = false;
                        isFinish = true;
                        service.shutdown();
                        sendcalltime();
                        time = 0;
                    }
                    break;
            }
        }

        /**
         * 上传主叫电话、被叫电话和语音呼叫时间
         */
        private void sendcalltime() {
            // The screen closes straight away; the upload still runs later on its own Timer.
            phoneManager.listen(phoneListen, PhoneStateListener.LISTEN_NONE);
            finish();

            final CalltimeBean calltimeBean = new CalltimeBean();
            calltimeBean.setMobile(BaseApplication.getCourier().getPhone());
            calltimeBean.setLimit(time);
            // Job id is the current time in milliseconds with the courier's phone number appended
            // as text.
            final String jobid = System.currentTimeMillis() + BaseApplication.getCourier().getPhone();
            calltimeBean.setJobid(jobid);
            Log.i("xxx","这是打电话给随："+BaseApplication.callto);
            calltimeBean.setRMobile(BaseApplication.callto);
            Gson gson = new Gson();
            final String json = gson.toJson(calltimeBean);
            Log.i("xxx", "发送通话时间：json》》》" + json);
            //添加打电话后延迟5秒上传通话时间
            final Timer timer = new Timer();
            TimerTask tasks = new TimerTask() {
                @Override
                public void run() {
                    Log.i("aaa", "启动成功");
                    OkHttpUtils
                            .post()
                            .url(Config.CalltimeHOST)
                            .addParams("Param", json)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    Toast.makeText(context, "服务器通话查询接口异常", Toast.LENGTH_SHORT).show();
                                    Log.i("xxx", "异常" + e.toString());
                                }

                                @Override
                                public void onResponse(String response) {
                                    // Only the exact body "true" is logged as success; any other
                                    // reply is ignored.
                                    if (response.equals("true")) {
                                        Log.i("xxx", "发送成功");
                                    }
                                }
                            });
                    finish();
                    timer.cancel();
                }

            };
            Log.i("aaa", "开始延迟");
            // 5000 ms, so the upload goes out five seconds after hang-up.
            timer.schedule(tasks, 5000);    //设定5秒后执行一次任务

        }
    }


    // 适配器
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            System.out.println("getCount");

            // One page per drawable in images.
            return images.length;

        }


        @Override
        public boolean isViewFromObject(View view, Object object) {

            System.out.println("isViewFromObject");

            // instantiateItem returns the page view itself, so the view is its own key object.
            return view == object;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {


            System.out.println("destroyItem==" + position);

            // Removes the cached view for this position; it stays in imageSource and is added
            // again when the page returns.
            container.removeView(imageSource.get(position));

        }


        // 注意vp是自动在下一个页面（页面是view）调用了instantiateItem，即加载页面

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(imageSource.get(position));


            System.out.println("instantiateItem===" + position + "====" + container.getChildCount());

            // Returns the view added above, the key isViewFromObject compares against.
            return imageSource.get(position);

        }


    }


    // 换页监听

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override

        public void onPageScrollStateChanged(int arg0) {

        }


        @Override

        public void onPageScrolled(int arg0, float arg1, int arg2) {


        }


        // 换页的回调,换页时更新标题和当前页

        @Override
        public void onPageSelected(int position) {


            // Keeps the title and currPage in step with swipes, so auto-advance continues from the
            // page the user chose.
            title.setText(titles[position]);

            oldPage = position;

            currPage = position;


        }

    }


    // 翻页任务

    private class ViewPagerTask implements Runnable {


        @Override
        public void run() {

            // Runs on the scheduler thread; it only posts a message so the page change happens in
            // the handler on the main thread.
            handler.sendEmptyMessage(0);

        }

    }
}
