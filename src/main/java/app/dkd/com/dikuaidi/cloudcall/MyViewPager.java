/*
 * Shows a three-page rotating banner while a free call is placed, then reports how long the call
 * lasted. onCreate reads the JSON call request and the plain dialed number from the intent, stores
 * the number in AppLht.callto, registers PhoneListen for call-state changes, and schedules a
 * one-shot TimerTask that posts the request to Config.NetPhone and loads the returned avatar. A
 * scheduled executor advances currPage every two seconds, and a Handler moves the pager on the
 * main thread. The page-change listener updates the caption and keeps currPage in step with manual
 * swipes. PhoneListen counts seconds while the line is off-hook. When the line returns to idle it
 * stops listening, closes the screen and posts the duration, with the caller and callee numbers,
 * to Config.CalltimeHOST.
 */
package app.dkd.com.dikuaidi.cloudcall;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.customview.RoundImageView;
import app.dkd.com.dikuaidi.javabean.CalltimeBean;
import app.dkd.com.dikuaidi.javabean.LimitCallTime;

import com.google.gson.Gson;
import com.brinozo.vnCommon.limageLoader.VnImageLoader;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.util.ArrayList;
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

@ContentView(R.layout.activity_banner)
public class MyViewPager extends baseActivity {
    @ViewInject(R.id.balance_first)
    private RoundImageView balance_first;
    @ViewInject(R.id.tv_num_call)
    private TextView tv_num_call;
    /**
     * callNum is the plain number shown in tv_num_call and copied to AppLht.callto; str (below) is
     * the JSON request body sent as the "Call" parameter.
     */
    String callNum;
    ViewPager viewPager;
    MyPagerAdapter adapter;
    int[] images = null;
    String[] titles = null;
    ArrayList<View> imageSource = null;
    ArrayList<View> dots = null;
    TextView title = null;
    /**
     * currPage is written both by the executor thread in ViewPagerTask and by onPageSelected on
     * the main thread; oldPage is only ever written.
     */
    private int currPage = 0;
    private int oldPage = 0;
    PhoneListen phoneListen;
    public String str;
    TelephonyManager phoneManager;
    private Timer timer;
    private ScheduledExecutorService scheduled;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init builds the pager and starts the rotation before the intent is read, because neither
        // depends on the call data.
        init();
        Intent intent = getIntent();
        str = intent.getStringExtra("callto");
        callNum=intent.getStringExtra("callnum");
        // PhoneListen.sendcalltime reads AppLht.callto back as the callee number, so it is set
        // before call-state callbacks are registered.
        AppLht.callto = callNum;
        phoneListen = new PhoneListen(MyViewPager.this);
        phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // From here PhoneListen receives each off-hook, idle and ringing transition until listen
        // is called again with LISTEN_NONE, either in Onclicks or in sendcalltime.
        phoneManager.listen(phoneListen, PhoneStateListener.LISTEN_CALL_STATE);
        tv_num_call.setText(callNum);
        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Log.i("xxx","启动成功");
                // Sends the intent's JSON as form parameter "Call"; the response is parsed as
                // LimitCallTime, whose IMG field supplies the avatar URL.
                OkHttpUtils.post().url(Config.NetPhone).addParams("Call",str).build().execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("xxx","联网失败"+e);
                        Toast.makeText(MyViewPager.this, "拨打失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("xxx","电话拨打返回结果为"+response);
                        Toast.makeText(MyViewPager.this, "拨打成功",Toast.LENGTH_SHORT).show();
                        Gson gson = new Gson();
                        LimitCallTime callTime = gson.fromJson(response, LimitCallTime.class);
                        String iv_url = callTime.getIMG();
                        // A null IMG falls back to the bundled head_default image; otherwise
                        // VnImageLoader loads the URL into the round view.
                        if (iv_url == null) {
                            balance_first.setImageResource(R.mipmap.head_default);
                        } else {
                            VnImageLoader.displayImage(balance_first,iv_url);
                        }
                    }
                });
            }
        };
        Log.i("aaa", "开始延迟");
        /*
         * 用timer在后台线程立即执行拨打请求
         */
        timer.schedule(task, 0);
    }

    /**
     * Creates one ImageView per drawable in images, so images, titles and imageSource must have
     * the same length (three here); the adapter count and the rotation wrap both use
     * images.length.
     */
    public void init() {
        // 定义将要显示的图片
        images = new int[]{R.drawable.frame_animation, R.drawable.frame_animation_second,R.drawable.frame_animation_third};
        titles = new String[]{"正在拨打免费电话", "已选择最优线路", "请接听公会来电"};
        imageSource = new ArrayList<View>();
        ImageView image;
        for (int i = 0; i < images.length; i++) {
            image = new ImageView(this);
            image.setImageResource(images[i]);
            imageSource.add(image);
        }
        title = (TextView) findViewById(R.id.title_ban);
        // Shows the first caption directly, so the title is set before any page selection has been
        // reported.
        title.setText(titles[0]);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // 设置适配器
        adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);

        // 监听ViewPager
        MyPageChangeListener listener = new MyPageChangeListener();
        viewPager.setOnPageChangeListener(listener);

        // 为viewPager添加自动切换
        scheduled = Executors
                .newSingleThreadScheduledExecutor();
        ViewPagerTask pagerTask = new ViewPagerTask();
        // The first advance comes after 2 seconds and then every 2 seconds; the task runs off the
        // main thread, so it only changes the index and posts to handler.
        scheduled.scheduleAtFixedRate(pagerTask, 2, 2, TimeUnit.SECONDS);

    }

    /**
     * 自动播放的图片
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // Pre-increment followed by modulo wraps the index: with three images it goes 0→1→2→0.
            currPage = ++currPage % images.length;
            // setCurrentItem must run on the UI thread, so the executor sends only an empty
            // message and handler applies currPage.
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Created during construction on the main thread, so messages run on the main looper; the
     * message content is ignored and only currPage is read.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currPage);
        }

    };

    /**
     * 自定义的PagerAdapter
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            System.out.println("getCount");
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            System.out.println("isViewFromObject");
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches a page to its view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            System.out.println("destroyItem==" + position);
            // Page views are reused from imageSource; removing the instance here lets
            // instantiateItem add the same view again later without it still having a parent.
            container.removeView(imageSource.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(imageSource.get(position));
            System.out.println("instantiateItem===" + position + "===="
                    + container.getChildCount());
            return imageSource.get(position);
        }

    }

    /**
     * viewPager 状态改变监听
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Indexing titles by the selected page keeps the caption right for both automatic and
            // swiped changes; copying into currPage makes the next automatic step continue from a
            // swiped page.
            title.setText(titles[arg0]);
            oldPage = arg0;
            currPage = arg0;
        }
    }

    @Event(R.id.tv_abandon_call)
    private void Onclicks(View view) {
        // Abandoning the call cancels the pending dial task and stops call-state callbacks before
        // the screen closes.
        timer.cancel();
        Toast.makeText(this,"取消拨打",Toast.LENGTH_SHORT).show();
        phoneManager.listen(phoneListen, PhoneStateListener.LISTEN_NONE);
        finish();

    }

        /*
     *  内部类监听当电话挂断时记录电话通话时长
      */
    class PhoneListen extends PhoneStateListener {

        /**
         * isCalling records that off-hook was seen; isFinish and time are volatile because the
         * counting thread and the callback thread both touch them.
         */
        boolean isCalling;
        private final Context context;
        private ExecutorService service;
        volatile boolean isFinish;
        volatile int time = 0;


        public PhoneListen(Context context) {
            this.context = context;
            service = Executors.newSingleThreadExecutor();
        }


        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                /* 拨号接通或者通话中
                 * 1.每秒时间+1
                 */
                case TelephonyManager.CALL_STATE_OFFHOOK://通话
                    isCalling = true;
                    service.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Adds one to time roughly each second until the idle case sets
                            // isFinish; an interrupt is only printed and the loop keeps going.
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
              /*
               * 电话空闲状态(即电话结束后)
               * 关闭线程池,向服务器提交本次通话时长,并结束当前界面
                */
                case TelephonyManager.CALL_STATE_IDLE:

                    // An idle report with no off-hook before it, such as the initial state
                    // delivered on registration, is ignored; only the idle that follows a call
                    // triggers the report.
                    if (isCalling) {
                        isCalling = false;
                        // Setting isFinish ends the counting loop at its next check, and shutdown
                        // accepts no new tasks while letting the running loop end.
                        isFinish = true;
                        //关闭一个线程池服务
                        service.shutdown();
                        //向服务器发送本次通话时长
                        sendcalltime();
                        // time is reset only after sendcalltime has copied it into the bean.
                        time =0;
                        break;
                    }
                    break;
            /*
             * 电话响铃状态,重置结束标志,线程池已关闭时重新创建
             */
                case TelephonyManager.CALL_STATE_RINGING://响铃

                    // Ringing clears the finish flag and replaces a shut-down executor, so a later
                    // off-hook can start a new counting loop.
                    isFinish = false;
                    if (service.isShutdown()) {
                        service = Executors.newSingleThreadExecutor();
                    }

                    break;

            }
        }

        /*
          * 当存在通话行为,数据联网传递本次拨打和接听通话的记录时长信息
          */
        private void sendcalltime() {

            Log.i("xxx", "当前电话已经挂断");
            //将电话状态关闭
            phoneManager.listen(phoneListen, PhoneStateListener.LISTEN_NONE);
            finish();
            CalltimeBean calltimeBean = new CalltimeBean();
            // The report holds the courier's own phone as caller, the seconds counted as Limit and
            // AppLht.callto as callee, serialised with Gson and sent as "Param".
            calltimeBean.setMobile(AppLht.getCourier().getPhone());
            calltimeBean.setLimit(time);

            String oldnum = AppLht.callto;
            Log.i("xxx","这是打电话给岁："+oldnum);
            calltimeBean.setRMobile(oldnum);
            Gson gson = new Gson();
            String json = gson.toJson(calltimeBean);
            Log.i("xxx","发送通话时间：json》》》"+json);
            OkHttpUtils.post().url(Config.CalltimeHOST).addParams("Param", json).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(context, "服务器通话查询接口异常", Toast.LENGTH_SHORT).show();
                    Log.i("xxx", "异常" + e.toString());

                }

                @Override
                public void onResponse(String response) {
                    // Only a body exactly equal to "true" shows the success toast; any other body
                    // is ignored without a message.
                    if (response.equals("true")) {
                        Toast.makeText(context, "成功提交本次通话时间", Toast.LENGTH_SHORT).show();
                        Log.i("xxx", "发送成功");
                    }

                }
            });

        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow stops the rotation, and removing handler messages drops any page change
        // already posted so none arrives after destroy.
        scheduled.shutdownNow();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen after it was stopped closes it at once.
        finish();
    }
}
