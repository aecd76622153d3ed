/*
 * Shows the usage breakdown for one list entry. onCreate reads a Serializable InvertorydetailBean
 * from the "bean" extra. When the bean is present, it builds five rows from msgCount, YunCount,
 * PhoneCount, NetPhoneCount and WechatCount, and fills the total and time texts. When the bean is
 * absent, the same five rows are built with "0" in each, and the total and time views are left as
 * the layout gives them. Both paths rebuild the list and cdetailBean fields and hand the list to a
 * new CountdetailAdapter.
 */
package app.dkd.com.dikuaidi.storage.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.storage.wallet.adapter.CountdetailAdapter;
import app.dkd.com.dikuaidi.storage.wallet.bean.ContactdetaillistBean;
import app.dkd.com.dikuaidi.storage.wallet.bean.InvertorydetailBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 历史详情页
 */
@ContentView(R.layout.activity_walletlist_detail)
public class InventoryDetailActivity extends baseActivity {
    @ViewInject(R.id.total)
    private TextView total;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.countdetaillist)
    private ListView countdetaillist;
    private CountdetailAdapter countdetailAdapter;
    /**
     * A new list is created by whichever fill method runs, so rows never build up across calls.
     */
    List<ContactdetaillistBean> list;
    /**
     * Used as a working slot: each row gets a new instance before its fields are set. The list
     * keeps references, so reusing one object would make every row show the last values.
     */
    ContactdetaillistBean cdetailBean;
    @ViewInject(R.id.timetext)
    private TextView timetext;
    InvertorydetailBean invertorydetailBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event handler before headtext and complete are
        // used below.
        x.view().inject(this);
        headtext.setText("清单");
        complete.setText("");
        // getSerializableExtra returns null when the extra is missing, and that null selects the
        // zero-filled rows.
        invertorydetailBean = (InvertorydetailBean) getIntent().getSerializableExtra("bean");
        if (invertorydetailBean!=null){
            setdata();
        }else{
            initDefaultData();
        }
    }

    private void setdata() {
        list = new ArrayList<>();
        cdetailBean = new ContactdetaillistBean();
        // Rows always appear in this order: msgCount, YunCount, PhoneCount, NetPhoneCount,
        // WechatCount. Each count string is shown through the money field as it is.
        cdetailBean.resid = R.mipmap.list_icon_mes;
        cdetailBean.kind = "短信使用条数";
        cdetailBean.money = invertorydetailBean.msgCount;
        list.add(cdetailBean);

        cdetailBean = new ContactdetaillistBean();
        cdetailBean.resid = R.mipmap.list_icon_clo;
        cdetailBean.kind = "云呼使用条数";
        cdetailBean.money = invertorydetailBean.YunCount;
        list.add(cdetailBean);

        cdetailBean = new ContactdetaillistBean();
        cdetailBean.resid = R.mipmap.list_icon_busi;
        cdetailBean.kind = "回拨电话使用分钟数";
        cdetailBean.money = invertorydetailBean.PhoneCount;
        list.add(cdetailBean);

        cdetailBean = new ContactdetaillistBean();
        cdetailBean.resid = R.mipmap.list_icon_onl;
        cdetailBean.kind = "直拨电话使用分钟数";
        cdetailBean.money = invertorydetailBean.NetPhoneCount;
        list.add(cdetailBean);

        cdetailBean = new ContactdetaillistBean();
        cdetailBean.resid = R.mipmap.list_icon_wec;
        cdetailBean.kind = "微信使用条数";
        cdetailBean.money = invertorydetailBean.WechatCount;
        list.add(cdetailBean);
        countdetailAdapter = new CountdetailAdapter(InventoryDetailActivity.this,list);
        countdetaillist.setAdapter(countdetailAdapter);
        // Communicate and Time are written only on this path; the default path never touches these
        // two views.
        total.setText(invertorydetailBean.Communicate);
        timetext.setText(invertorydetailBean.Time);
    }

    /**
     * Uses the same icons, labels and order as setdata but puts "0" in every row, so the screen
     * has five rows whether or not a bean arrived.
     */
    private void initDefaultData() {
        list = new ArrayList<>();
        cdetailBean = new ContactdetaillistBean();
        cdetailBean.resid = R.mipmap.list_icon_mes;
        cdetailBean.kind = "短信使用条数";
        cdetailBean.money = "0";
        list.add(cdetailBean);

        cdetailBean = new ContactdetaillistBean();
        cdetailBean.resid = R.mipmap.list_icon_clo;
        cdetailBean.kind = "云呼使用条数";
        cdetailBean.money = "0";
        list.add(cdetailBean);

        cdetailBean = new ContactdetaillistBean();
        cdetailBean.resid = R.mipmap.list_icon_busi;
        cdetailBean.kind = "回拨电话使用分钟数";
        cdetailBean.money = "0";
        list.add(cdetailBean);

        cdetailBean = new ContactdetaillistBean();
        cdetailBean.resid = R.mipmap.list_icon_onl;
        cdetailBean.kind = "直拨电话使用分钟数";
        cdetailBean.money = "0";
        list.add(cdetailBean);

        cdetailBean = new ContactdetaillistBean();
        cdetailBean.resid = R.mipmap.list_icon_wec;
        cdetailBean.kind = "微信使用条数";
        cdetailBean.money = "0";
        list.add(cdetailBean);
        countdetailAdapter = new CountdetailAdapter(InventoryDetailActivity.this,list);
        countdetaillist.setAdapter(countdetailAdapter);
    }

    @Event(value = {R.id.iv_back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
