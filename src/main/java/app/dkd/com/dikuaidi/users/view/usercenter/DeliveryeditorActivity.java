/*
 * Shows the courier's delivery area, taken from the global courier. Tapping the edit row opens
 * DeliveryokActivity for a result. When that screen returns result code 1, the returned text
 * becomes both the courier's area and the label text.
 */
package app.dkd.com.dikuaidi.users.view.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_deliveryeditor)
public class DeliveryeditorActivity extends baseActivity {

    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;

    @ViewInject(R.id.shoarrange)
    private TextView shoarrange;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.editor)
    private TextView editor;
    @ViewInject(R.id.layout_ll_editor)
    private LinearLayout layout_ll_editor;
    @ViewInject(R.id.editorimg)
    private ImageView editorimg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
             headtext.setText("派送范围");
        complete.setText("");
        //校验派送范围中还有没有值
        if (BaseApplication.getCourier().getArea() != null && !BaseApplication.getCourier().getArea().equals("null")) {
            shoarrange.setText(BaseApplication.getCourier().getArea());
        } else {
            shoarrange.setText("");
        }

    }

    @Event({R.id.iv_back, R.id.layout_ll_editor})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;


            case R.id.layout_ll_editor:
                Intent intent = new Intent(this, DeliveryokActivity.class);
                // Request code 0; onActivityResult checks only the result code.
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the code DeliveryokActivity sets after a successful save. Pressing Back there
        // yields RESULT_CANCELED (0), and in that case data is not read.
        if (resultCode==1){
            // The extra holds the server's raw reply body, and that body is stored as the new
            // area.
            String model=data.getStringExtra("response");
            BaseApplication.getCourier().setArea(model);
            shoarrange.setText(model);
        }
    }
}
