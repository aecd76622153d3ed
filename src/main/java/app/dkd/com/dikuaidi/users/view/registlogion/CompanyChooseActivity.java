/*
 * Lets the user pick a company name for the shared registration info, or type a new one. The list
 * is a copy of BaseApplication.company_arr; tapping a row saves that name with setCompstr and
 * closes the screen. The add row opens AddAdrDialog with type "company" and waits for its result.
 * A returned result code of 2 saves the typed name the same way and closes this screen too.
 */
package app.dkd.com.dikuaidi.users.view.registlogion;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.uti.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_company)
public class CompanyChooseActivity extends baseActivity {
    @ViewInject(R.id.list_addr)
    private ListView list_addr;

    @ViewInject(R.id.addrname)
    private TextView addrname;
    List<String> company_list;
    /**
     * Kept as a field, but used only inside initLisData.
     */
    LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initLisData();
        addrname.setText("选择公司");
        list_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String company = company_list.get(position);
                BaseApplication.getRegistInfo().setCompstr(company);
                CompanyChooseActivity.this.finish();
            }
        });
    }

    /**
     * One handler covers both the back button and the add row.
     */
    @Event({R.id.iv_back,R.id.add_linear})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                CompanyChooseActivity.this.finish();
                break;
            case R.id.add_linear:
                // Any type other than "latt" makes AddAdrDialog use company wording and reply with
                // result code 2.
                Intent intent = new Intent(CompanyChooseActivity.this, AddAdrDialog.class);
                intent.putExtra("type", "company");
                // The request code is 0, but onActivityResult does not check it and branches on
                // the result code alone.
                startActivityForResult(intent, 0);
                break;
        }

    }

    private void initLisData() {
        inflater = LayoutInflater.from(CompanyChooseActivity.this);
        company_list = new ArrayList<String>();
        // Copies every array entry in order, so a row position equals the array index.
        for (int i = 0; i < BaseApplication.company_arr.length; i++) {
            company_list.add(BaseApplication.company_arr[i]);
        }
        ListAdapter listAdapter = new ListAdapter(company_list, inflater,R.layout.list_item_addr_detail);
        list_addr.setAdapter(listAdapter);
    }

    /**
     * Replaces the inherited handler without calling super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 is AddAdrDialog's company reply. Backing out of the dialog sets no result,
        // so RESULT_CANCELED (0) arrives and the chooser stays open.
        if (resultCode == 2) {
            String companycontext = data.getStringExtra("companytext");
            BaseApplication.getRegistInfo().setCompstr(companycontext);
            CompanyChooseActivity.this.finish();
        }
    }
}
