/*
 * Shows each option of a list as one line of the platform's simple list row. The text is the
 * item's toString.
 */
package app.dkd.com.dikuaidi.sendpieces.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One text row per option of SelectActivity. The list is held by reference: the activity changes
 * it and then calls notifyDataSetChanged.
 */
public class SelectAdapter extends BaseAdapter {
    /**
     * Raw list of any item type; each row shows the item's toString.
     */
    private List list;
    private LayoutInflater inflater;

    public SelectAdapter(Context context, List list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id only means something while the list stays in the same
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only get new text; new rows are inflated without being
        // attached to parent.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).toString());
        return convertView;
    }
}
