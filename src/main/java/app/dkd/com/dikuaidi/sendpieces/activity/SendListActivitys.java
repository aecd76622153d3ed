/*
 * Shows the outcome of one batch of messages as two recipient lists. onCreate reads the batch from
 * the launching intent and calls Connections, which posts the courier id, token and batch time to
 * the server. The response fills an unread list (noreaddata, or resendData when noreaddata is
 * empty) and a read list (readdata). The same handler sets the headers, counts and which resend
 * buttons show, depending on the batch kind and each resend row's type. The two resend buttons
 * post the pending rows to different endpoints, and on success open MessagemodifyActivity and
 * close this screen. The adapters and row listeners all read the shared list fields, so those
 * fields must hold the response data before any row is bound or tapped.
 */
package app.dkd.com.dikuaidi.sendpieces.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.messagecenter.im.view.HXChatActivity_backups;
import app.dkd.com.dikuaidi.phone.activity.MyViewPagerActivity;
import app.dkd.com.dikuaidi.phone.bean.CallBean;
import app.dkd.com.dikuaidi.phone.bean.CallListRequestBean;
import app.dkd.com.dikuaidi.sendpieces.bean.LoginBeanfornew;
import app.dkd.com.dikuaidi.sendpieces.bean.LoginBeannew;
import app.dkd.com.dikuaidi.sendpieces.bean.MessDataGroup;
import app.dkd.com.dikuaidi.sendpieces.bean.SendListBean;
import app.dkd.com.dikuaidi.sendpieces.bean.SendListResultBean;
import app.dkd.com.dikuaidi.sendpieces.uti.MyListView;
import app.dkd.com.dikuaidi.users.bean.Courier;
import app.dkd.com.dikuaidi.uti.customview.RoundImageView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.brinozo.vnCommon.limageLoader.VnImageLoader;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.send_list_activity)
public class SendListActivitys extends baseActivity {
    private static final String TAG = "xxx";

    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.sc_toxy)
    private ScrollView sc_toxy;
    @ViewInject(R.id.tv_title)
    private ImageView tv_title;

    @ViewInject(R.id.tv_content_all)
    private TextView tv_content_all;
    @ViewInject(R.id.tv_yes)
    private TextView tv_yes;


    @ViewInject(R.id.up_line)
    private View up_line;
    @ViewInject(R.id.bottom_line)
    private View bottom_line;
    @ViewInject(R.id.listViewss)
    MyListView noDataListview;
    @ViewInject(R.id.listView1ss)
    MyListView havaDataListview;
    @ViewInject(R.id.renshu)
    private TextView renshu;
    @ViewInject(R.id.no_people)
    private TextView no_people;
    @ViewInject(R.id.tv_no)
    private TextView tv_no;


    @ViewInject(R.id.yun_reput_btn)
    private Button yun_reput_btn;
    @ViewInject(R.id.mes_reput_btn)
    private Button mes_reput_btn;
    @ViewInject(R.id.middle_line_resend)
    private View middle_line_resend;

    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.bottom_middle_line)
    private View bottom_middle_line;
    private String context;
    private String receivenum;
    private String noreceivenum;
    private String countpople;
    /**
     * Batch kind from the intent. The response handler has separate branches for 1, 5 and 8, and
     * any other value falls through to the generic else branches of the read-section block.
     */
    private int kind;
    private String resendnum;
    /**
     * Starts empty rather than null, so a resend tap before the query answers reaches the
     * empty-list early return instead of failing. The response replaces it with the server's list.
     */
    private List<SendListBean> noreaddata = new ArrayList<SendListBean>();
    private List<SendListBean> readdata;
    private NoAdapter mNoAdapter;
    private HaveAdapter mHaveAdapter;
    /**
     * After the response handler's merge step, at most one of resendData and noreaddata is
     * non-empty.
     */
    private List<SendListBean> resendData = new ArrayList<SendListBean>();
    ProgressDialog progressDialog;
    private int modelId;
    String topText;
    TimeCount timeCount;
    /**
     * Batch time from the intent, compared against System.currentTimeMillis(), so it is in
     * milliseconds. It is both the key of the detail query and the gate for the cloud-call resend.
     */
    Long times;
    /**
     * Alias to whichever of noreaddata or resendData a resend should send. It points at that list
     * and is not a copy.
     */
    private List<SendListBean> middledata;
    /**
     * Request buffer shared by both resend handlers. One click fills it, serializes it and then
     * clears it, so rows never carry over between taps.
     */
    List<LoginBeannew> list = new ArrayList<LoginBeannew>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        headtext.setText(R.string.send_order);
        complete.setText("");
        // A 3000 ms timer ticking every 1000 ms, so the first tick labels the cloud-call button
        // "3秒" and the countdown ends about three seconds after start.
        timeCount = new TimeCount(3000, 1000); // 3秒倒计时
        sc_toxy.smoothScrollTo(0, 0);

        // 获取在上一个页面点击的数据
        Intent intent = getIntent();
        // Precondition: the launching intent must carry a serializable MessDataGroup under this
        // key. Without extras, getExtras() returns null and this line throws.
        MessDataGroup mess = (MessDataGroup) intent.getExtras().getSerializable("MessDataGroup");
        Log.i("ccc", "以下为传递过来的对象数据的具体内容" + mess.toString());
        times = mess.getCurrentiome();
        Log.i(TAG, "传过来的时间为" + mess.getCurrentiome());
        context = mess.getContext();
        receivenum = mess.getReceive_poople();
        noreceivenum = mess.getNot_receive_popole();
        kind = mess.getKinds();
        countpople = mess.getCountpople();
        resendnum = mess.getResent();
        Log.i(TAG, "传过来的已重发数为" + resendnum);
        Log.i(TAG, "传过来的未读的人数为" + noreceivenum);
        Log.i(TAG, "传过来的已读人数为" + receivenum);

        // 传过来的参数
        tv_content_all.setText(context);

        //请求数据
        Connections();

        //云呼重发点击事件
        yun_reput_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //重发读条
                BaseApplication.getLimitResendTime();
                Log.i(TAG,"传过来的时间为" + times+ "相减之后的时间为" +(System.currentTimeMillis() - times));
                // Example: a batch sent 45 s ago gives 45000 < 60000, so the tap only shows a
                // toast. At 100 s the difference is 100000, and the resend goes ahead.
                if (System.currentTimeMillis() - times < 60 * 1000) {
                    Toast.makeText(SendListActivitys.this, "时间太短，请稍候重试", Toast.LENGTH_SHORT).show();
                }else{
                    // The timer starts before the request is built, so the cloud-call button is
                    // locked for about three seconds even when the request fails or returns early.
                    timeCount.start();

                    progressDialog = new ProgressDialog(SendListActivitys.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("正在发送");
                    progressDialog.show();

                    // Picks the rows to resend. Once the merge step has run, at least one list is
                    // empty, so one branch assigns middledata. Before the response both lists are
                    // empty, and the first branch picks the empty resendData.
                    if (noreaddata.size() == 0) {
                        middledata = resendData;
                    } else if (resendData.size() == 0) {
                        middledata = noreaddata;
                    }
                    // With nothing to resend, the dialog is closed and no request is sent. The
                    // shared list stays untouched.
                    if (middledata.isEmpty()) {
                        progressDialog.dismiss();
                        return;
                    }

                    // Each pending row becomes one LoginBeannew holding its order number, mobile,
                    // message id and message code, appended to the shared list.
                    for (int i = 0; i < middledata.size(); i++) {
                        LoginBeannew loginBean = new LoginBeannew();
                        loginBean.setNumcoder(middledata.get(i).getOrder_SN());
                        loginBean.setPhonenum(middledata.get(i).getMobile());
                        loginBean.setMessageID(middledata.get(i).getMessageID());
                        loginBean.setMessagecode(middledata.get(i).getMessagecode());
                        Log.i(TAG, "for里面的订单号" + middledata.get(i).getOrder_SN());
                        Log.i(TAG, "for里面的手机号" + middledata.get(i).getMobile());
                        Log.i(TAG, "for里面的MessageId" + middledata.get(i).getMessageID());
                        Log.i(TAG, "for里面的modleid" + middledata.get(i).getModelID());
                        list.add(loginBean);
                    }

                    LoginBeanfornew loginfor = new LoginBeanfornew();
                    loginfor.setInfo(list);
                    // The whole batch is sent under the model id of the first row only, so this
                    // relies on every row sharing the same model.
                    loginfor.setModelID(middledata.get(0).getModelID() + "");
                    loginfor.setCourierID(BaseApplication.getCourier().getId());
                    // 获取token
                    loginfor.setToken(BaseApplication.getCourier().getToken());
                    // The creation time is the current epoch milliseconds as a decimal string, not
                    // the original batch time.
                    loginfor.setCreateTime(Long.toString(System.currentTimeMillis()));
                    // 转换json
                    Gson gson = new Gson();
                    // The payload is serialized into a string here, before the request starts and
                    // before list.clear() below, so clearing the buffer cannot change what is
                    // sent.
                    String jsons = gson.toJson(loginfor);

                    // 联网请求
                    OkHttpUtils.post().url(Config.ReSendVoiceMessage).addParams("Param", jsons).build().execute(new StringCallback() {
                        // On failure the dialog closes and only a log line records it. The screen
                        // stays open with its current lists.
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.i("ccc", "联网失败");

                            progressDialog.setMessage("服务器出错，请稍后再试");
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i("ccc", "联网成功返回结果为" + response);
                            progressDialog.setMessage("发送成功");
                            progressDialog.dismiss();

                            // A successful post leaves this screen for MessagemodifyActivity and
                            // finishes this one, so Back does not return to the stale status list.
                            startActivity(new Intent(SendListActivitys.this, MessagemodifyActivity.class));
                            SendListActivitys.this.finish();

                        }

                    });
                    // Runs right after the request is queued, not in a callback. This is correct
                    // because jsons already holds the payload.
                    list.clear();
                }
            }


        });

        // 短信重发点击事件
        mes_reput_btn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Unlike the cloud-call button, this gate uses the application-wide last resend
                // time, not this batch's time, with the same 60000 ms minimum.
                long currentTime = BaseApplication.getLimitResendTime();
                if (System.currentTimeMillis() - currentTime < 60 * 1000) {
                    Toast.makeText(SendListActivitys.this, "时间太短，请稍候重试", Toast.LENGTH_SHORT).show();
                    return;
                }

                //重发读条
                progressDialog = new ProgressDialog(SendListActivitys.this);
                // Same row selection, early return and payload shape as the cloud-call resend.
                // Only the endpoint differs, and no countdown is started.
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("正在发送");
                progressDialog.show();

                     if (noreaddata.size() == 0) {
                        middledata = resendData;
                    } else if (resendData.size() == 0) {
                        middledata = noreaddata;
                    }
                    if (middledata.isEmpty()) {
                        progressDialog.dismiss();
                        return;
                    }

                    for (int i = 0; i < middledata.size(); i++) {
                        LoginBeannew loginBean = new LoginBeannew();
                        loginBean.setNumcoder(middledata.get(i).getOrder_SN());
                        loginBean.setPhonenum(middledata.get(i).getMobile());
                        loginBean.setMessageID(middledata.get(i).getMessageID());
                        loginBean.setMessagecode(middledata.get(i).getMessagecode());
                        Log.i(TAG, "for里面的订单号" + middledata.get(i).getOrder_SN());
                        Log.i(TAG, "for里面的手机号" + middledata.get(i).getMobile());
                        Log.i(TAG, "for里面的MessageId" + middledata.get(i).getMessageID());
                        list.add(loginBean);
                    }


                    LoginBeanfornew loginfor = new LoginBeanfornew();
                    loginfor.setInfo(list);
                    // String.valueOf yields the same text as the + "" concatenation in the other
                    // handler.
                    loginfor.setModelID(String.valueOf(middledata.get(0).getModelID()));
                    loginfor.setCourierID(BaseApplication.getCourier().getId());
                    // 获取token
                    loginfor.setToken(BaseApplication.getCourier().getToken());
                    loginfor.setCreateTime(Long.toString(System.currentTimeMillis()));
                    // 转换json
                    Gson gson = new Gson();
                    // Posted to Config.ReSendMessage instead of Config.ReSendVoiceMessage, under
                    // the same "Param" form field.
                    String jsons = gson.toJson(loginfor);

                    // 联网请求
                    OkHttpUtils.post().url(Config.ReSendMessage).addParams("Param", jsons).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.i("ccc", "联网失败");
                            progressDialog.setMessage("服务器出错，请稍后再试");
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i("ccc", "联网成功返回结果为" + response);
                            progressDialog.setMessage("发送成功");
                            progressDialog.dismiss();

                            startActivity(new Intent(SendListActivitys.this, MessagemodifyActivity.class));
                            SendListActivitys.this.finish();

                        }

                    });
                // Clears the buffer for the next tap. jsons already captured the rows.
                list.clear();
                // 按钮背景置灰
                        yun_reput_btn.setBackground(SendListActivitys.this.getResources().getDrawable(
                                R.drawable.yunreput_btn_bg_gray));
                        // Both buttons turn grey right after an SMS resend. Only their backgrounds
                        // change, not their clickability. Only TimeCount.onFinish restores the
                        // cloud-call background.
                        mes_reput_btn.setBackground(SendListActivitys.this.getResources().getDrawable(
                                R.drawable.yunreput_btn_bg_gray));
            }
        });

    }


    /**
     * Re-reads the same intent fields as onCreate and applies only the kind-dependent icon and
     * button visibility. It sets no counts and starts no query.
     */
    private void receiveData() {
        // 获取在上一个页面点击的数据
        Intent intent = getIntent();
        MessDataGroup mess = (MessDataGroup) intent.getExtras().getSerializable("MessDataGroup");
        Log.i("ccc", "以下为传递过来的对象数据的具体内容" + mess.toString());
        times = mess.getCurrentiome();
        Log.i(TAG, "传过来的时间为" + mess.getCurrentiome());
        context = mess.getContext();
        receivenum = mess.getReceive_poople();
        noreceivenum = mess.getNot_receive_popole();
        kind = mess.getKinds();
        countpople = mess.getCountpople();
        resendnum = mess.getResent();

        Log.i(TAG, "传过来的已重发数为===" + resendnum);
        Log.i(TAG, "传过来的未读的人数为===" + noreceivenum);
        Log.i(TAG, "传过来的已读人数为==" + receivenum);


        // Kind 8 uses the delivery icon, a sent-SMS header and no resend buttons. Kind 1 hides the
        // buttons too. Kind 5 keeps the layout's buttons and only changes the icon.
        if(kind == 8){
            tv_no.setText("短信已发");
            no_people.setText("");
            tv_title.setImageResource(R.mipmap.paijian_50);
            mes_reput_btn.setVisibility(View.GONE);
            yun_reput_btn.setVisibility(View.GONE);
            middle_line_resend.setVisibility(View.GONE);
        }else if(kind == 1){
            tv_title.setImageResource(R.mipmap.xinxi);
            mes_reput_btn.setVisibility(View.GONE);
            yun_reput_btn.setVisibility(View.GONE);
            middle_line_resend.setVisibility(View.GONE);

        }else if(kind == 5){
            tv_title.setImageResource(R.mipmap.yuyin);

        }

    }

    private void Connections() {
        // Stored in the shared progressDialog field, which the resend handlers later replace with
        // their own dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在查询");
        progressDialog.show();

        // The query is keyed by the courier's id and token plus the batch time taken from the
        // intent.
        CallListRequestBean callrequest = new CallListRequestBean();
        callrequest.setId(BaseApplication.getCourier().getId());
        callrequest.setMessageTime(times);
        callrequest.setToken(BaseApplication.getCourier().getToken());


        Gson gson = new Gson();
        String jsonperson = gson.toJson(callrequest);

        // The callback runs after onCreate has returned, so every view change below happens on the
        // already visible screen.
        OkHttpUtils.post().url(Config.CallListDetailed).addParams("Param", jsonperson).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.setMessage("服务器出错，请稍后再试");
                progressDialog.dismiss();
                Log.i(TAG, "联网失败");
            }

            @Override
            public void onResponse(String response) {
                Log.i("ccc", "sendlist返回结果为：" + response);
                progressDialog.setMessage("查询成功");
                progressDialog.dismiss();
                Gson gson = new Gson();

                // The server JSON supplies the model text, the three row lists and the model id.
                // The lists replace the initial empty ones.
                SendListResultBean person = gson.fromJson(response, SendListResultBean.class);
                topText = person.getModel();
                noreaddata = person.getNoRead();
                readdata = person.getReaded();
                resendData = person.getReSend();
                modelId = person.getModelID();
                // A batch with both unread and resent rows shows them together in the unread list,
                // the unread first, so that both show and a resend reaches both.
                if (noreaddata.size() != 0 && resendData.size() != 0) {
                    // Example: 2 unread rows and 1 resent row leave noreaddata with 3 rows, unread
                    // first, and resendData empty. Later code then treats the batch as having only
                    // unread rows.
                    noreaddata.addAll(resendData);
                    resendData.clear();
                }


                // Header and button setup by kind. The blocks that follow can still change the
                // same buttons and texts, so the last writer wins.
                if (kind == 8) {
                    // 左上角显示信息
                    tv_no.setText("短信已发");
                    no_people.setText("");
                    tv_title.setImageResource(R.mipmap.paijian_50);
                    // 重发功能
                    mes_reput_btn.setVisibility(View.GONE);
                    yun_reput_btn.setVisibility(View.GONE);
                    middle_line_resend.setVisibility(View.GONE);

                } else if (kind == 1) {
                    tv_title.setImageResource(R.mipmap.xinxi);

                    mes_reput_btn.setVisibility(View.GONE);
                    yun_reput_btn.setVisibility(View.GONE);

                    middle_line_resend.setVisibility(View.GONE);

                    Log.i("ccc", "走到短信分类，未读为：" + noreceivenum);
                    // The shown counts come from the intent strings, not from list sizes. They can
                    // differ from the rows actually listed.
                    renshu.setText("(" + noreceivenum + "人)");
                    // 右上角已读
                    Log.i("ccc", "走到短信分类，已读为：" + receivenum);

                } else if (kind == 5) {
                    tv_title.setImageResource(R.mipmap.yuyin);
                    // 判断是否是云呼历史
                    if (resendData.size() != 0 && resendData.get(0).getResendType().equals("2") && readdata.size() != 0) {
                        // Cases 1 and 2 both hide the resend controls for a type "2" first resend
                        // row. Whether read rows exist only changes the log line.
                        Log.i("ccc", "走到云呼判断1");

                        mes_reput_btn.setVisibility(View.GONE);
                        yun_reput_btn.setVisibility(View.GONE);
                        middle_line_resend.setVisibility(View.GONE);

                        tv_no.setText("已短信重发");
                    }else if(resendData.size() != 0 && resendData.get(0).getResendType().equals("2")){
                        Log.i("ccc", "走到云呼判断2");

                        mes_reput_btn.setVisibility(View.GONE);
                        yun_reput_btn.setVisibility(View.GONE);
                        middle_line_resend.setVisibility(View.GONE);

                        tv_no.setText("已短信重发");

                    }else if(resendData.size() != 0 && resendData.get(0).getResendType().equals("1")){
                        // A type "1" first resend row keeps both resend buttons and the divider
                        // visible.
                        Log.i("ccc", "走到云呼判断3");

						// 说明是已重发未接听
                        mes_reput_btn.setVisibility(View.VISIBLE);
                        yun_reput_btn.setVisibility(View.VISIBLE);
                        middle_line_resend.setVisibility(View.VISIBLE);

                        tv_no.setText("已重发未接听");
                    } else if(resendData.size() == 0 ||noreaddata.size() == 0) {
                        // Reached when resendData is empty, which is always true after the merge,
                        // or when noreaddata is empty and the first resend row has neither type.
                        // With read rows present, the buttons are hidden and the read header is
                        // set.
                        if(readdata.size() != 0){
                            Log.i("ccc", "走到云呼判断4");
                            mes_reput_btn.setVisibility(View.GONE);
                            yun_reput_btn.setVisibility(View.GONE);
                            middle_line_resend.setVisibility(View.GONE);

                            tv_yes.setText("已接听");
                        }
                    }

                }

                // Unread section: it is hidden only when both unread sources are empty. When the
                // read list is empty but some unread rows exist, the section is shown with its
                // count.
                if((noreaddata.size() == 0 && resendData.size() == 0)||(readdata.size() == 0)){
                    if(noreaddata.size() == 0 && resendData.size() == 0){
                        Log.i("ccc", "未接收走到状态3");
                        tv_no.setVisibility(View.GONE);
                        no_people.setVisibility(View.GONE);
                    }else{
                        tv_no.setVisibility(View.VISIBLE);
                        no_people.setVisibility(View.VISIBLE);

                        // noreaddata takes precedence for the count, using the intent's unread
                        // count. Otherwise the intent's resent count is shown.
                        if (noreaddata.size() != 0) {
                            no_people.setText("(" + noreceivenum + "人)");
                        } else if(resendData.size() != 0) {
                            no_people.setText("(" + resendnum + "人)");
                            Log.i("ccc", "未接收走到状态2");

                            // 已短信重发时隐藏重发按钮
                            if (kind == 5 && resendData.get(0).getResendType().equals("2")) {
                                mes_reput_btn.setVisibility(View.GONE);
                                yun_reput_btn.setVisibility(View.GONE);
                                middle_line_resend.setVisibility(View.GONE);
                            }
                        }
                    }
                }else {
                    Log.i("ccc", "未接收走到状态0");
                    tv_no.setVisibility(View.VISIBLE);
                    no_people.setVisibility(View.VISIBLE);
                    Log.i("ccc", "未接收走到状态000");

                    // Reached when read rows exist and at least one unread source is non-empty.
                    if (noreaddata.size() != 0) {
                        no_people.setText("(" + noreceivenum + "人)");
                    } else if(resendData.size() != 0) {
                        no_people.setText("(" + resendnum + "人)");
                        Log.i("ccc", "未接收走到状态1");

                        // 已短信重发时隐藏重发按钮
                        if (kind == 5 && resendData.get(0).getResendType().equals("2")) {
                            mes_reput_btn.setVisibility(View.GONE);
                            yun_reput_btn.setVisibility(View.GONE);
                            middle_line_resend.setVisibility(View.GONE);
                        }
                    }
                    // Forces both resend buttons visible, undoing earlier hides in the kind
                    // blocks. The read-section block below can hide them again, for example for
                    // kind 8.
                    mes_reput_btn.setVisibility(View.VISIBLE);
                    yun_reput_btn.setVisibility(View.VISIBLE);
                }


                // Read section, first case: read rows plus leftover resend rows, which the merge
                // allows only when noreaddata was empty. A type "2" resend hides the buttons; type
                // "1" shows them.
                if((readdata.size() != 0 && resendData.size() != 0) ){
                    Log.i("ccc", "已接收走到状态1");

                    if(kind == 8){
                        tv_yes.setText("云呼已接听");
                        mes_reput_btn.setVisibility(View.GONE);
                        yun_reput_btn.setVisibility(View.GONE);
                        middle_line_resend.setVisibility(View.GONE);
                    }else if(kind == 5) {
                        Log.i("ccc", "席八刘到此一游");

                        tv_yes.setText("已接听");
                        if(resendData.size() != 0 && resendData.get(0).getResendType().equals("2")){
                            Log.i("ccc", "维基到此一游");

                            mes_reput_btn.setVisibility(View.GONE);
                            yun_reput_btn.setVisibility(View.GONE);

                            middle_line_resend.setVisibility(View.GONE);

                        }else if(resendData.size() != 0 && resendData.get(0).getResendType().equals("1")){
                            Log.i("ccc", "维基到此2游");

                            mes_reput_btn.setVisibility(View.VISIBLE);
                            yun_reput_btn.setVisibility(View.VISIBLE);

                            middle_line_resend.setVisibility(View.VISIBLE);
                        }
                    }else {
                        mes_reput_btn.setVisibility(View.VISIBLE);
                        yun_reput_btn.setVisibility(View.VISIBLE);
                    }
                    tv_yes.setVisibility(View.VISIBLE);
                    renshu.setVisibility(View.VISIBLE);

                    renshu.setText("(" + receivenum + "人)");

                }else if((readdata.size() != 0 && noreaddata.size() != 0) ){
                    // Typical case after the merge. Example: 3 unread and 2 read rows with kind 5
                    // show the read header, the read count and both resend buttons with the
                    // divider.
                    Log.i("ccc", "已接收走到状态1.11");

                    if(kind == 8){
                        tv_yes.setText("云呼已接听");
						mes_reput_btn.setVisibility(View.GONE);
						yun_reput_btn.setVisibility(View.GONE);
						middle_line_resend.setVisibility(View.GONE);
                    }else if(kind == 5){
                        tv_yes.setText("已接听");
                        mes_reput_btn.setVisibility(View.VISIBLE);
                        yun_reput_btn.setVisibility(View.VISIBLE);
                        middle_line_resend.setVisibility(View.VISIBLE);
                    }else {
                        mes_reput_btn.setVisibility(View.VISIBLE);
                        yun_reput_btn.setVisibility(View.VISIBLE);
                    }


                    tv_yes.setVisibility(View.VISIBLE);
                    renshu.setVisibility(View.VISIBLE);

                    renshu.setText("(" + receivenum + "人)");

                }else if(readdata.size() != 0 && (noreaddata.size() == 0 || resendData.size() == 0) ){
                    // Read rows with no other rows: only the header text and count change, and
                    // button visibility is left as earlier blocks set it.
                    tv_yes.setVisibility(View.VISIBLE);
                    renshu.setVisibility(View.VISIBLE);
                    Log.i("ccc", "二郎神到此一游");

                    // Kind 5 keeps the layout's default header text and only sets the count.
                    if(kind == 1){
                        tv_yes.setText("已发送");
                        renshu.setText("(" + receivenum + "人)");
                    }else if(kind == 5){
                        renshu.setText("(" + receivenum + "人)");
                    }else if(kind == 8){
                        tv_yes.setText("云呼已接听");
                        renshu.setText("(" + receivenum + "人)");
                    }
                }else{
                    Log.i("ccc", "已接收走到状态1");
                    tv_yes.setVisibility(View.GONE);
                    renshu.setVisibility(View.GONE);
                }


                // Binds the unread list to whichever source is non-empty, with noreaddata
                // preferred. If both are empty, resendData is bound and the list shows no rows.
                if (noreaddata.size() == 0) {
                    mNoAdapter = new NoAdapter(SendListActivitys.this, resendData);
                    noDataListview.setAdapter(mNoAdapter);
                } else if (resendData.size() == 0) {
                    // 赋值
                    mNoAdapter = new NoAdapter(SendListActivitys.this, noreaddata);
                    // 加载数据
                    noDataListview.setAdapter(mNoAdapter);
                }


                // 已接收列表
                mHaveAdapter = new HaveAdapter(SendListActivitys.this, readdata);
                // The read list is always bound, even when readdata is empty, so the adapter
                // reports zero rows.
                havaDataListview.setAdapter(mHaveAdapter);

                // With no read rows, both lines around the read section are hidden.
                if (readdata.size() == 0) {
                    bottom_line.setVisibility(View.GONE);
                    bottom_middle_line.setVisibility(View.GONE);
                }

                // With only read rows, the line above the empty unread section is hidden as well.
                if(readdata.size() != 0 && noreaddata.size() == 0 && resendData.size() == 0){
                    up_line.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Row view cache shared by both adapters, stored as the recycled view's tag so findViewById
     * runs once per inflated row.
     */
    class ViewHolder {
        RoundImageView image;
        TextView tv_num;
        TextView tv_status;
        ImageView tv_dian;
        ImageView iv_dian;

    }

    // 未读适配器listview
    class NoAdapter extends BaseAdapter {
        /**
         * Adapter for the unread list. Its count comes from the list it was given, but its status,
         * avatar and IM icon decisions read the activity's noreaddata and resendData fields
         * directly.
         */
        private Context mContext;
        private LayoutInflater mInflater;
        private List<SendListBean> list;

        public NoAdapter(Context mContext, List<SendListBean> list) {
            this.mContext = mContext;
            this.list = list;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Standard recycling: a row is inflated and its views cached only when convertView is
         * null. Every reused row must have all of its fields reset below, or it keeps values from
         * the earlier row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_listview, null);
                holder.image = (RoundImageView) convertView.findViewById(R.id.iv_image);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_number);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_dian = (ImageView) convertView.findViewById(R.id.tv_dian);
                holder.iv_dian = (ImageView) convertView.findViewById(R.id.iv_dian);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The phone number comes from the adapter's own list, which is the same list the
            // activity fields point to when bound.
            SendListBean data = list.get(position);
            holder.tv_num.setText(data.getMobile());

            // For resent rows, the row text follows each row's resend type. tv_no, the section
            // header, is also rewritten per row, so it ends up matching the last row bound.
            if (noreaddata.size() == 0) {
                if (resendData.size() != 0) {
                    // 未接收变为重发数据
                    if (resendData.get(position).getResendType().equals("1")) {
                        tv_no.setText("已重发未接听");
                        holder.tv_status.setText("已重发未接听");
                    } else if (resendData.get(position).getResendType().equals("2")) {
                        tv_no.setText("已短信重发");
                        holder.tv_status.setText("已短信重发");
                    }
                } else {
                    tv_no.setText("已重发");
                    holder.tv_status.setText("已重发");
                }


            } else if (resendData.size() == 0) {
                // Plain unread rows get the sent-SMS text for kind 8 and the not-answered text for
                // every other kind.
                if (kind == 8) {
                    holder.tv_status.setText("短信已发");
                } else {
                    holder.tv_status.setText("未接听");
                }
            }

            // An empty IMG string falls back to the bundled default avatar. Otherwise the image
            // loader fetches the URL into the row's round image.
            if (noreaddata.size() != 0) {
                Log.i("sys", "未接收已经执行");
                if (noreaddata.get(position).getIMG().equals("")) {
                    holder.image.setImageResource(R.mipmap.touxiang3);
                } else {
                    VnImageLoader.displayImage(holder.image, noreaddata.get(position).getIMG());
                }
            } else if (resendData.size() != 0) {
                Log.i("sys", "已重发已经执行");
                if (resendData.get(position).getIMG().equals("")) {
                    holder.image.setImageResource(R.mipmap.touxiang3);
                } else {
                    VnImageLoader.displayImage(holder.image, resendData.get(position).getIMG());
                }
            } else {
                Log.i("sys", "未接收已经执行");
                holder.image.setImageResource(R.mipmap.touxiang3);
            }

            // 没有IM账号时显示lanim图标
            if (noreaddata.size() != 0 && noreaddata.get(position).getIM_Account().equals("")
                    || (resendData.size() != 0 && resendData.get(position).getIM_Account().equals(""))) {
                // && binds tighter than ||, so the lanim icon shows when the chosen source row has
                // an empty IM account. noreaddata is checked first, then resendData.
                holder.tv_dian.setImageResource(R.mipmap.lanim);
            } else {
                holder.tv_dian.setImageResource(R.mipmap.im);
            }

            // Each listener captures the row position at bind time. A recycled view gets new
            // listeners on every bind, so taps always use the current position.
            holder.tv_dian.setOnClickListener(new Onclick(position));
            // Flag 0 tells OnclickPhone to read the unread source list rather than readdata.
            holder.iv_dian.setOnClickListener(new OnclickPhone(position, 0));
            return convertView;

        }

    }

    // 已读适配器listview
    class HaveAdapter extends BaseAdapter {
        /**
         * Adapter for the read list. Its status text depends only on the batch kind, and its
         * avatar and IM icon come from the activity's readdata field.
         */
        private Context mContext;
        private LayoutInflater mInflater;
        private List<SendListBean> list;

        public HaveAdapter(Context mContext, List<SendListBean> list) {
            this.mContext = mContext;
            this.list = list;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_listview, null);
                holder.image = (RoundImageView) convertView.findViewById(R.id.iv_image);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_number);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_dian = (ImageView) convertView.findViewById(R.id.tv_dian);
                holder.iv_dian = (ImageView) convertView.findViewById(R.id.iv_dian);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SendListBean data = list.get(position);
            holder.tv_num.setText(data.getMobile());

            // Read-row status: kind 8 shows the cloud-call-answered text, kind 1 the sent text,
            // and any other kind the answered text.
            if (kind == 8) {
                holder.tv_status.setText("云呼已接听");
            } else if (kind == 1) {
                holder.tv_status.setText("已发送");
            } else {
                holder.tv_status.setText("已接听");
            }
            // Runs before the size check below, but getView is only called for positions under
            // readdata's size, so the index exists.
            Log.i(TAG, "getview中已读的url" + readdata.get(position).getIMG());
            if (readdata.size() != 0) {
                Log.i(TAG, "getview中已读的url" + readdata.get(position).getIMG());
                if (readdata.get(position).getIMG().equals("")) {
                    holder.image.setImageResource(R.mipmap.touxiang3);
                } else {
                    VnImageLoader.displayImage(holder.image, readdata.get(position).getIMG());
                }
            } else {
                holder.image.setImageResource(R.mipmap.touxiang3);
            }

            // 没有IM账号时显示lanim图标
            if (readdata.get(position).getIM_Account().equals("")) {
                holder.tv_dian.setImageResource(R.mipmap.lanim);
            } else {
                holder.tv_dian.setImageResource(R.mipmap.im);
            }
            // Flag 1 makes the phone listener read readdata for this row's position.
            holder.tv_dian.setOnClickListener(new Onclick1(position));
            holder.iv_dian.setOnClickListener(new OnclickPhone(position, 1));
            return convertView;

        }
    }

    // 点击事件
    class Onclick implements View.OnClickListener {
        /**
         * Click handler for the IM icon on an unread row. It reads noreaddata when it is non-empty
         * and resendData otherwise, which matches the source NoAdapter was bound to.
         */
        private String customer_code;
        private String custom_phone;
        private String username;
        private String avtar;
        private String userId;
        private int index;

        public Onclick(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            Log.i("xxx", "我点的是什么:" + index);
            // A row without an IM account opens SendPiecesActivity_new, prefilled with that
            // recipient's phone and message code, instead of a chat.
            if ((noreaddata.size() != 0 && noreaddata.get(index).getIM_Account().equals(""))
                    || (resendData.size() != 0 && resendData.get(index).getIM_Account().equals(""))) {
                // 判断未读
                Intent intent = new Intent(SendListActivitys.this, SendPiecesActivity_new.class);
                if (noreaddata.size() != 0) {
                    custom_phone = noreaddata.get(index).getMobile();
                    customer_code = noreaddata.get(index).getMessagecode();
                } else if (resendData.size() != 0) {
                    custom_phone = resendData.get(index).getMobile();
                    customer_code = resendData.get(index).getMessagecode();
                }

                intent.putExtra("customer_phone", custom_phone);
                intent.putExtra("customer_code", customer_code);
                SendListActivitys.this.startActivity(intent);

            } else {
                Log.i("lht", "开始登录");

                // Logs in to the chat server with the courier's own IM credentials. The callbacks
                // run asynchronously, and the chat opens only after login succeeds.
                EMChatManager.getInstance().login(BaseApplication.getCourier().getIM_Account(),
                        BaseApplication.getCourier().getIM_Password(), new EMCallBack() {// 回调
                            @Override
                            public void onSuccess() {

                                Log.i("lht", "登录成功");

                                // Conversations are loaded before the chat screen opens, so the
                                // chat starts with the stored history.
                                EMChatManager.getInstance().loadAllConversations();

                                Intent intentchat = new Intent(SendListActivitys.this, HXChatActivity_backups.class);
                                // The recipient's IM account, name and avatar URL are passed as
                                // the chat target. If both lists are empty, empty strings are
                                // sent.
                                if (noreaddata.size() != 0) {
                                    userId = noreaddata.get(index).getIM_Account().toString();
                                    username = noreaddata.get(index).getName().toString();
                                    avtar = noreaddata.get(index).getIMG().toString();
                                } else if (resendData.size() != 0) {
                                    userId = resendData.get(index).getIM_Account().toString();
                                    username = resendData.get(index).getName().toString();
                                    avtar = resendData.get(index).getIMG().toString();
                                } else {
                                    userId = "";
                                    username = "";
                                    avtar = "";
                                }


                                intentchat.putExtra("userId", userId);
                                intentchat.putExtra("name", username);
                                intentchat.putExtra("avtar", avtar);
                                SendListActivitys.this.startActivity(intentchat);
                                // This screen finishes after opening the chat, so returning from
                                // the chat does not come back here.
                                SendListActivitys.this.finish();
                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }

                            @Override
                            public void onError(int code, String message) {
                                // A failed login is only logged, and no chat opens.
                                Log.i("lht", "登录聊天服务器失败！");
                            }
                        });

            }
        }
    }

    // 已读点击事件
    class Onclick1 implements View.OnClickListener {
        /**
         * Click handler for the IM icon on a read row. It mirrors Onclick but always reads
         * readdata.
         */
        private String customer_code;
        private int index;

        public Onclick1(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            Log.i("xxx", "我点的是什么:" + index);

            // A row without an IM account opens SendPiecesActivity_new. Unlike the unread handler,
            // it also passes the row's order number as "customer_odd".
            if ((readdata.get(index).getIM_Account().equals(""))) {
                Intent intent = new Intent(SendListActivitys.this, SendPiecesActivity_new.class);
                intent.putExtra("customer_phone", readdata.get(index).getMobile());
                customer_code = readdata.get(index).getMessagecode();
                intent.putExtra("customer_code", customer_code);
                intent.putExtra("customer_odd", readdata.get(index).getOrder_SN());
                SendListActivitys.this.startActivity(intent);

            } else {

                Log.i("lht", "开始登录");
                EMChatManager.getInstance().login(BaseApplication.getCourier().getIM_Account(),
                        BaseApplication.getCourier().getIM_Password(), new EMCallBack() {// 回调
                            @Override
                            public void onSuccess() {

                                Log.i("lht", "登录成功");
                                EMChatManager.getInstance().loadAllConversations();

                                Intent intentchat = new Intent(SendListActivitys.this, HXChatActivity_backups.class);


                                // The chat target fields are read at login success, which relies
                                // on readdata being unchanged while the login request is in
                                // progress.
                                intentchat.putExtra("userId", readdata.get(index).getIM_Account().toString());
                                intentchat.putExtra("name", readdata.get(index).getName().toString());
                                intentchat.putExtra("avtar", readdata.get(index).getIMG().toString());

                                SendListActivitys.this.startActivity(intentchat);
                                SendListActivitys.this.finish();
                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }

                            @Override
                            public void onError(int code, String message) {
                                Log.i("lht", "登录聊天服务器失败！");
                            }
                        });
            }
        }
    }

    // 拨打电话监听事件
    class OnclickPhone implements View.OnClickListener {
        /**
         * Starts a call to a row's recipient. The second constructor argument selects the source
         * list: 0 for the unread list, any other value for readdata.
         */
        private int index;
        private int isreadOrNotread;

        public OnclickPhone(int i, int j) {
            index = i;
            isreadOrNotread = j;
        }

        @Override
        public void onClick(View v) {
            Log.i("aaa", "开始打电话");

            // 未读列表在没有未读数据时显示的是重发数据
            List<SendListBean> notReadList = noreaddata.size() != 0 ? noreaddata : resendData;
            // The caller number is the courier's own phone, and the recipient is the tapped row's
            // mobile. Both go into a CallBean, together with the courier token.
            Courier courier = BaseApplication.getCourier();
            CallBean calls = new CallBean();
            calls.setStarted_Mobile(courier.getPhone());
            if (isreadOrNotread == 0) {
                calls.setRecipients_Mobile(notReadList.get(index).getMobile());
            } else {
                calls.setRecipients_Mobile(readdata.get(index).getMobile());
            }
            calls.setToken(BaseApplication.getCourier().getToken());

            // The call request is passed as a JSON string under "callto", with the bare recipient
            // number under "callnum". MyViewPagerActivity receives both.
            Gson gson = new Gson();
            String CallPhone = gson.toJson(calls);
            Intent intentto = new Intent();
            intentto.putExtra("callto", CallPhone);

            if (isreadOrNotread == 0) {
                intentto.putExtra("callnum", notReadList.get(index).getMobile());
            } else {
                intentto.putExtra("callnum", readdata.get(index).getMobile());
            }
            // This screen stays open under the call screen, unlike the chat paths that finish it.
            intentto.setClass(SendListActivitys.this, MyViewPagerActivity.class);
            startActivity(intentto);
            switch (isreadOrNotread) {
                // 点击已读的情况下
                case 1:


                    break;


            }


        }

    }


    // 数字倒计时方法
    class TimeCount extends CountDownTimer {
        /**
         * Countdown that locks the cloud-call button. It is created once in onCreate and restarted
         * on each accepted resend tap.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 第一个参数是总的时间，第二个是计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 按钮点击之后变颜色
            yun_reput_btn.setClickable(false);
            // Shows whole seconds left. Example: 2400 ms left gives 2400 / 1000 = 2, shown as
            // "2秒".
            yun_reput_btn.setText(millisUntilFinished / 1000 + "秒");
            yun_reput_btn.setBackground(SendListActivitys.this.getResources().getDrawable(
                    R.drawable.yunreput_btn_bg_gray));


        }

        @Override
        public void onFinish() {// 计时完毕时触发

            // When the countdown ends, the button becomes clickable again and gets back its label
            // and normal background. This also undoes the grey background set after an SMS resend.
            yun_reput_btn.setClickable(true);
            yun_reput_btn.setText("云呼重发");

            // 重新设置背景色
            yun_reput_btn.setBackground(SendListActivitys.this.getResources().getDrawable(
                    R.drawable.yunreput_btn_bg));
        }
    }

    // 返回监听
    @Event({R.id.iv_back, R.id.yun_reput_btn, R.id.mes_reput_btn})
    private void OnclickListener(View v){
        // xUtils routes clicks on the three ids here, but only the back arrow has a case. The two
        // resend ids have no action in this method.
        switch (v.getId()){
            case R.id.iv_back:
                this.finish();
                break;
        }
    }
}
