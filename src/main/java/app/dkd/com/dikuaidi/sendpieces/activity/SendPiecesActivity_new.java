/*
 * Runs the dispatch screen, where the courier sends notifications either by message (mode 0) or by
 * cloud call (mode 1), swapping Mes_frag and Yun_frag inside one frame. The activity is the view
 * for Sendpiecespresnter: it forwards send clicks and template results to it. The interface
 * methods let the presenter show text, toasts, dialogs and a recharge prompt, re-enable the send
 * button or move on to TimeActivity. State read by the presenter goes through choosemode,
 * yunToggleState and the "userInfo" preferences. Pending entries live in BaseApplication's static
 * lists, which onDestroy clears.
 */
package app.dkd.com.dikuaidi.sendpieces.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.sendpieces.adapter.SendinfoBean;
import app.dkd.com.dikuaidi.sendpieces.fragment.Mes_frag;
import app.dkd.com.dikuaidi.sendpieces.fragment.Yun_frag;
import app.dkd.com.dikuaidi.sendpieces.presenter.Sendpiecespresnter;
import app.dkd.com.dikuaidi.sendpieces.uti.BalanCheckEnum;
import app.dkd.com.dikuaidi.sendpieces.view.Sendpiecesview;
import app.dkd.com.dikuaidi.storage.wallet.BuyActivity;
import app.dkd.com.dikuaidi.storage.wallet.uti.FragCallBack;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_send_pieces_activity_new)
public class SendPiecesActivity_new extends baseActivity implements Sendpiecesview, FragCallBack {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.moduel_text)
    private TextView moduel_text;
    @ViewInject(R.id.send_line)
    private View send_line;
    @ViewInject(R.id.send_line2)
    private View send_line2;
    @ViewInject(R.id.change_tomsg)
    private RelativeLayout change_msg;
    @ViewInject(R.id.change_tocall)
    private RelativeLayout change_call;
    @ViewInject(R.id.send_message)
    private TextView send_message;
    @ViewInject(R.id.cloud_call)
    private TextView cloud_call;
    @ViewInject(R.id.send_msg_bt)
    private Button send_msg_bt;
    @ViewInject(R.id.frame)
    private FrameLayout frame;
    @ViewInject(R.id.layout_moduel)
    private RelativeLayout layout_moduel;
    /**
     * The "userInfo" preferences; their "sendmode" value ("phone" by default, or "scan") picks the
     * balance check made on send, and getsp hands them to the presenter.
     */
    private SharedPreferences sp;
    Mes_frag mes_frag;
    Yun_frag yun_frag;
    Sendpiecespresnter spresnter;
    /**
     * Set only by the two tab clicks and setFragment, and read by sendMessageData and
     * getchoosemode.
     */
    int choosemode = 0;   //选择短信模版还是云呼模版 0是短信 1是云呼
    @ViewInject(R.id.tv_moduel)
    private TextView tv_moduel;
    BalanCheckEnum balanCheckEnum;
    ProgressDialog progressDialog;
    /**
     * Written only through modelstate and read back through getmodestate.
     */
    boolean yunToggleState = false; //默认关闭

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sp and the presenter exist before anything else runs, because sendMessageData and getsp
        // read them. The first wallet query and template load are issued last, after the fragments
        // have been created.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        spresnter = new Sendpiecespresnter(this);
        headtext.setText("派件");
        complete.setText("设置");
        setFragment();
        receiveData();
        spresnter.walletQuery(BalanCheckEnum.blanPro); //初始化时先默认查询一次
        spresnter.getmodle();
    }


    /**
     * 绘制短信碎片
     */
    private void setFragment() {
        // Both fragments are built once and reused on every tab switch, so switching back shows
        // the same instance, not a fresh one.
        mes_frag = new Mes_frag();
        yun_frag = new Yun_frag();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.frame, mes_frag).commit();
         choosemode=0;
    }

    /**
     * 接收跳转而来的重发数据
     */
    private void receiveData() {
        String receive_phone = getIntent().getStringExtra("customer_phone");
        String receive_code = getIntent().getStringExtra("customer_code");
        String customer_odd = getIntent().getStringExtra("customer_odd");
        // Resend path, taken only when a "customer_code" extra is present. The code needs at least
        // two characters. Example: "120005" gives Shelfnum "1", Shelfnum1 "2" and index "0005".
        if (receive_code != null) {
            List<SendinfoBean> list = BaseApplication.phoneList;
            SendinfoBean sendinfo = new SendinfoBean();
            sendinfo.Shelfnum = receive_code.substring(0, 1);
            sendinfo.Shelfnum1 = receive_code.substring(1, 2);
            sendinfo.index = receive_code.substring(2, receive_code.length());
            sendinfo.phonecontent = receive_phone;
            sendinfo.scancontent = customer_odd;
            Log.i("ccc", "重发生成的对象" + sendinfo.toString());
            // list refers to BaseApplication.phoneList itself, so the entry is added to the shared
            // static list.
            list.add(sendinfo);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            // Re-commits the message fragment after the entry has been added, leaving message mode
            // (choosemode 0) in place.
            fragmentTransaction.replace(R.id.frame, mes_frag).commit();
        }
    }


    @Event({R.id.iv_back, R.id.complete, R.id.change_tomsg, R.id.change_tocall,R.id.send_msg_bt,R.id.layout_moduel})
    private void clickchange(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.complete: //设置
                startActivity(new Intent(SendPiecesActivity_new.this, MessageSetActivity.class));
                break;
            case R.id.layout_moduel:
                Intent intetns = new Intent(SendPiecesActivity_new.this,TemplateActivity.class);
                // The result comes back through onActivityResult, which passes it straight to the
                // presenter.
                this.startActivityForResult(intetns, Config.Request);//跳转到模版页
                break;
            case R.id.send_msg_bt:   //发送
                // Disabled to block repeated taps while the send is in progress; ableSendBtn is
                // the only method here that turns it back on.
                send_msg_bt.setEnabled(false);
                sendMessageData();

                break;
            case R.id.change_tomsg: //切换到短信模式
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                // Switching tabs swaps the fragment, updates choosemode, recolors both labels,
                // moves the underline and relabels the template row, so all of these stay in step.
                fragmentTransaction.replace(R.id.frame, mes_frag).commit();
              choosemode = 0;

                send_message.setTextColor(getResources().getColor(R.color.message_red));
                cloud_call.setTextColor(getResources().getColor(R.color.graydark));
                send_line.setVisibility(View.VISIBLE); //显示短信下划线，隐藏云呼下划线
                send_line2.setVisibility(View.GONE);
                tv_moduel.setText("短信模版");
                break;
            case R.id.change_tocall: //切换到云呼模式

                FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
                fragmentTransaction2.replace(R.id.frame, yun_frag).commit();
                choosemode = 1;
                cloud_call.setTextColor(getResources().getColor(R.color.message_red));
                send_message.setTextColor(getResources().getColor(R.color.graydark));
                send_line.setVisibility(View.GONE);
                send_line2.setVisibility(View.VISIBLE);
                tv_moduel.setText("云呼模版");
                break;
        }
    }

    /**
     * 发送数据
     */
    private void sendMessageData() {
        Log.i("ccc", "发送时的状态" + sp.getString("sendmode", "phone"));
        // A send here only starts a wallet query, and the check passed to it depends on the mode,
        // aise_state and "sendmode". Example: mode 0 with aise_state false and sendmode "scan"
        // queries scanPro. Mode 1 ignores aise_state, and any sendmode other than "phone" or
        // "scan" issues no query.
        switch (choosemode) {
            case 0:  //当前推送模式为短信模式
                  if(BaseApplication.aise_state){ //当前为爱思，则查询爱思余额
                    spresnter.walletQuery(BalanCheckEnum.aisePro);
                  }else {
                   if (sp.getString("sendmode", "phone").equals("phone")) {
                       spresnter.walletQuery(BalanCheckEnum.phonePro);
                  } else if (sp.getString("sendmode", "phone").equals("scan")) {
                       spresnter.walletQuery(BalanCheckEnum.scanPro);
                  }
                  }
                break;
            case 1:  //当前推送模式为云呼模式
                if (sp.getString("sendmode", "phone").equals("phone")) {
                    spresnter.walletQuery(BalanCheckEnum.phonePro);
                } else if (sp.getString("sendmode", "phone").equals("scan")) {
                    spresnter.walletQuery(BalanCheckEnum.scanPro);
                }
                break;
        }
    }

    /**
     * 将模版页的返回结果交给presenter处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result unchanged, including the Config.Request code used for the template
        // page.
        spresnter.startActReslut(requestCode, resultCode, data);
    }

    @Override
    public void showmodeltext(String modeltext) {
        moduel_text.setText(modeltext);
    }

    /**
     * 显示log
     */
    @Override
    public void showLog(String log) {
        Toast.makeText(this, log, Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出错误对话框
     */
    @Override
    public void errorDialog() {
        // Builds a SimultaneouslyDialog for this activity; what it shows is decided by that class.
        new SimultaneouslyDialog(SendPiecesActivity_new.this);

    }

    /**
     * 开启计时页
     */
    @Override
    public void startAct(String type) {
        // Finishing right after the launch keeps back navigation from returning here. It also
        // brings on onDestroy, which resets the shared lists.
        Intent intent = new Intent(SendPiecesActivity_new.this, TimeActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
        finish();
    }

    /**
     * 得到当前模版的状态
     */
    @Override
    public int getchoosemode() {
        return choosemode;
    }

    @Override
    public boolean getmodestate() {
        return yunToggleState;
    }


    @Override
    public void showdialog(String label) {
        // Each call creates a new dialog, and the field keeps only the latest one, which is the
        // one dismissdialog checks.
        progressDialog= new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圆形转圈圈的加载
        progressDialog.setMessage(label);
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * 消除加载进度条
     */
    @Override
    public void dismissdialog() {
        // Relies on showdialog having run first, because progressDialog is only assigned there.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }

    }

    @Override
    public SharedPreferences getsp() {
        return sp;
    }

    /**
     * 提示充值
     */
    @Override
    public void noticeRecharge() {
        // The negative button, labeled as going to recharge, opens BuyActivity. The positive
        // button has a null listener, so it only closes the dialog.
        new AlertDialog.Builder(this)

                .setTitle("账户通讯费余额不足，请充值")

                .setNegativeButton("好，去充值", new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(SendPiecesActivity_new.this, BuyActivity.class));
                    }
                })

                .setPositiveButton("不了，取消", null)

                .show();

    }
    /**
     * 让按钮可以被点击
     * */
    @Override
    public void ableSendBtn() {
        send_msg_bt.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These values are static on BaseApplication, so they are reset here to the starting shelf
        // numbers, empty lists and aise_state off; otherwise they would carry into the next visit.
        BaseApplication.shelfNum = "0-0-0001";
        BaseApplication.shelfNum_scan = "0-0-0001";
        BaseApplication.shelfNum_aise = "0-0-0001";
        BaseApplication.phoneList.clear();
        BaseApplication.modeScanList.clear();
        BaseApplication.aiseList.clear();
        BaseApplication.aisemap.clear();
        BaseApplication.aise_state=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void modelstate(boolean yunToggleState) {
        // Stores the flag that getmodestate later returns to the presenter.
        this.yunToggleState=yunToggleState;
    }
}
