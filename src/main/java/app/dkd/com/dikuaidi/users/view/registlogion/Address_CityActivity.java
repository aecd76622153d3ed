/*
 * Second step of the address chain. It finds the province saved by AddressActivity in the shared
 * registration info and lists that province's city names. Tapping a row saves the city with
 * setCitystr and opens Address_DistvictActivity. It then finishes itself, so closing the district
 * screen does not land back here.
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
import app.dkd.com.dikuaidi.users.bean.CityBean;
import app.dkd.com.dikuaidi.users.bean.ProvinceBean;
import app.dkd.com.dikuaidi.uti.ListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_address)
public class Address_CityActivity extends baseActivity {
    @ViewInject(R.id.list_addr)
    private ListView list_addr;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.addrname)
    private TextView addrname;
    List<String> city_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        addrname.setText("市");
        initLisData();
        list_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Address_CityActivity.this,Address_DistvictActivity.class);
                // Address_DistvictActivity matches on both the province and this city name, so the
                // city must be stored before it starts.
                BaseApplication.getRegistInfo().setCitystr(city_list.get(position));
                Address_CityActivity.this.startActivity(intent);
                Address_CityActivity.this.finish();
            }
        });
    }
    /**
     * Leaving here stores no city; the province chosen earlier stays in the registration info.
     */
    @Event(R.id.iv_back)
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                Address_CityActivity.this.finish();
                break;
        }
    }

    /**
     * Walks the provinces in order and copies the city names of the first one whose name equals
     * the saved province string, keeping their original order.
     */
    private void initLisData() {
        LayoutInflater inflater = LayoutInflater.from(Address_CityActivity.this);
        city_list = new ArrayList<String>();
        List<ProvinceBean> plist = BaseApplication.cityjson.provinceBeanList;
        Iterator<ProvinceBean> pitor = plist.iterator();
        while (pitor.hasNext()) {
            ProvinceBean pbean = pitor.next();
            // Matching is exact string equality on names. If no province matches, city_list stays
            // empty and an empty list is shown.
            if (pbean.getName().equals(BaseApplication.getRegistInfo().getProvincestr())){
                List<CityBean> c = pbean.getCity();
                Iterator<CityBean> cityitor = c.iterator();
                while (cityitor.hasNext()) {
                    CityBean city = cityitor.next();
                    city_list.add(city.getName());
                }
                    // Stops after the first matching province, so a repeated province name later
                    // in the data is ignored.
                    break;
            }
        }
        // The row positions map one to one onto city_list, which the click handler relies on.
        ListAdapter listAdapter = new ListAdapter(city_list, inflater,R.layout.list_item_addr);
        list_addr.setAdapter(listAdapter);
    }
}
