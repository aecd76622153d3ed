/*
 * Shows the courier's communication-fee balance and, for each paid service, how many messages or
 * call minutes that balance buys at the prices in BaseApplication.myWalletBean. onCreate reads the
 * balance and five prices from that shared bean, prints the tariff line, then calculate divides
 * the balance by each price. onRestart reruns calculate with a fresh balance from the same bean.
 * The buy and list buttons open BuyActivity and InventoryActivity.
 */
package app.dkd.com.dikuaidi.storage.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;

import com.brinozo.vnCommon.limageLoader.VnImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 通信费界面
 */
@ContentView(R.layout.activity_communicate_cost)
public class CommunicateCostActivity extends baseActivity {

    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.welcome)
    private ImageView welcome;
    @ViewInject(R.id.buy)
    private Button buyBtn;
    @ViewInject(R.id.comunicate_cost)
    private TextView comunicate_cost;
    @ViewInject(R.id.equivalent_call)
    private TextView equivalent_call;
    @ViewInject(R.id.equivalent_call_live)
    private TextView equivalent_call_live;
    @ViewInject(R.id.equivalent_mes)
    private TextView equivalent_mes;
    @ViewInject(R.id.equivalent_wchat)
    private TextView equivalent_wchat;
    @ViewInject(R.id.equivalent_yun)
    private TextView equivalent_yun;
    @ViewInject(R.id.tariffstandard)
    private TextView tariffstandard;

    /**
     * Balance kept as text and parsed again on each calculate call.
     */
    String commumicate_str;
    /**
     * Per-unit prices; they stay at 0.0 when the wallet bean is null.
     */
    double mesprice,phonePrice,wechatPrice,yunPrice,netphonePrice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no bean, the balance shows "0" and the banner image is not loaded.
        if(BaseApplication.myWalletBean==null){
            commumicate_str="0";
        }else{
            commumicate_str=BaseApplication.myWalletBean.Communicate;
            VnImageLoader.displayImage(welcome,BaseApplication.myWalletBean.Url);
        }
        headtext.setText("通信费");
        complete.setText("清单");

        comunicate_cost.setText(commumicate_str);
        if(BaseApplication.myWalletBean!=null){
            // Double.valueOf throws NumberFormatException if a price string is not a number.
            mesprice= Double.valueOf(BaseApplication.myWalletBean.MsgPrice);
            phonePrice= Double.valueOf(BaseApplication.myWalletBean.PhonePrice);
            wechatPrice= Double.valueOf(BaseApplication.myWalletBean.WechatPrice);
            yunPrice= Double.valueOf(BaseApplication.myWalletBean.YunPrice);
            netphonePrice= Double.valueOf(BaseApplication.myWalletBean.NetPhonePrice);
        }
        tariffstandard.setText("资费标准："+"云呼"+yunPrice+"元/条，短信"+mesprice+" 元/条"+"，回拨电话电话"+phonePrice+"元/分钟，直拨 电话"+netphonePrice+"元/分钟，微信"+wechatPrice+"元/条.");

        calculate();
    }

    private void calculate() {
        // Counts truncate toward zero: a balance of "10" at a price of 3 gives 3.33, shown as 3.
        double comm_int= Double.valueOf(commumicate_str);
        // With a zero price and a positive balance, the division gives Infinity, which casts to
        // Integer.MAX_VALUE. With no bean, balance and prices are all 0, so 0.0/0.0 is NaN and the
        // cast yields 0.
        int yun_str= (int) (comm_int/yunPrice);
        int mes_str= (int) (comm_int/mesprice);
        int phonecol= (int) (comm_int/phonePrice);
        int livephone= (int) (comm_int/netphonePrice);
        equivalent_call.setText("等同于回拨电话"+phonecol+"分钟");
        equivalent_call_live.setText("等同于直拨电话"+livephone+"分钟");
        equivalent_mes.setText("等同于"+mes_str+"条");
        equivalent_yun.setText("等同于"+yun_str+"条");
        // A zero WeChat price is the one case treated as unlimited rather than divided.
        if(wechatPrice==0){
            equivalent_wchat.setText("等同于无限条");
        }else{
            int wechat_str= (int) (comm_int/wechatPrice);
            equivalent_wchat.setText("等同于"+wechat_str+"条");
        }
    }

    @Event({R.id.iv_back,R.id.buy,R.id.complete})
    private void getEvent(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.buy:
                startActivity(new Intent(this,BuyActivity.class));
                break;
            case R.id.complete:
                startActivity(new Intent(this, InventoryActivity.class));
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // With no bean, the text and counts from the earlier pass are left as they were.
        if(BaseApplication.myWalletBean==null){
            return;
        }
        // On return, for example from BuyActivity, the balance and its equivalent counts are
        // refreshed. The tariff line keeps its values from onCreate.
        commumicate_str=BaseApplication.myWalletBean.Communicate;
        comunicate_cost.setText(BaseApplication.myWalletBean.Communicate);
        calculate();
    }
}
