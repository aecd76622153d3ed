/*
 * First of three chained list screens that build an address for the shared registration info. It
 * lists the province names held in BaseApplication.cityjson. Tapping a row saves that name with
 * setProvincestr and opens Address_CityActivity. It then finishes itself, so back from the city
 * screen skips this one.
 */
package app.dkd.com.dikuaidi.users.view.registlogion;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.users.bean.ProvinceBean;
import app.dkd.com.dikuaidi.uti.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_address)
public class AddressActivity extends baseActivity {
    @ViewInject(R.id.list_addr)
    private ListView list_addr;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.addrname)
    private TextView addrname;
    List<String> province_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // The same activity_address layout is reused by all three steps; only this header text
        // tells them apart.
        addrname.setText("省份");
        initLisData();
        list_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AddressActivity.this,Address_CityActivity.class);
                // Address_CityActivity reads getProvincestr while building its list, so the chosen
                // name must be saved before that screen starts.
                BaseApplication.getRegistInfo().setProvincestr(province_list.get(position));
                AddressActivity.this.startActivity(intent);
                AddressActivity.this.finish();
            }
        });
    }

    /**
     * Back only closes this screen; no province is stored.
     */
    @Event(R.id.iv_back)
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                AddressActivity.this.finish();
                break;
        }
    }

    /**
     * province_list keeps the order of provinceBeanList, so a ListView position indexes it
     * directly: tapping the third row saves province_list.get(2).
     */
    private void initLisData() {
        province_list =new ArrayList<String>();
        LayoutInflater inflater = LayoutInflater.from(AddressActivity.this);
        List<ProvinceBean> plist = BaseApplication.cityjson.provinceBeanList;
        for (ProvinceBean pbean : plist) {
                province_list.add(pbean.getName());
        }
        // The adapter receives the names, the inflater and the row layout it builds each row from.
        ListAdapter listAdapter = new ListAdapter(province_list, inflater,R.layout.list_item_addr);
        list_addr.setAdapter(listAdapter);
    }
}
