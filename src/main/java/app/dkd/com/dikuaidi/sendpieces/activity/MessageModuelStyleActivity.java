/*
 * Shows two lists for choosing a message template and hands the choice back to the calling screen
 * through setResult and finish. The fixed list holds fourteen string resources, with one row
 * marked according to the "iv_put" extra. The custom list holds the courier's own templates,
 * fetched by an asynchronous POST in GetModelmsg on create and again on every restart. Tapping a
 * fixed row returns its text under a row-specific key and result code; tapping a custom row
 * returns its text, with the placeholder joined in around "Number", and its id, but only when its
 * IsChecked status is 3. Custom rows are deleted through a confirmation dialog that posts to a
 * second endpoint and removes the row locally on success, while new ones are added in
 * SubmitmodelActivity up to a cap of five. The shared field list stays null until the first fetch
 * parses, and the click, delete and add handlers all read it.
 */
package app.dkd.com.dikuaidi.sendpieces.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.sendpieces.bean.MessageNewmodel;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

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

/**
 * 类描述： 短信模板选择页面，可选择固定模板或审核通过的自定义模板
 */
@ContentView(R.layout.activity_message_moduel_style)
public class MessageModuelStyleActivity extends baseActivity implements AdapterView.OnItemClickListener {
    //头部标题
    @ViewInject(R.id.headtext)

    private TextView headtext;
    //头部左侧布局
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    //头部右侧布局
    @ViewInject(R.id.complete)
    private TextView complete;

    //短信按钮
    @ViewInject(R.id.send_message)
    private TextView send_message;
    //云呼按钮
    @ViewInject(R.id.cloud_call)
    private TextView cloud_call;
    //短信模板标题布局
    @ViewInject(R.id.change_tomsgs)
    private RelativeLayout change_tomsgs;
    //云呼模板标题布局
    @ViewInject(R.id.change_tocalls)
    private RelativeLayout change_tocalls;
    //短信模板显示线条
    @ViewInject(R.id.send_line)
    private View send_line;
    //点击短信模板后显示的布局
    @ViewInject(R.id.lv_out)
    private LinearLayout lv_out;
    //查询网络，获取到的短信模板显示的布局
    @ViewInject(R.id.lv_in)
    private LinearLayout lv_in;
    //新增模板按钮
    @ViewInject(R.id.iv_newmoduel)
    private ImageView iv_newmoduel;
    //列表显示用户自定义模板
    @ViewInject(R.id.lv_model_input)
    private ListView lv_model_input;
    //列表显示固定模板
    @ViewInject(R.id.fixed_moduel)
    private ListView fixed_moduel;
    //新增模板页面显示的布局
    @ViewInject(R.id.moduel_fifhts)
    private RelativeLayout moduel_fifhts;
    //云呼模板显示线条
    @ViewInject(R.id.send_line2)
    private View send_line2;
    //对自定义短信模板的内容展示
    private TextView moduel_content_item;
    @ViewInject(R.id.cautions)
    private TextView cautions;
    //显示自定义模板编辑状态
    private ImageView iv_item_list;

    private LayoutInflater listContainer;

    String Textcontent = null;
    //存放数据的集合
    List<MessageNewmodel> list;
    List<MessageNewmodel> modelbean = new ArrayList<>();
    //修改的短信模板
    private String modeltext;
    //适配器
    ListviewAdapter adapter;
    //分割的字符串
    String split1, split2, split3, split4, split5, split6, split7, split8, split9, split10;
    //条目序号
    String[] code_model = {"1", "2", "3", "4", "5"};
    //固定条目序号
    int getiv;

    Config config = new Config();

    /**
     * Fixed template texts as string resource ids. Row i in FixModuelAdapter and in the fixed-row
     * click handler reads listsize[i], so this array's length (14) sets the row count, and rows 0
     * to 13 each have their own case below.
     */
    int[] listsize = new int[]{
            R.string.moduel_fix_eight, R.string.moduel_fix_nine, R.string.moduel_fix_ten, R.string.moduel_fix_eleven,
            R.string.moduel_fix_twelve, R.string.moduel_fix_thirteen, R.string.moduel_fix_fourtheen, R.string.moduel_fix_fifteen,
            R.string.moduel_fix_sixteen, R.string.moduel_fix_seventeen, R.string.moduel_fix_eighteen, R.string.moduel_fix_nineteen,
            R.string.moduel_fix_twenty, R.string.moduel_fix_twenty_first
    };
    /**
     * Index of the fixed row that shows its marker image. onCreate derives it from the iv_put
     * extra. It stays 0 when the extra is missing or not one of the mapped codes, so in that case
     * the first row is marked.
     */
    int checkSign = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event handler; every view field used below is null
        // until this runs, so it must come before the setText calls.
        x.view().inject(this);
        headtext.setText(R.string.model_select);
        complete.setText(R.string.model_sub);
        //得到其他的参数值
        getiv = this.getIntent().getIntExtra("iv_put", 0);

