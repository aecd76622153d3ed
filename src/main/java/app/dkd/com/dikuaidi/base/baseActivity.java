/*
 * Every screen that extends this binds its xUtils-annotated views and click handlers in onCreate,
 * and stays registered with BackallActivity until onDestroy so that BackallActivity.stopAll can
 * finish it.
 */
package app.dkd.com.dikuaidi.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.xutils.x;

/**
 * Base of every screen: binds the xUtils annotations and registers the screen with BackallActivity.
 */
public class baseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        BackallActivity.add(this);
    }

    @Override
    protected void onDestroy() {
        // Deregistering here stops stopAll from finishing a screen that is already gone.
        BackallActivity.remove(this);
        super.onDestroy();
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
