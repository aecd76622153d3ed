/*
 * Hosts the express template screen, where one container switches between a saved-templates
 * fragment and one of nine template-editing fragments. Two radio tabs and the result codes of
 * launched activities choose which fragment is shown. onCreate hands loading to TemplatePresenter,
 * and its callbacks onLoading, onGetComplet and onSaveComplet drive the spinner and the first
 * fragment shown. currentFragment records the template fragment chosen last: the save and ok
 * buttons forward to it through BtnOption, and the template tab brings it back. Both back paths
 * finish with result code 2.
 */
package app.dkd.com.dikuaidi.sendpieces.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.sendpieces.fragment.BackFragment;
import app.dkd.com.dikuaidi.sendpieces.fragment.DelayFragment;
import app.dkd.com.dikuaidi.sendpieces.fragment.DoorFragment;
import app.dkd.com.dikuaidi.sendpieces.fragment.ExtractFragment;
import app.dkd.com.dikuaidi.sendpieces.fragment.LostinFragment;
import app.dkd.com.dikuaidi.sendpieces.fragment.MoveFragment;
import app.dkd.com.dikuaidi.sendpieces.fragment.MyFragment;
import app.dkd.com.dikuaidi.sendpieces.fragment.SignFragment;
import app.dkd.com.dikuaidi.sendpieces.fragment.TurnPutFragment;
import app.dkd.com.dikuaidi.sendpieces.fragment.UrgedFragment;
import app.dkd.com.dikuaidi.sendpieces.presenter.TemplateActiView;
import app.dkd.com.dikuaidi.sendpieces.presenter.TemplatePresenter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*********************************************************/
/********************* 快递模板**********************/
/*********************************************************/

@ContentView(R.layout.activity_template)
public class TemplateActivity extends baseActivity implements TemplateActiView {

