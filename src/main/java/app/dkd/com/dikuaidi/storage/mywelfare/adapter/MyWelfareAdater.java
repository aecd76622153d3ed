/*
 * Binds MyFuliBean rows to mywelfare_item views. Each row loads the bean's image URL through
 * xUtils and shows the bean's Activity and Type text. The adapter reads the list passed to its
 * constructor directly, so changes the caller makes to that list appear after
 * notifyDataSetChanged.
 */
package app.dkd.com.dikuaidi.storage.mywelfare.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.messagecenter.uti.NetCallback;
import app.dkd.com.dikuaidi.storage.mywelfare.bean.MyFuliBean;
import app.dkd.com.dikuaidi.uti.CommonViewHoder;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyWelfareAdater extends BaseAdapter {
    /**
     * This is the caller's list object itself, not a copy.
     */
    List<MyFuliBean> list;
    LayoutInflater inflater;
    Context context;
    public MyWelfareAdater(Context context, List<MyFuliBean> list) {
        this.list = list;
        this.context=context;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyFuliBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused, and a new one is inflated only when the ListView offers none.
        if(view==null) view=inflater.inflate(R.layout.mywelfare_item,viewGroup,false);
        final ImageView img= (ImageView) CommonViewHoder.get(view,R.id.imgloading);
        TextView state=(TextView) CommonViewHoder.get(view,R.id.state);
        TextView content=(TextView) CommonViewHoder.get(view,R.id.content);
        ImageView view1=(ImageView) CommonViewHoder.get(view,R.id.readstate);
        // The options are rebuilt on each getView call.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.id.imgloading)
                .setLoadingDrawableId(R.id.imgloading)
                .build();
        // The image loads asynchronously. On success the drawable is set on the ImageView again,
        // and errors are ignored.
        x.image().bind(img,list.get(i).getUrl(), imageOptions,new NetCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                img.setImageDrawable(drawable);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }
        });
        // The state view shows the bean's Activity, and the content view shows its Type.
        state.setText(list.get(i).getActivity());
        content.setText(list.get(i).getType());
        return view;
    }

}
