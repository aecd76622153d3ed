/*
 * Feeds a list of strings into an AdapterView. Each row is inflated from the layout id given to
 * the constructor, which must contain a TextView with id text. A MyViewGroup holder kept in each
 * row's tag saves a findViewById call when a row is recycled.
 */
package app.dkd.com.dikuaidi.uti;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;

import java.util.List;

public class ListAdapter extends BaseAdapter {
    private List<String> str_list;
    private LayoutInflater inflater;
    private int listStyle;

    public ListAdapter(List<String> str_arr, LayoutInflater inflater, int listStyle) {
        this.str_list = str_arr;
        this.inflater = inflater;
        this.listStyle = listStyle;
    }

    @Override
    public int getCount() {
        return str_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewGroup myViewGroup;
        if (convertView == null) {
            // Inflated without a parent. The row's text view is looked up once and cached in the
            // tag.
            convertView = inflater.inflate(listStyle, null);
            myViewGroup = new MyViewGroup();
            myViewGroup.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(myViewGroup);
        } else {
            myViewGroup = (MyViewGroup) convertView.getTag();
        }
        // Recycled rows are always overwritten, so no text from an earlier position remains.
        myViewGroup.textView.setText(str_list.get(position));
        return convertView;
    }
}
