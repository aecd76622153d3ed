/*
 * Finds a row's child view once and caches it in a SparseArray stored as the row's tag, so later
 * calls for the same id skip findViewById. The row's tag is used only for this cache.
 */
package app.dkd.com.dikuaidi.uti;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches a list row's child views in the row's tag.
 */
public class CommonViewHoder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        // A miss runs findViewById and stores the result. A stored null is looked up again on the
        // next call.
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
