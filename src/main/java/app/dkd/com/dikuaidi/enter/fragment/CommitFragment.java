/*
 * Builds the settings page shown as the third page of the main ViewPager: six rows, each opening
 * its own screen when tapped. onCreateView finds the rows and makes the fragment their single
 * click listener. onClick then maps the tapped row's id to the activity to start.
 */
package app.dkd.com.dikuaidi.enter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.messagecenter.activity.AuroraCenterActivity;
import app.dkd.com.dikuaidi.messagecenter.activity.SilkActivity;
import app.dkd.com.dikuaidi.messagecenter.activity.WelafareActivity;
import app.dkd.com.dikuaidi.storage.recommend.view.CreateCodeActivity;
import app.dkd.com.dikuaidi.users.view.settings.RecerveActivity;
import app.dkd.com.dikuaidi.users.view.settings.SettingActivity;

/**
 * 设置
 */
public class CommitFragment extends Fragment implements View.OnClickListener {
    /**
     * Row containers looked up in onCreateView; each one is a click target handled in onClick.
     */
    private RelativeLayout layout_first_col, layout_first_col1, layout_first_col2, layout_first_col4, layout_first_col5, layout_first_col6;

    /**
     * An empty public constructor lets the fragment manager recreate the fragment.
     */
    public CommitFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the layout's root are not applied
        // against the container.
        View V = inflater.inflate(R.layout.fragment_commit, null);
        layout_first_col = (RelativeLayout) V.findViewById(R.id.layout_first_col);
        layout_first_col1 = (RelativeLayout) V.findViewById(R.id.layout_first_col1);
        layout_first_col2 = (RelativeLayout) V.findViewById(R.id.layout_first_col2);

        layout_first_col4 = (RelativeLayout) V.findViewById(R.id.layout_first_col4);
        layout_first_col5 = (RelativeLayout) V.findViewById(R.id.layout_first_col5);
        layout_first_col6 = (RelativeLayout) V.findViewById(R.id.layout_first_col6);
        // Every row shares this fragment as its listener, so adding a row needs both a
        // findViewById here and a case in onClick.
        layout_first_col.setOnClickListener(this);
        layout_first_col1.setOnClickListener(this);
        layout_first_col2.setOnClickListener(this);

        layout_first_col4.setOnClickListener(this);
        layout_first_col5.setOnClickListener(this);

        layout_first_col6.setOnClickListener(this);//设置中心
        return V;
    }

    @Override
    public void onClick(View v) {
        // Ids without a case do nothing. Each case only starts an activity and leaves this
        // fragment in place.
        switch (v.getId()) {
            case R.id.layout_first_col:
                //生成门市号码
                Intent intentfirst = new Intent(getActivity(), CreateCodeActivity.class);
                startActivity(intentfirst);
                break;

            case R.id.layout_first_col1://保价服务
                Intent intentfirst1 = new Intent(getActivity(), RecerveActivity.class);
                startActivity(intentfirst1);
                break;

            case R.id.layout_first_col2://消息中心
                startActivity(new Intent(getActivity(), AuroraCenterActivity.class));
                break;

            case R.id.layout_first_col4://实惠
                Intent intentfirst4 = new Intent(getActivity(), WelafareActivity.class);
                startActivity(intentfirst4);
                break;

            case R.id.layout_first_col5://运动
                Intent intentfirst3 = new Intent(getActivity(), SilkActivity.class);
                startActivity(intentfirst3);
                break;

            case R.id.layout_first_col6://设置中心
                Intent intentfirst5 = new Intent(getActivity(), SettingActivity.class);
                startActivity(intentfirst5);
                break;
        }
    }
}