    @ViewInject(R.id.headtext)
    private TextView headtext;

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.templateSet) private RadioButton templateSet;
    @ViewInject(R.id.myTemplate) private RadioButton myTemplate;
    @ViewInject(R.id.btnGroup) private LinearLayout btnGroup;
    @ViewInject(R.id.complete) private TextView complete;
    @ViewInject(R.id.ok) private Button ok;
    @ViewInject(R.id.save) private Button save;
    @ViewInject(R.id.main_content) private FrameLayout main;

    /**
     * The template fragment shown under the templateSet tab and the one that receives save and ok.
     * It is only ever assigned extractFragment or one of the fragments declared below.
     */
    Fragment currentFragment;
    FragmentManager fm;
    /**
     * Each of these is created on first use in onActivityResult and then reused, so its state
     * survives switching away and back. extractFragment is the exception: it is rebuilt on every
     * onGetComplet.
     */
    TurnPutFragment turnPutFragment;
    DoorFragment doorFragment;
    LostinFragment lostinFragment;
    DelayFragment delayFragment;
    ExtractFragment extractFragment;
    BackFragment backFragment;
    SignFragment signFragment;
    MoveFragment moveFragment;
    UrgedFragment urgedFragment;
    MyFragment myFragment;
    /**
     * Created in onLoading and dismissed in onGetComplet, so the presenter must call onLoading
     * before onGetComplet.
     */
    ProgressDialog progressDialog;

    TemplatePresenter presenter;

    @Override
    public void onLoading() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the spinner stays up until onGetComplet dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在查询...");
        progressDialog.show();
    }

    @Override
    public void onGetComplet(List results) {
        progressDialog.dismiss();
        // A new ExtractFragment becomes currentFragment in both branches, so the template tab
        // starts on it until onActivityResult picks another.
        extractFragment = new ExtractFragment();
        currentFragment = extractFragment;
        // Non-empty results open the saved list and hide the save/ok buttons. Null or empty
        // results open the extract template with the buttons left visible.
        if(results!=null&&results.size()>0){
            myTemplate.setChecked(true);
            if(myFragment==null){
                myFragment = new MyFragment();
            }
            fm.beginTransaction().replace(R.id.main_content,myFragment).commit();
            btnGroup.setVisibility(View.GONE);
        }  else {
            templateSet.setChecked(true);
            fm.beginTransaction().replace(R.id.main_content,extractFragment).commit();
        }
        // Listeners are attached only after the setChecked calls above, so those calls do not
        // trigger a second fragment replace.
        initRadioBtn();
    }

    @Override
    public void onSaveComplet() {
        // If myTemplate was not already checked, its listener from initRadioBtn builds MyFragment
        // when needed, swaps it in and hides the buttons. The replace below then commits the same
        // fragment.
        myTemplate.setChecked(true);
        fm.beginTransaction().replace(R.id.main_content,myFragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        presenter = new TemplatePresenter(this);
        headtext.setText("模板选择");
        complete.setText("");
        fm = getSupportFragmentManager();
        // The result arrives through onGetComplet. Until then no fragment is shown and
        // currentFragment is null.
        presenter.getTemplate();//获取模板
    }

    @Event(value = {R.id.save,R.id.ok,R.id.iv_back}, type = View.OnClickListener.class )
    private void onClick(View view){
        // The cast runs before the switch, so any fragment held in currentFragment must implement
        // BtnOption, even when only the back arrow is tapped.
        BtnOption fragment = (BtnOption)currentFragment;
        switch (view.getId()) {
            case R.id.save:
                fragment.saveOption();
                break;
            case R.id.ok:
                fragment.okOption();
                break;
            case R.id.iv_back:
                // The hardware back key returns the same result code 2, so the caller sees both
                // exits alike.
                setResult(2);
                finish();
                break;
        }
    }

    /**
     * 根据返回的resultCode切换到对应的模板fragment
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code from 0x00 to 0x08 selects one template fragment and makes it currentFragment;
        // any other code changes nothing. Code 0 equals Activity.RESULT_CANCELED, so a child
        // closed without setting a result brings back the extract template. For example,
        // resultCode 0x03 builds BackFragment on its first use and shows it.
        switch (resultCode){
            case 0x00:
                currentFragment = extractFragment;
                fm.beginTransaction().replace(R.id.main_content,extractFragment).commit();
                break;
            case 0x01:
                turnPutFragment = turnPutFragment!=null?turnPutFragment:new TurnPutFragment();
                currentFragment = turnPutFragment;
                fm.beginTransaction().replace(R.id.main_content,turnPutFragment).commit();
                break;
            case 0x02:
                urgedFragment = urgedFragment!=null?urgedFragment:new UrgedFragment();
                currentFragment = urgedFragment;
                fm.beginTransaction().replace(R.id.main_content, urgedFragment).commit();
                break;
            case 0x03:
                backFragment = backFragment!=null?backFragment:new BackFragment();
                currentFragment = backFragment;
                fm.beginTransaction().replace(R.id.main_content, backFragment).commit();
                break;
            case 0x04:
                doorFragment = doorFragment!=null?doorFragment:new DoorFragment();
                currentFragment = doorFragment;
                fm.beginTransaction().replace(R.id.main_content, doorFragment).commit();
                break;
            case 0x05:
                signFragment = signFragment!=null?signFragment:new SignFragment();
                currentFragment = signFragment;
                fm.beginTransaction().replace(R.id.main_content, signFragment).commit();
                break;
            case 0x06:
                delayFragment = delayFragment!=null?delayFragment:new DelayFragment();
                currentFragment = delayFragment;
                fm.beginTransaction().replace(R.id.main_content, delayFragment).commit();
                break;
            case 0x07:
                moveFragment = moveFragment!=null?moveFragment:new MoveFragment();
                currentFragment = moveFragment;
                fm.beginTransaction().replace(R.id.main_content, moveFragment).commit();
                break;
            case 0x08:
                lostinFragment = lostinFragment!=null?lostinFragment:new LostinFragment();
                currentFragment = lostinFragment;
                fm.beginTransaction().replace(R.id.main_content, lostinFragment).commit();
                break;
        }
    }

    private void initRadioBtn() {
        myTemplate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(b){
                    // Created lazily, so the same saved list instance is reused on each return to
                    // this tab.
                    myFragment = myFragment!=null?myFragment:new MyFragment();
                    fm.beginTransaction().replace(R.id.main_content, myFragment).commit();
                    btnGroup.setVisibility(View.GONE);
                }
            }
        });
        templateSet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    // Brings back whichever template fragment was chosen last, not necessarily the
                    // extract one, and shows the save/ok buttons again.
                    fm.beginTransaction().replace(R.id.main_content, currentFragment).commit();
                    btnGroup.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled here; it is consumed so default back handling
        // does not also run. Repeated events go to the superclass.
        if((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount()==0)) {
            setResult(2);
            finish();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Contract for template fragments: the activity's save and ok buttons call these methods on
     * currentFragment.
     */
    public interface BtnOption{
        void saveOption();
        void okOption();
    }
}
