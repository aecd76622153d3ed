/*
 * Lets the user pick a message template and returns the choice to the calling screen through
 * setResult and finish. Seven fixed templates are read straight from their TextViews. Up to five
 * user templates are fetched from the server in GetModelmsg, kept in list, and shown in
 * lv_model_input by ListviewAdapter, which replaces each "Number" marker with a “快递单号”
 * placeholder. A user template can be chosen only once its IsChecked value is 3. Each row's icon
 * opens a confirm dialog that deletes the template on the server before dropping it from list. The
 * caller sets the starting check mark through the "iv_put" extra, and onRestart refetches the list
 * so a template added in SubmitmodelActivity appears on return.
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

@ContentView(R.layout.activity_message_moduel)
public class MessageModuelActivity extends baseActivity implements AdapterView.OnItemClickListener{


    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.change_tocalls)
    private RelativeLayout change_tocalls;
    @ViewInject(R.id.change_tomsgs)
    private RelativeLayout change_tomsgs;
    @ViewInject(R.id.lv_in)
    private LinearLayout lv_in;
    @ViewInject(R.id.lv_out)
    private LinearLayout lv_out;
    @ViewInject(R.id.send_line)
    private View send_line;
    @ViewInject(R.id.send_line2)
    private View send_line2;
    @ViewInject(R.id.send_message)
    private TextView send_message;
    @ViewInject(R.id.cloud_call)
    private TextView cloud_call;
    @ViewInject(R.id.moduel_content_first)
    private TextView moduel_content_first;
    @ViewInject(R.id.iv_select_f)
    private ImageView iv_select_f;
    @ViewInject(R.id.moduel_content_second)
    private TextView moduel_content_second;
    @ViewInject(R.id.iv_select_s)
    private ImageView iv_select_s;
    @ViewInject(R.id.moduel_content_third)
    private TextView moduel_content_third;
    @ViewInject(R.id.iv_select_t)
    private ImageView iv_select_t;
    @ViewInject(R.id.moduel_content_fourth)
    private TextView moduel_content_fourth;
    @ViewInject(R.id.iv_select_f1)
    private ImageView iv_select_f1;
    @ViewInject(R.id.moduel_fifhts)
    private RelativeLayout moduel_fifhts;
    @ViewInject(R.id.iv_newmoduel)
    private ImageView iv_newmoduel;
    @ViewInject(R.id.moduel_content_fifth)
    private TextView moduel_content_fifth;
    @ViewInject(R.id.iv_select_fifth)
    private ImageView iv_select_fifth;
    @ViewInject(R.id.moduel_content_sixth)
    private TextView moduel_content_sixth;
    @ViewInject(R.id.iv_select_sixth)
    private ImageView iv_select_sixth;
    @ViewInject(R.id.moduel_content_seventh)
    private TextView moduel_content_seventh;
    @ViewInject(R.id.iv_select_seventh)
    private ImageView iv_select_seventh;

    @ViewInject(R.id.lv_model_input)
    private ListView lv_model_input;
    @ViewInject(R.id.cautions)
    private TextView cautions;

    private MessageNewmodel modellist;
    private LayoutInflater listContainer;  //视图容器
    private ImageView iv_item_list;
    private TextView moduel_content_item;
    /**
     * Holds the result code for this screen; each selection path writes Resultc just before
     * setResult reads it.
     */
    Config config=new Config();
    String Textcontent=null;

    List<MessageNewmodel> modelbean=new ArrayList<>();
    private String modeltext;
    /**
     * Halves of a template split around "Number". split1 and split2 serve row 0 and are also
     * overwritten by getView for every row drawn; split3 to split10 serve rows 1 to 4 in
     * onItemClick.
     */
    String split1;
    String split2;
    String split3,split4;
    String split5,split6;
    String split7,split8;
    String split9,split10;
    /**
     * Display numbers for rows 0 to 4, looked up by position in getView; the add button refuses
     * once list holds five entries.
     */
    String code_model[]={"1","2","3","4","5"};
  //显示模板的列表
    List<MessageNewmodel> list;
    /**
     * Rebuilt on every successful fetch; the delete path reattaches it after removing a row so the
     * ListView redraws from list.
     */
    ListviewAdapter adapter;


    /**
     * Value of the "iv_put" extra, 0 when absent; Visibilitieset maps it to the check mark shown
     * on open.
     */
    int getiv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the @ViewInject fields and the @Event handler and sets the @ContentView layout. It
        // has to run before any field use below, or headtext and the rest are still null.
        x.view().inject(this);
        headtext.setText(R.string.model_select);
        complete.setText(R.string.model_sub);

        getiv = getIntent().getIntExtra("iv_put", 0);
        Log.i("qqq", "得到的值是" + getiv);
        // Runs before the fetch because it touches only the fixed template check marks, which
        // exist as soon as injection is done.
        Visibilitieset();

        // The request is asynchronous, so list is still null when onCreate returns; the add button
        // checks for that case.
        GetModelmsg();
        lv_model_input.setOnItemClickListener(this);

    }


    /**
     *获取短信的模板的接口
     */
    private void GetModelmsg() {

        // Id and Token both come from the courier object held by BaseApplication.
        JSONObject jsonObject=new JSONObject();
        String json="";
        try {
            jsonObject.put("Id", BaseApplication.getCourier().getId());
            jsonObject.put("Token",BaseApplication.getCourier().getToken());
            // The JSON text is turned into bytes and read back as UTF-8. If this or the JSON
            // building throws, the trace is printed, json stays empty, and the request is still
            // sent.
            json=new String(jsonObject.toString().getBytes(),"utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("xxx","发送的json"+json);
        // The JSON travels as a single form field named Param, not as a JSON body.
        OkHttpUtils       //获取短信模板
                .post()
                .url(Config.Getmodel)
                .addParams("Param",json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure only logs; list and the adapter keep whatever they
                        // held, which is null on the first load.
                        Log.i("xxx","联网失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("xxx","联网成功返回结果为"+response);
                        JSONTokener jTokener=new JSONTokener(response);
                        JSONArray jArray;
                        try {
                            // The body must be a JSON array; an object or plain text gives a
                            // ClassCastException, which is caught below together with the parse
                            // errors.
                            jArray=(JSONArray)jTokener.nextValue();
                            // A fresh list replaces the old one, so refetching in onRestart never
                            // duplicates rows.
                            list=new ArrayList<>();
                            // Rows keep server order, which is the order that onItemClick and
                            // code_model index by position.
                            for(int i=0;i<jArray.length();i++){
                                //循环遍历数组
                                JSONObject j=jArray.getJSONObject(i);  //获取当前循环数组内容
                                MessageNewmodel  messagemodel=new MessageNewmodel(); //初始化
                                // Each element needs Model, Id and IsChecked; a missing key throws
                                // JSONException and stops the loop before a new adapter is set.
                                messagemodel.setModel(j.getString("Model"));
                                messagemodel.setId(j.getInt("Id"));
                                messagemodel.setIsChecked(j.getInt("IsChecked"));
                                list.add(messagemodel);
                            }

                            // A new adapter is attached on every success instead of a refresh
                            // call; it reads the list field, so it shows the array just fetched.
                            adapter=new ListviewAdapter();
                            lv_model_input.setAdapter(adapter);
                        }catch (JSONException | ClassCastException e){
                            e.printStackTrace();
                            // Parse failures construct a SimultaneouslyDialog for this activity;
                            // nothing else is changed here.
                            new SimultaneouslyDialog(MessageModuelActivity.this);
                        }
                    }
                });
    }

    /**
     * 短信的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?>parent, View view, int position, long id) {

        // Position indexes list directly, and only positions 0 to 4 have cases. Each case returns
        // its own result code (25 to 29) and its own extra keys (customN and IdN), so the caller
        // can tell which row was chosen.
        switch (position){
            case 0:
                /**
                 * 只有审核通过(IsChecked为3)的模板才能被选择
                 */
                config.Resultc=25;
                // Values other than 0 to 3 match neither branch, so such a click does nothing at
                // all.
                if (list.get(position).getIsChecked()==0||list.get(position).getIsChecked()==1||list.get(position).getIsChecked()==2){
                    Log.i("lhtxx","0位置的返回结果值是"+list.get(position).getIsChecked());
                    Toast.makeText(MessageModuelActivity.this,"目前不能选择该模板",Toast.LENGTH_SHORT).show();
                }else if (list.get(position).getIsChecked()==3){
                    // Hides the first four fixed template check marks before returning.
                    SetVisible5();
                    /**
                     * 点击通过之后直接返回到页面
                     */
                    Intent intent_custom=new Intent();
                    // Reads index 0 directly rather than through position; in this case both name
                    // the same row.
                    String modelfirst = list.get(0).getModel();
                    int Id1=list.get(0).getId();
                    // split takes a regex, but "Number" has no special characters, so it matches
                    // literally. Trailing empty strings are dropped, so a template ending in
                    // Number gives length 1 and takes the len == 1 branch.
                    String[] split_custom= modelfirst.split("Number");
                    int len = split_custom.length;
                    if(len == 2){
                        split1 = split_custom[0];
                        split2 = split_custom[1];
                    }else if(len == 1){
                        split1 = split_custom[0];
                        split2 = "";
                    }
                    // Example: "Parcel Number is ready" splits into "Parcel " and " is ready",
                    // giving "Parcel “快递单号” is ready". A template with no Number gets the
                    // placeholder appended at its end.
                    String modelfirsttext=split1+"“快递单号”"+split2;
                    Log.i("lht","得到的内容是"+modelfirsttext+Id1);
                    intent_custom.putExtra("custom1",modelfirsttext);    //更换模板传递过去（1）
                    intent_custom.putExtra("Id1",Id1);             //更换模板传递过去（2）
                    // Result code 25 marks row 0 for the caller; the finish that follows ends the
                    // screen so the result is delivered.
                    setResult(config.Resultc,intent_custom);   //返回的时候发送resultcode值过去,根据该值去调用回调函数
                    finish();
                }

                break;
            case 1:
                // Row 1 returns code 26 with custom2 and Id2. The check and split steps match row
                // 0 but write split3 and split4.
                config.Resultc=26;
                if (list.get(position).getIsChecked()==1||list.get(position).getIsChecked()==2||list.get(position).getIsChecked()==0){
                    Toast.makeText(MessageModuelActivity.this,"目前不能选择该模板",Toast.LENGTH_SHORT).show();
                }else if (list.get(position).getIsChecked()==3){
                    SetVisible5();
                    /**
                     * 点击通过之后直接返回到页面
                     */
                    Intent intent_custom1=new Intent();
                    String modelsecond = list.get(1).getModel();
                    int Id2=list.get(1).getId();
                    String[] split_custom= modelsecond.split("Number");
                    int len = split_custom.length;
                    if(len == 2){
                        split3 = split_custom[0];
                        split4 = split_custom[1];
                    }else if(len == 1){
                        split3 = split_custom[0];
                        split4 = "";
                    }
                    String modelsecondtext=split3+"“快递单号”"+split4;
                    Log.i("lht","得到的内容是"+modelsecond+Id2);
                    intent_custom1.putExtra("custom2",modelsecondtext);
                    intent_custom1.putExtra("Id2",Id2);
                    setResult(config.Resultc,intent_custom1);   //返回的时候发送resultcode值过去,根据该值去调用回调函数
                    finish();

                }
                break;
            case 2:
                // Row 2 returns code 27 with custom3 and Id3, using split5 and split6.
                config.Resultc=27;
                if (list.get(position).getIsChecked()==1||list.get(position).getIsChecked()==2||list.get(position).getIsChecked()==0){
                    Toast.makeText(MessageModuelActivity.this,"目前不能选择该模板",Toast.LENGTH_SHORT).show();
                }else if (list.get(position).getIsChecked()==3){
                    SetVisible5();
                    /**
                     * 点击通过之后直接返回到页面
                     */
                    Intent intent_custom2=new Intent();
                    String modelthird=list.get(2).getModel();
                    int Id3=list.get(2).getId();
                    String[] split_custom= modelthird.split("Number");
                    int len = split_custom.length;
                    if(len == 2){
                        split5 = split_custom[0];
                        split6 = split_custom[1];
                    }else if(len == 1){
                        split5 = split_custom[0];
                        split6 = "";
                    }
                    String modelthirdtext=split5+"“快递单号”"+split6;
                    Log.i("lht","得到的内容是"+modelthirdtext+Id3);
                    intent_custom2.putExtra("custom3",modelthirdtext);
                    intent_custom2.putExtra("Id3",Id3);
                    setResult(config.Resultc,intent_custom2);   //返回的时候发送resultcode值过去,根据该值去调用回调函数
                    finish();
                }
                break;
            case 3:
                // Unlike the other rows, Resultc is set to 28 only inside the accepted branch; the
                // refused branch leaves the previous value in config.
                if (list.get(position).getIsChecked()==1||list.get(position).getIsChecked()==2||list.get(position).getIsChecked()==0){
                    Toast.makeText(MessageModuelActivity.this,"目前不能选择该模板",Toast.LENGTH_SHORT).show();
                }else if (list.get(position).getIsChecked()==3){
                    config.Resultc=28;
                    SetVisible5();
                    /**
                     * 点击通过之后直接返回到页面
                     */
                    Intent intent_custom3=new Intent();
                    String modelfourth=list.get(3).getModel();
                    int Id4=list.get(3).getId();
                    String[] split_custom= modelfourth.split("Number");
                    int len = split_custom.length;
                    if(len == 2){
                        split7 = split_custom[0];
                        split8 = split_custom[1];
                    }else if(len == 1){
                        split7 = split_custom[0];
                        split8 = "";
                    }
                    String modelfourtext=split7+"“快递单号”"+split8;
                    Log.i("lht","得到的内容是"+modelfourtext+Id4);
                    intent_custom3.putExtra("custom4",modelfourtext);
                    intent_custom3.putExtra("Id4",Id4);
                    setResult(config.Resultc,intent_custom3);   //返回的时候发送resultcode值过去,根据该值去调用回调函数
                    finish();
                }
                break;
            case 4:
                // Row 4 returns code 29 with custom5 and Id5, using split9 and split10.
                config.Resultc=29;
                if (list.get(position).getIsChecked()==1||list.get(position).getIsChecked()==2||list.get(position).getIsChecked()==0){
                    Toast.makeText(MessageModuelActivity.this,"目前不能选择该模板",Toast.LENGTH_SHORT).show();
                }else if (list.get(position).getIsChecked()==3){
                    SetVisible5();
                    /**
                     * 点击通过之后直接返回到页面
                     */
                    Intent intent_custom4=new Intent();
                    String modelfifth=list.get(4).getModel();
                    int Id5=list.get(4).getId();
                    String[] split_custom= modelfifth.split("Number");
                    int len = split_custom.length;
                    if(len == 2){
                        split9 = split_custom[0];
                        split10 = split_custom[1];
                    }else if(len == 1){
                        split9 = split_custom[0];
                        split10 = "";
                    }
                    String modelfifthtext=split9+"“快递单号”"+split10;
                    Log.i("lht","得到的内容是"+modelfifthtext+Id5);
                    intent_custom4.putExtra("custom5",modelfifthtext);
                    intent_custom4.putExtra("Id5",Id5);
                    setResult(config.Resultc,intent_custom4);   //返回的时候发送resultcode值过去,根据该值去调用回调函数
                    finish();
                }

                break;
        }
    }


    /**
     * Codes 10 to 13 select fixed templates one to four, and 19 to 21 select five to seven. Codes
     * 14 and 15 both clear the first four marks. Any other value, including the default 0, leaves
     * the layout's own visibility untouched.
     */
    private void Visibilitieset() {

        switch (getiv) {
            case 10:
                SetVisible1();
                break;

            case 11:
                SetVisible2();
                break;

            case 12:
                SetVisible3();
                break;

            case 13:
                SetVisible4();
                break;

            case 14:
                SetVisible5();
                break;


            case 15:
                SetVisible5();
                break;

            case 19:
                SetVisible6();
                break;

            case 20:
                SetVisible7();
                break;
            case 21:
                SetVisible8();
                break;
        }

    }


    //模板三点击设置
    private void SetVisible3() {
        // Like SetVisible1, 2, 4, 6, 7 and 8, this shows one of the seven check marks and hides
        // the other six, so at most one fixed template looks selected.
        iv_select_f.setVisibility(View.INVISIBLE);
        iv_select_s.setVisibility(View.INVISIBLE);
        iv_select_t.setVisibility(View.VISIBLE);
        iv_select_f1.setVisibility(View.INVISIBLE);
        iv_select_fifth.setVisibility(View.INVISIBLE);
        iv_select_sixth.setVisibility(View.INVISIBLE);
        iv_select_seventh.setVisibility(View.INVISIBLE);

    }
    //模板二点击设置
    private void SetVisible2() {

        iv_select_f.setVisibility(View.INVISIBLE);
        iv_select_t.setVisibility(View.INVISIBLE);
        iv_select_f1.setVisibility(View.INVISIBLE);
        iv_select_s.setVisibility(View.VISIBLE);
        iv_select_fifth.setVisibility(View.INVISIBLE);
        iv_select_sixth.setVisibility(View.INVISIBLE);
        iv_select_seventh.setVisibility(View.INVISIBLE);
    }

    //模板一点击设置
    private void SetVisible1() {
        iv_select_s.setVisibility(View.INVISIBLE);
        iv_select_t.setVisibility(View.INVISIBLE);
        iv_select_f1.setVisibility(View.INVISIBLE);
        iv_select_f.setVisibility(View.VISIBLE);
        iv_select_fifth.setVisibility(View.INVISIBLE);
        iv_select_sixth.setVisibility(View.INVISIBLE);
        iv_select_seventh.setVisibility(View.INVISIBLE);
    }

    //模板四点击设置
    private void SetVisible4() {
        iv_select_f.setVisibility(View.INVISIBLE);
        iv_select_s.setVisibility(View.INVISIBLE);
        iv_select_t.setVisibility(View.INVISIBLE);
        iv_select_f1.setVisibility(View.VISIBLE);
        iv_select_fifth.setVisibility(View.INVISIBLE);
        iv_select_sixth.setVisibility(View.INVISIBLE);
        iv_select_seventh.setVisibility(View.INVISIBLE);
    }

    //模板五点击设置
    private void SetVisible6() {
        iv_select_f.setVisibility(View.INVISIBLE);
        iv_select_s.setVisibility(View.INVISIBLE);
        iv_select_t.setVisibility(View.INVISIBLE);
        iv_select_f1.setVisibility(View.INVISIBLE);
        iv_select_fifth.setVisibility(View.VISIBLE);
        iv_select_sixth.setVisibility(View.INVISIBLE);
        iv_select_seventh.setVisibility(View.INVISIBLE);
    }
    //模板六点击设置
    private void SetVisible7() {
        iv_select_f.setVisibility(View.INVISIBLE);
        iv_select_s.setVisibility(View.INVISIBLE);
        iv_select_t.setVisibility(View.INVISIBLE);
        iv_select_f1.setVisibility(View.INVISIBLE);
        iv_select_fifth.setVisibility(View.INVISIBLE);
        iv_select_sixth.setVisibility(View.VISIBLE);
        iv_select_seventh.setVisibility(View.INVISIBLE);
    }

    //模板七点击设置
    private void SetVisible8() {
        iv_select_f.setVisibility(View.INVISIBLE);
        iv_select_s.setVisibility(View.INVISIBLE);
        iv_select_t.setVisibility(View.INVISIBLE);
        iv_select_f1.setVisibility(View.INVISIBLE);
        iv_select_fifth.setVisibility(View.INVISIBLE);
        iv_select_sixth.setVisibility(View.INVISIBLE);
        iv_select_seventh.setVisibility(View.VISIBLE);
    }

    //模板通过审核点击设置
    private void SetVisible5() {
        // Only the first four marks are hidden; the fifth to seventh keep their current state.
        iv_select_f.setVisibility(View.INVISIBLE);
        iv_select_s.setVisibility(View.INVISIBLE);
        iv_select_t.setVisibility(View.INVISIBLE);
        iv_select_f1.setVisibility(View.INVISIBLE);
    }


    /**
     * Lists the clickable views routed to this handler. The switch below matches on R.id
     * constants, so a view left out of this list never reaches it.
     */
    @Event({2131624053, 2131624184, 2131624357, 2131624361, 2131624365, 2131624369, 2131624386, 2131624384, 2131624373,
            2131624344, 2131624347, 2131624383, 2131624377, 2131624381})
    private void ModuelSelect(View v) {

        switch (v.getId()) {
            // Back and the complete button both close without setResult, so the caller gets the
            // default canceled result and no template.
            case R.id.iv_back:
                finish();
                break;
            case R.id.complete:
                finish();
                break;

            // The two tabs mirror each other: this one shows lv_out with its underline and red
            // label, while change_tocalls shows lv_in instead.
            case R.id.change_tomsgs:
                send_line.setVisibility(View.VISIBLE);
                send_line2.setVisibility(View.GONE);
                lv_in.setVisibility(View.GONE);
                lv_out.setVisibility(View.VISIBLE);
                send_message.setTextColor(this.getResources().getColor(R.color.message_red));
                cloud_call.setTextColor(this.getResources().getColor(R.color.graydark));
                break;


            case R.id.change_tocalls:
                send_line.setVisibility(View.GONE);
                send_line2.setVisibility(View.VISIBLE);
                lv_in.setVisibility(View.VISIBLE);
                lv_out.setVisibility(View.GONE);
                send_message.setTextColor(this.getResources().getColor(R.color.graydark));
                cloud_call.setTextColor(this.getResources().getColor(R.color.message_red));
                break;

            /*
            推送的模板1
             */
            case R.id.moduel_content_first:
                // Fixed templates return their on-screen text with codes 21 to 24 and 30 to 32 and
                // keys first1 to seventh1, kept apart from the 25 to 29 used by server rows.
                config.Resultc=21;
                SetVisible1();
                Intent intent_fir = new Intent();
                // The text comes from the TextView itself, so it is whatever the layout shows, not
                // server data.
                String moduel_first = moduel_content_first.getText().toString();
                Log.i("zzz",moduel_first);
                intent_fir.putExtra("first1", moduel_first);
                setResult(config.Resultc, intent_fir);   //返回的时候发送resultcode值过去,根据该值去调用回调函数
                finish();

                break;
            /*
            推送的模板2
             */
            case R.id.moduel_content_second:
                config.Resultc=22;
                SetVisible2();
                Intent intent_sec = new Intent();
                String moduel_second = moduel_content_second.getText().toString();
                Log.i("zzz",moduel_second);
                intent_sec.putExtra("second1", moduel_second);
                setResult(config.Resultc, intent_sec);
                finish();

                break;
            /*
            推送的模板3
             */
            case R.id.moduel_content_third:
                config.Resultc=23;
                SetVisible3();
                Intent intent_thir = new Intent();
                String moduel_third = moduel_content_third.getText().toString();
                Log.i("zzz",moduel_third);
                intent_thir.putExtra("third1", moduel_third);
                setResult(config.Resultc, intent_thir);
                finish();

                break;
            /*
            推送的模板4
             */
            case R.id.moduel_content_fourth:
                config.Resultc=24;
                SetVisible4();
                Intent intent_four = new Intent();
                String moduel_four = moduel_content_fourth.getText().toString();
                Log.i("zzz",moduel_four);
                intent_four.putExtra("fourth1", moduel_four);
                setResult(config.Resultc, intent_four);
                finish();

                break;

            /*
            推送的模板5
             */
            case R.id.moduel_content_fifth:
                // The fifth fixed template pairs code 30 with SetVisible6, because SetVisible5 is
                // the helper that clears marks.
                config.Resultc=30;
                SetVisible6();
                Intent intent_five = new Intent();
                String moduel_five = moduel_content_fifth.getText().toString();
                Log.i("zzz",moduel_five);
                intent_five.putExtra("fifth1", moduel_five);
                setResult(config.Resultc, intent_five);
                finish();

                break;
            /*
            推送的模板6
             */
            case R.id.moduel_content_sixth:
                config.Resultc=31;
                SetVisible7();
                Intent intent_six = new Intent();
                String moduel_six = moduel_content_sixth.getText().toString();
                Log.i("zzz", moduel_six);
                intent_six.putExtra("sixth1", moduel_six);
                setResult(config.Resultc, intent_six);
                finish();

                break;
            /*
            推送的模板7
             */
            case R.id.moduel_content_seventh:
                config.Resultc=32;
                SetVisible8();
                Intent intent_seven = new Intent();
                String moduel_seven = moduel_content_seventh.getText().toString();
                Log.i("zzz",moduel_seven);
                intent_seven.putExtra("seventh1", moduel_seven);
                setResult(config.Resultc, intent_seven);
                finish();

                break;
            /*
            添加新模板
             */
            case R.id.moduel_fifhts:
                // Until the first fetch succeeds, list is null and the click is ignored, since the
                // limit below cannot be checked.
                if (list == null) {
                    break;
                }
                Log.i("lhtsize","集合的大小为"+list.size());
                // The cap of five matches code_model and the five cases in onItemClick, which
                // cover positions 0 to 4.
                if (list.size()>=5) {
                    Toast.makeText(MessageModuelActivity.this,"最多只能添加5个模板",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent_add = new Intent(MessageModuelActivity.this, SubmitmodelActivity.class);
                    // Request code 0 is not checked in onActivityResult; the list refresh on
                    // return comes from onRestart.
                    startActivityForResult(intent_add,0);
                }
                break;

        }
    }


    /**
     * 该方法是模板提交之后的回调处理
     * @param resultcode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultcode, Intent data) {
        // Only result code 90 is handled, and it switches the screen to the lv_in tab; any other
        // code, including a cancel, is ignored.
        switch (resultcode) {
            case 90:
                Log.i("lht","接收到1001");
                // The submitted text is only logged; the visible list is refreshed by onRestart,
                // not from this extra.
                String firstcont=data.getStringExtra("model_put").toString();
                Log.i("lht",firstcont);
                lv_out.setVisibility(View.GONE);
                lv_in.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * 负责处理界面显示时候处理的方法
     * @Parm 使用onRestart的原因是在 添加之后返回到本界面的时候 及时显示最新的模板
     */
    @Override
    protected void onRestart() {
        // Also runs when returning from the background, so any server-side change to IsChecked
        // shows up too.
        super.onRestart();
        GetModelmsg();
    }

    /**
     * Adapter over the activity's list field. It holds no data of its own, so rows change only
     * when list is replaced or edited and setAdapter is called again.
     */
    class ListviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; code in this file reads list directly instead of
            // calling getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        //加载列表项视图
            View v = MessageModuelActivity.this.getLayoutInflater().inflate(R.layout.activity_message_item, null);

            // A new row view is inflated on every call, ignoring convertView. iv_item_list and
            // moduel_content_item are activity fields overwritten by each row built.
            iv_item_list = (ImageView) v.findViewById(R.id.iv_item_list);
            TextView tv_state=(TextView)v.findViewById(R.id.tv_next);
            TextView id_model=(TextView)v.findViewById(R.id.id_model);
            moduel_content_item=(TextView)v.findViewById(R.id.moduel_content_item);

            // Same Number split as onItemClick, so the row text matches the text returned on
            // selection; it also overwrites split1, split2 and modeltext on the activity.
            String[] split = list.get(position).getModel().split("Number");
            int len = split.length;
            if(len == 2){
                split1 = split[0];
                split2 = split[1];
                modeltext=split1+"“快递单号”"+split2;
                moduel_content_item.setText(modeltext);
            }else if(len == 1){
                split1 = split[0];
                split2 = "";
                modeltext=split1+"“快递单号”"+split2;
                moduel_content_item.setText(modeltext);
            }

            int isCheck=list.get(position).getIsChecked();
            Log.i("bbcc", ""+list.get(position).getIsChecked());

            // IsChecked 0 and 1 both show sub_passing, 2 shows sub_nopass, and 3 shows sub_passed;
            // any other value keeps the text from the row layout.
            switch (isCheck) {
                case 0:
                    tv_state.setText(R.string.sub_passing);
                    break;
                case 1:
                    tv_state.setText(R.string.sub_passing);
                    break;
                case 2:
                    tv_state.setText(R.string.sub_nopass);
                    break;
                case 3:
                    tv_state.setText(R.string.sub_passed);
                    break;
            }

            int idmodel=list.get(position).getId();
            // The row label is the position-based number from code_model, not the server Id.
            id_model.setText(code_model[position]);
            Log.i("lht","listview的model中放的数据是"+modeltext);
            Log.i("lht","listview的Id中放的数据是"+isCheck);
            Log.i("lht","listview的Ischeck中放的数据是"+idmodel);
            //设置删除按钮的点击监听
            iv_item_list.setOnClickListener(new Clicklisten(position));
            return v;
        }
    }

    //给ImageView设置监听事件
    private class Clicklisten implements View.OnClickListener {

        /**
         * Position in list of the row this listener was made for; the delete request and the local
         * removal both use it.
         */
        private  int index;
        public Clicklisten(int index) {
            this.index = index;
        }
        @Override
        public void onClick(View v) {
            // Deletion always goes through a confirm dialog first.
            DeleteDialog();

        }
        //对话框

        private void DeleteDialog() {

            // A new dialog is built on each click, with a confirm button that deletes and a cancel
            // button that only dismisses.
            AlertDialog.Builder builder = new AlertDialog.Builder(MessageModuelActivity.this); //先得到构造器
            builder.setTitle("删除模板"); //设置标题
            builder.setMessage("确定要删除吗"); //设置内容

            // The confirm path sends the delete request, then updates the list once the server
            // reports success.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    JSONObject jsonObject = new JSONObject();
                    String json = "";
                    try {
                        // Id is sent as a string here, unlike the numeric Id read from the fetch
                        // response.
                        jsonObject.put("Id",String.valueOf(list.get(index).getId()));
                        jsonObject.put("Token",BaseApplication.getCourier().getToken());
                        json=new String(jsonObject.toString().getBytes(),"utf-8");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Log.i("xxx", "准备删除的json" + json);
                    // Posted as the same single Param form field used by GetModelmsg.
                    OkHttpUtils       //删除模板
                            .post()
                            .url(Config.Deletemodel)
                            .addParams("Param", json)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    // A network failure only logs; the row stays in list and on
                                    // screen.
                                    Log.i("lhtjson", "联网失败");
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.i("xxx", "联网成功返回结果为" + response);

                                    JSONTokener jTokener = new JSONTokener(response);
                                    JSONObject jobject ;
                                    try {
                                        // The reply must be a JSON object with a string Result.
                                        // Only the exact text "true" counts as success; anything
                                        // else shows the failure toast.
                                        jobject = (JSONObject) jTokener.nextValue();
                                        String result=jobject.getString("Result");
                                        if (result.equals("true")){   //解析Result结果
                                            Toast.makeText(MessageModuelActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                                            // The row is removed locally only after the server
                                            // reports success. index is the position captured when
                                            // the row was built.
                                            list.remove(index);
                                            // Reattaching the same adapter makes the ListView
                                            // redraw from the shortened list. This also renumbers
                                            // the rows and rebuilds each listener with its new
                                            // position.
                                            lv_model_input.setAdapter(adapter);
                                        }else {  //删除失败
                                            Toast.makeText(MessageModuelActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // Parse failures, including a missing Result key,
                                        // construct a SimultaneouslyDialog and leave the list
                                        // unchanged.
                                        new SimultaneouslyDialog(MessageModuelActivity.this);
                                    }
                                }
                            });
                }
            });
            // 取消
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel only closes the dialog; no request is sent.
                    dialogInterface.dismiss();
                }
            });
            builder.show();  //不要忘记show一下
        }


    }
}
