/*
 * Requests popup settings from Config.PopUp as soon as it is constructed and, when the server
 * turns the popup on, shows a dialog with a close image and a link image. A timestamp kept under
 * "currenttime" in the "userInfo" SharedPreferences is compared with the server's Timeinterval to
 * limit how often the dialog appears. The link opens popurl with the courier's id appended,
 * through an ACTION_VIEW intent.
 */
package app.dkd.com.dikuaidi.users.view.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 首页弹窗
 */
public class HomePopUp {

    /**
     * Used for the preferences, for building the dialog and for starting the link intent.
     */
    Context context;
    private Dialog noticeDialog;
    private SharedPreferences sp;//共享资源

    /**
     * Constructing the object starts the network check; no further call is needed.
     */
    public HomePopUp(Context con){
        context=con;
        sp= context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        check();

    }

    /**
     * 检查弹窗结果
     */
    private void check() {
        OkHttpUtils.get().url(Config.PopUp).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("err","出错，get弹窗推送失败"+e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.i("ccc","get弹窗结果成功"+response);
               try {
                   JSONTokener jsonTokener=new JSONTokener(response);
                   JSONObject jsonObject=new JSONObject(jsonTokener);

                   // getString throws if any of the three keys is missing, and the catch then
                   // skips the popup entirely.
                   String switch_str=jsonObject.getString("IsPopup");//弹窗开关
                   String  timeinterval=jsonObject.getString("Timeinterval");
                   // Kept in a field because the link click handler reads it later.
                   popurl=jsonObject.getString("Popurl");//链接

                   if(switch_str.equals("1")){
                       Long currenttime=sp.getLong("currenttime",-1);
                       // getLong returns the default -1 when no time is stored yet: the current
                       // time is saved and the popup shows.
                       if(currenttime==-1){//当前时间在SP中不存在
                           //存入当前时间
                           sp.edit().putLong("currenttime",System.currentTimeMillis()).commit();
                           showdialog();
                       }else if(timeinterval.equals("0")){//没设置时间间隔直接显示
                           showdialog();
                       }else if(System.currentTimeMillis()-currenttime>=Long.parseLong(timeinterval)){
                           showdialog();
                           sp.edit().putLong("currenttime",System.currentTimeMillis()).commit();
                       }

                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }

            }
        });
    }

    private String popurl;

    /**
     * Each call inflates popup_dialog into a new Dialog and replaces noticeDialog, which the click
     * handlers dismiss.
     */
    public void showdialog(){
        Log.i("ccc","显示弹窗");
        noticeDialog = new Dialog(context, R.style.dialog);
        View vv = LayoutInflater.from(context).inflate(R.layout.popup_dialog, null);
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.setContentView(vv);
        noticeDialog.show();
        ImageView close=(ImageView) vv.findViewById(R.id.close);
        //关闭
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });
        //跳转
        ImageView tiaozhuan=(ImageView) vv.findViewById(R.id.tiaozhuan);
        tiaozhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends "?id=" and the courier id to popurl, e.g. id 7 gives popurl followed by
                // "?id=7".
                Uri uri=Uri.parse(popurl+"?id="+ BaseApplication.getCourier().getId());
                Log.i("xxx","首页url："+popurl+"?id="+BaseApplication.getCourier().getId());
                Intent it=new Intent(Intent.ACTION_VIEW,uri);
                context.startActivity(it);
                noticeDialog.dismiss();
            }
        });
    }
}
