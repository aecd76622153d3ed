/*
 * Renders a list of notification groups (SMS, cloud call, or both) with a freshly inflated row per
 * position. For each row, getView reads the group's kinds value and sets the icon, label, count
 * texts and field visibility. It then fills the time and content fields. Each row's drop-down icon
 * gets a DropDownlistener that toggles the content text. When the last row is expanded, the
 * listener uses the stored ListView to scroll to the end so the opened text can be seen.
 */
package app.dkd.com.dikuaidi.sendpieces.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.sendpieces.bean.MessDataGroup;

import java.util.List;

public class MyAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MessDataGroup> list;
	
	/**
	 * Held only so DropDownlistener can scroll the list when the final row is expanded.
	 */
	ListView lv;

	public MyAdapter(List<MessDataGroup> list, Context context,ListView listview) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		lv = listview;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MessDataGroup, so callers must index the list
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a new row with the layout's default
		// visibilities; passing a null root means the row's own root layout parameters are not
		// applied.
		View mview=mInflater.inflate(R.layout.yunhu_list_item, null);
		//编号每组人数之前的图标
		ImageView headpic = (ImageView) mview.findViewById(R.id.headpic);
		
		TextView kinds = (TextView) mview.findViewById(R.id.kinds);
		//短信为，已全部发送       云呼为，已接听
		TextView readly_receive = (TextView) mview.findViewById(R.id.readly_receive);
		//短信为空     云呼为，已重发
		TextView not_receive = (TextView) mview.findViewById(R.id.not_receive);
		//时间以上空缺
		TextView datetime = (TextView) mview.findViewById(R.id.datetime);
		//云呼为已接听人数
		TextView receive_poople = (TextView) mview.findViewById(R.id.receive_poople);
		//云呼为未接听人数
		TextView not_receive_popole = (TextView) mview.findViewById(R.id.not_receive_popole);
		//短信为发送时间   云呼为任务发送时间
		TextView specific_time = (TextView) mview.findViewById(R.id.specific_time);
		//中间内容的下拉图标
		ImageView context_img = (ImageView) mview.findViewById(R.id.context_img);
		//中间内容的显示
		TextView context_text = (TextView) mview.findViewById(R.id.context_text);
		
		//云呼在已全部发送之前的人数
		TextView total_num = (TextView) mview.findViewById(R.id.total_num);
		
		//1.短信 5.云呼 8.云呼+短信
		if (list.get(position).getKinds() == 1) {
			// Kind 1 (SMS) hides the answered/unanswered fields and the separate total, folding
			// the total into one text, e.g. 12 people gives "共12人，已全部发送".
			headpic.setImageResource(R.mipmap.xinxi);
			kinds.setText("短信通知");
			receive_poople.setVisibility(View.GONE);
			not_receive.setVisibility(View.GONE);
			not_receive_popole.setVisibility(View.GONE);
			readly_receive.setText("共"+ list.get(position).getCountpople()+"人，已全部发送");
			total_num.setVisibility(View.GONE);
		} else
			if(list.get(position).getKinds()==5){
			// Kind 5 (cloud call) re-shows the fields that kind 1 hides and reports answered
			// people, then either resent or unanswered people.
			headpic.setImageResource(R.mipmap.yuyin);
			kinds.setText("云呼通知");
			receive_poople.setVisibility(View.VISIBLE);
			not_receive.setVisibility(View.VISIBLE);
			not_receive_popole.setVisibility(View.VISIBLE);
			readly_receive.setText("已接听：");
			receive_poople.setText(list.get(position).getReceive_poople() + "人");
			// getResent() and getNot_receive_popole() must be non-null here, since toString() is
			// called on them; a resent value of "0" leaves the not_receive label at its layout
			// text.
			if(!list.get(position).getResent().toString().equals("0")){
				not_receive.setText("已重发：");
				not_receive_popole.setText(list.get(position).getResent() + "人");
			}else {
				if(!list.get(position).getNot_receive_popole().toString().equals("0")){
					not_receive_popole.setText(list.get(position).getNot_receive_popole() + "人");
				}else {
					not_receive_popole.setText(list.get(position).getNot_receive_popole() + "人");
				}
				
			}
			total_num.setText("共"+list.get(position).getCountpople()+"人，");
				
			}else
				if(list.get(position).getKinds()==8){
				// Kind 8 (call plus SMS) puts getNot_receive_popole() under "短信已发" and
				// getReceive_poople() under "云呼已收"; any kinds value other than 1, 5 or 8 keeps the
				// layout's default icon and texts.
				headpic.setImageResource(R.mipmap.paijian_50);
				kinds.setText("云呼+短信");
				receive_poople.setVisibility(View.VISIBLE);
				not_receive.setVisibility(View.VISIBLE);
				not_receive_popole.setVisibility(View.VISIBLE);
				readly_receive.setText("短信已发：");
				receive_poople.setText(list.get(position).getNot_receive_popole() + "人");
				not_receive.setText("云呼已收：");
				not_receive_popole.setText(list.get(position).getReceive_poople() + "人");
				total_num.setText("共"+list.get(position).getCountpople()+"人，");
				}
		
		
		// Time and content are filled the same way for every kind.
		specific_time.setText(list.get(position).getSpecific_time());
		datetime.setText("（" + list.get(position).getDatetime() + "）");
		context_text.setText(list.get(position).getContext());
		// A new listener with flag true is made on each bind, so the first tap on a freshly bound
		// row always takes the open branch.
		context_img.setOnClickListener(new DropDownlistener(context_text,
				context_img,position, true));
		return mview;
	}

	
	
	/**
	 * Toggles one row's content text and swaps the arrow icon, keeping the open/closed state in
	 * its own flag.
	 */
	class DropDownlistener implements View.OnClickListener {
		View contextview;
		ImageView setview;
		boolean flag;
		int position;

		public DropDownlistener(View contextview, ImageView setview,int position,
				boolean flag) {
			this.contextview = contextview;
			this.setview = setview;
			this.flag = flag;
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			if (flag) {//打开
				contextview.setVisibility(View.VISIBLE);
				setview.setImageResource(R.mipmap.shangla);
				flag = false;
				
				// Only for the last data row: getCount() - 1 is the ListView's final item, so the
				// newly visible text is scrolled into view.
				if(position==(list.size()-1)){
					lv.setSelection(lv.getCount() - 1);
				}
				
			} else {//关闭
				// Closing hides the text with GONE, so the row shrinks back to its collapsed
				// height.
				contextview.setVisibility(View.GONE);
				setview.setImageResource(R.mipmap.xiala);
				flag=true;
			}
		}

	}
	
	
	
}
