package app.dkd.com.dikuaidi.uti;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Sends a JSON object as the "Param" form field of a POST through OkHttpUtils, showing a spinner
 * dialog while the request runs. On an error, the callback's failed method receives the exception
 * text and the dialog closes. On a response, only the dialog closes.
 */
public class Netuti {
    Callback callback;
    ProgressDialog progressDialog;
    Context context;

    public Netuti(Callback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * success takes the response body. failed takes an error description.
     */
    interface Callback {
        void success(String response);

        void failed(String str);
    }

    private void postdata(JSONObject jsonObject, String url, String logexplain) {
        // Each call replaces the field, so the dismiss calls in the callbacks target the dialog
        // from the latest call.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍后");
        progressDialog.show();
        String param = null;
        try {
            // If the charset lookup throws, param stays null and the request is still sent with
            // it.
            param = new String(jsonObject.toString().getBytes(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("xxx", logexplain + param);
        OkHttpUtils.post().
                url(url).
                addParams("Param", param).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        callback.failed(e.toString());
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                    }
                });
    }

}
