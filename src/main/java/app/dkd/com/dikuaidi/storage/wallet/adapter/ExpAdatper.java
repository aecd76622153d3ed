/*
 * Renders wallet bill records (BillBean) as rows of exp_item_layout, each showing an icon, a
 * title, a signed amount and a formatted creation time. FLAG, fixed at construction, chooses which
 * deal codes get a title, icon and amount: 0 covers only the spending codes 4 and 5, 1 covers only
 * the income codes 1, 2, 3, 6 and 7, and 2 covers all seven. Rows are reused through convertView,
 * so each call clears the title, icon and amount before filling them. Every row gets its time
 * whatever its code.
 */
package app.dkd.com.dikuaidi.storage.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.storage.wallet.bean.BillBean;
import app.dkd.com.dikuaidi.uti.CommonViewHoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ExpAdatper extends BaseAdapter {
    List<BillBean> list=new ArrayList<>();
    Context context;
    LayoutInflater inflate;

    /**
     * Display mode read on every getView call; a value other than 0, 1 or 2 matches no branch,
     * leaving each row with only its time.
     */
    private  int FLAG;

    public ExpAdatper(List<BillBean> list, Context context, int FLAG) {
        this.list = list;
        this.context = context;
        inflate = inflate;
        // The inflater is taken from the given context once and reused for every row.
        inflate = LayoutInflater.from(context);
        this.FLAG=FLAG;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the BillBean at position; position must lie between 0 and getCount() - 1, or the
        // list throws IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is kept as it is; only when none is supplied is a new one inflated, using
        // parent for layout params without being added to it (attachToRoot false).
        if(convertView==null){
            convertView = inflate.inflate(R.layout.exp_item_layout, parent, false);
        }
        ImageView icon= CommonViewHoder.get(convertView,R.id.item_icon);
        TextView txtTitle= CommonViewHoder.get(convertView,R.id.item_title);
        TextView time= CommonViewHoder.get(convertView,R.id.time);
        TextView money= CommonViewHoder.get(convertView, R.id.right_side_value);
        // Clearing these three first matters because a recycled row may still show the previous
        // bill; if the current FLAG does not handle the deal code, the row stays blank apart from
        // the time.
        txtTitle.setText("");
        icon.setImageDrawable(null);
        money.setText("");


        // DealInfo must be a decimal integer string; Integer.parseInt throws NumberFormatException
        // on null or text such as "4a", and that exception ends getView.
        if(FLAG==0){
            switch (Integer.parseInt(list.get(position).getDealInfo())){//type 4购买通讯费 5提现 1活动奖励 2红包 3快递费 6赠送通讯费 7福利
            // 支出
            case 4:
                txtTitle.setText("购买通讯费");
                icon.setImageResource(R.drawable.bil_icon_buy);
                // The amount is the double joined to a sign, so DealNum 12.5 shows as -12.5, and
                // DealNum 10 shows as -10.0 because of double-to-string conversion.
                money.setText("-"+list.get(position).getDealNum()+"");
                break;
            case 5:
                txtTitle.setText("提现");
                icon.setImageResource(R.drawable.bil_icon_wit);
                money.setText("-"+list.get(position).getDealNum()+"");
                break;
            }

        }else if(FLAG==1){
            // In income mode, codes 4 and 5 match no case, so spending records show no title, icon
            // or amount.
            switch (Integer.parseInt(list.get(position).getDealInfo())){//type 4购买通讯费 5提现 1活动奖励 2红包 3快递费 6赠送通讯费 7福利
                case 1:
                    txtTitle.setText("收入--活动奖励");
                    icon.setImageResource(R.drawable.bil_icon_inc);
                    // Income amounts get a leading plus, so DealNum 8.8 becomes +8.8.
                    money.setText("+"+list.get(position).getDealNum()+"");
                    break;
                case 2:
                    txtTitle.setText("收入--红包");
                    icon.setImageResource(R.drawable.bil_icon_inc);
                    money.setText("+"+list.get(position).getDealNum()+"");
                    break;
                case 3:
                    txtTitle.setText("收入--快递费");
                    icon.setImageResource(R.drawable.bil_icon_inc);
                    money.setText("+"+list.get(position).getDealNum()+"");
                    break;

                case 6:
                    txtTitle.setText("赠送通讯费");
                    icon.setImageResource(R.drawable.inc_icon_red);
                    money.setText("+"+list.get(position).getDealNum()+"");
                    break;
                case 7:
                    txtTitle.setText("收入--福利");
                    icon.setImageResource(R.drawable.inc_icon_red);
                    money.setText("+"+list.get(position).getDealNum()+"");
                    break;

            }


        }
         else if (FLAG==2){
            // Mode 2 joins both sets: codes 4 and 5 get a minus sign and the rest a plus, with the
            // same titles and icons as the other two modes.
            switch (Integer.parseInt(list.get(position).getDealInfo())){//type 4购买通讯费 5提现 1活动奖励 2红包 3快递费 6赠送通讯费 7福利
                case 1:
                    txtTitle.setText("收入--活动奖励");
                    icon.setImageResource(R.drawable.bil_icon_inc);
                    money.setText("+"+list.get(position).getDealNum()+"");
                    break;
                case 2:
                    txtTitle.setText("收入--红包");
                    icon.setImageResource(R.drawable.bil_icon_inc);
                    money.setText("+"+list.get(position).getDealNum()+"");
                    break;
                case 3:
                    txtTitle.setText("收入--快递费");
                    icon.setImageResource(R.drawable.bil_icon_inc);
                    money.setText("+"+list.get(position).getDealNum()+"");
                    break;
                case 4:
                    txtTitle.setText("购买通讯费");
                    icon.setImageResource(R.drawable.bil_icon_buy);
                    money.setText("-"+list.get(position).getDealNum()+"");
                    break;
                case 5:
                    txtTitle.setText("提现");
                    icon.setImageResource(R.drawable.bil_icon_wit);
                    money.setText("-"+list.get(position).getDealNum()+"");
                    break;
                case 6:
                    txtTitle.setText("赠送通讯费");
                    icon.setImageResource(R.drawable.inc_icon_red);
                    money.setText("+"+list.get(position).getDealNum()+"");
                    break;
                case 7:
                    txtTitle.setText("收入--福利");
                    icon.setImageResource(R.drawable.inc_icon_red);
                    money.setText("+"+list.get(position).getDealNum()+"");
                    break;

            }


        }

        // A new SimpleDateFormat is built for each row; it uses the device's default time zone, so
        // the same CreateTime can show a different clock time on devices set to other zones.
        SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm" );
        // CreateTime is treated as milliseconds since the epoch; the boxed Long works because
        // DateFormat.format accepts any Number.
        Long timec=new Long(list.get(position).getCreateTime());
        String d = format.format(timec);
        time.setText(d);

        return convertView;
    }
}
