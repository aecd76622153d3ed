/*
 * Collects one typed name on a full-width screen pinned near the top of the display, then hands it
 * back to the screen that started it. The "type" intent extra picks the wording: "latt" gets the
 * site-name title and hint, and any other value gets the company-name ones. Commit refuses an
 * empty field with a toast; otherwise it returns the text under "addrtext" with result code 1 for
 * "latt", or under "companytext" with result code 2. The soft keyboard is requested once, shortly
 * after setup.
 */
package app.dkd.com.dikuaidi.users.view.registlogion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_editaddress)
public class AddAdrDialog extends baseActivity {
    @ViewInject(R.id.editnametext)
    private EditText editaddrtext;
    @ViewInject(R.id.toptext)
    private TextView toptext;
    String type_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so both window calls come
        // ahead of the injection step.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // xUtils injection sets the layout from @ContentView, fills the @ViewInject fields and
        // binds @Event handlers; initsetting reads toptext and editaddrtext, so it has to run
        // after this.
        x.view().inject(this);
        initsetting();
    }
    private void initsetting(){
        // Stretches the window to full width and anchors it to the top, with y as a 200-pixel
        // downward offset from that edge.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;
        lp.y=200;
        getWindow().setAttributes(lp);
        type_str = getIntent().getStringExtra("type");
        // Only the exact string "latt" selects site wording; CompanyChooseActivity passes
        // "company", which falls to the else branch.
        if (type_str.equals("latt")){
            toptext.setText("添加站点名");
            editaddrtext.setHint("请输入站点名");
        }else{
            toptext.setText("添加公司名");
            editaddrtext.setHint("请输入公司名");
        }
        editaddrtext.setSelection(editaddrtext.getText().length());//光标置于末尾
        editaddrtext.setFocusable(true);//获取焦点
        editaddrtext.setFocusableInTouchMode(true);
        // show the soft keyboard after a short delay
        final Timer timer = new Timer();
        // The task runs once, 666 ms after scheduling, then cancels its own Timer so the timer's
        // background thread ends.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)editaddrtext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editaddrtext, 0);
                timer.cancel();
            }
        }, 666);
    }

    /**
     * One handler serves both buttons; back closes without setting a result.
     */
    @Event({R.id.iv_back, R.id.commit_btn})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                AddAdrDialog.this.finish();
                break;
            case R.id.commit_btn:
                String editcontext = editaddrtext.getText().toString();
                // Only a truly empty field is rejected, so whitespace-only text is returned. The
                // break keeps the screen open with no result set.
                if (editcontext.equals("")){
                    if (type_str.equals("latt")){
                        Toast.makeText(AddAdrDialog.this,"编辑的站点名不能为空",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(AddAdrDialog.this,"编辑的公司名不能为空",Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                Intent intent = new Intent();
                // Callers tell the two kinds apart by result code: 1 with "addrtext" for sites, 2
                // with "companytext" for everything else.
                if (type_str.equals("latt")){
                    intent.putExtra("addrtext",editcontext);
                    AddAdrDialog.this.setResult(1,intent);
                }else{
                    intent.putExtra("companytext",editcontext);
                    AddAdrDialog.this.setResult(2,intent);
                }
                AddAdrDialog.this.finish();
                break;
        }
    }

}
