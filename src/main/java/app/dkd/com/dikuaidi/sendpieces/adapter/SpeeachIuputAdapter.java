/*
 * Shows one editable row per SendinfoBean in a caller-owned LinkedList that the adapter reads and
 * changes in place. getView builds a shelf label whose form depends on the saved shelvesmode
 * value, and writes a phone edit back to its bean only once the edit matches the number pattern.
 * Tapping a row's iv_scan image removes that entry, renumbers the entries before it, sets
 * BaseApplication.shelfNum and redraws.
 */
package app.dkd.com.dikuaidi.sendpieces.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;

import java.util.LinkedList;

public class SpeeachIuputAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private LinkedList<SendinfoBean> list;
	SharedPreferences sp;

	public SpeeachIuputAdapter(Context context,
			LinkedList<SendinfoBean> list) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// A fresh row is inflated on every call instead of reusing convertView, so each listener
		// below lands on a new widget and none pile up.
		view = mInflater.inflate(R.layout.speech_input_item, null);
		
		final EditText telphone_put = (EditText) view.findViewById(R.id.telphone_speech);
		TextView code_number_speech = (TextView) view.findViewById(R.id.code_number_speech);
		ImageView iv_scan = (ImageView) view.findViewById(R.id.iv_scan);
		
		telphone_put.setText(list.get(position).phonecontent);
		String index = list.get(position).index;
		// With index "7", "0000".substring(0, 3) gives "000" and the label part becomes "0007"; a
		// four-digit index takes substring(0, 0) and stays as it is.
		String str1 = "0000";
		// left-pad the index with zeros to four digits
		index = str1.substring(0, 4 - index.length()) + index;
		code_number_speech.setText(list.get(position).Shelfnum + "-"
				+ list.get(position).Shelfnum1 + "-" + index);
		// Mode 0 repeats the full label, mode 1 keeps only the padded index, and any other value
		// leaves the label set just above.
		switch (sp.getInt("shelvesmode", 0)) {
		case 0:
			 code_number_speech.setText(list.get(position).Shelfnum + "-"
					+ list.get(position).Shelfnum1 + "-" + index);
			  break;
	
		 case 1:
			 code_number_speech.setText(index);
			break;
		}
		iv_scan.setOnClickListener(new IvScanClick(position));
		// Added after setText, so filling the field does not fire it; text that fails the pattern
		// only turns red, so the bean keeps the last number that matched.
		telphone_put.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Matches exactly eleven digits that begin with 13, 14, 15, 16, 17, 18 or 19.
				if (!s.toString().matches("^(13|15|18|17|19|14|16)\\d{9}$")) {
					telphone_put.setTextColor(Color.RED);
				} else {
					telphone_put.setTextColor(Color.BLACK);
					SendinfoBean sendinfoBean = list.get(position);
					sendinfoBean.phonecontent = s.toString();
				}

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});

		return view;
	}

	class IvScanClick implements View.OnClickListener {
		private int index;
		String str1 ="0000";
		public IvScanClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Either branch leaves shelfNum with the index entry 0 held before the tap: with
			// indices 0005, 0004, 0003 and a tap on position 2, the loop makes the first two 0004
			// and 0003, the third is removed, and nowshelf is 4 + 1 = "0005".
			switch (index) {
			default:
				// shift the indices of the entries before the removed one down by one
				for (int i = index - 1; i >= 0; i--) {
					SendinfoBean sendinfoBean = list.get(i);
					sendinfoBean.index = String.valueOf(Integer
							.parseInt(sendinfoBean.index) - 1);
					sendinfoBean.index = str1.substring(
							0, 4 - sendinfoBean.index.length())
							
							+ sendinfoBean.index;
					
				}
				list.remove(index);
				String nowshelf = String.valueOf(Integer
						.parseInt(list.get(0).index) + 1);
				nowshelf = str1.substring(0,
						4 - nowshelf.length())
						+ nowshelf;
				BaseApplication.shelfNum = list.get(0).Shelfnum + "-"
						+ list.get(0).Shelfnum1 + "-" + nowshelf;
				break;
			// Entry 0 is read before it is removed, and its index is used as stored, without
			// padding.
			case 0:
				BaseApplication.shelfNum = list.get(0).Shelfnum + "-"
						+ list.get(0).Shelfnum1 + "-" + list.get(0).index;
				list.remove(index);
				break;
			}

			notifyDataSetChanged();
		}

	}
}
