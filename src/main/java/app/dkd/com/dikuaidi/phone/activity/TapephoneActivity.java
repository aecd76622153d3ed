/*
 * Shows the courier's call recordings as a list. Each row has a record time, the called number, an
 * address tag and an expiry that depends on the courier's verification status. On create, the
 * activity posts the courier id and token to refresh that status, updates the shared Courier and
 * the notice views, and only then fetches the record list, whether the status request succeeded or
 * failed. Each JSON record becomes a Tapephoneinfo in the activity's list, which backs a new
 * TapelistAdapter. Rows that have not expired open a player or an address editor, and the editor's
 * result rewrites one entry's address and rebuilds the adapter.
 */
package app.dkd.com.dikuaidi.phone.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.phone.bean.Tapephoneinfo;
import app.dkd.com.dikuaidi.users.bean.Courier;
import app.dkd.com.dikuaidi.users.view.settings.AddrEditorActivity;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;
import app.dkd.com.dikuaidi.users.view.usercenter.PersonalCenterActivity;
import app.dkd.com.dikuaidi.users.view.usercenter.UserAuthenticationActivity;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_tapephone)
public class TapephoneActivity extends baseActivity {

    @ViewInject(R.id.notice_linear)
    private LinearLayout notice_linear;
    /**
     * Taken from BaseApplication when the activity is built. querynewstate writes the refreshed
     * status into this same object, so getEvent sees the new value once the status reply has
     * arrived.
     */
    Courier courier=BaseApplication.getCourier();
    @ViewInject(R.id.save_text)
    private TextView save_text;
    @ViewInject(R.id.add)
    private TextView add;
	@ViewInject(R.id.tapelist)
	private ListView tapelist;
	/**用于存放全部TAPE*/
	List<Tapephoneinfo> list;
	/**
	 * Created and shown in initdata, and dismissed by either callback of the list request.
	 */
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		// The list must exist before initdata's callback adds to it and before onActivityResult
		// indexes into it.
		list = new ArrayList<>();
		// Only the status request starts here, because initdata is called from its callbacks so
		// the expiry rule reads the updated IsChecked.
		querynewstate();
	}
	private void initdata() {
		progressDialog=new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置样式
		progressDialog.setMessage("正在查询");
		progressDialog.show();
		String json = "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Id", BaseApplication.getCourier().getId());
			jsonObject.put("Token", BaseApplication.getCourier().getToken());
			// The JSON text is re-encoded and posted as the single form parameter Param.
			json = new String(jsonObject.toString().getBytes(), "utf-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Log.i("ccc", "请求录音记录的json"+json);

		OkHttpUtils.post().url(Config.GetDialRecordList)
				.addParams("Param", json)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Log.i("ccc", "请求录音记录失败"+e.toString());

				progressDialog.dismiss();
			}

			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				Log.i("ccc", "请求录音记录成功"+response);
				try {
					// The response must be a JSON array. Anything else throws JSONException, which
					// shows SimultaneouslyDialog and leaves the list without an adapter.
					JSONArray jArray = new JSONArray(new JSONTokener(response));
					for(int i=0;i<jArray.length();i++){
						JSONObject job=(JSONObject)jArray.get(i);
						Tapephoneinfo tapephoneinfo=new Tapephoneinfo();
						// Create_Time is read as a string of epoch milliseconds.
						long createtime=Long.parseLong(job.getString("Create_Time"));
						long endtime;
						// The list is asked for once the status reply is in, so this reads the new status.
						if (BaseApplication.getCourier().getIsChecked().equals("3")) {
							// 604800000 ms is 7 days, matching the 7-day text set for status 3.
							// For example, a Create_Time of 1000 gives an endtime of 604801000.
							endtime=createtime+604800000;
						}else{
							// Every other status gets 259200000 ms, which is 3 days.
							endtime=createtime+259200000;
						}
						String ctimestr=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(createtime);
						String etimestr=new SimpleDateFormat("MM-dd HH:mm").format(endtime);
						// Deadtime keeps the raw milliseconds for the adapter's expiry check,
						// while Maturitytime is only a display label without the year.
						tapephoneinfo.setDeadtime(endtime);
						tapephoneinfo.setMaturitytime(etimestr);
						tapephoneinfo.setRecordDate(ctimestr);
						tapephoneinfo.setDownloadurl(job.getString("DialRecordUrl"));
						tapephoneinfo.setPhone(job.getString("CalleE"));
						// An empty Address is replaced by the prompt text. The adapter compares
						// against this same text to decide whether to pass an existing address to
						// the editor.
						if (job.getString("Address").equals("")) {
							tapephoneinfo.setAddress("点击添加地址标记");
						} else {
							tapephoneinfo.setAddress(job.getString("Address"));
						}
						list.add(tapephoneinfo);
					}
					for (Tapephoneinfo tapeinfo : list) {
						Log.i("ccc", tapeinfo.toString());
					}
					// The new adapter wraps this same list object, so later changes to its entries
					// show after the next setAdapter.
					tapelist.setAdapter(new TapelistAdapter(list));
				} catch (JSONException e) {
					e.printStackTrace();
					new SimultaneouslyDialog(TapephoneActivity.this);
				}
			}
		});
	}

	/**
	 * xUtils binds these ids to this handler through the injection done in onCreate.
	 */
	@Event({R.id.iv_back,R.id.notice_linear})
	private void getEvent(View view){
		switch (view.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.notice_linear:
				// Status 0 shows the verification prompt, and 1 or 2 show the dialog whose accept
				// button opens PersonalCenterActivity. For status 3, querynewstate has made
				// notice_linear unclickable, and any other value does nothing.
				if (courier.getIsChecked().equals("0")) {
					showNoticeDialog();
				}else if(courier.getIsChecked().equals("1")||courier.getIsChecked().equals("2")){
					showcheckDialog();
				}
				break;
		}
	}

	/**
	 * 请求新的用户状态
	 */
	private void querynewstate() {
		JSONObject obj=new JSONObject();
		String s = null;
		try {
			// The key here is lowercase "id", while the list request sends "Id".
			obj.put("id",BaseApplication.getCourier().getId());
			obj.put("Token",BaseApplication.getCourier().getToken());
			s=new String(obj.toString().getBytes(),"utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		 final String finalS = s;
		OkHttpUtils.post().url(Config.checked).addParams("Param", finalS).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Log.i("bbbb", "联网失败");
				// On network failure the stored status is left unchanged and the list is still
				// loaded.
				initdata();
			}
			@Override
			public void onResponse(String response) {
				Log.i("bbbb", "个人中心返回结果为"+response);
				JSONTokener tokener=new JSONTokener(response);
				try {
					JSONObject object=(JSONObject)tokener.nextValue();
					// IsChecked arrives as a string holding an integer. A missing key or a
					// non-number falls into the catch below.
					int checked=Integer.parseInt(object.getString("IsChecked"));
					switch (checked) {
						case 0://未认证
							courier.setIsChecked("0");
							break;
						case 1:
							courier.setIsChecked("1");
							break;
						case 2:
							courier.setIsChecked("2");
							break;
						case 3:
							courier.setIsChecked("3");
							// Only status 3 changes the page: the retention text says 7 days, the
							// add prompt is hidden and the notice row stops responding to clicks.
							save_text.setText("您目前能保存电话记录7天");
							add.setVisibility(View.GONE);
							notice_linear.setClickable(false);
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					new SimultaneouslyDialog(TapephoneActivity.this);
				}
				// This runs after both a parsed reply and a parse failure, so the list request
				// always follows a status reply.
				initdata();
			}
		});
	}

	//显示认证报错信息的选择框
	private Dialog checked_noticedialog;
	private void showcheckDialog() {
		// The content layout is set on the dialog's window after show(), and both buttons are
		// looked up inside that layout.
		checked_noticedialog = new AlertDialog.Builder(this).create();
		checked_noticedialog.show();
		// Touching outside does not close the dialog; only its two buttons do.
		checked_noticedialog.setCanceledOnTouchOutside(false);
		Window window = checked_noticedialog.getWindow();
		window.setContentView(R.layout.tapephone_checked_notice);
		Button btn_refuse = (Button) window.findViewById(R.id.btn_refuse);
		Button btn_accept = (Button) window.findViewById(R.id.btn_accept);
		btn_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checked_noticedialog.dismiss();
			}
		});
		btn_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checked_noticedialog.dismiss();
				startActivity(new Intent(TapephoneActivity.this, PersonalCenterActivity.class));
			}
		});

	}

    private Dialog noticedialog;

    private void showNoticeDialog() {
        noticedialog = new AlertDialog.Builder(this).create();
        noticedialog.show();
        noticedialog.setCanceledOnTouchOutside(false);
        Window window = noticedialog.getWindow();
        // Same pattern as showcheckDialog, using the layout for couriers with status 0.
        window.setContentView(R.layout.tapephone_notice);
        Button btn_refuse = (Button) window.findViewById(R.id.btn_refuse);
        Button btn_accept = (Button) window.findViewById(R.id.btn_accept);
        btn_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticedialog.dismiss();
            }
        });
        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the verification screen, then closes the prompt.
                startActivity(new Intent(TapephoneActivity.this, UserAuthenticationActivity.class));
                noticedialog.dismiss();
            }
        });

    }

	/**
	 * Adapter over the list passed in. getItem and getItemId both return the position itself.
	 */
	class TapelistAdapter extends BaseAdapter {
		/** 存放电话记录内容 */
		List<Tapephoneinfo> list = new ArrayList<Tapephoneinfo>();

		public TapelistAdapter(List<Tapephoneinfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			Groupview groupview = null;
			if (true) {
				groupview = new Groupview();
				// A new row view is inflated on this call, and its child views are collected in a
				// Groupview.
				view = LayoutInflater.from(TapephoneActivity.this).inflate(R.layout.tapephone_item, null);
				groupview.date_text = (TextView) view.findViewById(R.id.date_text);
				groupview.phone = (TextView) view.findViewById(R.id.phone);
				groupview.maturitytime = (TextView) view.findViewById(R.id.maturitytime);
				groupview.address = (TextView) view.findViewById(R.id.address);
				groupview.play_img = (ImageView) view.findViewById(R.id.play_img);
				view.setTag(this);
			} else {
				groupview = (Groupview) view.getTag();
			}
			groupview.date_text.setText(list.get(position).getRecordDate());
			groupview.phone.setText(list.get(position).getPhone());
			groupview.address.setText(list.get(position).getAddress());
			// A row counts as expired once the current time reaches Deadtime. Its label turns red,
			// and neither the play nor the address click listener is attached.
			if (System.currentTimeMillis() >= list.get(position).getDeadtime()) {
				groupview.maturitytime.setTextColor(Color.RED);
				groupview.maturitytime.setText("该录音文件已经到期");
			} else {
				groupview.maturitytime.setText(list.get(position).getMaturitytime() + " 到期");
				groupview.play_img.setOnClickListener(new PlayerListen(position));
				groupview.address.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(TapephoneActivity.this, AddrEditorActivity.class);
						// The position goes to the editor and is expected back as "index" in
						// onActivityResult.
						intent.putExtra("index", position);
						intent.putExtra("currentPhone", list.get(position).getPhone());
						String addrStr = list.get(position).getAddress();
						// The prompt text is never sent as existing content, so the editor
						// receives "context" only for a real address.
						if (!addrStr.equals("点击添加地址标记")) {
							intent.putExtra("context", addrStr);
						}
						// Request code 0 is used, and onActivityResult checks only the result
						// code.
						startActivityForResult(intent, 0);
					}
				});
			}
			return view;
		}

	}

	/**
	 * Holds one row's child views so getView can fill them.
	 */
	class Groupview {
		private TextView date_text;

		private TextView phone;

		private ImageView play_img;

		private TextView maturitytime;

		private TextView address;
	}

	/**
	 * 点击播放按钮之后实现跳转
	 */
	class PlayerListen implements View.OnClickListener {
		/**
		 * The position is captured at bind time. onClick reads the activity's list, which is the
		 * same object the adapter holds.
		 */
		int index;

		public PlayerListen(int position) {
			index = position;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(TapephoneActivity.this, PlayActivity.class);
			Bundle bundle=new Bundle();
			// Tapephoneinfo is stored as a Serializable, so PlayActivity receives the whole entry
			// under "info".
			bundle.putSerializable("info",list.get(index));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 carries an edited address. "index" selects the entry and "addrtext"
		// replaces its address.
		if(resultCode==1){
			int index=data.getIntExtra("index",-1);
			String addrtext=data.getStringExtra("addrtext");
			list.get(index).setAddress(addrtext);
			for (Tapephoneinfo tapeinfo : list) {
				Log.i("foreach",tapeinfo.toString());
			}
			// A new adapter over the same list redraws the rows with the changed address.
			tapelist.setAdapter(new TapelistAdapter(list));
		}
	}
}
