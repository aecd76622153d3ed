/*
 * Shows the mode-scan list stored in BaseApplication.modeScanList, which other code shares, as
 * editable rows. Each row's number comes from the "shelvesmode" preference. Edits in the phone
 * field are written straight back into the shared list, and invalid numbers are tinted red.
 * Deleting a row removes it from the shared list. It can also renumber the rows above and
 * recomputes BaseApplication.shelfNum_scan, the next number to hand out. The list is ordered with
 * the highest index at position 0.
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
import app.dkd.com.dikuaidi.sendpieces.bean.ScanToSpeechInfo;

/**
 * 按模式扫描adapter
 */

public class ScanToSpeechAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private SharedPreferences sp;
    /**
     * Four-zero template used to left-pad index strings to four digits.
     */
    String str = "0000";

    public ScanToSpeechAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);


    }

    @Override
    public int getCount() {
        return BaseApplication.modeScanList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return placeholders; rows are read from
        // BaseApplication.modeScanList by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row and a new Groupview are built on every call, so each bind attaches its watcher
        // and delete listener to fresh views.
        View view = mInflater.inflate(R.layout.mode_scan_item, null);
        Groupview groupview = null;
        if (groupview == null) {
            groupview = new Groupview();
            groupview.number = (TextView) view.findViewById(R.id.number);
            groupview.oddnumtext = (TextView) view.findViewById(R.id.oddnumtext);
            groupview.phone = (EditText) view.findViewById(R.id.phone);
            groupview.delete = (ImageView) view.findViewById(R.id.delete);
            view.setTag(this);
        } else {
            groupview = (Groupview) view.getTag();
        }
        String scanindex = BaseApplication.modeScanList.get(position).getMode_scan_index();

        String s1 = str.substring(0, 4 - scanindex.length()) + scanindex;
        ScanToSpeechInfo scanToSpeechInfo = BaseApplication.modeScanList.get(position);


        String indexStr = "";
        // Mode 0 shows the list's running index, and mode 1 shows the item's fixed shelflast4; any
        // other stored value leaves the number blank.
        int sendmode = sp.getInt("shelvesmode", 0);
        switch (sendmode) {
            case 0:
                // 0表示单个动态编号
                indexStr = scanToSpeechInfo.getShelf() + "-" + scanToSpeechInfo.getShelf1() + "-" + scanToSpeechInfo.getMode_scan_index();
                break;

            case 1:
                // 1表示单四位固定编号
                indexStr = scanToSpeechInfo.getShelf() + "-" + scanToSpeechInfo.getShelf1() + "-" + scanToSpeechInfo.shelflast4;
                break;
        }
        groupview.number.setText(indexStr);  //设置动态编号

        groupview.oddnumtext.setText(BaseApplication.modeScanList.get(position).getOddnumber());    //item中条形码信息
        groupview.phone.setText(BaseApplication.modeScanList.get(position).getPhone());
        final Groupview finalGroupview = groupview;
        // The watcher is added after setText, so filling the row does not trigger a write-back;
        // only user edits reach the list.
        groupview.phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke stores the text on the item at this position; the pattern accepts
                // exactly 11 digits starting 13 to 19, so an empty or partial number shows red.
                BaseApplication.modeScanList.get(position).setPhone(s.toString());
                //手机号码输入监听，判断手机号码的合法性
                if (!s.toString().matches("^(13|15|18|17|19|14|16)\\d{9}$")) {
                    // 若手机号不合法，就显示手机号为红色警告
                    finalGroupview.phone.setTextColor(Color.RED);
                } else {
                    // Valid numbers are reset to black, because the same EditText may have been
                    // red from an earlier keystroke.
                    finalGroupview.phone.setTextColor(Color.BLACK);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Removes the row from the shared list and sets which number the next scan should receive.
        groupview.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position){
                    case 0:
                        // Deleting the top row frees the highest index, so that index is reused as
                        // the next number; e.g. rows 0003, 0002, 0001 with the first deleted make
                        // shelfNum_scan "shelf-shelf1-0003".
                        ScanToSpeechInfo sinfo = BaseApplication.modeScanList.get(0);
                        BaseApplication.shelfNum_scan = sinfo.getShelf() + "-" + sinfo.getShelf1() + "-" +
                                sinfo.getMode_scan_index();
                        BaseApplication.modeScanList.remove(position);
                        break;
                    default:
                        deleteChoose(position);
                        break;

                }

                // Redraws the list from the changed shared list.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    class Groupview {
        private TextView number;
        private TextView oddnumtext;
        private EditText phone;
        private ImageView delete;
    }

    /**
     * Used for positions of 1 or more, so a previous row always exists and at least one row
     * remains after removal. If the row above holds exactly the next index, every row above is
     * moved down by one to close the gap. For example, deleting 0002 from 0003, 0002, 0001 turns
     * the top row into 0002 and leaves 0002, 0001. The next number is then the top row's index
     * plus one, here 0003.
     */
    private void deleteChoose(int position) {
        // Both indices must parse as integers, or parseInt throws a NumberFormatException.
        int current_worth = Integer.parseInt(BaseApplication.modeScanList.get(position).getMode_scan_index());
        int front_worth = Integer.parseInt(BaseApplication.modeScanList.get(position - 1).getMode_scan_index());

        if (front_worth == current_worth + 1) {
            String str = "0000";
            for (int i = position - 1; i >= 0; i--) {
                String context = String.valueOf(Integer.parseInt(BaseApplication.modeScanList.get(i).getMode_scan_index()) - 1);
                context = str.substring(0, 4 - context.length()) + context;
                BaseApplication.modeScanList.get(i).setMode_scan_index(context);
            }
        }
        BaseApplication.modeScanList.remove(position);

        ScanToSpeechInfo sinfo = BaseApplication.modeScanList.get(0);
        String newshelf = String.valueOf(Integer.parseInt(sinfo.mode_scan_index) + 1);
        // A result longer than four digits starts again at 0001, e.g. 9999 + 1 = 10000 gives
        // "0001".
        newshelf = newshelf.length() <= 4 ? str.substring(0, 4 - newshelf.length()) + newshelf : "0001";
        BaseApplication.shelfNum_scan = sinfo.getShelf() + "-" + sinfo.getShelf1() + "-" + newshelf;
    }

}
