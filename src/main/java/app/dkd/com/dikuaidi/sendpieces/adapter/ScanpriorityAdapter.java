/*
 * Shows the scan-priority list from the shared BaseApplication.modeScanList, recycling row views
 * through ViewHolder. Each row's number is built from the "shelvesmode" preference, followed by
 * the parcel number and phone. Tapping the number opens NumberEdictorActivity through the fragment
 * with request code 0 and type "modify_scan". The fragment's onActivityResult then gets the row
 * position and its current number.
 */
package app.dkd.com.dikuaidi.sendpieces.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.sendpieces.activity.NumberEdictorActivity;
import app.dkd.com.dikuaidi.sendpieces.bean.ScanToSpeechInfo;

public class ScanpriorityAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	Context context;
	Fragment fragment;
	private SharedPreferences sp;

	public ScanpriorityAdapter(Context context,Fragment fragment) {
		this.context=context;
		mInflater = LayoutInflater.from(context);
		this.fragment = fragment;
		// Holds the settings that pick how row numbers are built on each bind.
		sp = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return BaseApplication.modeScanList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ScanToSpeechInfo item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if (convertView == null) {
        holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.scan_item_list, null);
			//扫描的图片 
			holder.scan_sam_include=(ImageView)convertView.findViewById(R.id.scan_sam_include);
			//点击修改条码号
			holder.code_number_include=(TextView)convertView.findViewById(R.id.code_number_include);
			//电子面单
			holder.put_sam_include=(TextView)convertView.findViewById(R.id.put_sam_include);
			//手机号
			holder.put_phone_include=(EditText)convertView.findViewById(R.id.put_phone_include);

		convertView.setTag(holder);
        } else {
        holder = (ViewHolder) convertView.getTag();
        }
		// Rows are read from the shared list at bind time, so changes made elsewhere show up after
		// notifyDataSetChanged.
		ScanToSpeechInfo sInfo=BaseApplication.modeScanList.get(position);
		//拼接编号
		String indexstr="";
		// Mode 0 shows the running index, and mode 1 shows the fixed four-digit shelflast4; other
		// values leave the number empty.
		int sendmode = sp.getInt("shelvesmode", 0);
		switch (sendmode){
			case 0:
				//0表示单个动态编号
				indexstr=sInfo.getShelf()+"-"+sInfo.getShelf1()+"-"+sInfo.getMode_scan_index();
				break;
			
			case 1:
				//1表示单四位固定编号
				indexstr=sInfo.getShelf()+"-"+sInfo.getShelf1()+"-"+sInfo.shelflast4;
				break;
		}
		holder.code_number_include.setText(indexstr);
		// The listener is replaced on every bind, so a recycled row always sends the position and
		// number it currently shows.
		holder.code_number_include.setOnClickListener(new IndexCilck(position,indexstr));

		holder.put_sam_include.setText(sInfo.getOddnumber());//单号
		// No text watcher is attached here, so typing in this field does not change the stored
		// phone.
		holder.put_phone_include.setText(sInfo.getPhone());//手机号码
		return convertView;
	}



	public class ViewHolder {
		//扫描的图片
		private ImageView scan_sam_include;
		//点击修改条码号
		private TextView code_number_include;
		//电子面单
		private TextView put_sam_include;
		//手机号
		private EditText put_phone_include;

	}
	//编辑调用的接口
	class IndexCilck implements View.OnClickListener {
		private int index;
		private String condenumber;

		/**
		 * Keeps the row position and displayed number from bind time for use when the number is
		 * tapped.
		 */
		public IndexCilck(int index, String condenumber) {
			this.index = index;
			this.condenumber = condenumber;
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			intent.setClass(context, NumberEdictorActivity.class);
			intent.putExtra("indexItem", index);
			intent.putExtra("context", condenumber);
			intent.putExtra("type", "modify_scan");
			// The "type" extra of "modify_scan" is what tells NumberEdictorActivity that this list
			// is being edited, since the request code is 0.
			fragment.startActivityForResult(intent, 0);

			Log.i("ccc", "扫描优先跳转前的数据是："+condenumber);


		}
	}

}
