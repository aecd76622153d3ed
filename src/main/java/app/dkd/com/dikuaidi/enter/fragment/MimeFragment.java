/*
 * Builds the "mine" tab. It inflates the layout, fills in the courier's name, company and avatar
 * from the courier held by BaseApplication, and wires five rows to open other screens. While its
 * view exists, the fragment is subscribed to EventBus so that a NameEvent can overwrite the name
 * and company. The subscription and BaseApplication.mine_event_state are set in onCreateView and
 * cleared in onDestroyView. Only the personal-center row is opened for a result, and a result code
 * of 1 reloads the avatar.
 */
package app.dkd.com.dikuaidi.enter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.NotopenActivity;
import app.dkd.com.dikuaidi.storage.mywelfare.MyWelfareActivity;
import app.dkd.com.dikuaidi.storage.recommend.view.CreateCodeActivity;
import app.dkd.com.dikuaidi.storage.wallet.WalletActivity;
import app.dkd.com.dikuaidi.users.bean.Courier;
import app.dkd.com.dikuaidi.users.bean.NameEvent;
import app.dkd.com.dikuaidi.users.view.usercenter.PersonalCenterActivity;
import app.dkd.com.dikuaidi.uti.customview.RoundImageView;

import com.brinozo.vnCommon.limageLoader.VnImageLoader;

import de.greenrobot.event.EventBus;

/**
 * 我的
 */
public class MimeFragment extends Fragment implements  View.OnClickListener{

    /**
     * Avatar view, drawn both when the view is created and again in onActivityResult.
     */
    private RoundImageView balance_first;
    private RelativeLayout layout_balance_mine,layout_history_mine,layout_weal_mine,person_center,layout_search_mine;
    private TextView  mine_name;
    private TextView mine_corporation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // With a null parent, the root layout params declared in fragment_logo are not applied;
        // the view is only attached later by the fragment manager.
        View V = inflater.inflate(R.layout.fragment_logo, null);

        // The courier is read once here, but the avatar branches call BaseApplication.getCourier()
        // again, so they see the same shared object.
        Courier courier = BaseApplication.getCourier();

        mine_name=(TextView) V.findViewById(R.id.mine_name);
        mine_corporation=(TextView)V.findViewById(R.id.mine_corporation);
        mine_corporation.setText(courier.getCompany());

        /**
         * 注册一个订阅事件
         */
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            BaseApplication.mine_event_state=true;
        }
        layout_balance_mine=(RelativeLayout)V.findViewById(R.id.layout_balance_mine);
        layout_history_mine=(RelativeLayout)V.findViewById(R.id.layout_history_mine);
        layout_weal_mine=(RelativeLayout)V.findViewById(R.id.layout_weal_mine);
        person_center=(RelativeLayout)V.findViewById(R.id.person_center);

        layout_search_mine=(RelativeLayout)V.findViewById(R.id.layout_search_mine);

        balance_first=(RoundImageView)V.findViewById(R.id.balance_first);

        if (courier!=null){
            //判断用户姓名是否存在
            if (courier.getName()!=null&&!courier.getName().equals("")){
                mine_name.setText(courier.getName());
            }else{
                mine_name.setText("快递小哥");
            }
            //判断头像是否存在
            if(BaseApplication.getCourier().getHeadphoto().equals("")){
                balance_first.setImageResource(R.mipmap.touxiangtu);
            }else{
                VnImageLoader.displayImage(balance_first,BaseApplication.getCourier().getHeadphoto());
            }
        }

        layout_balance_mine.setOnClickListener(this);
        layout_history_mine.setOnClickListener(this);
        layout_weal_mine.setOnClickListener(this);
        person_center.setOnClickListener(this);
        layout_search_mine.setOnClickListener(this);



        return V;
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked row's id. Only person_center waits for a result, with request
        // code 0; the other rows are fire-and-forget.
        switch (v.getId()){
            case R.id.person_center:
                Intent inetn = new Intent(getActivity(),PersonalCenterActivity.class);
                // Starting through the fragment routes the result back to this fragment's
                // onActivityResult rather than only to the host activity.
                startActivityForResult(inetn, 0);
                break;
            case R.id.layout_balance_mine:
                Intent inets=new Intent(getActivity(),WalletActivity.class);
                startActivity(inets);
                break;
            case R.id.layout_history_mine:
                Intent inett=new Intent(getActivity(), NotopenActivity.class);
                startActivity(inett);
                break;
            case R.id.layout_weal_mine:
                Intent inetv=new Intent(getActivity(), MyWelfareActivity.class);
                startActivity(inetv);
                break;
            case R.id.layout_search_mine:
                Intent intentsearch = new Intent(getActivity(),CreateCodeActivity.class);
               startActivity(intentsearch);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 triggers a refresh; it re-reads the head photo from BaseApplication
        // using the same empty-string rule as onCreateView.
        if (resultCode==1){
            if(BaseApplication.getCourier().getHeadphoto().equals("")){
                balance_first.setImageResource(R.mipmap.touxiangtu);
            }else{
                VnImageLoader.displayImage(balance_first,BaseApplication.getCourier().getHeadphoto());
            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a recreated view can register again; the
        // flag is reset alongside it.
        EventBus.getDefault().unregister(this);
        BaseApplication.mine_event_state = false;
    }

    /**
     * 接收Eventbus的方法（处理订阅事件）
     * @param event 传递的参数
     */
    public void onEventMainThread(NameEvent event){

        // EventBus delivers onEventMainThread on the UI thread, so the views can be set directly.
        // Both fields are overwritten with whatever the event carries.
        mine_name.setText(event.getName());
        mine_corporation.setText(event.getCompany());
    }

}
