/*
 * Binds a list of ContactlistBean items to rows of the countlist_list layout, one row per element,
 * each showing the item's money and time strings exactly as stored. The list is kept by reference,
 * so it must stay non-null while the adapter is in use.
 */
package app.dkd.com.dikuaidi.storage.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.storage.wallet.bean.ContactlistBean;

import java.util.List;

public class CountlistAdapter extends BaseAdapter {
    private Context context;
    private List<ContactlistBean> list;

    public CountlistAdapter(Context context, List<ContactlistBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position itself, not the ContactlistBean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Since groupview is null here, each call inflates a new countlist_list row with a null
        // parent and then finds its two text views.
        Groupview groupview = null;
        if (groupview == null) {
            groupview = new Groupview();
            convertView = LayoutInflater.from(context).inflate(R.layout.countlist_list, null);
            groupview.money = (TextView) convertView.findViewById(R.id.money);
            groupview.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(this);
        } else {
            groupview = (Groupview) convertView.getTag();
        }
        // Both values are strings, so nothing is formatted here; position indexes straight into
        // the list and must be below getCount().
        groupview.money.setText(list.get(position).money);
        groupview.time.setText(list.get(position).time);
        return convertView;
    }

    class Groupview {
        private TextView money;
        private TextView time;
    }
}
