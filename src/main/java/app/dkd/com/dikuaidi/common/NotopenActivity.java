package app.dkd.com.dikuaidi.common;

import android.view.View;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;

/**
 * Shown for a feature that is not open yet.
 */
@ContentView(R.layout.activity_notopen)
public class NotopenActivity extends baseActivity {

    @Event(R.id.notopen_back)
    private void back(View view) {
        finish();
    }
}
