/*
 * Editor for the signed-for (签收) notice template. It uses the shared views and form snapshot from
 * TemplateBaseFragment and adds a picker that fills object through SelectActivity with request 7.
 * Both actions submit type 5 with the brand and object text.
 */
package app.dkd.com.dikuaidi.sendpieces.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.sendpieces.activity.SelectActivity;
import app.dkd.com.dikuaidi.sendpieces.uti.PreviewDialog;

import org.xutils.x;

public class SignFragment extends TemplateBaseFragment implements View.OnClickListener{
    /**
     *<模板编辑>  签收  FR
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign,container,false);
        x.view().inject(this,view);
        // The preview button only shows a fixed sample image in a PreviewDialog.
        preview.setOnClickListener(this);
        object.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context,SelectActivity.class);
                // Flag and request code are both 7. The base onActivityResult fills object only
                // when the result code is 3004.
                i.setFlags(7);
                startActivityForResult(i,7);
            }
        });
        return view;
    }

    @Override
    public void okOption() {
        // super reads the on-screen text into brandTxt and objectTxt, so it has to run before
        // those fields are passed on.
        super.okOption();
        // Type 5 sends brandTxt in two argument slots, objectTxt third, and empty strings for the
        // last two.
        presenter.upOkOption(5,brandTxt,brandTxt,objectTxt,"","");
    }

    @Override
    public void saveOption() {
        super.saveOption();
        // txt is only logged. It shows how the three values read in the final message.
        String txt="您的"+brandTxt+"快件Number，已由"+objectTxt+"签收，祝您生活愉快！";
        presenter.upLoadTemplate(5,brandTxt,brandTxt,objectTxt,"","");
        Log.e("LHZ", txt);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.preview:
                PreviewDialog previewDialog=new PreviewDialog(getContext());
                previewDialog.setImg(R.drawable.kdqs);
                break;
        }
    }
}
