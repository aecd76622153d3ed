/*
 * Blocking HTTP helper built on Apache HttpClient, with two ways of use. Built with a uri and a
 * PostCallback, it sends form POSTs through sendData or queryData; the callback supplies the form
 * fields and is told about failures. Built with an address and lable (and optionally a phone), it
 * sends GETs through getIdentify or getMessageRecord, which store a 200 body for getStrResult.
 * Every call creates a new DefaultHttpClient and waits for the reply, so callers run it off the
 * main thread, as RegisterActivity does.
 */
package app.dkd.com.dikuaidi.uti;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpUti {
    /**
     * Written only by the GET methods on a 200. Otherwise it keeps its previous value, which is
     * null on a new instance.
     */
    private String strResult;
    private String address;
    /**
     * Defaults to empty, so a GET built without one sends an empty value.
     */
    private String lable = "";
    private String phone = "";
    public PostCallback postCallback;
    private String uri;

    /**
     * The POST methods read uri and postCallback. Only this constructor sets them; the others
     * leave both null.
     */
    public HttpUti(String uri, PostCallback callback) {
        this.uri = uri;
        this.postCallback = callback;
    }

    /**
     * setPrams is called once per POST to build the form body. sendFailed is called on the failure
     * paths of each POST method.
     */
    public interface PostCallback {
        List<NameValuePair> setPrams();

        void sendFailed();
    }

    public HttpUti(String address, String lable) {
        this.address = address;
        this.lable = lable;
    }
    public HttpUti(String address, String lable, String phone) {
        this.address = address;
        this.lable = lable;
        this.phone = phone;
    }
    public String getStrResult() {
        return strResult;
    }

    /**
     * Returns 1 when Result is "true" and 2 when it is "CodeError". It returns 0 when Result is
     * "false", for any other Result string, on a non-200 status and on any caught exception.
     * sendFailed runs only for the non-200 and exception cases, not for a "false" answer.
     */
    public int sendData() {
        int res_num = 0;
        Log.i("xxx", "开始发送消息");
        HttpPost httppost = new HttpPost(uri);
        // Declares a UTF-8 form body to match the UrlEncodedFormEntity set below.
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        Log.i("xxx", "开始准备json");
        try {
            List<NameValuePair> params = postCallback.setPrams();
            httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // 取得HTTP response
            HttpResponse httpResponse = new DefaultHttpClient().execute(httppost);
            int code = httpResponse.getStatusLine().getStatusCode();
            Log.i("xxx", "状态码：" + code);
            if (code == 200) {
                Log.i("xxx", "发送成功了");
                String rev = EntityUtils.toString(httpResponse.getEntity());
                JSONTokener jsonParser = new JSONTokener(rev);
                // Throws JSONException if the body is not a JSON object or lacks Result, which
                // leads to sendFailed and a return of 0.
                JSONObject jsonObject = new JSONObject(jsonParser);
                String res_str = jsonObject.getString("Result");
                //服务器返回CodeError表示验证码不通过
                if (res_str.equals("CodeError")) {
                    res_num = 2;
                } else if (res_str.equals("true")) {
                    res_num = 1;
                } else if (res_str.equals("false")) {
                    res_num = 0;
                }
            } else {
                postCallback.sendFailed();
            }
        } catch (UnsupportedEncodingException e) {
            Log.i("xxx", e.toString());
            postCallback.sendFailed();
        } catch (ClientProtocolException e) {
            Log.i("xxx", e.toString());
            postCallback.sendFailed();
        } catch (IOException e) {
            Log.i("xxx", e.toString());
            postCallback.sendFailed();
        } catch (JSONException e) {
            e.printStackTrace();
            postCallback.sendFailed();
        }
        return res_num;
    }

    /**
     * Returns the raw 200 body without parsing it, and null otherwise. sendFailed is called for a
     * non-200 status, while the caught exceptions are only logged before null is returned.
     */
    public String queryData() {
        Log.i("xxx", "开始发送消息");
        HttpPost httppost = new HttpPost(uri);
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        Log.i("xxx", "开始准备json");
        try {
            List<NameValuePair> params = postCallback.setPrams();
            httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // 取得HTTP response
            HttpResponse httpResponse = new DefaultHttpClient().execute(httppost);
            int code = httpResponse.getStatusLine().getStatusCode();
            Log.i("xxx", "状态码：" + code);
            if (code == 200) {
                Log.i("xxx", "发送成功了");
                return EntityUtils.toString(httpResponse.getEntity());
            } else {
                postCallback.sendFailed();
            }
        } catch (UnsupportedEncodingException e) {
            Log.i("xxx", e.toString());
        } catch (ClientProtocolException e) {
            Log.i("xxx", e.toString());
        } catch (IOException e) {
            Log.i("xxx", e.toString());
        }
        return null;
    }

    public boolean getIdentify() {
        // The lable value goes into the query unencoded. Address ".../Verify" with lable
        // "13812345678" gives ".../Verify?Mobile=13812345678".
        String uri = address + "?" + "Mobile" + "=" + lable;
        HttpGet httpRequest = new HttpGet(uri);
        HttpResponse httpResponse;
        try {
            httpResponse = new DefaultHttpClient().execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                strResult = EntityUtils.toString(httpResponse.getEntity());
            } else {
                Log.i("xxx", "Error Response: " + httpResponse.getStatusLine().toString());
                return false;
            }
        } catch (IOException e) {
            Log.i("xxx", e.toString());
            e.printStackTrace();
            return false;
        }
        return true;
    }
    public boolean getMessageRecord() {
        // Only Label is percent-encoded; phone is appended as it is. A lable with a space becomes
        // "%20" in the URL.
        String uri = address + "?" + "Label" + "=" + Uri.encode(lable)+"&Mobile="+phone;
        HttpGet httpRequest = new HttpGet(uri);
        HttpResponse httpResponse;
        try {
            httpResponse = new DefaultHttpClient().execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                strResult = EntityUtils.toString(httpResponse.getEntity());
            } else {
                Log.i("xxx", "Error Response: " + httpResponse.getStatusLine().toString());
                return false;
            }
        } catch (IOException e) {
            Log.i("xxx", e.toString());
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
