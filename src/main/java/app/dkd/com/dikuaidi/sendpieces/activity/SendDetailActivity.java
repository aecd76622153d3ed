/*
 * Shows the details of one sent notification record that arrives as a Parcelable under the intent
 * key "communiobj". The recipient mobile, order number, time, text and code come from that record,
 * while the contact phone, name and company come from the courier held by BaseApplication. The
 * status line's icon, color and wording are picked from the record's send method together with its
 * read flag.
 */
package app.dkd.com.dikuaidi.sendpieces.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.sendpieces.bean.CommunicationBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_send_detail)
public class SendDetailActivity extends baseActivity{
    @ViewInject(R.id.headtext)private TextView headtext;
    @ViewInject(R.id.complete)private TextView complete;
    @ViewInject(R.id.number)private TextView number;
    @ViewInject(R.id.sendTime)private TextView sendTime;
    @ViewInject(R.id.sendContent)private TextView sendContent;
    @ViewInject(R.id.sendState)private TextView sendState;
    @ViewInject(R.id.contact) private TextView contact;
    @ViewInject(R.id.courierrand) private TextView courierrand;
    @ViewInject(R.id.courierName) private TextView courierName;
    @ViewInject(R.id.receiveNum) private TextView receiveNum;
    @ViewInject(R.id.hCode) private TextView hcode;
      @Override
          protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
              // Injection has to run before any field is touched, because every TextView below
              // stays null until it does.
              x.view().inject(this);
              headtext.setText("发送详情");
              complete.setText("");
              Intent i=getIntent();
               // Expects the starting intent to carry the record under this key, since the lines
               // below dereference it directly.
               CommunicationBean bean=i.getParcelableExtra("communiobj");

              receiveNum.setText(bean.getUserMobile());
              number.setText(bean.getOrderSN());
              sendTime.setText(bean.getMessageTime());
              sendContent.setText(bean.getText());
              // Example: send method 0 with isRead "0" gives the message icon and the failure text
              // in the first color, and any isRead other than "0" counts as success. A send method
              // other than 0, 1 or 2 leaves sendState's icon, color and text as the layout set
              // them.
              if(bean.getSendMethod()==0) { //0是短信 1是语音
                 Drawable drawable= getResources().getDrawable(R.mipmap.det_ico_mes);
                  sendState.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                  if(bean.getIsRead().equals("0")){ //0是发送失败
                      sendState.setTextColor(Color.parseColor("#d0555a"));
                      sendState.setText("发送失败");
              }else{
                      sendState.setTextColor(Color.parseColor("#333333"));
                      sendState.setText("发送成功");
                  }
              } else if(bean.getSendMethod()==1){
                  Drawable drawable= getResources().getDrawable(R.mipmap.det_ico_vio);
                  sendState.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                  if(bean.getIsRead().equals("0")) { //0是未接听
                      sendState.setTextColor(Color.parseColor("#d0555a"));
                      sendState.setText("未接听");
                  }else{
                      sendState.setTextColor(Color.parseColor("#333333"));
                      sendState.setText("已接听");
                  }
              }else if(bean.getSendMethod()==2){  //公众号
                  Drawable drawable= getResources().getDrawable(R.mipmap.sen_ico_wec);
                  sendState.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                  if(bean.getIsRead().equals("0")) { //0是发送失败
                      sendState.setTextColor(Color.parseColor("#d0555a"));
                      sendState.setText("发送失败");
                  }else{
                      sendState.setTextColor(Color.parseColor("#333333"));
                      sendState.setText("发送成功");
                  }
              }
              // These three fields show the courier currently held by BaseApplication, not data
              // stored in the record.
              contact.setText( BaseApplication.getCourier().getPhone());
              courierName.setText(BaseApplication.getCourier().getName());
              courierrand.setText(BaseApplication.getCourier().getCompany());
              hcode.setText(bean.getMessagecode());
    }


    /**
     * Only the back button is bound here, so the switch has a single case that closes the screen.
     */
    @Event({R.id.iv_back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }
}
