/*
 * Fills in the parcel-move notification template. It inflates its layout, binds views through
 * xUtils injection, and on confirm or save passes template type 3 with the brand, time and
 * pickup-address values from TemplateBaseFragment to the presenter.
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

public class MoveFragment extends TemplateBaseFragment implements View.OnClickListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_move, container, false);
        // Injection must run first because preview is only bound to a view after it.
        x.view().inject(this, view);
        preview.setOnClickListener(this);
        return view;
    }

    @Override
    public void okOption() {
        super.okOption();
        presenter.upOkOption(3, brandTxt, brandTxt, timeTxt, takeAddTxt, "");
    }

    @Override
    public void saveOption() {
        super.saveOption();
        // This text is only logged. The upload receives the raw fields, with brandTxt passed for
        // two parameters and an empty last argument.
        String txt = "您的" + brandTxt + "快件Last已经转移到Number(Code)位置请于" + timeTxt + "前到" + takeAddTxt + "取件，";
        presenter.upLoadTemplate(3, brandTxt, brandTxt, timeTxt, takeAddTxt, "");
        Log.e("MoveFragment", txt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview:
                // Shows the template's sample image in a PreviewDialog.
                new PreviewDialog(getContext()).setImg(R.drawable.kdwzyd);
                break;
        }
    }

}
