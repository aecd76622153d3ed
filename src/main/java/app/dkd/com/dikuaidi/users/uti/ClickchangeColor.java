/*
 * Touch listener that tints a fixed view dark gray on press and back to white on release.
 */
package app.dkd.com.dikuaidi.users.uti;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import app.dkd.com.dikuaidi.R;

public class ClickchangeColor implements View.OnTouchListener {
    public ClickchangeColor(View view, Context context) {
        this.view = view;
        this.context = context;
    }

    View view;
    Context context;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recolors the view given to the constructor, not the touched v.
                view.setBackground(context.getResources().getDrawable(R.color.graydark20));
                break;
            case MotionEvent.ACTION_UP:
                view.setBackground(context.getResources().getDrawable(R.color.white));
                break;
        }
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs.
        return false;
    }
}
