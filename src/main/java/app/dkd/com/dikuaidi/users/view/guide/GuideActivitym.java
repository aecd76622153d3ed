/*
 * Builds one full-screen pager page per string in the guide_pages array resource and serves them
 * through an inline PagerAdapter over that fixed list. A page-change listener shows the start
 * button only on the last page. Tapping it stores the flag and opens login. Before the first page
 * change the button keeps whatever visibility the layout gives it, because the listener runs only
 * when the page changes.
 */
package app.dkd.com.dikuaidi.users.view.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 引导页：第一次运行时显示，看完后记下 first_pref/isFirstIn=false（SplashActivity 读取），进入登录界面
 */
@ContentView(R.layout.activity_guide)
public class GuideActivitym extends baseActivity {
    @ViewInject(R.id.guide_pager)
    private ViewPager guide_pager;
    @ViewInject(R.id.guide_start)
    private Button guide_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declared final so the adapter and listener classes below can capture it; it is built
        // once and never changed, so getCount stays constant.
        final List<View> pages = new ArrayList<View>();
        for (String str : getResources().getStringArray(R.array.guide_pages)) {
            // Each guide page is a plain TextView: centred, white, size 22, holding one array
            // entry.
            TextView page = new TextView(this);
            page.setGravity(Gravity.CENTER);
            page.setTextSize(22);
            page.setTextColor(Color.WHITE);
            page.setText(str);
            pages.add(page);
        }
        guide_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so a plain identity
                // check is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same View instances are added and removed as the pager scrolls, so a page
                // keeps its state while it is out of the container.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        //最后一页显示"立即体验"
        guide_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The last index is pages.size() - 1. With three pages, only position 2 shows the
                // button, and positions 0 and 1 hide it again when the user swipes back.
                guide_start.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Event(R.id.guide_start)
    private void start(View v) {
        // commit writes the flag synchronously before the login screen starts.
        getSharedPreferences("first_pref", MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes the guide from the back stack, so pressing back from login does not
        // reopen it.
        finish();
    }
}
