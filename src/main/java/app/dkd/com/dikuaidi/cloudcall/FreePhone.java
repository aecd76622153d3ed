/*
 * Dial-pad screen that lets the logged-in courier type a mobile number and hand it to MyViewPager
 * to place a call. Touching a pad key feeds an Android key code into edtNumber and plays a tone
 * from a SoundPool keyed by that same code, while the cancel key deletes one character. The
 * remaining call count is fetched from the server in onCreate and again in onRestart, so it
 * refreshes when the user comes back from another screen. The tones are loaded in onCreate before
 * any key listener is set, and the pool is released in onDestroy.
 */
package app.dkd.com.dikuaidi.cloudcall;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.common.Notopen;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.javabean.CallBean;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_free_phone)
public class FreePhone extends baseActivity implements View.OnTouchListener {
	@ViewInject(R.id.edtNumber)
	private EditText edtNumber;

	@ViewInject(R.id.btnCancel)
	private ImageView btnCancel;

	@ViewInject(R.id.iv_back)
	private EditText iv_back;
	private Toast mToast;
	int soundSrc;
	@ViewInject(R.id.surplustime)
	private TextView surplustime;

	/**
	 * Up to 10 tones can play at once; the pool is created with the instance and released in
	 * onDestroy, so it must not be used after the activity is destroyed.
	 */
	SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	/**
	 * Maps an Android key code to a SoundPool sample id; the keys match what onTouch passes to
	 * choosenumber, plus 1 for the backspace tone.
	 */
	HashMap<Integer, Integer> hashMapmusicId = new HashMap<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// Hides the system keyboard so digits come only from the on-screen pad.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				edtNumber.getWindowToken(), 0);
		queryCalltime();
		loadsoundpool();

