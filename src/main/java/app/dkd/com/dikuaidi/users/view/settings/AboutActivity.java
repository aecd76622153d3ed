/*
 * Shows a fixed title and the version text on the about layout, and closes on back. The right-hand
 * header action is blanked because this screen has nothing to confirm.
 */
package app.dkd.com.dikuaidi.users.view.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends baseActivity {
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.about_version)
    private TextView about_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headtext.setText("关于我们");
        complete.setText("");
        // Prefixes 版本 to the value of SearchVersion.getVersionCode for this context. A new
        // SearchVersion is made on each create.
        about_version.setText("版本 " + new SearchVersion(this).getVersionCode());
    }

    @Event(R.id.iv_back)
    private void back(View v) {
        finish();
    }
}
