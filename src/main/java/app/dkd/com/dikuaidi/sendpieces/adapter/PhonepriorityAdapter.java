/*
 * Shows phone-priority send rows built from SendinfoBean, recycling row views through ViewHolder.
 * Each row's code joins the two shelf parts with the index zero-padded to four digits. The scan
 * icon opens CommonScanActivity with request code 40, and the code text opens
 * NumberEdictorActivity with request code 0. Both are started through the fragment, so the
 * fragment's onActivityResult receives the row position in "indexItem". The condenumber field is
 * rewritten on every bind, and each click listener keeps its own copy.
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
import android.widget.ListAdapter;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.sendpieces.activity.NumberEdictorActivity;
import app.dkd.com.dikuaidi.uti.scanperfect.open.CommonScanActivity;

import java.util.List;

public class PhonepriorityAdapter extends BaseAdapter implements ListAdapter {
	private LayoutInflater mInflater; 
	private List<SendinfoBean> list;
	Fragment fragment;
	private SharedPreferences sp;	
    Context context;
	public PhonepriorityAdapter(List<SendinfoBean> list, Context context,Fragment fragment) {
		this.context=context;
		this.fragment=fragment;
		this.list = list;
        mInflater = LayoutInflater.from(context);
        // The fragment must already be attached to an activity when the adapter is built, since
        // getActivity() is dereferenced here.
        sp=fragment.getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the SendinfoBean.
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
        convertView = mInflater.inflate(R.layout.send_item_list, null);       
        holder.iv_scan=(ImageView)convertView.findViewById(R.id.iv_scan);  
        holder.code_number_con=(TextView)convertView.findViewById(R.id.code_number_con);
        holder.telphone_put=(EditText)convertView.findViewById(R.id.telphone_put);  
        holder.decode_put=(EditText)convertView.findViewById(R.id.decode_put);    
        convertView.setTag(holder);
        } else {
        holder = (ViewHolder) convertView.getTag();
        }
        
        
        // index must be non-null and at most four characters, or substring throws; e.g. "7"
        // becomes "0007" and "123" becomes "0123".
        String index=list.get(position).index;
		String str="0000";
        index=str.substring(0, 4-index.length())+index;
         
		// With the default shelf parts of "0" and index "7", the code reads "0-0-0007".
		condenumber=list.get(position).Shelfnum+"-"+list.get(position).Shelfnum1+"-"+index;
		
		holder.code_number_con.setText(condenumber);		
		holder.telphone_put.setText(list.get(position).phonecontent);
		holder.decode_put.setText(list.get(position).scancontent);
		
		// The phone field cannot take focus, so numbers are not typed into the row; they are
		// changed through NumberEdictorActivity instead.
		holder.telphone_put.setFocusable(false);
			
		
		//编辑条码           编辑号码   每个item中的child都有监听事件  	
        
		holder.iv_scan.setOnClickListener(new Numberclick(position,condenumber));
		holder.code_number_con.setOnClickListener(new Numberclick(position,condenumber));


		return convertView;
	}

	public class ViewHolder {
        
        private TextView code_number_con;
        //扫描的图片
        private ImageView iv_scan;
		//手机
		private EditText telphone_put,decode_put;
		
    } 
	/**
	 * Holds only the last bound row's code; listeners take the value at construction, so later
	 * binds do not change what an earlier listener sends.
	 */
	String condenumber;
	/**
	 * Carries the row position and its code from bind time to the click.
	 */
	class Numberclick implements View.OnClickListener{
		private int index;
		private String condenumber;
		public Numberclick(int index,String condenumber){
			this.index=index;
			this.condenumber=condenumber;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_scan:
				//执行跳转扫描
				Log.i("xxx", "我点的是什么:"+index);
			
				Intent intentcode=new Intent();
				intentcode.setClass(context, CommonScanActivity.class);
				// The position goes to the scanner so that the result for request code 40 can be
				// matched back to this row.
				intentcode.putExtra("indexItem",index);
				
				fragment.startActivityForResult(intentcode, 40);
				
				
				
				break;
				
			case R.id.code_number_con:
				
				//执行跳转修改手机或单号
				Intent intent=new Intent();
				intent.setClass(context, NumberEdictorActivity.class);
				intent.putExtra("indexItem", index);
				intent.putExtra("context", condenumber);
				intent.putExtra("type", "modify_phone");
				// "type" set to "modify_phone" tells NumberEdictorActivity that the phone-priority
				// list is the one being edited.
				fragment.startActivityForResult(intent, 0);
				
				Log.i("ccc", "跳转前的数据是："+condenumber);
				break;
			default:
				break;
			}
		}
		
	}
	

	
	
	
	


}
