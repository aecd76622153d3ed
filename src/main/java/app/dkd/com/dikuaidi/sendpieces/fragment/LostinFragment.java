/*
 * Drives the lost-or-damaged template form, where state, reason and action are picked by launching
 * SelectActivity with codes 4, 8 and 9. okOption and saveOption run the base class step first.
 * They then pass template number 7, the brand text twice, and the state, reason and action texts
 * to the presenter. The preview button opens a PreviewDialog with a fixed sample image.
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
 * 丢失破损控制器
 */

public class LostinFragment extends TemplateBaseFragment implements View.OnClickListener {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lostin, container, false);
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
        // Template 7 must stay the same here and in saveOption so that both calls address one
        // template.
        presenter.upOkOption(7,brandTxt,brandTxt,stateTxt,reasonTxt,actionTxt);
    }

    @Override
    public void saveOption() {
        super.saveOption();
        String txt = "您的" + brandTxt + "快件Number" + stateTxt + "，因" + reasonTxt + actionTxt + "谢谢";
        presenter.upLoadTemplate(7,brandTxt,brandTxt,stateTxt,reasonTxt,actionTxt);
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
                // Reason and action use codes 8 and 9, where BackFragment uses 5 and 6 for the
                // same fields, while state shares code 4 with it.
                Intent intent8 = new Intent(context, SelectActivity.class);
                intent8.setFlags(8);
                startActivityForResult(intent8, 8);
                break;
            case R.id.action:
                Intent intent9 = new Intent(context, SelectActivity.class);
                intent9.setFlags(9);
                startActivityForResult(intent9, 9);
                break;
            case R.id.preview:
                // Each fragment shows its own drawable in the preview; this one differs from the
                // return and delay forms.
                new PreviewDialog(getContext()).setImg(R.drawable.kdlxbs);
                break;
            default:
                break;
        }
    }
}
