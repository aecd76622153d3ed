/*
 * A modal notice that, according to its own comment, is shown when the company account is in use
 * on another phone. Constructing it builds and shows the dialog at once. The re-login button
 * clears the session and opens LoginActivity. The exit button stops OnlineServices, resets the
 * application's login flags and closes every activity through BackallActivity.stopAll.
 */
package app.dkd.com.dikuaidi.users.view.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BackallActivity;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.uti.OnlineServices;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;

//查看同一时间只有一台手机能进入公司账号
public class SimultaneouslyDialog implements View.OnClickListener{
    /**
     * Must be a baseActivity, because drawDialog casts it to read the display size; any other
     * Context throws ClassCastException.
     */
    Context context;
    private Dialog noticeDialog;
    private SharedPreferences sp;

    public SimultaneouslyDialog(Context context) {
        this.context=context;
        drawDialog();

    }

    private void drawDialog() {
        sp=context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        noticeDialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window attributes and content view are changed; the
        // custom layout then replaces the AlertDialog's own content.
        noticeDialog.show();

        WindowManager.LayoutParams params=noticeDialog.getWindow().getAttributes();
        Display display=((baseActivity)context).getWindowManager().getDefaultDisplay();
        int width=display.getWidth();
        // The width is 82% of the display in integer math; for example, 1080 * 82 / 100 = 885 px.
        params.width=width*82/100;
        noticeDialog.getWindow().setAttributes(params);
        // Tapping outside does not close the dialog, so the user has to pick one of the two
        // buttons.
        noticeDialog.setCanceledOnTouchOutside(false);


        Window window = noticeDialog.getWindow();
        window.setContentView(R.layout.simultaneouslayout);
        window.findViewById(R.id.loginagain).setOnClickListener(this);
        window.findViewById(R.id.exit_btn).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.loginagain:
                noticeDialog.dismiss();
                //在app中退出，清空下面的数据
                BaseApplication.setCourier(null);
                // Clears the same "userInfo" file as the logout in SettingActivity. This path
                // leaves OnlineServices running.
                sp.edit().clear().commit();
                BaseApplication.isRegistJpush=false;
                context.startActivity(new Intent(context,LoginActivity.class));

                break;
            case R.id.exit_btn:
                {
                    noticeDialog.dismiss();
                    //退出后我们需要结束服务，并且关闭所有的aCTIVITY
                    context.stopService(new Intent(context, OnlineServices.class));
                    // Resets the global login and first-use flags before every activity is closed.
                    BaseApplication.APP_logion_state = false;
                    BaseApplication.isFirstUse = false;
                    BackallActivity.stopAll();
                }
                break;
            default:
                break;

        }
    }
}
