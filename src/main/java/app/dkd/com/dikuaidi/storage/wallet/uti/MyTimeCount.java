/*
 * Countdown that turns a TextView into a timed button. While it runs, the view can't be clicked
 * and shows the remaining seconds on the progress drawable. When it finishes, the view is
 * clickable again and shows the finish drawable and send-code text.
 */
package app.dkd.com.dikuaidi.storage.wallet.uti;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.widget.TextView;

public class MyTimeCount extends CountDownTimer {
    private TextView tv;
    private Drawable onProgressDrawable;
    private Drawable onFinishDrawable;

    public MyTimeCount(long millisInFuture, TextView tv,Drawable onProgressDrawable, Drawable onFinishDrawable) {

        super(millisInFuture, 1000);
        this.onProgressDrawable=onProgressDrawable;
        this.onFinishDrawable=onFinishDrawable;
        this.tv=tv;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tv.setClickable(false);
        // Integer division truncates, so 59500 ms left shows 59秒.
        tv.setText((millisUntilFinished / 1000)+"秒");
        tv.setBackground(onProgressDrawable);
    }

    @Override
    public void onFinish() {
        tv.setClickable(true);
        tv.setText("发送验证码");
        tv.setBackground(onFinishDrawable);
    }

    }
