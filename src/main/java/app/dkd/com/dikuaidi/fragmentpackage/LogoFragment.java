package app.dkd.com.dikuaidi.fragmentpackage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.cloudcall.FreePhone;
import app.dkd.com.dikuaidi.common.Notopen;
import app.dkd.com.dikuaidi.fragmentpackage.mineactivity.MessageCenter;
import app.dkd.com.dikuaidi.message.MessageActivity;
import app.dkd.com.dikuaidi.uti.PromotEvent;

import de.greenrobot.event.EventBus;

public class LogoFragment extends Fragment implements View.OnClickListener {


    private LinearLayout layout_send;
    private LinearLayout layout_receive;
    private LinearLayout lay_msg_history;
    private SharedPreferences sp;
    private LinearLayout freephoneRela;
    private ImageView promotImg;
    private TextView et_sendmessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mime, null);
        sp = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        /*************注册接受Promot事件************/
        if (!AppLht.logo_event_state) {
            EventBus.getDefault().register(this);
            AppLht.logo_event_state = true;
        }

        layout_send= (LinearLayout) view.findViewById(R.id.layout_send);
        layout_receive= (LinearLayout) view.findViewById(R.id.layout_receive);
        lay_msg_history = (LinearLayout)view.findViewById(R.id.lay_msg_history);
        freephoneRela= (LinearLayout) view.findViewById(R.id.freephoneRela);
        promotImg = (ImageView) view.findViewById(R.id.messprompt);
        et_sendmessage= (TextView) view.findViewById(R.id.et_sendmessage);
        if (AppLht.getCourier().getCount() != null) {
            et_sendmessage.setText(AppLht.getCourier().getCount());
        }


        lay_msg_history.setOnClickListener(this);
        layout_send.setOnClickListener(this);
        layout_receive.setOnClickListener(this);
        freephoneRela.setOnClickListener(this);
        checkAurora();
        return view;
    }

    /**
     * 查询红点提示
     */
    private void checkAurora() {
        boolean hasNew = sp.getBoolean("hasNewMessage", false);
        boolean hasRead = sp.getBoolean("hasRead", false);
        // 如果有新消息且尚未读取
        if (hasNew && !hasRead) {
            promotImg.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(PromotEvent promotEvent) {
        if (promotEvent.isPromotStatus()) {
            promotImg.setVisibility(View.VISIBLE);
        } else {
            promotImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId() ){
            case R.id.layout_send:
                Intent intentsend=new Intent(getActivity(),MessageActivity.class);
                startActivity(intentsend);
                SharedPreferences sp = getContext().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
                sp.edit().putBoolean("hasRead", true).commit();
                break;

            case R.id.layout_receive:
                Intent intentrec=new Intent(getActivity(),Notopen.class);
                startActivity(intentrec);
                break;
            case R.id.lay_msg_history:
                promotImg.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), MessageCenter.class);
                startActivity(intent);
                this.sp.edit().putBoolean("hasRead", true).commit();
                break;
            case R.id.freephoneRela:
                Intent intentfre=new Intent(getActivity(),FreePhone.class);
                startActivity(intentfre);
                break;

        }
    }

}
