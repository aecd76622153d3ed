/*
 * Shows the courier's sent message records for a chosen time range (today, within three days, or
 * all) and looks up records by a waybill number that is typed, spoken, or scanned. initdata posts
 * the courier id, token and the range label in `mark` to the record service. It parses the reply
 * into MessDataGroup rows shown in the list, and tapping a row opens SendListActivitys with that
 * row. initdata runs on create, on every range change and on each restart. Each reply is kept only
 * if its label still equals `mark`. The search path (getData) reuses the progress dialog made by
 * initdata, so initdata must have run first, and it hands the parsed results to
 * SearchListActivity.
 */
package app.dkd.com.dikuaidi.sendpieces.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.sendpieces.adapter.MyAdapter;
import app.dkd.com.dikuaidi.sendpieces.bean.CommunicationBean;
import app.dkd.com.dikuaidi.sendpieces.bean.MessDataGroup;
import app.dkd.com.dikuaidi.sendpieces.uti.VoiceUtil;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;
import app.dkd.com.dikuaidi.uti.scanperfect.open.CommonScanActivity;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

@ContentView(R.layout.activity_message)
public class MessagemodifyActivity extends baseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.lv_message_history)
    private ListView message_history;
    @ViewInject(R.id.search_frame)
    public RelativeLayout search_frame;// 搜索框
    MyAdapter adapter;
    @ViewInject(R.id.yybtn)
    Button yybtn;
    @ViewInject(R.id.scanbtn)
    Button scanbtn;
    @ViewInject(R.id.yytxt)
    EditText yytxt;
    @ViewInject(R.id.search_btn)
    ImageView searchBtn;
    @ViewInject(R.id.today_rbtn)
    public RadioButton today_rbtn;
    @ViewInject(R.id.within3_rbtn)
    public RadioButton within3_rbtn;
    @ViewInject(R.id.all_rbtn)
    public RadioButton all_rbtn;

    @ViewInject(R.id.headtext)
    public TextView headtext;// 头部标题

    @ViewInject(R.id.complete)
    public TextView complete;// 头部完成

    @ViewInject(R.id.rg_msg_time)
    public RadioGroup rg_msg_time;


    VoiceUtil voiceUtil;
    private Toast mToast;
    /**
     * Range label sent with every record query; only the radio group changes it, so the first load
     * asks for "query_today".
     */
    String mark = "query_today";
    /**
     * Rows behind both the adapter and the row clicks; swapped as a whole only after a reply is
     * fully parsed.
     */
    List<MessDataGroup> messlist;
    /**
     * Created anew by every initdata call; getData shows and dismisses whichever dialog was made
     * last.
     */
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this); // 必须添加，为了使用xUtils注解
        headtext.setText("通讯记录");
        complete.setText("");
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // Must exist before any search, because getData clears it before filling it.
        list = new ArrayList<CommunicationBean>();
        radioGroupClick();
        initdata();

    }

    /**
     * Search results reused across searches; it is created as an ArrayList, which lets it be cast
     * and sent as a parcelable list extra.
     */
    List<CommunicationBean> list;
    /**
     * Holds the waybill number from the search box; getData sends it as "Num".
     */
    String result;
    String oddNum;

    /**
     * Called only from the search button with a non-empty number. It relies on progressDialog
     * already being made by initdata, which onCreate guarantees.
     */
    public void getData() {
        progressDialog.show();
        list.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Id", BaseApplication.getCourier().getId());
            jsonObject.put("Token", BaseApplication.getCourier().getToken());
            jsonObject.put("Num", oddNum);
            // getBytes uses the platform default charset and the bytes are decoded as UTF-8, so
            // the text comes back unchanged when the default is UTF-8.
            String json = new String(jsonObject.toString().getBytes(), "utf-8");
            // The whole request travels as one form parameter "Param" holding the JSON text.
            OkHttpUtils.post().url(Config.SearchList).addParams("Param", json).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, final Exception e) {
                            Toast.makeText(MessagemodifyActivity.this, "网络出错，请稍后再试！", Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onResponse(String response) {

                            Gson gson = new Gson();
                            try {
                                // The reply must be a JSON array of record objects; anything else
                                // lands in the JSONException branch with a network-error toast. An
                                // empty array still opens the result screen, with no rows.
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    String objStr = new String(object.toString().getBytes(), "utf-8");
                                    final CommunicationBean communicationBean = gson.fromJson(objStr, CommunicationBean.class);


                                    list.add(communicationBean);
                                }
                                progressDialog.dismiss();
                                Intent intent = new Intent(MessagemodifyActivity.this, SearchListActivity.class);
                                intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) list);
                                startActivity(intent);
                            } catch (JSONException e) {
                                Toast.makeText(MessagemodifyActivity.this, "网络出错，请稍后再试！", Toast.LENGTH_LONG).show();
                                progressDialog.dismiss();
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (JSONException e) {
            Toast.makeText(this, "网络出错，请稍后再试！", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }


    }

    private void initdata() {
        if (voiceUtil == null) {
            voiceUtil = new VoiceUtil(this, yytxt, true,false);
        }
        final List<MessDataGroup> groups = new ArrayList<>();
        // Captures the label at request time, so the callback can tell whether the user has
        // switched range since.
        final String label = mark;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在查询");
        progressDialog.show();

        String json = "";
        JSONObject j = new JSONObject();
        try {
            j.put("Id", BaseApplication.getCourier().getId());
            j.put("Label", mark);
            j.put("Token", BaseApplication.getCourier().getToken());
            // If building the JSON fails, json keeps its initial value and the request below is
            // still sent.
            json = new String(j.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 请求参数含有Token，只记录查询标签
        Log.i("xxx", "派件清单查询标签:" + mark);

        OkHttpUtils.post().url(Config.MessageRecord)
                .addParams("Param", json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        progressDialog.setMessage("服务器出错，请稍后再试");
                        progressDialog.dismiss();
                        Log.i("xxx", "服务器出错");

                    }

                    @Override
                    public void onResponse(String response) {
                        progressDialog.setMessage("查询成功");
                        progressDialog.dismiss();
                        Log.i("xxx", "派件清单查询结果" + response);
                        // A reply for a range that is no longer chosen is dropped.
                        if (!label.equals(mark)) {
                            return;
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(new JSONTokener(response));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                                MessDataGroup mGroup = new MessDataGroup();
                                // Every getInt or getString below throws if its key is missing, so
                                // one bad record aborts the whole parse and the list keeps its
                                // previous rows.
                                int kind = jsonObject.getInt("SendMethod");
                                String sendcount = jsonObject.getString("SendCount");
                                mGroup.setKinds(kind);
                                mGroup.setCountpople(sendcount);

                                // 获得编辑后的短信内容
                                String send_context = jsonObject.getString("Text");
                                // Fills template placeholders: "Brand" becomes the courier's
                                // company and "RealName" the courier's name, for example "Brand
                                // RealName" becomes "<company> <name>".
                                String replace_str = send_context.replace("Brand", BaseApplication.getCourier().getCompany()).replace("RealName", BaseApplication.getCourier().getName());
                                mGroup.setContext(replace_str);
                                mGroup.setReceive_poople(jsonObject.getString("Readed"));
                                mGroup.setNot_receive_popole(jsonObject.getString("NoRead"));
                                // MessageTime is a string of milliseconds since the epoch, since
                                // it is fed straight into Date.
                                Long time_long = Long.parseLong(jsonObject.getString("MessageTime"));
                                // 是否重发
                                String resent = jsonObject.getString("ReSend");
                                mGroup.setResent(resent);
                                Log.i("xxx","获得到的已发送的条数为"+resent);

                                // Both formats use the device's default time zone; the raw millis
                                // are kept too via setCurrentiome.
                                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time_long));
                                String exactTime = new SimpleDateFormat("HH:mm").format(new Date(time_long));
                                mGroup.setCurrentiome(time_long);
                                mGroup.setDatetime(date);
                                mGroup.setSpecific_time(exactTime);
                                groups.add(mGroup);
                            }
                            // The shown list is replaced only once the whole reply is read, so the
                            // rows and the row clicks keep to the same list.
                            messlist = groups;
                            adapter = new MyAdapter(messlist, MessagemodifyActivity.this, message_history);
                            message_history.setAdapter(adapter);
                            message_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(MessagemodifyActivity.this, SendListActivitys.class);
                                    Bundle bundle = new Bundle();
                                    // Reads messlist at click time; since messlist and the adapter
                                    // are replaced together, the position always points into the
                                    // list on screen.
                                    bundle.putSerializable("MessDataGroup", messlist.get(position));
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            for(MessDataGroup m:messlist) {
                                Log.i("CCC","数据"+m.toString());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("err", "出错" + e.toString());
                            // A parse failure shows this dialog instead of updating the list.
                            new SimultaneouslyDialog(MessagemodifyActivity.this);
                        }
                    }
                });


    }

    /**
     * xUtils routes clicks from these four views here through the annotation.
     */
    @Event(value = {R.id.iv_back, R.id.yybtn, R.id.search_btn, R.id.scanbtn})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.yybtn:
                voiceUtil.startVoice();
                break;
            case R.id.scanbtn:
                // Clears the box first, so a scan that returns no result leaves it empty.
                yytxt.setText(null);
                Intent intent = new Intent(this, CommonScanActivity.class);
                intent.putExtra("name", "MessagemodifyActivity");
                // Request code 111 is matched in onActivityResult, where result code 13 carries
                // the scanned number.
                startActivityForResult(intent, 111);
                break;
            case R.id.search_btn:

                // Only a completely empty box is rejected; spaces count as input and are sent.
                oddNum = yytxt.getText().toString();
                if (oddNum.equals("")) {
                    Toast.makeText(this, "请输入单号", Toast.LENGTH_SHORT).show();
                } else {
                    getData();
                }
                break;
        }
    }

    // 点击选择事件
    private void radioGroupClick() {

        // Each branch checks its own button, unchecks the other two, sets the label and reloads;
        // other ids change nothing.
        rg_msg_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.today_rbtn:
                        today_rbtn.setChecked(true);
                        within3_rbtn.setChecked(false);
                        all_rbtn.setChecked(false);
                        mark = "query_today";
                        initdata();
                        break;
                    case R.id.within3_rbtn:
                        today_rbtn.setChecked(false);
                        within3_rbtn.setChecked(true);
                        all_rbtn.setChecked(false);
                        mark = "within_three_days";
                        initdata();

                        break;

                    case R.id.all_rbtn:
                        today_rbtn.setChecked(false);
                        within3_rbtn.setChecked(false);
                        all_rbtn.setChecked(true);
                        mark = "query_all";
                        initdata();
                        break;
                    default:
                        break;

                }
            }
        });


    }

    /**
     * Reuses one Toast, so a new tip replaces the text of the one on screen instead of queueing.
     */
    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads with the current label, so records refresh when the user returns from a detail
        // or search screen.
        initdata();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 根据上面发送过去的请求码来区别
        switch (requestCode) {
            case 111:
                // Any other result code, and any other request code, is ignored, leaving the box
                // as it was.
                if (resultCode == 13) {
                    String result = data.getStringExtra("SCAN_RESULT");
                    yytxt.setText(result);

                }
        }
    }
}
