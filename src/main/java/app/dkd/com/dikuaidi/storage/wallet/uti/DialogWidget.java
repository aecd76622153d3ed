package app.dkd.com.dikuaidi.storage.wallet.uti;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A full-width dialog at the bottom of the screen holding the given view (the pay password pad).
 * It closes only through its view's buttons or dismiss().
 */
public class DialogWidget extends Dialog {

    public DialogWidget(Activity activity, View view) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCancelable(false);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
