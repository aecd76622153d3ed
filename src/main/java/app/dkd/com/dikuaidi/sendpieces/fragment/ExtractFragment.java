/*
 * Drives the arrived-awaiting-pickup template form, where only the preview button is wired to a
 * listener. After the base okOption or saveOption step, the pickup address and time come from the
 * inherited takeAddTxt and timeTxt. Both actions send template number 2 to the presenter, with the
 * brand text twice, the address, the time and an empty last slot.
 */
package app.dkd.com.dikuaidi.sendpieces.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.sendpieces.uti.PreviewDialog;

import org.xutils.x;

/**
 * 已到达，待提取控制器
 */

public class ExtractFragment extends TemplateBaseFragment implements View.OnClickListener {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extract, container, false);
        x.view().inject(this, view);
        preview.setOnClickListener(this);
        return view;
    }

    @Override
    public void okOption() {
        super.okOption();

        // Address and time take the third and fourth slots that the other forms use for state and
        // reason.
        presenter.upOkOption(2, brandTxt, brandTxt, takeAddTxt, timeTxt, "");
    }

    @Override
    public void saveOption() {
        super.saveOption();

        // The time is placed before 点前, so a timeTxt of 18 reads as 18点前 in the logged line.
        String txt = "您的" + brandTxt + "快件,已经到达" + takeAddTxt + ",Number(Code)请于" + timeTxt + "点前凭证取件,";
        presenter.upLoadTemplate(2,brandTxt, brandTxt, takeAddTxt, timeTxt, "");
        Log.e("LHZ",txt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview:
                new PreviewDialog(getContext()).setImg(R.drawable.kdztqj);
                break;
            default:
                break;
        }
    }
}
