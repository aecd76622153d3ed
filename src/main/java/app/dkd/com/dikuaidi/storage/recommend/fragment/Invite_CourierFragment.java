/*
 * Lists the people the courier has invited. onCreateView inflates the layout and starts
 * Connections, which posts the courier id and token to Config.GetInvite. The reply is parsed into
 * an InviterResultBean, and its invited list feeds a fresh CourierAdapter. Each row shows the
 * invitee's mobile number, the formatted creation time and a registration label taken from
 * IsBinding. Rows are display-only, and a network failure shows a toast.
 */
package app.dkd.com.dikuaidi.storage.recommend.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.storage.recommend.model.InvitedBean;
import app.dkd.com.dikuaidi.storage.recommend.model.InviterResultBean;
import app.dkd.com.dikuaidi.storage.recommend.uti.TimeUtil;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * A simple {@link Fragment} subclass.
 */
public class Invite_CourierFragment extends Fragment {

    private ListView invite_courier;
    /**
     * Only the response handler fills this field, and the adapter reads it directly.
     */
    private List<InvitedBean> invitedInfo;
    private Context context;
    private String inviteMobile;

    public Invite_CourierFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Kept for the toast and for inflating rows in the adapter, both of which run later in
        // callbacks.
        this.context=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View V = inflater.inflate(R.layout.fragment_invite__courier, null);
        invite_courier = (ListView) V.findViewById(R.id.invite_courier);
        // This runs each time the view is created, so returning to the fragment fetches the list
        // again.
        Connections();

        return V;
    }

    private void Connections() {
        // Gson turns the map into a JSON object with Id and Token, which is sent as the Param form
        // field.
        Map<String,String> map = new HashMap<>();
        map.put("Id", BaseApplication.getCourier().getId());
        map.put("Token", BaseApplication.getCourier().getToken());
        String json = new Gson().toJson(map);
        OkHttpUtils.post().url(Config.GetInvite)
                .addParams("Param",json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("xxx", "联网失败");
                        Toast.makeText(context, "联网失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("xxx", "请求成功，结果为："+response);
                        InviterResultBean invitedBean = new Gson().fromJson(response, InviterResultBean.class);
                        invitedInfo = invitedBean.getInvited();
                        // The adapter is attached only here, once invitedInfo holds the parsed
                        // list.
                        invite_courier.setAdapter(new CourierAdapter());
                    }
                });
    }
    class CourierAdapter extends BaseAdapter{

        /**
         * Together with areAllItemsEnabled, this makes every row non-clickable and unselectable.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getCount() {
            return invitedInfo.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the InvitedBean.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call, and convertView is not reused.
            View v = LayoutInflater.from(context).inflate(R.layout.invite_item, null);
            TextView courier_invete = (TextView) v.findViewById(R.id.courier_invete);//接受邀请人
            TextView courier_time = (TextView) v.findViewById(R.id.courier_time);//接受邀请人时间
            TextView isRegister = (TextView) v.findViewById(R.id.isRegister);//是否注册
            // The empty-string prefix turns the value into text, so a null mobile shows as "null".
            courier_invete.setText(""+invitedInfo.get(position).getMobile());
            TimeUtil util = new TimeUtil();
            // CreateTime is read as epoch milliseconds for java.util.Date and then formatted by
            // TimeUtil.
            courier_time.setText(util.TimeUtil(new Date(invitedInfo.get(position).getCreateTime().longValue())));
            // An IsBinding of "1" shows 未注册 in the invite_back color, "0" shows 已注册, and any other
            // value leaves the layout's own text unchanged.
            if (invitedInfo.get(position).getIsBinding().equals("1")) {
                isRegister.setText("未注册");
                isRegister.setTextColor(getResources().getColor(R.color.invite_back));
            }else if (invitedInfo.get(position).getIsBinding().equals("0")){
                isRegister.setText("已注册");
            }
            return v;
        }
    }
}