        Log.i("qqq", "得到的值是" + getiv);

        // Maps the caller's iv_put code to a fixed row: 10–13 become rows 0–3 and 19–28 become
        // rows 4–13. For example, 19 gives checkSign 4, marking the fifth row. Codes 14–18, the
        // default 0 and any other value fall through and leave checkSign at 0.
        switch (getiv) {
            case 10:
                checkSign = 0;
                break;
            case 11:
                checkSign = 1;
                break;
            case 12:
                checkSign = 2;
                break;
            case 13:
                checkSign = 3;
                break;
            case 19:
                checkSign = 4;
                break;
            case 20:
                checkSign = 5;
                break;
            case 21:
                checkSign = 6;
                break;
            case 22:
                checkSign = 7;
                break;
            case 23:
                checkSign = 8;
                break;
            case 24:
                checkSign = 9;
                break;
            case 25:
                checkSign = 10;
                break;
            case 26:
                checkSign = 11;
                break;
            case 27:
                checkSign = 12;
                break;
            case 28:
                checkSign = 13;
                break;
        }

        //查找网络短信模板
        GetModelmsg();

        //初始化条目之间的监听事件
        lv_model_input.setOnItemClickListener(this);
        //为云呼视图设置适配器
        fixed_moduel.setAdapter(new FixModuelAdapter());
        //初始化云呼条目单击事件
        fixed_moduel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each fixed row writes its own result code to the static Config.Resultc, puts the
            // row's resource text under its own extra key and finishes. Rows 0–3 use codes 21–24
            // and rows 4–13 use 30–39, so the caller tells rows apart by code and key together.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Rows 0 to 5 also show a toast with the tapped position, raised after finish()
                // has already been requested; rows 6 to 13 return without a toast.
                switch (position) {

                    //当用户选择第1条模板内容时
                    case 0:
                        // Config.Resultc is a static field, so the value assigned here is still
                        // visible to other code after this activity has finished.
                        Config.Resultc = 21;
                        Intent intent_fir = new Intent();
                        String moduel_first = getResources().getString(listsize[0]);
                        Log.i("zzz", moduel_first + "");
                        intent_fir.putExtra("first1", moduel_first);
                        setResult(Config.Resultc, intent_fir);
                        MessageModuelStyleActivity.this.finish();
                        Toast.makeText(MessageModuelStyleActivity.this, "点击了" + position + "行", Toast.LENGTH_SHORT).show();


                        break;
                    //当用户选择第2条模板内容时
                    case 1:
                        Config.Resultc = 22;
                        Intent intent_sec = new Intent();
                        String moduel_second = getResources().getString(listsize[1]);
                        Log.i("zzz", moduel_second);
                        intent_sec.putExtra("second1", moduel_second);
                        setResult(Config.Resultc, intent_sec);
                        MessageModuelStyleActivity.this.finish();
                        Toast.makeText(MessageModuelStyleActivity.this, "点击了" + position + "行", Toast.LENGTH_SHORT).show();

                        break;
                    //当用户选择第3条模板内容时
                    case 2:
                        Config.Resultc = 23;
                        Intent intent_thir = new Intent();
                        String moduel_third = getResources().getString(listsize[2]);
                        Log.i("zzz", moduel_third);
                        intent_thir.putExtra("third1", moduel_third);
                        setResult(Config.Resultc, intent_thir);
                        MessageModuelStyleActivity.this.finish();
                        Toast.makeText(MessageModuelStyleActivity.this, "点击了" + position + "行", Toast.LENGTH_SHORT).show();

                        break;
                    //当用户选择第4条模板内容时
                    case 3:
                        Config.Resultc = 24;
                        Intent intent_four = new Intent();
                        String moduel_four = getResources().getString(listsize[3]);
                        Log.i("zzz", moduel_four);
                        intent_four.putExtra("fourth1", moduel_four);
                        setResult(Config.Resultc, intent_four);
                        MessageModuelStyleActivity.this.finish();
                        Toast.makeText(MessageModuelStyleActivity.this, "点击了" + position + "行", Toast.LENGTH_SHORT).show();

                        break;
                    //当用户选择第5条模板内容时
                    case 4:
                        // The code jumps from 24 to 30 here because codes 25–29 are taken by the
                        // custom-template rows in onItemClick.
                        Config.Resultc = 30;
                        Intent intent_five = new Intent();
                        String moduel_five = getResources().getString(listsize[4]);
                        Log.i("zzz", moduel_five);
                        intent_five.putExtra("fifth1", moduel_five);
                        setResult(Config.Resultc, intent_five);
                        MessageModuelStyleActivity.this.finish();
                        Toast.makeText(MessageModuelStyleActivity.this, "点击了" + position + "行", Toast.LENGTH_SHORT).show();

                        break;
                    //当用户选择第6条模板内容时
                    case 5:
                        Config.Resultc = 31;
                        Intent intent_six = new Intent();
                        String moduel_six = getResources().getString(listsize[5]);
                        Log.i("zzz", moduel_six);
                        intent_six.putExtra("sixth1", moduel_six);
                        setResult(Config.Resultc, intent_six);
                        MessageModuelStyleActivity.this.finish();
                        Toast.makeText(MessageModuelStyleActivity.this, "点击了" + position + "行", Toast.LENGTH_SHORT).show();

                        break;
                    //当用户选择第7条模板内容时
                    case 6:
                        Config.Resultc = 32;
                        Intent intent_seven = new Intent();
                        String moduel_seven = getResources().getString(listsize[6]);
                        Log.i("zzz", moduel_seven);
                        intent_seven.putExtra("seventh1", moduel_seven);
                        setResult(Config.Resultc, intent_seven);
                        MessageModuelStyleActivity.this.finish();
                        break;
                    //当用户选择第8条模板内容时
                    case 7:
                        Config.Resultc = 33;
                        Intent intent_eight = new Intent();
                        String moduel_eight = getResources().getString(listsize[7]);
                        Log.i("zzz", moduel_eight);
                        intent_eight.putExtra("eighth1", moduel_eight);
                        setResult(Config.Resultc, intent_eight);
                        MessageModuelStyleActivity.this.finish();
                        break;
                    //当用户选择第9条模板内容时
                    case 8:
                        Config.Resultc = 34;
                        Intent intent_nine = new Intent();
                        String moduel_nine = getResources().getString(listsize[8]);
                        Log.i("zzz", moduel_nine);
                        intent_nine.putExtra("nineth1", moduel_nine);
                        setResult(Config.Resultc, intent_nine);
                        MessageModuelStyleActivity.this.finish();
                        break;
                    //当用户选择第10条模板内容时
                    case 9:
                        Config.Resultc = 35;
                        Intent intent_ten = new Intent();
                        String moduel_ten = getResources().getString(listsize[9]);
                        Log.i("zzz", moduel_ten);
                        intent_ten.putExtra("tenth1", moduel_ten);
                        setResult(Config.Resultc, intent_ten);
                        MessageModuelStyleActivity.this.finish();
                        break;
                    //当用户选择第11条模板内容时
                    case 10:
                        Config.Resultc = 36;
                        Intent intent_eleven = new Intent();
                        String moduel_eleven = getResources().getString(listsize[10]);
                        Log.i("zzz", moduel_eleven);
                        intent_eleven.putExtra("eleventh1", moduel_eleven);
                        setResult(Config.Resultc, intent_eleven);
                        MessageModuelStyleActivity.this.finish();
                        break;
                    //当用户选择第12条模板内容时
                    case 11:
                        Config.Resultc = 37;
                        Intent intent_twelve = new Intent();
                        String moduel_twelve = getResources().getString(listsize[11]);
                        Log.i("zzz", moduel_twelve);
                        intent_twelve.putExtra("twelveth1", moduel_twelve);
                        setResult(Config.Resultc, intent_twelve);
                        MessageModuelStyleActivity.this.finish();
                        break;
                    //当用户选择第13条模板内容时
                    case 12:
                        Config.Resultc = 38;
                        Intent intent_thirteen = new Intent();
                        String moduel_thirteen = getResources().getString(listsize[12]);
                        Log.i("zzz", moduel_thirteen);
                        intent_thirteen.putExtra("thirdth1", moduel_thirteen);
                        setResult(Config.Resultc, intent_thirteen);
                        MessageModuelStyleActivity.this.finish();
                        break;
                    //当用户选择第14条模板内容时
                    case 13:
                        Config.Resultc = 39;
                        Intent intent_fourtteen = new Intent();
                        String moduel_fourtteen = getResources().getString(listsize[13]);
                        Log.i("zzz", moduel_fourtteen);
                        intent_fourtteen.putExtra("fourrrr1", moduel_fourtteen);
                        setResult(Config.Resultc, intent_fourtteen);
                        MessageModuelStyleActivity.this.finish();
                        break;
                }
            }
        });
    }

    /**
     * 查询网络短信模板
     */
    private void GetModelmsg() {
        // The request body is a JSON object with the logged-in courier's Id and Token, sent below
        // as the single form field Param.
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("Id", BaseApplication.getCourier().getId());
            jsonObject.put("Token", BaseApplication.getCourier().getToken());
            // Encodes with the platform default charset and decodes as UTF-8; on Android the
            // default is UTF-8, so the text comes back unchanged. If a put or the conversion
            // throws, json stays empty and the POST is still sent with it.
            json = new String(jsonObject.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("xxx", "发送的json" + json);

        // Asynchronous: the custom list only gets its adapter inside onResponse, so until a
        // response arrives list keeps its previous value, which is null on first open.
        OkHttpUtils
                .post()
                .url(Config.Getmodel)
                .addParams("Param", json)
                .build()
                .execute(new StringCallback() {
                    //断网、请求超时
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request only logs; list and the adapter already shown keep
                        // whatever they held before.
                        Log.i("xxx", "联网失败");
                    }

                    //上传成功返回结果
                    @Override
                    public void onResponse(String response) {
                        Log.i("xxx", "联网成功返回结果为" + response);
                        //获取json数组
                        JSONTokener jTokener = new JSONTokener(response);
                        try {
                            // Expects a top-level JSON array whose elements each carry Model, Id
                            // and IsChecked. A missing key throws JSONException, which abandons
                            // the rest of the parse.
                            JSONArray jArray = (JSONArray) jTokener.nextValue();
                            // A new list replaces the old one instead of being appended to, so a
                            // refetch from onRestart does not duplicate rows. The click, delete
                            // and add handlers all read this field afterwards.
                            list = new ArrayList<MessageNewmodel>();
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject j = jArray.getJSONObject(i);
                                final MessageNewmodel messagemodel = new MessageNewmodel();
                                //放数据
                                messagemodel.setModel(j.getString("Model"));
                                messagemodel.setId(j.getInt("Id"));
                                messagemodel.setIsChecked(j.getInt("IsChecked"));
                                //将json中各个字段的值存入
                                list.add(messagemodel);
                            }

                            //为短信模板自定义的listview设置适配器
                            adapter = new ListviewAdapter();
                            // A fresh adapter is attached on every successful fetch so the
                            // ListView reads the newly parsed list and rebuilds all its rows.
                            lv_model_input.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure, list already points at the new, partly filled
                            // list assigned above, while the ListView keeps its previous adapter,
                            // which reads the same field.
                            new SimultaneouslyDialog(MessageModuelStyleActivity.this);
                        }
                    }
                });

    }

    /**
     * Handles taps on the custom-template list. Positions 0 to 4 match the at-most-five rows, and
     * other positions are ignored. Status 0, 1 or 2 only shows a toast, status 3 returns the text
     * and id, and any other status does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
            //当点击了第1条的自定义模板时
            case 0:
                // Resultc is set before the status check, so even a blocked tap overwrites the
                // shared static. Result codes 25–29 correspond to custom rows 0–4.
                Config.Resultc = 25;
                //第一种情况：（如果ischeck==0,1或者2）模板审核中或未通过，不能选择
                if (list.get(position).getIsChecked() == 0 || list.get(position).getIsChecked() == 1 || list.get(position).getIsChecked() == 2) {
                    Log.i("lhtxx", "0位置的返回结果值是" + list.get(position).getIsChecked());
                    Toast.makeText(MessageModuelStyleActivity.this, "目前不能选择该模板", Toast.LENGTH_SHORT).show();

                    //第二种情况：（如果ischeck==3）审核通过的模板，返回内容和id
                } else if (list.get(position).getIsChecked() == 3) {
                    //定义携带值的意图对象
                    Intent intent_custom = new Intent();
                    //获取自定义模板的第1个数据
                    String modelfirst = list.get(0).getModel();
                    //得到第1个模板的id
                    int Id1 = list.get(0).getId();
                    // String.split treats "Number" as a regex and drops trailing empty parts.
                    // "Parcel Number ready" gives ["Parcel ", " ready"], and "Parcel Number" gives
                    // ["Parcel "]. Both counts are handled below; any other count leaves split1
                    // and split2 as they were.
                    String[] parts = modelfirst.split("Number");

                    int partCount = parts.length;                       //求出切割后数组的长度

                    if (partCount == 2) {
                        split1 = parts[0];
                        split2 = parts[1];
                    } else if (partCount == 1) {
                        split1 = parts[0];
                        split2 = "";

                    }
                    // For "Parcel Number ready" this produces "Parcel “快递单号” ready", with the
                    // placeholder standing where Number was.
                    String modelfirsttext = split1 + "“快递单号”" + split2;
                    Log.i("lht", "得到的内容是" + modelfirsttext + Id1);
                    //放入数据
                    intent_custom.putExtra("custom1", modelfirsttext);
                    // Each row uses its own key pair (custom1/Id1 here, custom2/Id2 for row 1 and
                    // so on), so the caller must read the extras that match the result code it
                    // receives.
                    intent_custom.putExtra("Id1", Id1);
                    //设置状态
                    setResult(Config.Resultc, intent_custom);
                    //关闭当前页面
                    MessageModuelStyleActivity.this.finish();


                }

                break;
            case 1:
                // Same flow as row 0, using split3/split4, result code 26 and the keys
                // custom2/Id2.
                Config.Resultc = 26;
                //第一种情况：（如果ischeck==0,1或者2）模板审核中或未通过，不能选择
                if (list.get(position).getIsChecked() == 1 || list.get(position).getIsChecked() == 2 || list.get(position).getIsChecked() == 0) {
                    Toast.makeText(MessageModuelStyleActivity.this, "目前不能选择该模板", Toast.LENGTH_SHORT).show();
                    //第二种情况：（如果ischeck==3）审核通过的模板，返回内容和id
                } else if (list.get(position).getIsChecked() == 3) {
                    //定义携带值的意图对象
                    Intent intent_custom1 = new Intent();
                    //获取自定义模板的第2个数据
                    String modelsecond = list.get(1).getModel();
                    //得到第2个模板的id
                    int Id2 = list.get(1).getId();
                    String[] parts1 = modelsecond.split("Number");

                    int partCount1 = parts1.length;                       // 求出切割后数组的长度

                    if (partCount1 == 2) {
                        split3 = parts1[0];
                        split4 = parts1[1];
                    } else if (partCount1 == 1) {
                        split3 = parts1[0];
                        split4 = "";
                    }
                    String modelsecondtext = split3 + "“快递单号”" + split4;
                    Log.i("lht", "得到的内容是" + modelsecond + Id2);
                    intent_custom1.putExtra("custom2", modelsecondtext);
                    intent_custom1.putExtra("Id2", Id2);
                    //设置状态
                    setResult(Config.Resultc, intent_custom1);
                    //关闭当前页面
                    MessageModuelStyleActivity.this.finish();

                }
                break;
            case 2:
                // Same flow as row 0, using split5/split6, result code 27 and the keys
                // custom3/Id3.
                Config.Resultc = 27;
                //第一种情况：（如果ischeck==0,1或者2）模板审核中或未通过，不能选择
                if (list.get(position).getIsChecked() == 1 || list.get(position).getIsChecked() == 2 || list.get(position).getIsChecked() == 0) {
                    Toast.makeText(MessageModuelStyleActivity.this, "目前不能选择该模板", Toast.LENGTH_SHORT).show();
                    //第二种情况：（如果ischeck==3）审核通过的模板，返回内容和id
                } else if (list.get(position).getIsChecked() == 3) {
                    //定义携带值的意图对象
                    Intent intent_custom2 = new Intent();
                    //获取自定义模板的第3个数据
                    String modelthird = list.get(2).getModel();
                    //得到第3个模板的id
                    int Id3 = list.get(2).getId();
                    String[] parts2 = modelthird.split("Number");

                    int partCount2 = parts2.length;                       //求出切割后数组的长度

                    if (partCount2 == 2) {
                        split5 = parts2[0];
                        split6 = parts2[1];
                    } else if (partCount2 == 1) {
                        split5 = parts2[0];
                        split6 = "";
                    }
                    String modelthirdtext = split5 + "“快递单号”" + split6;
                    Log.i("lht", "得到的内容是" + modelthirdtext + Id3);
                    intent_custom2.putExtra("custom3", modelthirdtext);
                    intent_custom2.putExtra("Id3", Id3);
                    //设置状态
                    setResult(Config.Resultc, intent_custom2);
                    //关闭当前页面
                    MessageModuelStyleActivity.this.finish();

                }
                break;
            // Unlike the other rows, Resultc (28) is assigned only inside the approved branch, so
            // a blocked tap here leaves the static at its previous value.
            case 3:// 第一种情况：（如果ischeck==0,1或者2）模板审核中或未通过，不能选择
                if (list.get(position).getIsChecked() == 1 || list.get(position).getIsChecked() == 2 || list.get(position).getIsChecked() == 0) {
                    Toast.makeText(MessageModuelStyleActivity.this, "目前不能选择该模板", Toast.LENGTH_SHORT).show();
                    //第二种情况：（如果ischeck==3）审核通过的模板，返回内容和id
                } else if (list.get(position).getIsChecked() == 3) {
                    Config.Resultc = 28;
                    //定义携带值的意图对象
                    Intent intent_custom3 = new Intent();
                    //获取自定义模板的第4个数据
                    String modelfourth = list.get(3).getModel();
                    //得到第4个模板的id
                    int Id4 = list.get(3).getId();
                    // Same split and rebuild as row 0, using split7/split8 and returning under
                    // custom4/Id4.
                    String[] parts3 = modelfourth.split("Number");
                    int partCount3 = parts3.length;           //求出切割后数组的长度

                    if (partCount3 == 2) {
                        split7 = parts3[0];
                        split8 = parts3[1];
                    } else if (partCount3 == 1) {
                        split7 = parts3[0];
                        split8 = "";
                    }
                    String modelfourtext = split7 + "“快递单号”" + split8;
                    Log.i("lht", "得到的内容是" + modelfourtext + Id4);
                    intent_custom3.putExtra("custom4", modelfourtext);
                    intent_custom3.putExtra("Id4", Id4);
                    //设置状态
                    setResult(Config.Resultc, intent_custom3);
                    //关闭当前页面
                    MessageModuelStyleActivity.this.finish();

                }
                break;
            case 4:
                // Same flow as row 0, using split9/split10, result code 29 and the keys
                // custom5/Id5.
                Config.Resultc = 29;
                //第一种情况：（如果ischeck==0,1或者2）模板审核中或未通过，不能选择
                if (list.get(position).getIsChecked() == 1 || list.get(position).getIsChecked() == 2 || list.get(position).getIsChecked() == 0) {
                    Toast.makeText(MessageModuelStyleActivity.this, "目前不能选择该模板", Toast.LENGTH_SHORT).show();
                    //第二种情况：（如果ischeck==3）审核通过的模板，返回内容和id
                } else if (list.get(position).getIsChecked() == 3) {
                    //定义携带值的意图对象
                    Intent intent_custom4 = new Intent();
                    //获取自定义模板的第5个数据
                    String modelfifth = list.get(4).getModel();
                    //得到第5个模板的id
                    int Id5 = list.get(4).getId();
                    String[] parts4 = modelfifth.split("Number");
                    int partCount4 = parts4.length;       //求出切割后数组的长度

                    if (partCount4 == 2) {
                        split9 = parts4[0];
                        split10 = parts4[1];
                    } else if (partCount4 == 1) {
                        split9 = parts4[0];
                        split10 = "";
                    }
                    String modelfifthtext = split9 + "“快递单号”" + split10;
                    Log.i("lht", "得到的内容是" + modelfifthtext + Id5);
                    intent_custom4.putExtra("custom5", modelfifthtext);
                    intent_custom4.putExtra("Id5", Id5);
                    //设置状态
                    setResult(Config.Resultc, intent_custom4);
                    //关闭当前页面
                    MessageModuelStyleActivity.this.finish();

                }
                break;
        }

    }


    /**
     * xUtils routes clicks on every listed id to this method, but only four of those ids have a
     * case. Clicks on the other listed views fall through the switch and do nothing.
     */
    @Event({R.id.iv_back, R.id.complete, R.id.change_tomsgs, R.id.change_tocalls, R.id.moduel_fifhts, R.id.iv_item_list, R.id.send_message, R.id.cloud_call,
            R.id.iv_newmoduel, R.id.fixed_moduel, R.id.lv_out, R.id.lv_in,R.id.cautions,R.id.send_line2})
    private void ModuelSelect(View v) {
        switch (v.getId()) {
            //点击左侧返回键
            case R.id.iv_back:
                finish();
                break;
            // The header's right-hand button closes without setting a result, exactly like the
            // back arrow.
            case R.id.complete:
                finish();
                break;
            //点击短信模板output
            case R.id.change_tomsgs:
                //显示短信模板下方横线
                send_line.setVisibility(View.VISIBLE);
                //隐藏云呼模板下方横线
                send_line2.setVisibility(View.GONE);
                //隐藏查询出来的数据
                lv_in.setVisibility(View.GONE);
                //显示固定发送模板
                lv_out.setVisibility(View.VISIBLE);
                // The selected tab's text gets message_red and the other tab graydark.
                // change_tocalls below does the reverse, keeping the two tabs' colours and
                // underlines mirror images.
                send_message.setTextColor(getResources().getColor(R.color.message_red));
                cloud_call.setTextColor(getResources().getColor(R.color.graydark));
                break;
            //点击云呼模板input
            case R.id.change_tocalls:
                //露出云呼横线
                send_line.setVisibility(View.GONE);
                // Shows the custom-template panel lv_in and hides the fixed panel lv_out, the
                // opposite of change_tomsgs.
                send_line2.setVisibility(View.VISIBLE);
                lv_in.setVisibility(View.VISIBLE);
                lv_out.setVisibility(View.GONE);
                send_message.setTextColor(getResources().getColor(R.color.graydark));
                cloud_call.setTextColor(getResources().getColor(R.color.message_red));
                break;
            //当用户需要新增模板时
            case R.id.moduel_fifhts:
                //限制，最多添加5个模板
                if (list == null) {
                    // list is null until the first fetch has parsed, so the add button does
                    // nothing before then.
                    break;
                }
                Log.i("lhtsize", "集合的大小为" + list.size());
                // The cap is five because code_model, which numbers the custom rows, has exactly
                // five entries, and onItemClick handles only positions 0 to 4.
                if (list.size() >= 5) {
                    Toast.makeText(MessageModuelStyleActivity.this, "最多只能添加5个模板", Toast.LENGTH_SHORT).show();
                } else {
                    //跳转到新增模板页面
                    Intent intent_add = new Intent(MessageModuelStyleActivity.this, SubmitmodelActivity.class);
                    // onActivityResult switches only on the result code, so request code 0 is
                    // never checked.
                    startActivityForResult(intent_add, 0);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 90 is acted on, and it only switches the view to the custom list. The
        // refreshed list itself comes from GetModelmsg in onRestart.
        switch (resultCode) {
            //当获取的是resultc==90的时候，获取的是从填写模板的activity中传来的
            case 90:
                Log.i("lht", "接收到1001");
                // The returned text is only logged and is not added to list.
                String firstcont = data.getStringExtra("model_put").toString();
                Log.i("lht", firstcont);
                //隐藏固定模板
                lv_out.setVisibility(View.GONE);
                //显示自定义模板列表
                lv_in.setVisibility(View.VISIBLE);

                break;

        }
    }

    @Override
    protected void onRestart() {
        // Refetching on restart picks up templates added in SubmitmodelActivity after returning
        // from it.
        super.onRestart();
        //返回页面时重新查询网络短信模板
        GetModelmsg();
    }


    /**
     * Renders the custom templates by reading the outer list field on each call, so changes to
     * list appear on the next redraw or setAdapter call.
     */
    class ListviewAdapter extends BaseAdapter {

        //从集合中获取条数
        @Override
        public int getCount() {
            // The adapter is only created after list has been assigned in onResponse, so list is
            // non-null here.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the template; callers read list directly instead of
            // calling this.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            // A new row is inflated on every call and convertView is ignored, so each row starts
            // from the layout's own state.
            v = getLayoutInflater().inflate(R.layout.activity_message_item, null);
            // iv_item_list and moduel_content_item are activity fields overwritten for each row,
            // so after a pass they refer to the last row built. Per-row behaviour is attached here
            // through Clicklisten instead.
            iv_item_list = (ImageView) v.findViewById(R.id.iv_item_list);
            TextView model_state = (TextView) v.findViewById(R.id.tv_next);
            TextView id_model = (TextView) v.findViewById(R.id.id_model);
            //得到listview自定义条目填入模板的显示
            moduel_content_item = (TextView) v.findViewById(R.id.moduel_content_item);

            //分割数据
            String[] parts = list.get(position).getModel().split("Number");
            int partCount = parts.length;                       // 求出切割后数组的长度

            // Same rebuild as onItemClick: "Pickup Number today" is shown as "Pickup “快递单号”
            // today". It writes the shared split1, split2 and modeltext fields.
            if (partCount == 2) {
                split1 = parts[0];
                split2 = parts[1];
                modeltext = split1 + "“快递单号”" + split2;
                moduel_content_item.setText(modeltext);
            } else if (partCount == 1) {
                split1 = parts[0];
                split2 = "";
                modeltext = split1 + "“快递单号”" + split2;
                moduel_content_item.setText(modeltext);
            }
            int isCheck = list.get(position).getIsChecked();
            Log.i("bbcc", list.get(position).getIsChecked() + "");
            // Statuses 0 and 1 both show sub_passing, 2 shows sub_nopass and 3 shows sub_passed.
            // Any other value leaves the label as inflated.
            switch (isCheck) {
                case 0:
                    model_state.setText(R.string.sub_passing);
                    break;
                case 1:
                    model_state.setText(R.string.sub_passing);
                    break;
                case 2:
                    model_state.setText(R.string.sub_nopass);
                    break;
                case 3:
                    model_state.setText(R.string.sub_passed);
                    break;
            }
            int idmodel = list.get(position).getId();
            // The row number comes from code_model, which has five entries, matching the
            // five-template cap in ModuelSelect.
            id_model.setText(code_model[position]);

            Log.i("lht", "listview的model中放的数据是" + modeltext);
            Log.i("lht", "listview的Id中放的数据是" + isCheck);
            Log.i("lht", "listview的Ischeck中放的数据是" + idmodel);
            // The delete listener captures this row's position. It stays in step with list because
            // a successful delete reattaches the adapter, which rebuilds every row with fresh
            // positions.
            iv_item_list.setOnClickListener(new Clicklisten(position));
            return v;
        }
    }

    /**
     * 点击删除监听
     */
    private class Clicklisten implements View.OnClickListener {
        /**
         * Position in list of the row whose delete image was tapped, fixed when the row was built.
         */
        private int index;

        public Clicklisten(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {

            // Nothing is sent until the dialog's positive button is pressed; the negative button
            // only dismisses the dialog.
            DeleteDialog();

        }

        /**
         * 弹出是否确认删除模板框
         */
        private void DeleteDialog() {
            new AlertDialog.Builder(MessageModuelStyleActivity.this).setTitle("删除模板").setMessage("确定要删除吗")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject jsonObject = new JSONObject();
                            String json = "";
                            try {
                                // The template id is converted to a string before being put in the
                                // request, with the logged-in courier's token alongside.
                                jsonObject.put("Id", String.valueOf(list.get(index).getId()));
                                jsonObject.put("Token", BaseApplication.getCourier().getToken());
                                json = new String(jsonObject.toString().getBytes(), "utf-8");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            Log.i("xxx", "准备删除的json" + json);
                            // Posted to Config.Deletemodel using the same Param form field as the
                            // fetch in GetModelmsg.
                            OkHttpUtils
                                    .post()
                                    .url(Config.Deletemodel)
                                    .addParams("Param", json)
                                    .build()
                                    .execute(new StringCallback() {
                                        //断网、请求超时
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            // A network failure is only logged, and the row stays
                                            // in list and on screen.
                                            Log.i("lhtjson", "联网失败");
                                        }

                                        //上传成功返回结果
                                        @Override
                                        public void onResponse(String response) {
                                            Log.i("xxx", "联网成功返回结果为" + response);
                                            try {
                                                JSONTokener jsonTokener = new JSONTokener(response);
                                                // Expects a JSON object whose Result field is the
                                                // string "true" on success. Any other value counts
                                                // as a failure, and a non-object response throws.
                                                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                                                String result = jsonObject.getString("Result");
                                                // On success the row is removed locally and the same
                                                // adapter is reattached without a refetch. Later
                                                // rows shift down one place and get new numbers and
                                                // Clicklisten positions.
                                                if (result.equals("true")) {
                                                    Toast.makeText(MessageModuelStyleActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                                    //移除集合里的条目
                                                    list.remove(index);
                                                    //适配器更新
                                                    lv_model_input.setAdapter(adapter);
                                                } else {
                                                    Toast.makeText(MessageModuelStyleActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // An unparsable response shows SimultaneouslyDialog,
                                                // as in GetModelmsg.
                                                new SimultaneouslyDialog(MessageModuelStyleActivity.this);
                                            }
                                        }

                                    });

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }


    /**
     * Renders the fourteen fixed templates from listsize, marking the row whose position equals
     * checkSign.
     */
    class FixModuelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows listsize.length, so adding a resource there adds a row, but
            // the click handler in onCreate needs a matching case before tapping that row returns
            // anything.
            return listsize.length;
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
            View v;
            v = getLayoutInflater().inflate(R.layout.activity_msgmoduel_fixitem, null);
            ImageView iv_item_fixed = (ImageView) v.findViewById(R.id.iv_item_fixed);
            TextView moduel_content_fixed = (TextView) v.findViewById(R.id.moduel_content_fixed);
            // Only the marked row's image is made visible here. Because each row is freshly
            // inflated, the other rows keep the layout's own setting.
            if (checkSign == position) {
                iv_item_fixed.setVisibility(View.VISIBLE);
            }
            // Passing a resource id to setText resolves the string for this position from
            // listsize.
            moduel_content_fixed.setText(listsize[position]);


            return v;
        }
    }

}
