/*
 * Editor for the forwarded-parcel (转放) template. A checkbox adds or removes the phrase "按您的要求" in
 * op, and a name picker uses SelectActivity with request 3. Both actions snapshot the form and
 * submit type 6 with the brand, op, name and address text.
 */
package app.dkd.com.dikuaidi.sendpieces.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.sendpieces.activity.SelectActivity;
import app.dkd.com.dikuaidi.sendpieces.uti.PreviewDialog;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TurnPutFragment extends TemplateBaseFragment implements View.OnClickListener{
    @ViewInject(R.id.check)
    CheckBox check;
    /**
     * Holds either "" or "按您的要求". It is reset to "" each time the view is created and updated by
     * the checkbox listener.
     */
    String op;
    /**
     *<模板编辑>  转放  FR
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_turn_put, container, false);
        x.view().inject(this,view);
        preview.setOnClickListener(this);
        op="";
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reading check.isChecked() gives the same value as the isChecked argument passed
                // to the listener.
                if (check.isChecked()){
                    op="按您的要求";
                }else{
                    op="";
                }
            }
        });
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context,SelectActivity.class);
                // Flag and request code are 3. The base onActivityResult sets name when the result
                // code is 3000.
                i.setFlags(3);
                startActivityForResult(i,3);
            }
        });

        return view;
    }

    @Override
    public void okOption() {
        // This calls getForm directly rather than super.okOption; in the base class the effect is
        // the same.
        super.getForm();
        // For brand "A", box ticked, name "B" and address "C", the arguments become (6, "A", "A",
        // "按您的要求", "B", "C").
        presenter.upOkOption(6,brandTxt,brandTxt,op,nameTxt,takeAddTxt);
    }

    @Override
    public void saveOption() {
        super.getForm();
        // Only logged. With the box unticked, op is "" and the text reads 已放在 followed by the name
        // and address.
        String txt="您的"+brandTxt+"快件Number,已"+op+"放在"+nameTxt+takeAddTxt+"请及时取走谢谢！";
        presenter.upLoadTemplate(6,brandTxt,brandTxt,op,nameTxt,takeAddTxt);
        Log.e("LHZ", txt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.preview:
                PreviewDialog previewDialog=new PreviewDialog(getContext());
                previewDialog.setImg(R.drawable.kdzf);
                break;
        }
    }
}
