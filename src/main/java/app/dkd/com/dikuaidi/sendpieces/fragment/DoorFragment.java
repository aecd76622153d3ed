/*
 * Drives the door-delivery template form, where two radio buttons choose the op text sent to the
 * presenter, in place of any SelectActivity pick. op starts as 详细内容, and each button's listener
 * overwrites it when that button becomes checked. okOption and saveOption call the base getForm.
 * They then pass template number 1, the brand text twice, op, and two empty strings.
 */
package app.dkd.com.dikuaidi.sendpieces.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.sendpieces.uti.PreviewDialog;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 上门派件控制器
 */

public class DoorFragment extends TemplateBaseFragment implements View.OnClickListener {

    /**
     * Holds the label of the radio button checked most recently; okOption and saveOption read it.
     */
    String op;

    @ViewInject(R.id.contact)
    private RadioButton contact;
    @ViewInject(R.id.detilContent)
    private RadioButton detailContent;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_door, container, false);
        // x.view().inject binds the @ViewInject fields, contact and detailContent among them, to
        // views in the inflated layout. It has to run before any of them is used below.
        x.view().inject(this, view);
        preview.setOnClickListener(this);
        // The default is checked before any listener is attached, so no callback fires for it, and
        // op is set by hand to match.
        detailContent.setChecked(true);
        op = "详细内容";

        detailContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked transition writes op. The other button's unchecked callback
                // changes nothing, so op always holds one of the two labels.
                if(isChecked){
                    op = "详细内容";
                }
            }
        });
        contact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    op = "联系快递员";
                }
            }
        });
        return view;
    }

    @Override
    public void okOption() {
        super.getForm();
        // Here op fills the third slot, which the other forms fill with a state or a pickup
        // address, and the last two slots are empty.
        presenter.upOkOption(1, brandTxt, brandTxt, op, "","");
    }

    @Override
    public void saveOption() {
        super.getForm();
        String txt = "您的" + brandTxt + "快件Number,正在派送请准备接收！"+op;
        presenter.upLoadTemplate(1,brandTxt, brandTxt, op, "","");
        // The assembled text is only written to the log under the tag LHZ; the presenter receives
        // the separate fields.
        Log.e("LHZ",txt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview:
                new PreviewDialog(getContext()).setImg(R.drawable.kdsmpj);
                break;
            default:
                break;
        }
    }
}