		findViewById(R.id.btn_0).setOnTouchListener(this);
		findViewById(R.id.btn_1).setOnTouchListener(this);
		findViewById(R.id.btn_2).setOnTouchListener(this);
		findViewById(R.id.btn_3).setOnTouchListener(this);
		findViewById(R.id.btn_4).setOnTouchListener(this);
		findViewById(R.id.btn_5).setOnTouchListener(this);
		findViewById(R.id.btn_6).setOnTouchListener(this);
		findViewById(R.id.btn_7).setOnTouchListener(this);
		findViewById(R.id.btn_8).setOnTouchListener(this);
		findViewById(R.id.btn_9).setOnTouchListener(this);
		findViewById(R.id.btn_10).setOnTouchListener(this);
		findViewById(R.id.btnCancel).setOnTouchListener(this);

	}

	private void loadsoundpool() {
		// Keys 7 to 16 are KeyEvent.KEYCODE_0 to KEYCODE_9, so each digit's tone is looked up by
		// the same code that is typed into the field.
		hashMapmusicId.put(7, soundPool.load(this, R.raw.dtmf_0, 1));
		hashMapmusicId.put(8, soundPool.load(this, R.raw.dtmf_1, 1));
		hashMapmusicId.put(9, soundPool.load(this, R.raw.dtmf_2, 1));
		hashMapmusicId.put(10, soundPool.load(this, R.raw.dtmf_3, 1));
		hashMapmusicId.put(11, soundPool.load(this, R.raw.dtmf_4, 1));
		hashMapmusicId.put(12, soundPool.load(this, R.raw.dtmf_5, 1));
		hashMapmusicId.put(13, soundPool.load(this, R.raw.dtmf_6, 1));
		hashMapmusicId.put(14, soundPool.load(this, R.raw.dtmf_7, 1));
		hashMapmusicId.put(15, soundPool.load(this, R.raw.dtmf_8, 1));
		hashMapmusicId.put(16, soundPool.load(this, R.raw.dtmf_9, 1));
		// 18 is KeyEvent.KEYCODE_POUND, sent by btn_10; key 1 is never typed and only serves the
		// backspace tone in setEditValue.
		hashMapmusicId.put(18, soundPool.load(this, R.raw.dtmf_2, 1));
		hashMapmusicId.put(1, soundPool.load(this, R.raw.dtmf_6, 1));
	}

	private void queryCalltime() {
		// Posts the courier's phone as Mobile and expects a JSON object whose integer PhoneLimit
		// is shown in surplustime; on a network error or unparsable JSON the field keeps its old
		// text and the failure is only logged.
		OkHttpUtils.post().url(Config.GetLimit).addParams("Mobile", AppLht.getCourier().getPhone()).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Log.i("vvv", "联网失败");
			}

			@Override
			public void onResponse(String response) {
				Log.i("vvv", "短信结果返回结果为" + response);
				int intphone;
				JSONTokener jsonTokener = new JSONTokener(response);
				try {
					JSONObject person = (JSONObject) jsonTokener.nextValue();
					intphone = person.getInt("PhoneLimit");
					surplustime.setText(String.valueOf(intphone));
				} catch (JSONException e) {
					Log.i("error", "异常" + e);
					e.printStackTrace();
				}
			}
		});
	}

	@Event({R.id.iv_back, R.id.gettime, R.id.callrecords, R.id.callpicture})
	private void getEvent(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.gettime:
				startActivity(new Intent(FreePhone.this, Notopen.class));
				break;
			case R.id.callrecords:
				startActivity(new Intent(FreePhone.this, CallrecordActivity.class));
				break;
			case R.id.callpicture:
				callphone();
				break;
			default:
				break;
		}
	}

	/**
	 * 选择号码
	 */

	private void choosenumber(int number) {
		// A synthesised key press makes the EditText insert the character at the cursor, e.g. code
		// 8 (KEYCODE_1) types 1, so the typed text and the tone share one code.
		KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, number);
		edtNumber.onKeyDown(number, keyEvent);
		soundPool.play(hashMapmusicId.get(number), 1, 1, 0, 0, 1);

	}

	/**
	 * 拨打电话
	 */

	private void callphone() {
		// Accepts only 11 digits starting with 13 to 19, e.g. 13812345678 passes, while 1381234567
		// (10 digits) or any text containing # fails and shows a toast.
		if (!edtNumber.getText().toString().matches("^(13|15|18|17|19|14|16)\\d{9}$")) {
			showTip("请输入正确的手机号");
			return;
		} else {
			CallBean callBean = new CallBean();
			callBean.setStarted_mobile(AppLht.getCourier().getPhone());
			callBean.setRecipients_mobile(edtNumber.getText().toString());
			// The JSON of caller and recipient goes in the callto extra and the plain number in
			// callnum for MyViewPager.
			String CallPhone = new Gson().toJson(callBean);
			Intent intentto = new Intent();
			intentto.putExtra("callto", CallPhone);
			intentto.putExtra("callnum", edtNumber.getText().toString());
			intentto.setClass(FreePhone.this, MyViewPager.class);
			startActivity(intentto);
		}

	}

	/**
	 * 退格
	 */

	private void setEditValue() {
		int start = edtNumber.getSelectionStart();
		// Removes the character before the cursor: with 138 and the cursor at 3, index 2 is
		// deleted leaving 13; at position 0 nothing is deleted but the tone still plays.
		if (start > 0) {
			edtNumber.getText().delete(start - 1, start);
		}
		soundPool.play(hashMapmusicId.get(1), 1, 1, 0, 0, 1);

	}

	private void showTip(String str) {
		mToast.setText(str);
		mToast.show();
	}

	@Override
	protected void onRestart() {
		// Refreshes the remaining count each time the user returns to this screen, e.g. after the
		// call screen.
		queryCalltime();
		super.onRestart();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on ACTION_DOWN, so a press yields one character rather than one per move or up
		// event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
				case R.id.btn_1:
					choosenumber(8);
					break;
				case R.id.btn_2:
					choosenumber(9);
					break;
				case R.id.btn_3:
					choosenumber(10);
					break;
				case R.id.btn_4:
					choosenumber(11);
					break;
				case R.id.btn_5:
					choosenumber(12);
					break;
				case R.id.btn_6:
					choosenumber(13);
					break;
				case R.id.btn_7:
					choosenumber(14);
					break;
				case R.id.btn_8:
					choosenumber(15);
					break;
				case R.id.btn_9:
					choosenumber(16);
					break;
				case R.id.btn_10:
					choosenumber(18);
					break;
				case R.id.btn_0:
					choosenumber(7);
					break;
				case R.id.btnCancel:
					setEditValue();
					break;
			}
		}
		// Always consumes the touch, so the pad views get no further handling such as click
		// listeners.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}

}
