/*
 * Shared base for the template editor fragments. Subclasses inflate their own layouts and inject
 * these views; a view absent from a layout stays null, which is why most uses are guarded. After
 * the view is created, brand, area and pickup time are pre-filled from the current courier. Picker
 * fields open SelectActivity, and the returned values are written back according to the result
 * code. okOption and saveOption snapshot the text into the String fields through getForm;
 * subclasses then pass those fields to the presenter. The presenter callbacks show a spinner,
 * notify TemplateActivity on save, or return codenum and contxt with result code 1.
 */
package app.dkd.com.dikuaidi.sendpieces.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.sendpieces.activity.SelectActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.TemplateActivity;
import app.dkd.com.dikuaidi.sendpieces.presenter.TemplatePresenter;
import app.dkd.com.dikuaidi.sendpieces.presenter.TemplateViewLisitener;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 实现各fragment 公有布局及基本事件
 * 实现  TemplateActivity.BtnOption 接口
 */
public class TemplateBaseFragment extends Fragment implements TemplateActivity.BtnOption, TemplateViewLisitener {
    /**
     * Filled by x.view().inject in each subclass's onCreateView. Ids missing from that subclass's
     * layout leave the field null.
     */
    @ViewInject(R.id.type)
    public TextView type;
    @ViewInject(R.id.preview)
    public TextView preview;
    @ViewInject(R.id.brand)
    public TextView brand;
    @ViewInject(R.id.takeAddress)
    public TextView takeAdd;
    @ViewInject(R.id.time)
    public TextView time;
    @ViewInject(R.id.object)
    public TextView object;
    @ViewInject(R.id.name)
    public TextView name;
    @ViewInject(R.id.state)
    public TextView state;
    @ViewInject(R.id.reason)
    public TextView reason;
    @ViewInject(R.id.action)
    public TextView action;

    public TemplatePresenter presenter;

    /**
     * Captured in onAttach and used for building Intents, dialogs and toasts.
     */
    public Context context;
    /**
     * Snapshot strings written by getForm. A field is "" when its view is not in the current
     * layout.
     */
    public String typeTxt, brandTxt, stateTxt, actionTxt, reasonTxt, timeTxt, takeAddTxt, objectTxt, nameTxt;
    public ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // brand is used without a null check here and in getForm, so every subclass layout must
        // contain R.id.brand.
        brand.setText(BaseApplication.getCourier().getCompany());
        // The presenter is created here, after the subclass's onCreateView. okOption or saveOption
        // called before this point would find presenter null.
        presenter = new TemplatePresenter(this);
        if (takeAdd != null) {
            // A blank area is shown as two spaces instead of an empty field.
            if (BaseApplication.getCourier().getArea().equals("")) {
                takeAdd.setText("  ");
            } else {
                takeAdd.setText(BaseApplication.getCourier().getArea());
            }
        }
        if (time != null) {
            // The pickup time replaces the layout's text only when it is neither null nor empty.
            if (BaseApplication.getCourier().getPickUpTime() != null) {
                if (!BaseApplication.getCourier().getPickUpTime().equals("")) {
                    time.setText(BaseApplication.getCourier().getPickUpTime());
                }
            }
        }
    }

    /**
     * xUtils binds these three ids during injection. Subclasses attach their own listeners for
     * preview and any extra pickers.
     */
    @Event({R.id.type, R.id.brand, R.id.takeAddress})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.type:
                Intent i = new Intent(context, SelectActivity.class);
                // Flag and request code carry the same number: 0 for type, 1 for brand, 2 for
                // takeAddress.
                i.setFlags(0);
                startActivityForResult(i, 0);
                break;
            case R.id.brand:
                Intent i1 = new Intent(context, SelectActivity.class);
                i1.setFlags(1);
                startActivityForResult(i1, 1);
                break;
            case R.id.takeAddress:
                Intent i2 = new Intent(context, SelectActivity.class);
                i2.setFlags(2);
                startActivityForResult(i2, 2);
            // The takeAddress case falls into default, which only breaks, so nothing extra
            // happens.
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch uses resultCode, not requestCode. Each code maps to one extra key and one view.
        // 3002, 3005 and 3007 all write into reason, from BackReason, LostReason and delayReason
        // respectively. Any other code, including a cancelled pick, changes nothing.
        switch (resultCode) {
            case 1000:
                if (brand != null)
                    brand.setText(data.getStringExtra("brand"));
                break;
            case 2000:
                if (takeAdd != null)
                    takeAdd.setText(data.getStringExtra("address"));
                break;
            case 3000:
                if (name != null)
                    name.setText(data.getStringExtra("name"));
                break;
            case 3001:
                if (state != null)
                    state.setText(data.getStringExtra("State"));
                break;
            case 3002:
                if (reason != null)
                    reason.setText(data.getStringExtra("BackReason"));
                break;
            case 3003:
                if (action != null)
                    action.setText(data.getStringExtra("BackAction"));
                break;
            case 3004:
                if (object != null)
                    object.setText(data.getStringExtra("object"));
                break;
            case 3005:
                if (reason != null)
                    reason.setText(data.getStringExtra("LostReason"));
                break;
            case 3006:
                if (action != null)
                    action.setText(data.getStringExtra("LostAction"));
                break;
            case 3007:
                if (reason != null)
                    reason.setText(data.getStringExtra("delayReason"));
                break;
        }
    }

    @Override
    public void okOption() {
        // In the base class both actions only take the snapshot. Subclasses override them, call
        // super or getForm, and then submit through the presenter.
        getForm();
    }

    @Override
    public void saveOption() {
        getForm();
    }

    public String getForm() {
        // type and brand are read without null checks, so both views must be present in every
        // subclass layout.
        typeTxt = type.getText().toString();
        brandTxt = brand.getText().toString();
        stateTxt = state != null ? state.getText().toString() : "";
        actionTxt = action != null ? action.getText().toString() : "";
        stateTxt = state != null ? state.getText().toString() : "";
        reasonTxt = reason != null ? reason.getText().toString() : "";
        timeTxt = time != null ? time.getText().toString() : "";
        takeAddTxt = takeAdd != null ? takeAdd.getText().toString() : "";
        objectTxt = object != null ? object.getText().toString() : "";
        nameTxt = name != null ? name.getText().toString() : "";
        // Returns every snapshot value joined in the order type, brand, state, action, reason,
        // takeAdd, time, object, name. The callers here ignore the return value.
        return typeTxt + brandTxt + stateTxt + actionTxt + reasonTxt + takeAddTxt + timeTxt + objectTxt + nameTxt;
    }

    @Override
    public void onComplet(boolean ok, boolean isSave, List list) {
        // Dismissing assumes onLoading already created the dialog.
        progressDialog.dismiss();
        if(ok) {
            // The cast requires the hosting activity to be a TemplateActivity.
            TemplateActivity activity = (TemplateActivity) getActivity();
            activity.onSaveComplet();
        }else {
            Toast.makeText(context,"请求错误，请稍后再试！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOkComplet(boolean ok, String codenum, String contxt) {
        progressDialog.dismiss();
        Log.i("ccc", "开始执行");
        // On failure only the dialog is dismissed. Unlike onComplet, no toast is shown.
        if (ok) {
            Intent i = new Intent();
            i.putExtra("codenum", codenum);
            i.putExtra("contxt", contxt);
            getActivity().setResult(1, i);
            getActivity().finish();
        }
    }

    @Override
    public void onLoading() {
        // A new spinner dialog is created for each request and is dismissed by whichever
        // completion callback follows.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在保存...");
        progressDialog.show();
    }


}
