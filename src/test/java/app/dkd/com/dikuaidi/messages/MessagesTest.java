package app.dkd.com.dikuaidi.messages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.dkd.com.dikuaidi.AppTest;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;

import static org.junit.Assert.assertEquals;

/** Helpers of the messages and main-screen tests: the app's own login, rows of a list. */
public abstract class MessagesTest extends AppTest {

    @Before
    public void newProcess() {
        // The JVM keeps these across tests; a new process of the app starts with them down.
        BaseApplication.logo_event_state = BaseApplication.mine_event_state = false;
    }

    /** The row of list whose view id shows text (built by the list's adapter, as the list draws it). */
    static View row(ListView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView t = v.findViewById(id);
            if (t != null && text.equals(t.getText().toString())) return v;
        }
        throw new AssertionError("no row " + text);
    }

    static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }
}
