/*
 * Shows search results of past notifications, one CommunicationBean per recycled row. Each row
 * gives the order number, phone and time. The sendMethod value picks a call or message icon and
 * the meaning of the status text. The isRead value of "0" picks the red failure wording.
 */
package app.dkd.com.dikuaidi.sendpieces.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.sendpieces.bean.CommunicationBean;
import app.dkd.com.dikuaidi.uti.CommonViewHoder;

import java.util.List;

public class SearchListAdapter extends BaseAdapter{
	private List<CommunicationBean> list;
	private LayoutInflater inflate;
	Context context;

	public SearchListAdapter(List<CommunicationBean> list, Context context){
		this.list=list;
		this.context=context;
		inflate=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommunicationBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(null==convertView){
			// Inflating with the parent and attachToRoot false applies the row's layout parameters
			// without adding it to the list twice.
			convertView=inflate.inflate(R.layout.search_list_item, parent, false);
		}

		ImageView typeImg=CommonViewHoder.get(convertView,R.id.typeImg);
		TextView number=CommonViewHoder.get(convertView,R.id.number);
		TextView phone=CommonViewHoder.get(convertView,R.id.phone);
		TextView time=CommonViewHoder.get(convertView,R.id.time);
		TextView status=CommonViewHoder.get(convertView,R.id.status);
		number.setText(list.get(position).getOrderSN());
		phone.setText(list.get(position).getUserMobile());
		time.setText(list.get(position).getMessageTime());
		// A sendMethod of 1 is shown as a call; every other value is shown as a message.
		if(list.get(position).getSendMethod()==1){
			typeImg.setImageResource(R.drawable.list_ico_vio);
			// getIsRead() must be non-null; "0" means not answered, shown in red, and any other
			// value counts as answered.
			if(list.get(position).getIsRead().equals("0")){
				status.setTextColor(Color.parseColor("#d0555a"));
				status.setText("未接听");
			}else{
				status.setTextColor(Color.parseColor("#333333"));
				status.setText("已接听");
			}
		}else {
			typeImg.setImageResource(R.drawable.list_ico_mes);
			// For messages the same flag means failed ("0") or sent successfully (any other
			// value).
			if(list.get(position).getIsRead().equals("0")){
				status.setTextColor(Color.parseColor("#d0555a"));
				status.setText("发送失败");
			}else{
				status.setTextColor(Color.parseColor("#333333"));
				status.setText("发送成功");
			}
		}
		return convertView;
	}
}
