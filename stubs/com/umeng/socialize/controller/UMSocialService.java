// Stand-in for the Umeng share SDK (com.umeng.socialize.controller.UMSocialService). There is no
// share service: the content is kept, and opening the share panel reports success with a Toast.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    public String shareContent;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
    }
}
