/*
 * A full-screen, titleless dialog with one image that closes when the image or the area outside it
 * is tapped.
 */
package app.dkd.com.dikuaidi.sendpieces.uti;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the example image of a message template; a tap closes it.
 */
public class PreviewDialog extends Dialog {
    private ImageView imageView;

    public PreviewDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Sets the image and shows the dialog in one call; calling it again on the same dialog swaps
     * the image.
     */
    public void setImg(int drawableResId) {
        imageView.setImageResource(drawableResId);
        show();
    }
}
