/*
 * Walks the app from its splash screen as a user would, one screen per pass. Each pass lets the
 * main looper run, prints and saves the current screen, and acts on the guide or login screen. It
 * then waits for the activity that screen starts and builds it from the started intent. The walk
 * ends at the main screen, and waitFor fails the test if a screen starts nothing within 10 s.
 */
package app.dkd.com.dikuaidi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.users.view.guide.GuideActivitym;
import app.dkd.com.dikuaidi.users.view.guide.SplashActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the manifest's launcher activity as a phone would, against the stand-in
 * server, follows the screens the app opens, prints each (name and texts) and saves it as
 * target/screens/NN-Name.png. On the login screen it types the seeded courier's account, as a person would.
 * Not part of the plain test run: `mvn -q test -Dtest=AppHost`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends AppTest {

    @Test
    public void start() throws Exception {
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int n = 1; a != null; n++) {
            // One 50 ms looper round, so work queued during setup has run before the screen is
            // printed and drawn.
            waitFor(() -> true);
            show(a, n);
            if (a instanceof MainActivity) return;
            // Jumps to the last guide page before pressing start, as a user paging through the
            // guide would.
            if (a instanceof GuideActivitym) {
                ViewPager pager = a.findViewById(R.id.guide_pager);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                click(a.findViewById(R.id.guide_start));
            } else if (a instanceof LoginActivity) {
                ((TextView) a.findViewById(R.id.phone_edit)).setText(MOBILE);
                ((TextView) a.findViewById(R.id.pwd_edit)).setText(PASSWORD);
                click(a.findViewById(R.id.login_btn));
            }
            Intent[] next = new Intent[1];
            final Activity from = a;
            // from is an effectively final copy, so the lambda can read this pass's screen while a
            // is reassigned.
            waitFor(() -> (next[0] = startedActivity(from)) != null);
            // Builds whatever class the intent names, so screens not handled above are walked too.
            a = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        }
    }

    private static void show(Activity a, int n) throws Exception {
        View root = a.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Screen " + n + ": " + a.getClass().getName() + "\n" + texts);
        // A window that was never laid out gets a 480 × 800 size, since createBitmap cannot take a
        // zero width or height.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Two-digit numbering keeps the files in screen order, for example 03-LoginActivity.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", n, a.getClass().getSimpleName())))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View v, StringBuilder out) {
        // Invisible and gone views are skipped along with all of their children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
