/*
 * Fills a list with AiseInfo rows in the order of the LinkedList it was given, each row showing a
 * shelf code and a waybill number. The shelf code format comes from the "shelvesmode" setting in
 * the "userInfo" preferences, which is read again on every bind. Tapping a code opens
 * NumberEdictorActivity through the owning fragment, so the edited value comes back to that
 * fragment's onActivityResult with request code 0.
 */
package app.dkd.com.dikuaidi.sendpieces.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.sendpieces.activity.NumberEdictorActivity;
import app.dkd.com.dikuaidi.sendpieces.bean.AiseInfo;

import java.util.LinkedList;

public class AiseAdapter extends BaseAdapter {
    LinkedList<AiseInfo> list;
    private LayoutInflater mInflater;
    private Context context;

    private Fragment fragment;
    private SharedPreferences sp;

    public AiseAdapter(LinkedList<AiseInfo> list, Context context, Fragment fragment) {
        this.list = list;
        this.context = context;
        this.fragment = fragment;
        this.mInflater = LayoutInflater.from(context);
        sp = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the AiseInfo stored there.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled, and the holder kept in the tag caches the two text views, so
        // findViewById runs only once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.aise_item_list, null);
            holder.codenum = (TextView) convertView.findViewById(R.id.codenum);
            holder.waybill = (TextView) convertView.findViewById(R.id.waybill);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Mode 0 shows shelfnum-shelfnum2-shelfnum3, so parts A, 3 and 12 give "A-3-12". Mode 1
        // replaces the third part with shelflast4. Any other value sets no text, so a recycled row
        // keeps its old code.
        int sendmode = sp.getInt("shelvesmode",0);
        AiseInfo aiseInfo = list.get(position);
        String shelf = aiseInfo.shelfnum+"-"+aiseInfo.shelfnum2+"-"+aiseInfo.shelfnum3;
        String shelflast4str = aiseInfo.shelfnum+"-"+aiseInfo.shelfnum2+"-"+ aiseInfo.shelflast4;
        switch (sendmode){
            case 0:
                holder.codenum.setText(shelf);
                break;
            case 1:
                holder.codenum.setText(shelflast4str);
                break;
        }
        holder.waybill.setText(list.get(position).waybillnum);
        // The click handler is rebuilt on each bind so it carries this row's position and the
        // three-part code, which is sent even in mode 1.
        holder.codenum.setOnClickListener(new IndexCilck(position,shelf));
        return convertView;
    }
    class IndexCilck implements View.OnClickListener{
        private int index;
        private String condenumber;
        public IndexCilck(int index,String condenumber){
            this.index=index;
            this.condenumber=condenumber;
        }
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(context, NumberEdictorActivity.class);
            intent.putExtra("indexItem", index);
            intent.putExtra("context",condenumber);
            intent.putExtra("type","modify_aise");
            fragment.startActivityForResult(intent,0x00);
            Log.i("ccc","扫描优先跳转前的数据是："+condenumber);
        }
    }

    public class ViewHolder {
        private TextView codenum;
        private TextView waybill;
    }

}
