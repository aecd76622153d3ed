package app.dkd.com.dikuaidi.uti;

import android.widget.TextView;

/**
 * The view holder of a ListAdapter row.
 */
public class MyViewGroup {
    public TextView textView;
}
