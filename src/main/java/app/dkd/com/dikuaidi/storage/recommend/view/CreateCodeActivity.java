/*
 * Hosts the invite screen's two tabs in the invite_content container. Each tab button swaps its
 * fragment into the container and colours the active tab invite_back and the other graydark. The
 * code tab is shown first. Activity results are passed on to the code fragment.
 */
package app.dkd.com.dikuaidi.storage.recommend.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.storage.recommend.fragment.Invite_CourierFragment;
import app.dkd.com.dikuaidi.storage.recommend.fragment.Invitecourier_frag;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 邀请: two tabs, the courier's invite code, QR code and share (Invitecourier_frag), and the list
 * of people invited (Invite_CourierFragment).
 */
@ContentView(R.layout.activity_create_code)
public class CreateCodeActivity extends baseActivity {
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.tab_code)
    private TextView tabCode;
    @ViewInject(R.id.tab_invited)
    private TextView tabInvited;
    /**
     * Both fragments are created once with the activity and reused, so each tab switch swaps the
     * same instance back in rather than a fresh one.
     */
    private Invitecourier_frag codeFragment = new Invitecourier_frag();
    private Invite_CourierFragment invitedFragment = new Invite_CourierFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headtext.setText("邀请");
        complete.setText("");
        // The code tab is shown first.
        showTab(codeFragment, tabCode, tabInvited);
    }

    @Event({R.id.iv_back, R.id.tab_code, R.id.tab_invited})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tab_code:
                showTab(codeFragment, tabCode, tabInvited);
                break;
            case R.id.tab_invited:
                showTab(invitedFragment, tabInvited, tabCode);
                break;
        }
    }

    private void showTab(Fragment fragment, TextView on, TextView off) {
        // replace removes whichever fragment is in the container before adding this one, so only
        // one tab's fragment is ever in it.
        getSupportFragmentManager().beginTransaction().replace(R.id.invite_content, fragment).commit();
        // The arguments decide the colours: the first TextView gets invite_back and the second
        // graydark, so the caller passes the clicked tab first.
        on.setTextColor(getResources().getColor(R.color.invite_back));
        off.setTextColor(getResources().getColor(R.color.graydark));
    }

    /**
     * The share login activity returns here; the code tab hands it to the share service.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its requestCode and whichever tab is showing.
        codeFragment.onActivityResult(requestCode, resultCode, data);
    }
}
