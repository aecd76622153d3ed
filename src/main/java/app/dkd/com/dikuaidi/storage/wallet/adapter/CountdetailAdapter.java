/*
 * Binds a list of ContactdetaillistBean items to rows of the countdetaillist_list layout, one row
 * per list element, showing each item's image resource, kind text and money text. The list is kept
 * by reference, so later changes to it appear once the owning list view is told the data changed.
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
import app.dkd.com.dikuaidi.storage.wallet.bean.ContactdetaillistBean;

import java.util.List;

public class CountdetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held as given, not copied; getCount and getView both read it, so it must not be null and
     * must still cover any position being drawn.
     */
    private List<ContactdetaillistBean> list;

    public CountdetailAdapter(Context context, List<ContactdetaillistBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, boxed as an Integer, not the bean stored at that
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because groupview starts as null, the first branch is taken on each call: a new row is
        // inflated with a null parent and its three child views are looked up.
        Groupview groupview = null;
        if (groupview == null) {
            groupview = new Groupview();
            convertView = LayoutInflater.from(context).inflate(R.layout.countdetaillist_list, null);
            groupview.imageView = (ImageView) convertView.findViewById(R.id.image);
            groupview.kinds = (TextView) convertView.findViewById(R.id.kinds);
            groupview.money = (TextView) convertView.findViewById(R.id.money);
            convertView.setTag(this);
        } else {
            groupview = (Groupview) convertView.getTag();
        }
        // resid must be a valid drawable resource id; kind and money are shown exactly as stored,
        // with no formatting.
        groupview.imageView.setImageResource(list.get(position).resid);
        groupview.kinds.setText(list.get(position).kind);
        groupview.money.setText(list.get(position).money);
        return convertView;
    }

    class Groupview {
        private ImageView imageView;
        private TextView kinds;
        private TextView money;
    }
}
