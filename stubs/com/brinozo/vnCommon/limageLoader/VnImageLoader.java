// Stand-in for the private library com.brinozo.vnCommon's VnImageLoader: loads an image URL into
// an ImageView, handing on to xUtils' x.image().
package com.brinozo.vnCommon.limageLoader;

import android.widget.ImageView;

import org.xutils.common.util.FileUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class VnImageLoader {
    public static void displayImage(ImageView view, String url) {
        x.image().bind(view, url);
    }

    public static void displayImage(ImageView view, String url, int loadingResId, int failResId) {
        x.image().bind(view, url, new ImageOptions.Builder()
                .setLoadingDrawableId(loadingResId).setFailureDrawableId(failResId).build());
    }

    public static void clearChach() {
        x.image().clearMemCache();
        x.image().clearCacheFiles();
        // xUtils deletes its cache folders here and, lacking them, makes the next download's file a folder
        FileUtil.getCacheDir("xUtils_img");
        FileUtil.getCacheDir("xUtils_img_thumb");
    }
}
