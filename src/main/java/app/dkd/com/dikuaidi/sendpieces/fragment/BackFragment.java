/*
 * Drives a message-template form whose state, reason and action fields are each picked by
 * launching SelectActivity with the codes 4, 5 and 6. okOption and saveOption first run the base
 * class step. They then pass template number 9, the brand text twice, and the state, reason and
 * action texts to the presenter, through upOkOption or upLoadTemplate. The preview button opens a
 * PreviewDialog showing one fixed sample image.
 */
package app.dkd.com.dikuaidi.sendpieces.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.sendpieces.activity.SelectActivity;
import app.dkd.com.dikuaidi.sendpieces.uti.PreviewDialog;

import org.xutils.x;

public class BackFragment extends TemplateBaseFragment implements View.OnClickListener {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_back, container, false);
        x.view().inject(this, view);
        state.setOnClickListener(this);
        reason.setOnClickListener(this);
        action.setOnClickListener(this);
        preview.setOnClickListener(this);
        return view;
    }

    @Override
    public void okOption() {
        super.okOption();
        // Template number 9 must match the one used in saveOption, so that confirming and saving
        // refer to the same template.
        presenter.upOkOption(9,brandTxt,brandTxt,stateTxt,reasonTxt,actionTxt);
    }

    @Override
    public void saveOption() {
        super.saveOption();
        // The argument order mirrors the order in which the sentence joins brand, state, reason
        // and action.
        String txt = "您的" + brandTxt + "快件" + stateTxt + "，因" + reasonTxt + actionTxt + "退回谢谢！";
        presenter.upLoadTemplate(9,brandTxt,brandTxt,stateTxt,reasonTxt,actionTxt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.state:
                Intent intent4 = new Intent(context, SelectActivity.class);
                // The same number goes into the intent's flags and also serves as the request
                // code, so the returned result can be matched to the field that asked for it.
                // State uses 4 here, as in DelayFragment and LostinFragment.
                intent4.setFlags(4);
                startActivityForResult(intent4, 4);
                break;
            case R.id.reason:
                Intent intent5 = new Intent(context, SelectActivity.class);
                intent5.setFlags(5);
                startActivityForResult(intent5, 5);
                break;
            case R.id.action:
                Intent intent6 = new Intent(context, SelectActivity.class);
                intent6.setFlags(6);
                startActivityForResult(intent6, 6);
                break;
            case R.id.preview:
                // Only the image differs between the forms' previews; each fragment passes its own
                // drawable.
                new PreviewDialog(getContext()).setImg(R.drawable.kdth);
                break;
            default:
                break;
        }
    }
}
