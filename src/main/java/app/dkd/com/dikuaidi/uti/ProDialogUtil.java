/*
 * Wraps one ProgressDialog per instance. showdialog creates and shows a spinner that ignores
 * touches outside it; changeDialog updates the message and dismissDialog closes it, each only
 * while the dialog is showing. showdialog must be called first, because the other two read the
 * dialog field.
 */
package app.dkd.com.dikuaidi.uti;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

public class ProDialogUtil {
    Context context;
    ProgressDialog progressDialog;

    public ProDialogUtil(Context context) {
        this.context = context;
    }

    public void showdialog(String content) {
        // Each call replaces the field, so a dialog from an earlier call is no longer reachable
        // through this helper.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(content);
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 改变dialog内容
     */
    public void changeDialog(String changestr) {
        // When nothing is showing, the message is not changed and only a log line is written.
        if (progressDialog.isShowing()) {
            progressDialog.setMessage(changestr);
        } else {
            Log.i("err", "没有dialog显示");
        }
    }

    public void dismissDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            Log.i("err", "没有dialog显示");
        }
    }
}
