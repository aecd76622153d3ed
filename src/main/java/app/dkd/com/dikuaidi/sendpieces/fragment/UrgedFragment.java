/*
 * Editor for the pickup-reminder (催取) template. It adds no pickers of its own, relying on the base
 * class for brand and takeAddress. Both actions snapshot the form and submit type 4.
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

public class UrgedFragment extends TemplateBaseFragment implements View.OnClickListener{
    /**
     *<模板编辑>  催取  FR
     */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_urged, container, false);
        x.view().inject(this,view);
        // The preview button shows a fixed sample image in a PreviewDialog.
        preview.setOnClickListener(this);
        return view;
    }
    @Override
    public void okOption() {
        super.okOption();
        // Here takeAddTxt comes second and brandTxt third, the same order the address and brand
        // appear in the message text in saveOption.
        presenter.upOkOption(4,brandTxt,takeAddTxt,brandTxt,"","");
    }

    @Override
    public void saveOption() {
        super.saveOption();
        // Only logged. For address "X" and brand "Y", it reads 请您速到X取Y快件 followed by the fixed
        // tail.
        String txt="请您速到"+takeAddTxt+"取"+brandTxt+"快件,Number(Code)，如已取走请忽略谢谢,";
        presenter.upLoadTemplate(4,brandTxt,takeAddTxt,brandTxt,"","");
        Log.e("LHZ",txt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.preview:
                PreviewDialog previewDialog=new PreviewDialog(getContext());
                previewDialog.setImg(R.drawable.kdztcc);
                break;
        }
    }
}
