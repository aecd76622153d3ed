/*
 * Wallet screen that uses xUtils annotations to inflate its layout, bind its views and route
 * clicks to one handler. Tapping the income row collapses or expands a horizontal row and a
 * divider line, with a boolean tracking which state it is in. Back finishes the screen, and the
 * recharge, withdraw and recommended-awards entries each open the Notopen activity.
 */
package app.dkd.com.dikuaidi.fragmentpackage.mineactivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.common.Notopen;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_wallet)
public class WalletActivity extends baseActivity{
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.horizonLinear)
    private LinearLayout horizonLinear;
    @ViewInject(R.id.income)
    private TextView income;
    @ViewInject(R.id.line)
    private View line;
    Drawable drawable;
    /**
     * True while the horizontal row and line are shown by this handler; each income tap flips it.
     */
    boolean flag=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and hooks up getEvent, so the text calls below depend on
        // this running first.
        x.view().inject(this);
        headtext.setText("钱包");
        // Clears the header's right-hand text so nothing shows there on this screen.
        complete.setText("");
    }
    @Event(value = { R.id.iv_back,R.id.income,R.id.Recharge,R.id.withdraw,R.id.Recommendedawards})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.income:
                if (flag) {
                    horizonLinear.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    flag=false;
                    drawable =getResources().getDrawable(R.mipmap.xia2);
                    // setCompoundDrawables draws with the bounds already on the drawable, so they
                    // are set to its minimum size first; without this the icon would have zero
                    // size.
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    income.setCompoundDrawables(null,null,drawable,null);
                }
                else {
                    // Expands the row again and puts back the other icon.
                    horizonLinear.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    flag=true;
                    drawable =getResources().getDrawable(R.mipmap.xia);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    income.setCompoundDrawables(null,null,drawable,null);
                }
                break;
            case R.id.Recharge:
                startActivity(new Intent(this, Notopen.class));
                break;
            case R.id.withdraw:
                startActivity(new Intent(this, Notopen.class));
                break;
            case R.id.Recommendedawards:
                startActivity(new Intent(this, Notopen.class));
                break;
        }
    }
}
