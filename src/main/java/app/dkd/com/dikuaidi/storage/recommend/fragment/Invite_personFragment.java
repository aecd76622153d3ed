package app.dkd.com.dikuaidi.storage.recommend.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dkd.com.dikuaidi.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class Invite_personFragment extends Fragment {

    public Invite_personFragment() {
        // Required empty public constructor
    }

    /**
     * Only inflates the layout; container with false applies the parent's layout params without
     * attaching the view twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_invite_person, container, false);
    }

}
