/*
 * Builds the profile tab. It shows the logged-in courier's name, company and avatar from the
 * application-wide courier, and its rows open the personal centre, the wallet, the work history
 * and two Notopen screens. The personal centre is started for a result, so the avatar can be
 * reloaded when it returns result code 1. Name and company changes arrive through the default
 * EventBus as NameEvent and are written straight into the two text views. The fragment subscribes
 * when its view is built and unsubscribes when the view is destroyed, with AppLht.mine_event_state
 * tracking whether it is subscribed.
 */
package app.dkd.com.dikuaidi.fragmentpackage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.common.Notopen;
import app.dkd.com.dikuaidi.customview.RoundImageView;
import app.dkd.com.dikuaidi.fragmentpackage.mineactivity.WalletActivity;
import app.dkd.com.dikuaidi.fragmentpackage.mineactivity.WorkinglistActivity;
import app.dkd.com.dikuaidi.register.PersonalCenter;
import app.dkd.com.dikuaidi.uti.Courier;
import app.dkd.com.dikuaidi.uti.NameEvent;

import com.brinozo.vnCommon.limageLoader.VnImageLoader;

import de.greenrobot.event.EventBus;

public class MimeFragment extends Fragment implements View.OnClickListener {


    private RoundImageView balance_first;
    private RelativeLayout layout_search_mine;
    private RelativeLayout layout_balance_mine;
    private RelativeLayout layout_history_mine;
    private RelativeLayout layout_weal_mine;
    private RelativeLayout person_center;

    private TextView mine_name, mine_corporation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters declared on the root of fragment_logo
        // are not applied by the container.
        View view = inflater.inflate(R.layout.fragment_logo, null);

        // 初始化快递员个人信息
        Courier courier = AppLht.getCourier();
        mine_name = (TextView) view.findViewById(R.id.mine_name);
        mine_corporation = (TextView) view.findViewById(R.id.mine_corporation);

        mine_corporation.setText(courier.getCompany());
        /**********************事件总线订阅 *********************/
        if (!EventBus.getDefault().isRegistered(this)){
            // Guarded by isRegistered because onCreateView can run again for the same fragment
            // instance after onDestroyView, and EventBus throws if the same subscriber registers
            // twice.
            EventBus.getDefault().register(this);
            // The flag is set only when this call actually registers, and onDestroyView clears it.
            AppLht.mine_event_state = true ;
        }


        layout_balance_mine= (RelativeLayout) view.findViewById(R.id.layout_balance_mine);
        layout_history_mine= (RelativeLayout) view.findViewById(R.id.layout_history_mine);
        layout_weal_mine= (RelativeLayout) view.findViewById(R.id.layout_weal_mine);
        person_center= (RelativeLayout) view.findViewById(R.id.person_center);
        layout_search_mine= (RelativeLayout) view.findViewById(R.id.layout_search_mine);
        balance_first= (RoundImageView) view.findViewById(R.id.balance_first);

        if (courier != null) {
            // A missing or empty name falls back to the label "快递小哥", so the header is never
            // blank.
            if (courier.getName() != null && !courier.getName().equals("")) {
                mine_name.setText(courier.getName());
            } else {
                mine_name.setText("快递小哥");
            }
            // The photo field can hold the literal text "null", which is treated the same as no
            // photo, so the bundled default avatar is shown.
            if (AppLht.getCourier().getHeadphoto() != null && !AppLht.getCourier().getHeadphoto().equals("null")) {
                VnImageLoader.displayImage(balance_first, AppLht.getCourier().getHeadphoto());
            } else {
                balance_first.setImageResource(R.mipmap.touxiangtu);
            }
        }

        layout_balance_mine.setOnClickListener(this);
        layout_history_mine.setOnClickListener(this);
        layout_weal_mine.setOnClickListener(this);
        person_center.setOnClickListener(this);
        layout_search_mine.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId() ){
            case R.id.person_center:
                Intent inetn=new Intent(getActivity(),PersonalCenter.class);
                // Request code 0 is not checked on return; onActivityResult reacts only to the
                // result code.
                startActivityForResult(inetn,0);
                break;
            case R.id.layout_balance_mine:
                Intent inets=new Intent(getActivity(),WalletActivity.class);
                startActivity(inets);
                break;

            case R.id.layout_history_mine:
                Intent inett=new Intent(getActivity(),WorkinglistActivity.class);
                startActivity(inett);
                break;

            case R.id.layout_weal_mine:
                // The welfare row and the search row both open the same Notopen screen.
                Intent inetv=new Intent(getActivity(),Notopen.class);
                startActivity(inetv);
                break;
            case R.id.layout_search_mine:
                Intent intent = new Intent(getActivity(), Notopen.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 from the personal centre triggers a redraw of the avatar. The photo is
        // re-read from AppLht, so the personal centre must update the stored courier before it
        // finishes.
        if (resultCode == 1) {
            if (AppLht.getCourier().getHeadphoto() != null && !AppLht.getCourier().getHeadphoto().equals("null")) {
                VnImageLoader.displayImage(balance_first, AppLht.getCourier().getHeadphoto());
            } else {
                balance_first.setImageResource(R.mipmap.touxiangtu);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so no event reaches a fragment whose text
        // views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppLht.mine_event_state = false;
        super.onDestroyView();
    }

    // 接受名字修改事件并处理
    public void onEventMainThread(NameEvent event) {
        // EventBus calls this by its method name on the main thread, so the views can be updated
        // directly. Both name and company are overwritten, so each event must carry both values.
        mine_name.setText(event.getName());
        mine_corporation.setText(event.getCompany());
    }
}
