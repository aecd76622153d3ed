/*
 * A six-digit pay password pad built from its own layout, meant to be placed in a dialog through
 * getView. Digit keys append their label text, the delete key removes the last digit, and the box
 * shows one dot per digit entered. When the sixth digit is entered the password goes to onSurePay.
 * The cancel key calls onCancelPay and leaves the digits as they are.
 */
package app.dkd.com.dikuaidi.storage.wallet.uti;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;

/**
 * The 6-digit pay password pad. The sixth digit hands the password to onSurePay; "取消" calls
 * onCancelPay.
 */
public class PayPasswordView implements View.OnClickListener {
    /**
     * The ten digit key ids; each key's text is what gets appended.
     */
    private static final int[] KEYS = {R.id.pay_key_0, R.id.pay_key_1, R.id.pay_key_2, R.id.pay_key_3, R.id.pay_key_4,
            R.id.pay_key_5, R.id.pay_key_6, R.id.pay_key_7, R.id.pay_key_8, R.id.pay_key_9};
    private View mView;
    private TextView box;
    /**
     * The digits so far, at most 6; it is not cleared after onSurePay or a cancel.
     */
    private StringBuilder password = new StringBuilder();
    private OnPayListener listener;

    public interface OnPayListener {
        void onSurePay(String password);

        void onCancelPay();
    }

    private PayPasswordView(Context context, OnPayListener listener) {
        this.listener = listener;
        mView = LayoutInflater.from(context).inflate(R.layout.pay_password_view, null);
        box = (TextView) mView.findViewById(R.id.pay_box);
        for (int id : KEYS) {
            mView.findViewById(id).setOnClickListener(this);
        }
        mView.findViewById(R.id.pay_key_del).setOnClickListener(this);
        mView.findViewById(R.id.pay_cancel).setOnClickListener(this);
    }

    /**
     * Each call inflates a new pad with an empty password.
     */
    public static PayPasswordView getInstance(Context context, OnPayListener listener) {
        return new PayPasswordView(context, listener);
    }

    public View getView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_cancel) {
            listener.onCancelPay();
            return;
        }
        if (v.getId() == R.id.pay_key_del) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else if (password.length() < 6) {
            password.append(((TextView) v).getText());
            if (password.length() == 6) {
                listener.onSurePay(password.toString());
            }
        }
        // One dot per digit: with 3 digits this shows the first 3 characters, "●●●".
        box.setText("●●●●●●".substring(0, password.length()));
    }
}
