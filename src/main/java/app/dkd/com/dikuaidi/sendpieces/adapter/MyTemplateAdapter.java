/*
 * Lists saved message templates, showing each TemplateBean's model text in a recycled row. Delete
 * taps are not handled here. They are forwarded with the row position to the OnClickLisitener
 * registered through setOnclickListener, and that listener must remove the item and refresh.
 */
package app.dkd.com.dikuaidi.sendpieces.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.sendpieces.bean.TemplateBean;
import app.dkd.com.dikuaidi.uti.CommonViewHoder;

import java.util.List;

public class MyTemplateAdapter extends BaseAdapter {
	List<TemplateBean> list;
	Context context;
	private LayoutInflater inflater;
	//删除模板的接口监听
	private OnClickLisitener clickListener;

	/**
	 * The raw List must hold TemplateBean items, or getView fails with a ClassCastException when
	 * it reads them.
	 */
	public MyTemplateAdapter(Context context, List list) {
		this.context=context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TemplateBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(null==convertView){
			// A view is inflated only when the ListView has none to recycle; CommonViewHoder.get
			// is then used to look up child views on the reused row.
			convertView=inflater.inflate(R.layout.mytemplate_item,null);
		}
		TextView template=CommonViewHoder.get(convertView,R.id.templateTxt);
		LinearLayout delete=CommonViewHoder.get(convertView,R.id.deleteTemplate);
		template.setText(list.get(position).getModel());
		//删除模板的接口监听
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setOnclickListener must be called before any delete tap, otherwise clickListener
				// is null and this call throws.
				clickListener.onClick(v,position);
			}
		});
		return convertView;
	}


	//创建回调接口（外部类使用者进行调用）
	public void setOnclickListener(OnClickLisitener clickListener) {
		this.clickListener = clickListener;
	}
	public interface OnClickLisitener{
		void onClick(View view, int position);

	}
}
