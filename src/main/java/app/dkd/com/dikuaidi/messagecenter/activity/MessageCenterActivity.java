/*
 * Builds the message centre list from two concurrent server requests: a call-record row from
 * GetCallrecord and a notice row from GETpush. onCreate first posts a PromotEvent with status
 * false, opens the "userInfo" preferences and attaches the still-empty adapter, then starts both
 * requests. Each callback builds its own MesCenterInfo, appends it to meslist and refreshes the
 * list, so the row order follows the order in which the replies arrive. The adapter reads meslist
 * directly, shows a row's badge only when the row and the "promot" preference both allow it, and
 * picks each row's click target from the row's stored index rather than its position.
 */
package app.dkd.com.dikuaidi.messagecenter.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.messagecenter.bean.MesCenterInfo;
import app.dkd.com.dikuaidi.phone.activity.CallrecordActivity;
import app.dkd.com.dikuaidi.uti.PromotEvent;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.message_center)
public class MessageCenterActivity extends baseActivity {
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.messlist)
    private ListView messlistView;

    /**
     * The adapter reads this list directly, so each callback must add its row and then refresh the
     * ListView for the row to appear.
     */
    List<MesCenterInfo> meslist=new ArrayList<>();
    MesAdapter mesAdapter=new MesAdapter();
    /**
     * The "userInfo" preferences; their boolean "promot" is one of the two conditions for showing
     * a row's badge.
     */
    private SharedPreferences sp;
    /**
     * The call-record row and the notice row; each is created inside its own response callback.
     */
    MesCenterInfo mesCenterInfo,mesOffical;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Posting PromotEvent with status false tells every subscriber of that event, on the
        // default bus, that the status is now false.
        PromotEvent promotEvent=new PromotEvent();
        promotEvent.setPromotStatus(false);
        EventBus.getDefault().post(promotEvent);
        sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        complete.setText("");
        // The list is attached while still empty, so it shows no rows until a callback adds one.
        messlistView.setAdapter(mesAdapter);
        // Both requests run at once, so either reply may arrive first and become the list's first
        // row.
        showinfo();
        showoffical();
    }

    /**
     * Builds the call-record entry from the first call record for the courier's phone.
     */
    private void showinfo()
    {
        // The spinner covers only the call-record request, and every path of that callback
        // dismisses it.
        progressDialog=new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在查询");
        progressDialog.show();
        JSONObject param = new JSONObject();
        String json = "";
        try {
            // Param is the JSON text {"Token","Mobile"}; if building it throws, json keeps its
            // initial value and that value is what gets sent.
            param.put("Token", BaseApplication.getCourier().getToken());
            param.put("Mobile", BaseApplication.getCourier().getPhone());
            json = new String(param.toString().getBytes(), "utf-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(Config.GetCallrecord)
                .addParams("Param", json)
                .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                // On a connection error no call-record row is added, so the list
                                // ends up with the notice row alone.
                                Log.i("vvv","服务器查询平台连接失败");
                                progressDialog.setMessage("服务器查询平台连接失败");
                                Toast.makeText(MessageCenterActivity.this,"服务器查询平台连接失败,请稍后在试",
                                        Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.i("xxx","接收到的回传值："+response);
                                // The row's fixed fields are filled before parsing, so a parse
                                // failure still yields a complete row, just without the last-call
                                // details.
                                mesCenterInfo=new MesCenterInfo();
                                mesCenterInfo.setTitleIcon(R.mipmap.bohao_green);
                                mesCenterInfo.setTitle("免费电话");
                                mesCenterInfo.setTitle_detail("最近通话：");
                                mesCenterInfo.setIndex(0);
                                JSONTokener jsonTokener = new JSONTokener(response);
                                     try {
                                           JSONArray object = new JSONArray(jsonTokener);
                                           // An empty record array or a missing key throws
                                           // JSONException. The catch branch then shows the "no
                                           // recent calls" text and leaves phone and time unset.
                                           JSONObject object1 =(JSONObject) object.get(0);
                                          mesCenterInfo.setPhonelast(object1.getString("Recipients_Mobile"));
                                         // With org.json, getString on a JSON null yields the text
                                         // "null", so both a null name and an empty name fall back
                                         // to the placeholder.
                                         if (object1.getString("Name").equals("null") || object1.getString("Name").equals("")) {
                                                 mesCenterInfo.setNamelast("未命名");
                                          } else {
                                                  mesCenterInfo.setNamelast(object1.getString("Name"));
                                          }
                                          mesCenterInfo.setTimelast(object1.getString("Create_Time"));
                                          mesCenterInfo.setHaspromot(false);
                                          progressDialog.dismiss();
                                      } catch (JSONException e) {
                                                e.printStackTrace();
                                                mesCenterInfo.setNamelast("您最近没有拨打电话");
                                                progressDialog.dismiss();
                                      }
                                meslist.add(mesCenterInfo);
                                // Setting the adapter again makes the list re-read meslist; the
                                // notice callback does the same through notifyDataSetChanged.
                                messlistView.setAdapter(mesAdapter);


                            }
                        });
    }
    private void showoffical()
    {
        JSONObject param = new JSONObject();
        String json = "";
        try {
            // Param is the JSON text {"Id","Token","Type":"0"} for the courier's notices.
            param.put("Id", BaseApplication.getCourier().getId());
            param.put("Token", BaseApplication.getCourier().getToken());
            param.put("Type", "0");
            json = new String(param.toString().getBytes(), "utf-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(Config.GETpush)
                .addParams("Param",json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("vvv","联网失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("vvv","response回传值："+response);
                        JSONTokener jsonTokener =new JSONTokener(response);
                        mesOffical=new MesCenterInfo();
                        mesOffical.setTitleIcon(R.mipmap.gonggao);
                        mesOffical.setTitle("消息通告");
                        // Index 1 makes a click clear the "promot" flag and open AuroraCenterActivity.
                        mesOffical.setIndex(1);
                        try {

                            JSONArray array=new JSONArray(jsonTokener);
                            // Only the first notice is used: its "text" becomes the row detail,
                            // and haspromot is set only on this successful path.
                            JSONObject object=(JSONObject) array.get(0);
                            mesOffical.setTitle_detail(object.getString("text"));
                            mesOffical.setHaspromot(true);
                            meslist.add(mesOffical);
                            mesAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mesOffical.setTitle_detail("最近没有通告");
                            meslist.add(mesOffical);
                            mesAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    class MesAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return meslist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the bean; callers must read meslist themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Groupview groupview;
            // rows are never recycled; a fresh row is inflated every time
            if (true)
            {
                groupview=new Groupview();
                convertView=LayoutInflater.from(MessageCenterActivity.this).inflate(R.layout.message_list,null);
                groupview.body=(LinearLayout)convertView.findViewById(R.id.body);
                groupview.titleIcon=(ImageView)convertView.findViewById(R.id.titleIcon);
                groupview.title=(TextView)convertView.findViewById(R.id.title);
                groupview.title_detail=(TextView)convertView.findViewById(R.id.title_detail);
                groupview.namelast=(TextView)convertView.findViewById(R.id.namelast);
                groupview.phonelast=(TextView)convertView.findViewById(R.id.phonelast);
                groupview.timelast=(TextView)convertView.findViewById(R.id.timelast);
                groupview.promotimg=(ImageView)convertView.findViewById(R.id.prompt);
                convertView.setTag(this);


            }
            else
            {
                groupview=(Groupview)convertView.getTag();
            }
                groupview.titleIcon.setImageResource(meslist.get(position).getTitleIcon());
                groupview.title.setText(meslist.get(position).getTitle());
                groupview.title_detail.setText(meslist.get(position).getTitle_detail());
                groupview.namelast.setText(meslist.get(position).getNamelast());
                groupview.phonelast.setText(meslist.get(position).getPhonelast());
                groupview.timelast.setText(meslist.get(position).getTimelast());
                // Both conditions must hold: the row was built from a real notice and the stored
                // "promot" flag is true. Otherwise the view keeps its inflated visibility.
                if (meslist.get(position).isHaspromot()&&sp.getBoolean("promot", false))
                {
                    groupview.promotimg.setVisibility(View.VISIBLE);
                }
            // The final copy lets the click listener hide the badge of the same row it was created
            // for.
            final Groupview finalGroupview = groupview;
            groupview.body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click switches on the row's stored index, not on its position, so the
                    // call row opens CallrecordActivity whether it sits first or second.
                    switch (meslist.get(position).getIndex())
                    {
                        case 0:
                            startActivity(new Intent(MessageCenterActivity.this,CallrecordActivity.class));
                            break;
                        case 1:
                            // commit writes synchronously, so the cleared flag is already stored
                            // when AuroraCenterActivity starts.
                            sp.edit().putBoolean("promot", false).commit();
                            // Hides the badge at once; later redraws also keep it hidden, because
                            // "promot" is now false.
                            finalGroupview.promotimg.setVisibility(View.INVISIBLE);
                            startActivity(new Intent(MessageCenterActivity.this,AuroraCenterActivity.class));
                            break;
                    }
                }
            });
            return convertView;
        }
    }
    class Groupview{
        private LinearLayout body;
        private ImageView titleIcon;
        private TextView title;
        private TextView title_detail;
        private TextView namelast;
        private TextView phonelast;
        private TextView timelast;
        private ImageView promotimg;
    }

    /**
     * The back icon only finishes this screen; nothing else is saved or posted.
     */
    @Event(value = { R.id.iv_back
    })
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
