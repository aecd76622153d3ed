/*
 * Runs a dispatch screen where a courier collects recipient phone numbers, with optional waybill
 * codes, and posts them as one batch to a text-message or voice-call endpoint. Two entry modes are
 * stored under the "sendmode" preference. Phone-first keeps three parallel activity lists shown by
 * MyAdapter, and scan-first reads the application-wide BaseApplication.modeScanList shown by
 * ScanAdapter. onActivityResult merges what other screens return: phone lists (result code 1),
 * scanned codes (request 30 or 40 with result 12) and template choices (result codes 21 to 39),
 * which set coder, the model id that gets sent. The send button builds a LoginBeanfor, turns it
 * into JSON with Gson and posts it under "Param". A response that parses updates the courier's
 * count, clears the collected entries, opens TimeActivity and finishes.
 */
package app.dkd.com.dikuaidi.sendpieces.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.sendpieces.bean.LoginBean;
import app.dkd.com.dikuaidi.sendpieces.bean.LoginBeanfor;
import app.dkd.com.dikuaidi.sendpieces.bean.ScanToSpeechInfo;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;
import app.dkd.com.dikuaidi.uti.scanperfect.open.CommonScanActivity;

import com.google.gson.Gson;
import com.iflytek.sunflower.FlowerCollector;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_send_pieces)
public class SendPiecesActivity extends baseActivity {
    private static final String TAG = SendPiecesActivity.class.getSimpleName();
    /**
     * The activity as a Context. The inner listener and adapter classes use it to build Intents
     * and Toasts.
     */
    Context me = SendPiecesActivity.this;
    @ViewInject(R.id.decode_put)
    private EditText decode_put;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    private Toast mToast;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.layout_content_out)
    private RelativeLayout layout_content_out;
    /**
     * Scratch value for the fixed-template cases in onActivityResult. It is only ever turned into
     * a string and stored in coder.
     */
    int j;
    /**
     * Model id sent as ModelID. The default "8" is the same value result code 21 sets, so a send
     * with no template picked uses that template's id. For example, result 22 sets it to "9", and
     * a custom result such as 25 takes the "Id1" int extra, which becomes "0" when that extra is
     * absent.
     */
    String coder = "8";
    @ViewInject(R.id.send_msg_bt)
    private Button send_msg_bt;
    @ViewInject(R.id.cloud_call)
    private TextView cloud_call;
    @ViewInject(R.id.send_message)
    private TextView send_message;
    @ViewInject(R.id.send_line)
    private View send_line;
    @ViewInject(R.id.send_line2)
    private View send_line2;
    @ViewInject(R.id.call_layout_right)
    private RelativeLayout call_layout_right;
    @ViewInject(R.id.cautions)
    private TextView cautions;
    @ViewInject(R.id.mesoryun_choose_toogle)
    private ToggleButton mesoryun_choose_toogle;
    @ViewInject(R.id.modetoogle)
    private ToggleButton modetoogle;
    @ViewInject(R.id.itemhorzion)
    private RelativeLayout itemhorzion;
    @ViewInject(R.id.forwhat)
    private ImageView forwhat;
    @ViewInject(R.id.scan_include)
    private RelativeLayout scan_include;
    @ViewInject(R.id.mesyun_linear)
    private LinearLayout mesyun_linear;
    @ViewInject(R.id.scroll_include)
    private ScrollView scroll_include;
    /**
     * List shown in scan-first mode. Its ScanAdapter is attached only in onRestart, and only while
     * the stored mode is "scan".
     */
    @ViewInject(R.id.send_number_include)
    private ListView scanlist;
    @ViewInject(R.id.scroll)
    private ScrollView scroll;
    /**
     * 选择模板部分
     */
    @ViewInject(R.id.change_tomsg)
    private RelativeLayout change_tomsg;
    @ViewInject(R.id.change_tocall)
    private RelativeLayout change_tocall;
    @ViewInject(R.id.layout_moduel)
    private RelativeLayout layout_moduel;
    @ViewInject(R.id.moduel_text)
    private TextView moduel_text;
    @ViewInject(R.id.layout_moduel_call)
    private RelativeLayout layout_moduel_call;
    @ViewInject(R.id.moduel_text_call)
    private TextView moduel_text_call;
    /**
     * Entries for the current post, rebuilt on every send press. In phone mode it is also cleared
     * after a successful response.
     */
    List<LoginBean> loginList;
    /**
     * Endpoint chosen from choosemode at send time: Config.Send for text, Config.SendVoiceMessage
     * for voice.
     */
    String sendurl;
    @ViewInject(R.id.telphone_put_sam)
    private EditText telphone_put_sam;
    @ViewInject(R.id.code_number_sam)
    private TextView code_number_sam;
    @ViewInject(R.id.decode_put_sam)
    private EditText decode_put_sam;
    @ViewInject(R.id.iv_scan_sam)
    private TextView iv_scan_sam;
    @ViewInject(R.id.send_number_table)
    private ListView send_number_table;
    /**
     * Row numbers as strings. items, phoneList and scancodelist are parallel, so index i in each
     * belongs to the same row. Every add must touch all three lists, because MyAdapter counts rows
     * by items but reads the other two lists at the same position.
     */
    ArrayList<String> items = new ArrayList<>();
    private SharedPreferences sp;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_RECORD_AUDIO = 1;
    @ViewInject(R.id.layout_phonenum)
    private RelativeLayout layout_phonenum;
    @ViewInject(R.id.msg_send_layout)
    private RelativeLayout msg_send_layout;
    List<String> phoneList = new ArrayList<>();
    /**
     * Waybill code for each row. It is "" until a scan result carrying that row's indexItem writes
     * into the slot.
     */
    List<String> scancodelist = new ArrayList<>();
    /**
     * MyAdapter keeps references to the three lists passed in. Changing those lists and calling
     * notifyDataSetChanged, or setting the adapter again, shows the new contents.
     */
    MyAdapter adapter;//自定义适配器
    /**
     * Next row number to hand out, starting at 1. If receiveData seeds row "1", it becomes 2.
     * Three phones returned by speech input then get the numbers "2", "3" and "4", and it becomes
     * 5.
     */
    int index_number = 1;
    /**
     * The template picker receives its Request field as the "iv_put" extra. Each template result
     * overwrites that field, so the next launch of the picker passes the newest value.
     */
    Config config = new Config();
    /**
     * Read only when sending. The text and voice tab handlers switch it between 0 and 1.
     */
    int choosemode = 0;//0为短信 1为云呼，默认使用短信


    @Override
    public void onCreate(Bundle savedInstanceState) {
        //初始化XUtils
        super.onCreate(savedInstanceState);
        // Must come before init, which sets text and listeners on the injected views.
        x.view().inject(this);//使用需要在所有方法之前 方可左右页生效
        // Order matters. init loads sp, which userHabits reads, and creates adapter, which
        // receiveData notifies.
        init();
        userHabits();
        // Runs after userHabits has installed the mode toggle's listener. If receiveData checks
        // the toggle while it is unchecked, that listener fires, shows the phone layout and stores
        // "phone".
        receiveData();

        //获取录音权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Permission is requested only when it is not already granted. The user's answer
            // arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);

        }
    }

    private void init() {
        // Holds the "sendmode" key, either "phone" or "scan". Every read in this class treats a
        // missing key as "phone".
        sp = getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        headtext.setText("派件");
        complete.setText("");
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        /**
         * 初始化ListViwe代码
         */
        adapter = new MyAdapter(items, phoneList, scancodelist
                , this);//实例化适配器
        send_number_table.setAdapter(adapter);
        //获取当前的item
        send_number_table.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /**
         * 选择模板代码
         */
        /**
         * 短信模板的点击
         */
        layout_moduel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both template rows open the same picker. The request code is config.Request, but
                // the choice is handled by result code (21 to 39) in the last switch of
                // onActivityResult, not by request code.
                Intent intetns = new Intent(SendPiecesActivity.this, MessageModuelStyleActivity.class);
                intetns.putExtra("iv_put", config.Request);
                startActivityForResult(intetns, config.Request);
            }
        });
        /**
         * 云呼模板的点击
         */
        layout_moduel_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intetns = new Intent(SendPiecesActivity.this, MessageModuelStyleActivity.class);
                intetns.putExtra("iv_put", config.Request);
                startActivityForResult(intetns, config.Request);
            }
        });

    }

    //接收来自其它界面发过来的信息
    private void receiveData() {
        // When the launching screen passes "customer_phone", it is seeded as one row with an empty
        // code. The row is labelled "1", matching index_number's start value, and index_number is
        // then bumped so the next row is 2.
        String receive_phone = getIntent().getStringExtra("customer_phone");
        if (receive_phone != null) {
            items.add("1");
            phoneList.add(receive_phone);
            scancodelist.add("");
            index_number++;
            adapter.notifyDataSetChanged();
            cautions.setText("手机号优先模式");
            // Forces phone-first mode, because the seeded row lives in the phone-first list.
            modetoogle.setChecked(true);
        }

    }

    private void userHabits() {
        // Stops the two top input fields from taking focus before any mode is applied.
        Focusend();//初始化控制焦点在键盘弹出时的状态
        send_msg_bt.setEnabled(true);

        // No stored mode counts as "phone", so a first visit opens in phone-first layout with the
        // toggle checked.
        if (sp.getString("sendmode", "phone").equals("phone")) {
            scan_include.setVisibility(View.GONE);
            scroll_include.setVisibility(View.GONE);
            itemhorzion.setVisibility(View.VISIBLE);
            scroll.setVisibility(View.VISIBLE);
            cautions.setText("手机号优先模式");
            modetoogle.setChecked(true);
        } else {
            scan_include.setVisibility(View.VISIBLE);
            scroll_include.setVisibility(View.VISIBLE);
            itemhorzion.setVisibility(View.GONE);
            scroll.setVisibility(View.GONE);
            cautions.setText("扫描优先模式");
            modetoogle.setChecked(false);
        }
        // Each flip swaps the two layouts and writes the mode with commit(), a synchronous write.
        // onRestart, the send button and the back button all read the mode back from sp, so they
        // see the new value at once.
        modetoogle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    scan_include.setVisibility(View.GONE);
                    scroll_include.setVisibility(View.GONE);
                    itemhorzion.setVisibility(View.VISIBLE);
                    scroll.setVisibility(View.VISIBLE);
                    cautions.setText("手机号优先模式");
                    sp.edit().putString("sendmode", "phone")
                            .commit();
                } else {
                    scan_include.setVisibility(View.VISIBLE);
                    scroll_include.setVisibility(View.VISIBLE);
                    itemhorzion.setVisibility(View.GONE);
                    scroll.setVisibility(View.GONE);
                    cautions.setText("扫描优先模式");
                    sp.edit().putString("sendmode", "scan")
                            .commit();
                }
            }
        });
    }

    /**
     * 控制焦点
     */
    private void Focusend() {
        // With focus disabled, a tap does not open the keyboard. The click reaches clickchange,
        // which sends these fields to speech input or the phone-first toast.
        telphone_put_sam.setFocusable(false);
        decode_put_sam.setFocusable(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks result code only, whatever the request. Result 1 must carry a "phone" string list
        // in the extras. Each phone is appended as a new row with the next number and an empty
        // code, and index_number then moves past the added rows.
        switch (resultCode) {
            case 1:
                Bundle extras = data.getExtras();
                ArrayList<String> phoneList_new = extras.getStringArrayList("phone");
                int listsize = phoneList_new.size();
                for (int i = 0; i < listsize; i++) {
                    phoneList.add(phoneList_new.get(i));
                    items.add(String.valueOf(index_number + i));
                    scancodelist.add("");
                }
                index_number = index_number + listsize;
                //刷新ListView
                Log.i("xxoo", "电话:" + phoneList.size());
                Log.i("xxoo", "编号:" + scancodelist.size());
                // The adapter is rebuilt over the same three lists instead of being notified, so
                // the table rebinds every row.
                adapter = new MyAdapter(items, phoneList, scancodelist, this);//实例化适配器
                send_number_table.setAdapter(adapter);
                break;
            default:
                break;
        }


        // Scan results are matched by request code: 30, or 40 from a row's scan icon. Result 12
        // carries "SCAN_RESULT" and "indexItem". indexItem falls back to -1 when absent, and in
        // that case no row changes.
        switch (requestCode) {
            case 30:
                if (resultCode == 12) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    int indexreslut = data.getIntExtra("indexItem", -1);
                    Log.i("xxx", "执行返回结果");
                    Log.i("xxx", "扫描到的数据" + contents);

                    if (indexreslut != -1) {
                        Log.i("xxx", "不是-1");
                        // The index is a row position captured when the row was bound, so it stays
                        // inside scancodelist while no rows are removed.
                        scancodelist.set(indexreslut, contents);
                        // Setting the adapter again makes the table rebind, so the new code shows
                        // in its row.
                        send_number_table.setAdapter(adapter);
                    }
                    for (String str : scancodelist) {
                        Log.i("xxx", "集合中的数据" + str);
                    }
                } else if (resultCode == 0) {
                    Toast.makeText(me, "扫描失败", Toast.LENGTH_SHORT).show();
                }
                break;
            // Same handling as request 30. Onclick and MyAdapter's scan icon both launch the
            // scanner with this code.
            case 40:
                if (resultCode == 12) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    int indexreslut = data.getIntExtra("indexItem", -1);
                    Log.i("xxx", "执行返回结果");
                    Log.i("xxx", "扫描到的数据" + contents);

                    if (indexreslut != -1) {
                        scancodelist.set(indexreslut, contents);
                        send_number_table.setAdapter(adapter);
                    }
                    for (String str : scancodelist) {
                        Log.i("xxx", "集合中的数据" + str);
                    }
                } else if (resultCode == 0) {
                    Toast.makeText(me, "扫描失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

        /**
         * 模板选择返回信息的接收
         */
        switch (resultCode) {
            case 21:
                config.Request = 10;
                j = 8;
                coder = Integer.toString(j);
                Log.i("xxxxs", "接收到21");
                // Each case reads its own string extra ("first1", "second1", and so on) and
                // expects the picker to have set it.
                String firstcont = data.getStringExtra("first1").toString();
                Log.i("xxxx", firstcont);
                moduel_text.setText(firstcont);
                moduel_text_call.setText(firstcont);

                break;
            case 22:
                config.Request = 11;
                j = 9;
                coder = Integer.toString(j);
                Log.i("zzzz", "接收到22");
                String secondcont = data.getStringExtra("second1").toString();
                Log.i("zzzz", secondcont);
                moduel_text.setText(secondcont);
                moduel_text_call.setText(secondcont);

                break;
            case 23:
                config.Request = 12;
                j = 10;
                coder = Integer.toString(j);
                Log.i("cccc", "接收到23");
                String thirdcont = data.getStringExtra("third1").toString();
                Log.i("cccc", thirdcont);
                moduel_text.setText(thirdcont);
                moduel_text_call.setText(thirdcont);

                break;
            case 24:
                config.Request = 13;
                j = 11;
                coder = Integer.toString(j);
                Log.i("vvvv", "接收到24");
                String forthcont = data.getStringExtra("fourth1").toString();
                Log.i("vvvv", forthcont);
                moduel_text.setText(forthcont);
                moduel_text_call.setText(forthcont);
                break;
            case 25:
                config.Request = 14;
                Log.i("vvvv", "接收到25");
                String model_customf = data.getStringExtra("custom1").toString();
                // Custom templates carry their own numeric id, and 0 is used when the extra is
                // missing.
                int Id1 = data.getIntExtra("Id1", 0);
                coder = String.valueOf(Id1);
                Log.i("vvvv", model_customf);
                moduel_text.setText(model_customf);
                moduel_text_call.setText(model_customf);

                break;
            case 26:
                config.Request = 15;
                Log.i("vvvv", "接收到26");
                String model_customs = data.getStringExtra("custom2").toString();
                int Id2 = data.getIntExtra("Id2", 0);
                coder = String.valueOf(Id2);
                Log.i("vvvv", model_customs);
                moduel_text.setText(model_customs);
                moduel_text_call.setText(model_customs);
                break;
            case 27:
                config.Request = 16;
                Log.i("vvvv", "接收到27");
                String model_customt = data.getStringExtra("custom3").toString();
                int Id3 = data.getIntExtra("Id3", 0);
                coder = String.valueOf(Id3);
                Log.i("vvvv", model_customt);
                moduel_text.setText(model_customt);
                moduel_text_call.setText(model_customt);
                break;
            case 28:
                config.Request = 17;
                Log.i("vvvv", "接收到28");
                String model_customtf = data.getStringExtra("custom4").toString();
                int Id4 = data.getIntExtra("Id4", 0);
                coder = String.valueOf(Id4);
                Log.i("vvvv", model_customtf);
                moduel_text.setText(model_customtf);
                moduel_text_call.setText(model_customtf);
                break;
            case 29:
                config.Request = 18;
                Log.i("vvvv", "接收到29");
                String model_customsfg = data.getStringExtra("custom5").toString();
                int Id5 = data.getIntExtra("Id5", 0);
                coder = String.valueOf(Id5);
                Log.i("vvvv", model_customsfg);
                moduel_text.setText(model_customsfg);
                moduel_text_call.setText(model_customsfg);
                break;
            // This 30 is a result code from the template picker. It is separate from request code
            // 30 in the scan switch above.
            case 30:
                config.Request = 19;
                j = 12;
                coder = Integer.toString(j);
                Log.i("vvvv", "接收到30");
                String fifth1 = data.getStringExtra("fifth1").toString();
                Log.i("vvvv", fifth1);
                moduel_text.setText(fifth1);
                moduel_text_call.setText(fifth1);
                break;
            case 31:
                config.Request = 20;
                j = 13;
                coder = Integer.toString(j);
                Log.i("vvvv", "接收到31");
                String sixth1 = data.getStringExtra("sixth1").toString();
                Log.i("vvvv", sixth1);
                moduel_text.setText(sixth1);
                moduel_text_call.setText(sixth1);
                break;
            case 32:
                config.Request = 21;
                j = 14;
                coder = Integer.toString(j);
                Log.i("vvvv", "接收到32");
                String seventh1 = data.getStringExtra("seventh1").toString();
                Log.i("vvvv", seventh1);
                moduel_text.setText(seventh1);
                moduel_text_call.setText(seventh1);
                break;
            case 33:
                config.Request = 22;
                j = 15;
                coder = Integer.toString(j);
                Log.i("vvvv", "接收到33");
                String eighth1 = data.getStringExtra("eighth1").toString();
                Log.i("vvvv", eighth1);
                moduel_text.setText(eighth1);
                moduel_text_call.setText(eighth1);
                break;
            case 34:
                config.Request = 23;
                j = 16;
                coder = Integer.toString(j);
                Log.i("vvvv", "接收到34");
                String nineth1 = data.getStringExtra("nineth1").toString();
                Log.i("vvvv", nineth1);
                moduel_text.setText(nineth1);
                moduel_text_call.setText(nineth1);
                break;
            case 35:
                config.Request = 24;
                j = 17;
                coder = Integer.toString(j);
                Log.i("vvvv", "接收到35");
                String tenth1 = data.getStringExtra("tenth1").toString();
                Log.i("vvvv", tenth1);
                moduel_text.setText(tenth1);
                moduel_text_call.setText(tenth1);
                break;
            case 36:
                config.Request = 25;
                j = 18;
                coder = Integer.toString(j);
                Log.i("vvvv", "接收到36");
                String eleventh1 = data.getStringExtra("eleventh1").toString();
                Log.i("vvvv", eleventh1);
                moduel_text.setText(eleventh1);
                moduel_text_call.setText(eleventh1);
                break;
            case 37:
                config.Request = 26;
                j = 19;
                coder = Integer.toString(j);
                Log.i("vvvv", "接收到37");
                String twelveth1 = data.getStringExtra("twelveth1").toString();
                Log.i("vvvv", twelveth1);
                moduel_text.setText(twelveth1);
                moduel_text_call.setText(twelveth1);
                break;
            case 38:
                config.Request = 27;
                j = 20;
                coder = Integer.toString(j);
                Log.i("vvvv", "接收到38");
                String thirdth1 = data.getStringExtra("thirdth1").toString();
                Log.i("vvvv", thirdth1);
                moduel_text.setText(thirdth1);
                moduel_text_call.setText(thirdth1);
                break;
            case 39:
                config.Request = 28;
                j = 21;
                coder = Integer.toString(j);
                Log.i("vvvv", "接收到39");
                String fourrrr1 = data.getStringExtra("fourrrr1").toString();
                Log.i("vvvv", fourrrr1);
                moduel_text.setText(fourrrr1);
                moduel_text_call.setText(fourrrr1);
                break;
        }
    }

    /**
     * Paired with onPause. onPageStart and onPageEnd bracket this screen under TAG for the
     * FlowerCollector statistics.
     */
    @Override
    protected void onResume() {
        //移动数据统计分析
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        //移动数据统计分析
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(this);
        super.onPause();
    }

    /**
     * In scan-first mode a fresh ScanAdapter is attached on each return to this screen. Entries
     * added to BaseApplication.modeScanList elsewhere, such as by the scanner that scanInput
     * starts without a result, then appear in the list.
     */
    @Override
    protected void onRestart() {
        if (sp.getString("sendmode", "phone").equals("scan")) {
            scanlist.setAdapter(new ScanAdapter(this));
        }
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan list and counter are global. They are reset so the next visit starts empty and
        // numbered from 1; a turn of the phone rebuilds the screen without leaving it.
        if (isFinishing()) {
            BaseApplication.modeScanList.clear();
            BaseApplication.oddindex = 1;
        }
    }


    /**
     * xUtils sends clicks on each listed id to clickchange. An id with no case in the switch, such
     * as layout_moduel, passes through it with no action.
     */
    @Event(value = {R.id.iv_back
            , R.id.send_msg_bt
            , R.id.change_tomsg
            , R.id.forwhat
            , R.id.layout_moduel
            , R.id.layout_moduel_call
            , R.id.telphone_put_sam
            , R.id.iv_scan_sam
            , R.id.decode_put_sam
            , R.id.layout_phonenum
            , R.id.code_number_sam
            , R.id.layout_scan_code
            , R.id.put_sam_include
            , R.id.scan_sam_include
            , R.id.put_phone_include
            , R.id.change_tocall})
    private void clickchange(View v) {
        switch (v.getId()) {
            /**
             * 返回键
             */
            case R.id.iv_back:
                // finish() only schedules the close, so the scan-mode clearing below still runs in
                // this call.
                finish();
                //记住，返回键也要将扫描表数据清空
                if (sp.getString("sendmode", "phone").equals("scan")) {
                    BaseApplication.modeScanList.clear();
                    BaseApplication.oddindex = 1;
                }
                break;


            /**
             * 发送键
             */
            case R.id.send_msg_bt:
                // Stops a second tap from posting twice. It is re-enabled on the empty-list returns
                // and when the post fails; a sent batch finishes the activity.
                send_msg_bt.setEnabled(false);
                // Phone mode sends only rows with a non-empty phone, each paired with the code at
                // the same index. For example, phones ["A", "", "B"] with codes ["x", "y", ""]
                // produce the entries (A, x) and (B, "").
                if (sp.getString("sendmode", "phone").equals("phone")) {

                    loginList = new ArrayList<>();
                    for (int i = 0; i < phoneList.size(); i++) {
                        if (!phoneList.get(i).equals("")) {
                            LoginBean login = new LoginBean();
                            login.setPhonenum(phoneList.get(i));
                            login.setNumcoder(scancodelist.get(i));
                            loginList.add(login);
                        }
                    }
                    if (loginList.isEmpty()) {
                        Toast.makeText(this, "电话号码为空不能发送", Toast.LENGTH_SHORT).show();
                        send_msg_bt.setEnabled(true);//重新开启发送键点击
                        return;
                    }
                    LoginBeanfor loginfor = new LoginBeanfor();
                    loginfor.setInfo(loginList);
                    // Courier id and token come from the logged-in courier held by
                    // BaseApplication.
                    loginfor.setCourierID(BaseApplication.getCourier().getId());
                    loginfor.setModelID(coder);//传递的参数并不是原来的值 而是下标值
                    // Sent as "1" when the text-plus-voice toggle is checked and "0" otherwise.
                    if (mesoryun_choose_toogle.isChecked()) {
                        loginfor.setIsneed_mesandyun("1");
                    } else {
                        loginfor.setIsneed_mesandyun("0");
                    }
                    loginfor.setToken(BaseApplication.getCourier().getToken());
                    // Captured once and declared final, so the callback can store the same time
                    // that goes out as CreateTime.
                    final long currentTime = System.currentTimeMillis();
                    loginfor.setCreateTime(Long.toString(currentTime));
                    String json = new Gson().toJson(loginfor);//转换为json

                    // 0 posts to the text endpoint and 1 to the voice endpoint.
                    if (choosemode == 0) {
                        sendurl = Config.Send;
                    } else if (choosemode == 1) {
                        sendurl = Config.SendVoiceMessage;
                    }
                    // The post is asynchronous. Only a sent batch records the send time, clears the
                    // lists and finishes the activity; a failed post keeps the numbers for another try.
                    OkHttpUtils
                            .post()
                            .url(sendurl)
                            .addParams("Param", json)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    Log.i("vvv", "联网失败");
                                    Toast.makeText(SendPiecesActivity.this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                    send_msg_bt.setEnabled(true);
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.i("bbbb", "联网成功返回结果为" + response);


                                    // Success means the body is a JSON object with a "Result" key.
                                    // Its value is stored as the courier's count. Any other body
                                    // throws into the catch, which builds a SimultaneouslyDialog
                                    // and leaves the lists and the activity as they are.
                                    try {
                                        JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                                        String count = json.getString("Result");
                                        //这里返回的结果是发送的剩余条目数
                                        Toast.makeText(SendPiecesActivity.this, "发送成功", Toast.LENGTH_LONG).show();
                                        BaseApplication.getCourier().setCount(count);
                                        Log.i("xxx", "发送时已经对Count更新,新的count" + count);
                                        //记录本次发送时间
                                        BaseApplication.setLimitResendTime(currentTime);
                                        // All four lists are emptied and the table is rebound
                                        // before the screen moves on to TimeActivity.
                                        items.clear();
                                        phoneList.clear();
                                        scancodelist.clear();
                                        loginList.clear();
                                        adapter = new MyAdapter(items, phoneList, scancodelist, SendPiecesActivity.this);//实例化适配器
                                        send_number_table.setAdapter(adapter);
                                        Intent intent = new Intent(SendPiecesActivity.this, TimeActivity.class);
                                        startActivity(intent);
                                        finish();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        SimultaneouslyDialog qd = new SimultaneouslyDialog(SendPiecesActivity.this);

                                    }
                                }
                            });

                } else {
                    // Scan mode copies every global entry's waybill number and phone. Unlike the
                    // phone branch, no entry is filtered out.
                    loginList = new ArrayList<>();
                    for (ScanToSpeechInfo stsInfo : BaseApplication.modeScanList) {
                        LoginBean login = new LoginBean();
                        login.setNumcoder(stsInfo.getOddnumber());
                        login.setPhonenum(stsInfo.getPhone());
                        loginList.add(login);
                    }
                    if (loginList.isEmpty()) {
                        Toast.makeText(this, "数据为空不能发送", Toast.LENGTH_SHORT).show();
                        send_msg_bt.setEnabled(true);//重新开启发送键点击
                        return;
                    }
                    LoginBeanfor loginfor = new LoginBeanfor();
                    loginfor.setInfo(loginList);
                    loginfor.setCourierID(BaseApplication.getCourier().getId());
                    // The rest of the payload is built the same way as in phone mode: the courier,
                    // the chosen template id, the flag, the token and the send time.
                    loginfor.setModelID(coder);//传递的参数并不是原来的值 而是下标值

                    if (mesoryun_choose_toogle.isChecked()) {
                        loginfor.setIsneed_mesandyun("1");
                    } else {
                        loginfor.setIsneed_mesandyun("0");
                    }
                    loginfor.setToken(BaseApplication.getCourier().getToken());
                    loginfor.setCreateTime(Long.toString(System.currentTimeMillis()));
                    String jsonformat = new Gson().toJson(loginfor);//转换为json

                    if (choosemode == 0) {
                        sendurl = Config.Send;
                    } else if (choosemode == 1) {
                        sendurl = Config.SendVoiceMessage;
                    }
                    // Same endpoint choice and posting as in phone mode. Here success also resets
                    // the global scan numbering to 1.
                    OkHttpUtils
                            .post()
                            .url(sendurl)
                            .addParams("Param", jsonformat)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    Log.i("vvv", "联网失败");
                                    Toast.makeText(SendPiecesActivity.this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                    send_msg_bt.setEnabled(true);
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.i("bbbb", "联网成功返回结果为" + response);
                                    try {
                                        // Parsed the same way as in phone mode. A body with no
                                        // "Result" key lands in the catch.
                                        JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                                        String count = json.getString("Result");
                                        Toast.makeText(SendPiecesActivity.this, "发送成功", Toast.LENGTH_LONG).show();
                                        BaseApplication.getCourier().setCount(count);
                                        Log.i("xxx", "发送时已经对Count更新,新的count" + count);
                                        // Cleared only once the batch is sent, so a failed post
                                        // keeps the entries.
                                        BaseApplication.modeScanList.clear();
                                        BaseApplication.oddindex = 1;
                                        Intent intent = new Intent(SendPiecesActivity.this, TimeActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        new SimultaneouslyDialog(SendPiecesActivity.this);

                                    }
                                }
                            });
                }
                break;

            /**
             * 短信模式转换
             */
            case R.id.change_tomsg://短信模式转换
                // Text mode highlights the text tab, shows its underline and content panel, and
                // hides the voice panel and the text-plus-voice toggle row. Only choosemode
                // affects the post.
                choosemode = 0;
                send_message.setTextColor(getResources().getColor(R.color.message_red));
                cloud_call.setTextColor(getResources().getColor(R.color.graydark));
                send_line.setVisibility(View.VISIBLE);
                send_line2.setVisibility(View.GONE);
                layout_content_out.setVisibility(View.VISIBLE);
                call_layout_right.setVisibility(View.INVISIBLE);
                mesyun_linear.setVisibility(View.GONE);
                break;
            case R.id.change_tocall://云呼模式转换
                // Voice mode mirrors the text tab: voice tab highlighted, its panel and the
                // text-plus-voice toggle row shown, the text content hidden.
                choosemode = 1;
                cloud_call.setTextColor(getResources().getColor(R.color.message_red));
                send_message.setTextColor(getResources().getColor(R.color.graydark));
                send_line.setVisibility(View.GONE);
                send_line2.setVisibility(View.VISIBLE);
                layout_content_out.setVisibility(View.INVISIBLE);
                call_layout_right.setVisibility(View.VISIBLE);
                mesyun_linear.setVisibility(View.VISIBLE);

                break;
            /**
             * 解释文字
             */
            case R.id.forwhat:
                // The icon swaps while the explanation is open. The popup's touch interceptor sets
                // it back on the next touch.
                forwhat.setImageResource(R.mipmap.paijian_21);
                showPopupWindow();

                break;
            /**
             * 语音输入
             */
            case R.id.layout_phonenum:
                // All three ids open speech input with request code 1. The phones it returns
                // arrive under result code 1 and are added as new rows.
                TelephoneInupt();
                break;
            case R.id.code_number_sam:
                TelephoneInupt();
                break;
            case R.id.telphone_put_sam:
                TelephoneInupt();
                break;

            /**
             * 扫描输入
             */
            case R.id.iv_scan_sam:
                // In the phone-first layout the scan fields only show a toast asking for a phone
                // number first.
                CodeNumInput();//扫描输入
                break;
            case R.id.decode_put_sam:
                CodeNumInput();//扫描输入
                break;
            case R.id.layout_scan_code:
                CodeNumInput();
                break;

            case R.id.put_sam_include:
                // Scan-first input opens the scanner without expecting a result. New entries
                // appear through modeScanList when onRestart rebuilds the list.
                scanInput();
                break;
            case R.id.scan_sam_include:
                scanInput();
                break;
            case R.id.put_phone_include:
                // The phone field in a scan-first row only tells the user to scan a waybill first.
                Toast.makeText(this, "扫描优先模式下请先扫描单号", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    //点击问号，显示解释
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.mesandyun_pop, null);

        // The fourth argument makes the popup focusable, so it takes focus while it is shown.
        PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);

        // Returning false lets the popup go on handling the touch. The interceptor only resets the
        // question-mark icon.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");
                forwhat.setImageResource(R.mipmap.paijian_11);
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));//使其聚集
        // The explanation opens just below the mode toggle.
        popupWindow.showAsDropDown(modetoogle);
    }

    //点击扫描条时的输入
    private void CodeNumInput() {

        // Only a hint. In phone-first mode a code is added through a row's scan icon, not through
        // this field.
        Toast.makeText(this, "手机号优先模式下请先输入手机号", Toast.LENGTH_SHORT).show();
    }

    /**
     * 语音输入电话号码
     */
    private void TelephoneInupt() {
        // Request code 1 links the speech screen to result-code-1 handling in onActivityResult.
        Intent intentphone = new Intent(this, SpeechInputActivity.class);
        if (intentphone != null) {
            startActivityForResult(intentphone, 1);
        }

    }

    private void scanInput() {
        // Started without a result. Scan-first entries come back through
        // BaseApplication.modeScanList instead.
        Intent intentphone = new Intent(this, CommonScanActivity.class);
        if (intentphone != null) {
            startActivity(intentphone);
        }

    }

    /**
     * 动态权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO:
                // Denial only shows a toast. The screen stays usable, and the toast warns that
                // speech input won't work.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "录音权限被禁止，将无法进行语音听写", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);
    }

    /**
     * Binds a scan icon to one row. The position captured at bind time goes to the scanner as
     * "indexItem" with request 40, and the returned code is written into that row's slot in
     * scancodelist.
     */
    class Onclick implements View.OnClickListener {
        private int index;

        public Onclick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            Log.i("xxx", "我点的是什么:" + index);
            Intent intentcode = new Intent();
            intentcode.setClass(me, CommonScanActivity.class);
            intentcode.putExtra("indexItem", index);
            SendPiecesActivity.this.startActivityForResult(intentcode, 40);

        }
    }

    /**
     * Reads BaseApplication.modeScanList directly, so its count and rows always match the global
     * list as it stands when the view is bound. getItem returns the position, not the entry.
     */
    private class ScanAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {
        private LayoutInflater mInflater;

        public ScanAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return BaseApplication.modeScanList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, final View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs
            // once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.scan_item_list, null);
                holder.scan_sam_include = ((ImageView) view.findViewById(R.id.scan_sam_include));
                holder.code_number_include = ((TextView) view.findViewById(R.id.code_number_include));
                holder.put_sam_include = ((TextView) view.findViewById(R.id.put_sam_include));
                holder.put_phone_include = ((EditText) view.findViewById(R.id.put_phone_include));
                view.setTag(holder);
                //将ViewHolder存储在View中
                //（即将控件的引用添加到View的Tag中）
            } else {
                //因为可以确定View肯定已存在，并且holder也肯定存在，因此取出来使用即可
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Shows the entry's own stored number as the row number, not the row's position.
            String indexstr = String.valueOf(BaseApplication.modeScanList.get(position).getMode_scan_index());
            holder.code_number_include.setText(indexstr);
            holder.put_sam_include.setText(BaseApplication.modeScanList.get(position).getOddnumber());
            holder.put_phone_include.setText((BaseApplication.modeScanList.get(position).getPhone()));
            // The adapter itself handles the scan icon's click, which opens the scanner with no
            // row index.
            holder.scan_sam_include.setOnClickListener(this);


            return view;
        }

        public class ViewHolder {
            private ImageView scan_sam_include;
            private TextView code_number_include;

            private EditText put_phone_include;
            private TextView put_sam_include;


        }

        @Override


        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.scan_sam_include:
                    // If starting the scanner throws, the user gets a camera-failure toast instead
                    // of a crash.
                    try {
                        startActivity(new Intent(me, CommonScanActivity.class));
                    } catch (Exception e) {
                        Toast.makeText(me, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
                    }
                    break;


            }
        }
    }

    /**
     * Table for phone-first mode over the activity's three parallel lists. getCount reads the
     * activity's items field, the same list passed in as listnumber, so the row count matches the
     * row numbers.
     */
    private class MyAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {
        private LayoutInflater mInflater;
        private List<String> listnumber;
        private List<String> listphone;
        private List<String> listsacn;

        public MyAdapter(List<String> listnumber, List<String> listphone, List<String> listsacn
                , Context context) {
            this.listnumber = listnumber;
            this.listphone = listphone;
            this.listsacn = listsacn;
            this.mInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.send_item_list, null);

                holder.iv_scan = ((ImageView) view.findViewById(R.id.iv_scan));
                holder.code_number_con = ((TextView) view.findViewById(R.id.code_number_con));
                holder.telphone_put = ((EditText) view.findViewById(R.id.telphone_put));
                holder.decode_put = ((EditText) view.findViewById(R.id.decode_put));
                view.setTag(holder);
                //将ViewHolder存储在View中
                //（即将控件的引用添加到View的Tag中）
            } else {
                //因为可以确定View肯定已存在，并且holder也肯定存在，因此取出来使用即可
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Each row shows the phone, number and code found at the same position in the three
            // lists.
            holder.telphone_put.setText(listphone.get(position));
            holder.code_number_con.setText(listnumber.get(position));
            holder.decode_put.setText(listsacn.get(position));
            holder.telphone_put.setTag(position);
            holder.code_number_con.setTag(position);
            holder.decode_put.setTag(position);
            // The phone field can't take focus, so a tap fires the click listener and opens speech
            // input instead of the keyboard.
            holder.telphone_put.setFocusable(false);
            holder.telphone_put.setOnClickListener(this);
            // The code field also gets this listener, but onClick below has no case for its id, so
            // a tap does nothing.
            holder.decode_put.setOnClickListener(this);
            // Each scan icon gets its own Onclick carrying this row's position, so the returned
            // code lands in the matching slot.
            holder.iv_scan.setOnClickListener(new Onclick(position));
            return view;
        }

        public class ViewHolder {
            private EditText telphone_put;//电话号码编辑框

            private TextView code_number_con;//用作表的编号
            private ImageView iv_scan;
            private EditText decode_put;

        }

        @Override


        public void onClick(View v) {
            switch (v.getId()) {
                // Speech input comes back under result code 1. Its phones are appended as new rows
                // and do not replace this row's phone.
                case R.id.telphone_put:
                    Intent intent = new Intent(SendPiecesActivity.this, SpeechInputActivity.class);
                    if (intent != null) {
                        startActivityForResult(intent, 1);
                    }
                    break;

                case R.id.iv_scan:
                    try {
                        Intent intentcode = new Intent();
                        intentcode.setClass(me, CommonScanActivity.class);
                        // Launched with request 40 but no "indexItem". A returned code arrives
                        // with index -1, so no row changes.
                        startActivityForResult(intentcode, 40);
                    } catch (Exception e) {
                        Toast.makeText(me, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }
}
