/*
 * Sends the courier's message-template requests and reports the outcomes to a view. Each network
 * method builds a JSON object, starting with the courier token from BaseApplication, and posts it
 * as one form field named Param to a Config endpoint. OkHttpUtils then parses the reply in a
 * StringCallback and reports it through the listener. Two constructors each set one of two
 * listener fields. getTemplate checks both fields for null. The save, pick, upload and delete
 * methods call lisitener directly, so they need a presenter built with a TemplateViewLisitener.
 */
package app.dkd.com.dikuaidi.sendpieces.presenter;

import android.util.Log;

import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.sendpieces.bean.TemplateBean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplatePresenter {
    /**
     * Set only by the TemplateViewLisitener constructor and used without a null check outside
     * getTemplate.
     */
    private TemplateViewLisitener lisitener;
    /**
     * Set only by the TemplateActiView constructor; getTemplate is the one method that reports to
     * it.
     */
    private TemplateActiView activityLisitener;

    public TemplatePresenter(TemplateViewLisitener lisitener) {
        this.lisitener = lisitener;
    }

    public TemplatePresenter(TemplateActiView lisitener) {
        this.activityLisitener = lisitener;
    }

    /**
     * 确定保存
     */
    public void upOkOption(int type, String brand, String value1, String value2, String value3, String value4) {
        Log.i("ccc", "点击确定");
        // Shows the loading state before the request goes out; the outcome later arrives through
        // onOkComplet.
        lisitener.onLoading();

        JSONObject object = new JSONObject();
        String params = "";
        try {
            object.put("Token", BaseApplication.getCourier().getToken());
            object.put("Id", BaseApplication.getCourier().getId());
            object.put("Type", "" + type);
            object.put("Brand", brand);
            object.put("Value1", value1);
            object.put("Value2", value2);
            object.put("Value3", value3);
            object.put("Value4", value4);
            // Re-decodes the JSON text as UTF-8. If any put or the decode throws, params stays the
            // empty string, but the request below is still sent with an empty Param.
            params = new String(object.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Posts the same payload to the same endpoint as upLoadTemplate; the two methods differ
        // only in which listener callback receives the result.
        OkHttpUtils.post().url(Config.SaveTemplate).addParams("Param", params).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        lisitener.onOkComplet(false, null, null);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Success requires Result to read exactly "true". A missing Result, Id
                            // or Model key makes getString throw JSONException, which the catch
                            // below reports as failure.
                            if (jsonObject.getString("Result").equals("true")) {
                                Log.i("ccc", "收到的数据为" + response);
                                // The server's Id and Model come back to the view as codeNum and
                                // context, in the same shape myModleCilck uses.
                                String codenum = jsonObject.getString("Id");
                                String modlecontext = jsonObject.getString("Model");
                                lisitener.onOkComplet(true, codenum, modlecontext);

                            } else {
                                lisitener.onOkComplet(false, null, null);
                            }
                        } catch (JSONException e) {
                            lisitener.onOkComplet(false, null, null);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 点击模板后直接回调确定结果
     */
    public void myModleCilck(String id, String contxt) {
        Log.i("ccc", "走到控制层");
        // No request is made: a picked existing template is reported as an immediate successful
        // confirmation, so the view handles picking and saving the same way.
        lisitener.onOkComplet(true, id, contxt);
    }


    /**
     * 上传模板
     */
    public void upLoadTemplate(int type, String brand, String value1, String value2, String value3, String value4) {
        lisitener.onLoading();

        JSONObject object = new JSONObject();
        String params = "";
        try {
            object.put("Token", BaseApplication.getCourier().getToken());
            object.put("Id", BaseApplication.getCourier().getId());
            object.put("Type", "" + type);
            object.put("Brand", brand);
            object.put("Value1", value1);
            object.put("Value2", value2);
            object.put("Value3", value3);
            object.put("Value4", value4);
            params = new String(object.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(Config.SaveTemplate).addParams("Param", params).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Every outcome goes to onComplet with isDelete false and the presenter's
                        // list field, not data from the response.
                        lisitener.onComplet(false, false, list);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("Result").equals("true")) {
                                lisitener.onComplet(true, false, list);

                            } else {
                                lisitener.onComplet(false, false, list);
                            }
                        } catch (JSONException e) {
                            lisitener.onComplet(false, false, list);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Handed to listeners on upload results and failed fetches; getTemplate's success path
     * declares its own local list instead.
     */
    List<TemplateBean> list;

    /**
     * 获取模板
     */
    public void getTemplate() {
        // Either listener may be absent depending on the constructor used, so each is checked
        // before use.
        if (lisitener != null) {
            lisitener.onLoading();
        }
        if (activityLisitener != null) {
            activityLisitener.onLoading();
        }
        JSONObject object = new JSONObject();
        String params = "";
        try {
            object.put("Token", BaseApplication.getCourier().getToken());
            object.put("Id", BaseApplication.getCourier().getId());
            // The fetch sends only token and courier Id; no type, brand or values.
            params = new String(object.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(Config.GetMyTemplate).addParams("Param", params).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (lisitener != null) {
                            lisitener.onComplet(false, false, list);
                        }
                        if (activityLisitener != null) {
                            activityLisitener.onGetComplet(list);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("ccc", "我的短信模版打印结果" + response);
                        Gson gson = new Gson();
                        // This local shadows the field, so a parsed list reaches the listeners but
                        // is not kept on the presenter.
                        List<TemplateBean> list;
                        try {
                            // Expects a top-level JSON array of TemplateBean. An empty response
                            // makes Gson return null, which is passed on as the list.
                            list = gson.fromJson(response, new TypeToken<List<TemplateBean>>() {
                            }.getType());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            // A malformed reply reuses the error path with a null Call, so both
                            // listeners get the same failure report as a network error.
                            onError(null, e);
                            return;
                        }
                        if (lisitener != null) {
                            lisitener.onComplet(true, false, list);
                        }
                        if (activityLisitener != null) {
                            activityLisitener.onGetComplet(list);
                        }
                    }
                });
    }

    /**
     * 删除
     */
    public void deleteTemplate(int id) {
        // Unlike the other requests, no onLoading call precedes the delete.
        JSONObject object = new JSONObject();
        String params = "";
        try {
            object.put("Token", BaseApplication.getCourier().getToken());
            // Here Id carries the template's id rather than the courier id used by the other
            // requests.
            object.put("Id", id + "");
            params = new String(object.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(Config.DeleteTemplate).addParams("Param", params).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // isDelete is true in every delete callback so the view can tell a delete
                        // result from a fetch or upload result, always with a null list.
                        lisitener.onComplet(false, true, null);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("Result").equals("true")) {
                                lisitener.onComplet(true, true, null);
                            } else {
                                lisitener.onComplet(false, true, null);
                            }
                        } catch (JSONException e) {
                            lisitener.onComplet(false, true, null);
                            e.printStackTrace();
                        }
                    }
                });
    }


}
