package app.dkd.com.dikuaidi.storage.recommend.uti;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Shares the invite through the share service: the title, text and link go into one share
 * content, then the share panel opens over the activity the button belongs to.
 */
public class UMshare {
    public UMSocialService mController;
    private Context context;

    public UMshare(Context context, View shareButton) {
        this.context = context;
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    }

    public void setsharecontent(String text, String title, String url) {
        mController.setShareContent(title + "\n" + text + "\n" + url);
    }

    public void openshare() {
        mController.openShare((Activity) context, false);
    }
}
