/*
 * Drives the delayed-delivery template form, where state and reason are picked by launching
 * SelectActivity with codes 4 and 10. okOption and saveOption run the base class step first. They
 * then pass template number 8, the brand text twice, the state text, the reason text and an empty
 * string to the presenter. The preview button opens a PreviewDialog with a fixed sample image.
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

/**
 * 延迟派件控制器
 */

public class DelayFragment extends TemplateBaseFragment implements View.OnClickListener {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delay, container, false);
        x.view().inject(this, view);
        // No action view is wired here; this template has only state and reason, which is why the
        // last presenter argument is an empty string.
        state.setOnClickListener(this);
        reason.setOnClickListener(this);
        preview.setOnClickListener(this);

        return view;
    }

    @Override
    public void okOption() {
        super.okOption();
        // Template 8 is shared by this call and upLoadTemplate in saveOption.
        presenter.upOkOption(8, brandTxt, brandTxt, stateTxt, reasonTxt, "");
    }

    @Override
    public void saveOption() {
        super.saveOption();
        String txt = "您的" + brandTxt + "快件Number," + stateTxt + "，因" + reasonTxt + "延迟派送，敬请谅解谢谢！如需联系请点击 ";
        presenter.upLoadTemplate(8,brandTxt, brandTxt, stateTxt, reasonTxt, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.state:
                Intent intent4 = new Intent(context, SelectActivity.class);
                intent4.setFlags(4);
                startActivityForResult(intent4, 4);
                break;
            case R.id.reason:
                // Reason uses code 10 here, where BackFragment uses 5 and LostinFragment uses 8
                // for the same field.
                Intent intent10 = new Intent(context, SelectActivity.class);
                intent10.setFlags(10);
                startActivityForResult(intent10, 10);
                break;
            case R.id.preview:
                new PreviewDialog(getContext()).setImg(R.drawable.kdycps);
                break;
            default:
                break;
        }
    }
}
