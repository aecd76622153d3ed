/*
 * Shows the courier's invite code and QR image, and shares an invite link. onCreateView fires two
 * independent requests: Connections fetches the code text from Config.GetMyCode, and ConnectionUrl
 * fetches the share text, link, QR base and title from Config.GetInviteURL. From that second reply
 * it draws a QR code for the QR base tagged with the courier id. It also wires the share button to
 * UMshare with the link tagged the same way. onActivityResult forwards login results to the SSO
 * handler of the controller saved at share time.
 */
package app.dkd.com.dikuaidi.storage.recommend.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.storage.recommend.uti.UMshare;
import app.dkd.com.dikuaidi.uti.scanperfect.open.zxing.encode.EncodingHandler;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Invitecourier_frag extends Fragment {
    Button share_btn;
    /**
     * This is set from UMshare when the share button is tapped, and onActivityResult reads it.
     */
    UMSocialService mController;

    ImageView iv_2_code;
    /*声明二维码的信息*/
    private String invite_title;
    /**
     * Filled from the GetInviteURL reply: content is the share text, inviteurl the link base, and
     * invite_QRcode the QR base.
     */
    private String content;
    private String inviteurl;
    private String invite_QRcode;
    TextView invite_code_text;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cour_frag_layout,container,false);
        share_btn = (Button) view.findViewById(R.id.share_btn);
        iv_2_code = (ImageView) view.findViewById(R.id.iv_2_code);
        invite_code_text = (TextView) view.findViewById(R.id.invite_code_text);

        // The two calls do not depend on each other, and their replies can arrive in either order.
        Connections();

        ConnectionUrl();

        return view;
    }

    private void ConnectionUrl() {
        OkHttpUtils.get().url(Config.GetInviteURL)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("xxxoo", "联网失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("xxxoo", "推送返回结果为："+response);
                        try {
                            // getString throws if any of the four keys is missing. That skips the
                            // QR drawing and leaves the share button without this listener.
                            JSONObject jsonObject = new JSONObject(response);
                            content = jsonObject.getString("Text");
                            inviteurl = jsonObject.getString("URL");
                            invite_QRcode = jsonObject.getString("QRCode");
                            invite_title = jsonObject.getString("Title");
                            Log.i("xxxoo","解析之后的值为："+ content+"======"+ inviteurl);
                            // For example, a QRCode value Q and courier id 7 give Q?id_supper=7.
                            String QRcodeurl = invite_QRcode+"?id_supper="+BaseApplication.getCourier().getId();
                            if (TextUtils.isEmpty(QRcodeurl)) {
                                Toast.makeText(getContext(), "请输入内容", Toast.LENGTH_SHORT).show();
                            }else {
                                create2Code(QRcodeurl);
                            }

                            // The listener is set only after the reply is parsed, and it reads the
                            // fields when clicked.
                            share_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Log.i("xxxoo","点击分享之后得到的值："+ content+"======"+ inviteurl+"?id="+BaseApplication.getCourier().getId());

                                    UMshare umshare = new UMshare(getContext(), share_btn);

                                    // Shares the text, the title and a link such as U?id=7 for
                                    // link U and courier id 7.
                                    umshare.setsharecontent(content,invite_title,inviteurl+"?id="+ BaseApplication.getCourier().getId());


                                    umshare.openshare();
                                    Log.i("xxxoo","点击分享之后得到的值："+ content+"======"+ inviteurl+"?id="+BaseApplication.getCourier().getId());
                                    // Saved so that onActivityResult can pass SSO results back to
                                    // the share controller.
                                    mController = umshare.mController;


                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts a JSON object with Id and Token as the Param field to Config.GetMyCode and shows the
     * reply's Code value in invite_code_text. Parse errors are only printed.
     */
    private void Connections() {
        Map<String,String> map = new HashMap<>();
        map.put("Id", BaseApplication.getCourier().getId());
        map.put("Token", BaseApplication.getCourier().getToken());
        String json = new Gson().toJson(map);
        OkHttpUtils.post().url(Config.GetMyCode)
                .addParams("Param",json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("xxx", "联网失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("xxx", "请求成功，结果为："+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("Code");
                            Log.i("xxx", "解析后的结果为："+code);
                            invite_code_text.setText(code);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Encodes the content into a bitmap through EncodingHandler with the value 400 and shows it in
     * iv_2_code. It returns null, and sets no image, if encoding throws.
     */
    private Bitmap create2Code(String content) {
        Bitmap bitmap  = null;
        try {
            bitmap = EncodingHandler.create2Code(content,400);
            iv_2_code.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picks the SSO handler registered for this resultCode and, if there is one, lets it
        // finish the authorization.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(resultCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
