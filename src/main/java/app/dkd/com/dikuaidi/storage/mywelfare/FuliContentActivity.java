/*
 * Shows the web page given by the "url" extra in a WebView with JavaScript on. The back key steps
 * back through the page history before it leaves the activity.
 */
package app.dkd.com.dikuaidi.storage.mywelfare;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 福利详情: shows the welfare page at the "url" extra; links open in the same view.
 */
@ContentView(R.layout.activity_fuli_content)
public class FuliContentActivity extends baseActivity {
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.fuliweb)
    private WebView fuliweb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headtext.setText("福利");
        complete.setText("");
        fuliweb.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links load inside this WebView instead of opening an external
        // browser.
        fuliweb.setWebViewClient(new WebViewClient());
        fuliweb.loadUrl(getIntent().getStringExtra("url"));
    }

    @Event(R.id.iv_back)
    private void getEvent(View v) {
        // The header's back button closes the page at once and skips the page history.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Steps back one page while there is history; only when there is none does the key fall
        // through and close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && fuliweb.canGoBack()) {
            fuliweb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
