/*
 * Binds DeliveryMessageBean rows for DeliveryListActivity, each showing a serial number, waybill,
 * phone, send time, status icon and an optional message text. Two maps keyed by row position hold
 * per-row state: selectState drives the check boxes and showState the visibility of the message
 * text. Checking a row adds its bean to the activity's checkedList. Unchecking removes it and
 * clears the activity's select-all box. Phone taps go to a listener set through setClickLisitener.
 */
package app.dkd.com.dikuaidi.sendpieces.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.sendpieces.activity.DeliveryListActivity;
import app.dkd.com.dikuaidi.sendpieces.bean.DeliveryMessageBean;
import app.dkd.com.dikuaidi.uti.CommonViewHoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DeliveryAdapter extends BaseAdapter {
    List<DeliveryMessageBean> list = new ArrayList<DeliveryMessageBean>();
    LayoutInflater inflater;
    Context context;
    /**
     * getView unboxes these values by position, so each displayed position needs an entry.
     * initDate fills positions 0 to size-1 with false, which also clears any earlier choices.
     */
    public HashMap<Integer, Boolean> selectState;
    public HashMap<Integer, Boolean> showState;
    Date date;
    DeliveryListActivity activity;

    public DeliveryAdapter(List list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        selectState = new HashMap<Integer, Boolean>();
        showState = new HashMap<Integer, Boolean>();
        // Throws ClassCastException for any context that is not a DeliveryListActivity.
        activity = (DeliveryListActivity) context;
        initDate();
    }

    public void initDate() {
        for (int i = 0; i < list.size(); i++) {
            selectState.put(i, false);
            showState.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DeliveryMessageBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.delivery_list_item, viewGroup, false);
        }
        final CheckBox checkBox = CommonViewHoder.get(view, R.id.checkBox);
        TextView serialNum = CommonViewHoder.get(view, R.id.serialNumber);
        TextView orderNum = CommonViewHoder.get(view, R.id.orderNum);
        final TextView phoneNum = CommonViewHoder.get(view, R.id.phoneNum);
        ImageView img = CommonViewHoder.get(view, R.id.stateImg);
        TextView time = CommonViewHoder.get(view, R.id.time);
        TextView dateTxt = CommonViewHoder.get(view, R.id.date);
        TextView moudelTxt = CommonViewHoder.get(view, R.id.moudel_text);
        // Passes the bound position to the listener. Taps are ignored until setClickLisitener has
        // been called.
        phoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, position);
                }
            }
        });
        // getLastTime is read as milliseconds since the epoch and formatted in the device time
        // zone, split into HH:mm and yyyy-MM-dd.
        date = new Date(list.get(position).getLastTime());
        String timestr = new SimpleDateFormat("HH:mm").format(date);
        String datestr = new SimpleDateFormat("yyyy-MM-dd").format(date);
        serialNum.setText(list.get(position).getMessagecode());
        // A null or empty waybill shows a placeholder text, and the phone number below is handled
        // the same way.
        if (list.get(position).getOrder_SN() != null && !list.get(position).getOrder_SN().equals("")) {
            orderNum.setText(list.get(position).getOrder_SN());
        } else {
            orderNum.setText("无运单号");
        }
        dateTxt.setText(datestr);
        time.setText(timestr);
        if (list.get(position).getMobile() != null && !list.get(position).getMobile().equals("")) {
            phoneNum.setText(list.get(position).getMobile());
        } else {
            phoneNum.setText("请输入手机号");
        }
        moudelTxt.setText(list.get(position).getText());
        // Is_Read "0" and "1" choose between two icon sets, and SendMethod 0 to 3 picks the icon
        // within each set. Any other value keeps the previous image of a recycled row. getIs_Read
        // must not return null.
        if (list.get(position).getIs_Read().equals("0")) {
            if (list.get(position).getSendMethod() == 1) {
                img.setImageResource(R.mipmap.sen_ico_sou);
            } else if (list.get(position).getSendMethod() == 0) {
                img.setImageResource(R.mipmap.ico_mai_fal);
            } else if (list.get(position).getSendMethod() == 2) {
                img.setImageResource(R.mipmap.lis_wec_fal);
            } else if (list.get(position).getSendMethod() == 3) {
                img.setImageResource(R.mipmap.sen_ico_sca);
            }
        }
        if (list.get(position).getIs_Read().equals("1")) {
            if (list.get(position).getSendMethod() == 0) {
                img.setImageResource(R.mipmap.ico_mai_nor);
            } else if (list.get(position).getSendMethod() == 1) {
                img.setImageResource(R.mipmap.ico_sou_nor);
            } else if (list.get(position).getSendMethod() == 2) {
                img.setImageResource(R.mipmap.lis_wec_suc);
            } else if (list.get(position).getSendMethod() == 3) {
                img.setImageResource(R.mipmap.ico_sca_nor);
            }

        }
        // Selection is tracked on click rather than on checked change, so the setChecked call
        // below that restores state leaves checkedList untouched.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectState.get(position)) {
                    selectState.put(position, true);
                    selectState = selectState;
                    activity.checkedList.add(list.get(position));
                } else {
                    selectState.put(position, false);
                    selectState = selectState;
                    // Unchecking any row also clears the activity's select-all flag and its check
                    // box.
                    activity.isCheckedAll = false;
                    activity.checkAll.setChecked(false);
                    activity.checkedList.remove(list.get(position));
                }
                Log.e("LHZ", "" + activity.checkedList.size());
            }
        });
        checkBox.setChecked(selectState.get(position));

        // showState starts false from initDate, so the message text stays hidden until an entry is
        // set to true.
        if (showState.get(position)) {
            moudelTxt.setVisibility(View.VISIBLE);
        } else {
            moudelTxt.setVisibility(View.GONE);
        }
        return view;
    }

    public interface OnClickLisitener {
        void onClick(View view, int poistion);
    }

    /**
     * Null until setClickLisitener is called; from then on it receives phone-number taps.
     */
    private OnClickLisitener listener;

    public void setClickLisitener(OnClickLisitener listener) {
        this.listener = listener;
    }

}
