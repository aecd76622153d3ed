/*
 * Edits the courier's SMS settings: shelf code mode, company name, pickup time and address. init
 * fills the fields from the app-wide Courier object and the shelvesmode integer in the userInfo
 * preferences. Tapping the mode label opens a popup whose two options copy their text into
 * codeModel through one shared listener. Saving requires the three text fields to be non-empty,
 * writes them to the Courier, maps the mode label back to 0 or 1 in preferences, then closes the
 * screen.
 */
package app.dkd.com.dikuaidi.sendpieces.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.users.bean.Courier;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 * 短信设置：货架编码模式，快递公司名称，揽件时间，地址。
 */
@ContentView(R.layout.activity_message_set)
public class MessageSetActivity extends baseActivity {
    @ViewInject(R.id.codeModel)
    private TextView codeModel;
    @ViewInject(R.id.siteName)
    private EditText siteName;
    @ViewInject(R.id.pickupTime)
    private EditText pickupTime;
    @ViewInject(R.id.addresses)
    private EditText addresses;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.headtext)
    private TextView headtext;

    PopupWindow popwindow;
    /**
     * Built in init and attached to the popup options by popWindow; it dismisses whatever popup
     * the popwindow field holds at that moment.
     */
    private View.OnClickListener listener;
    Courier courier;
    private SharedPreferences sp;
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
    }
    public void init() {
        courier = BaseApplication.getCourier();
        mToast = Toast.makeText(this, "",Toast.LENGTH_SHORT);
        headtext.setText("短信设置");
        complete.setText("保存");
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.autoCode:
                        String modestr1 = ((TextView) v).getText().toString();
                        codeModel.setText(modestr1);
                        popwindow.dismiss();
                        break;
                    case R.id.xxCode:
                        String modestr2 = ((TextView) v).getText().toString();
                        codeModel.setText(modestr2);
                        popwindow.dismiss();
                        break;
                }
            }
        };
        // 0 selects the auto-code label and 1 the last-four-digits label; any other stored value
        // leaves the label's layout text.
        Integer userhabits=sp.getInt("shelvesmode",0);
        switch (userhabits){
            case 0:
                codeModel.setText("自动编码");
                break;
            case 1:
                codeModel.setText("单号后四位");
                break;
        }

        siteName.setText(courier.getCompany());
        // A null pickup time leaves the field as the layout defines it.
        if (courier.getPickUpTime() != null) {
            String pickupTimestr = courier.getPickUpTime();
            pickupTime.setText(pickupTimestr);
        }
        addresses.setText(courier.getArea());
    }





    @Event({R.id.iv_back, R.id.complete, R.id.codeModel})
    private void Event(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.complete:
                   String codeModelstr = codeModel.getText().toString();
                   String siteNamestr = siteName.getText().toString();
                   String pickupTimestr = pickupTime.getText().toString();
                   String addressestr = addresses.getText().toString();
                   // Any empty text field stops the save before anything is written; the mode
                   // label itself is not checked.
                   if(siteNamestr.equals("")||pickupTimestr.equals("")||addressestr.equals("")){
                      showTip("您有未编辑的空字段");
                       break;
                   }
                   courier.setCompany(siteNamestr);
                   courier.setPickUpTime(pickupTimestr);
                   courier.setArea(addressestr);
                   // Only these two exact label texts, after trimming, update shelvesmode; any
                   // other text leaves the stored mode unchanged.
                   if(codeModelstr.trim().equals("自动编码")){
                       sp.edit().putInt("shelvesmode",0).commit();
                   }else if(codeModelstr.trim().equals("单号后四位")){
                       sp.edit().putInt("shelvesmode",1).commit();
                   }
                   finish();
                   break;
            case R.id.codeModel:
                popWindow();
            break;
        }
    }

    private void popWindow() {
        View view = LayoutInflater.from(MessageSetActivity.this).inflate(R.layout.pop_window, null);

        TextView autoCode = (TextView) view.findViewById(R.id.autoCode);
        TextView xxCode = (TextView) view.findViewById(R.id.xxCode);
        autoCode.setOnClickListener(listener);
        xxCode.setOnClickListener(listener);
        //创建并显示popWindow
        popwindow = new PopupWindow(view,  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, a background drawable and outside-touchable together let a tap outside the
        // popup dismiss it.
        popwindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        popwindow.setBackgroundDrawable(dw);
        popwindow.setOutsideTouchable(true);

        // 100dp in pixels, rounded. Example: density 2.0 gives 200.5, which truncates to 200.
        int yoff = (int) (getResources().getDisplayMetrics().density * 100+0.5f);//100dp换算为像素
        // The x offset places the popup's left edge 100dp left of codeModel's right edge; the y
        // offset is the parent's bottom padding.
        popwindow.showAsDropDown(codeModel, codeModel.getWidth() - yoff, ((View) codeModel.getParent()).getPaddingBottom());
    }

    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }
}
