/*
 * Fragment that only inflates per_frag_layout and returns it, with no data loading or listeners of
 * its own. The container is passed with attachToRoot false so that its layout params apply.
 */
package app.dkd.com.dikuaidi.storage.recommend.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dkd.com.dikuaidi.R;

public class Inviteper_frag extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.per_frag_layout,container,false);
        return view;
    }
}
