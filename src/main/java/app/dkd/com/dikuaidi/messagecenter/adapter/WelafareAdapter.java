/*
 * Turns a list of FulisheBean into rows of the welfare_item layout, each showing the item's
 * creation time, its type as the text and an image loaded from its URL. The list is held by
 * reference, so the owner adds items to it and then calls notifyDataSetChanged to redraw.
 */
package app.dkd.com.dikuaidi.messagecenter.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.messagecenter.bean.FulisheBean;
import app.dkd.com.dikuaidi.messagecenter.uti.NetCallback;
import app.dkd.com.dikuaidi.uti.CommonViewHoder;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class WelafareAdapter extends BaseAdapter {
    List<FulisheBean> list;
    Context context;
    LayoutInflater inflater;

    public WelafareAdapter(Context context, List<FulisheBean> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FulisheBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the item, if the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A recycled row is reused as is; only a missing one is inflated, without attaching it to
        // the parent.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.welafare_item, parent, false);
        }
        TextView time = CommonViewHoder.get(convertView, R.id.time);
        final ImageView img = CommonViewHoder.get(convertView, R.id.imgloading);
        TextView content = CommonViewHoder.get(convertView, R.id.content);
        ImageView isRead = CommonViewHoder.get(convertView, R.id.readstate);




        // A new options object is built for every row each time it is bound.
        ImageOptions imageOptions = new ImageOptions
                .Builder()
                .setFailureDrawableId(R.id.imgloading)
                .setLoadingDrawableId(R.id.imgloading)
                .build();
//给imageview设置图片
        x.image().bind(img, list.get(position).getUrl(), imageOptions, new NetCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                // The row's ImageView is captured as final so this callback can set the loaded
                // drawable on it.
                img.setImageDrawable(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
        time.setText(list.get(position).getCreateTime());
        content.setText(list.get(position).getType());
        return convertView;
    }
}
