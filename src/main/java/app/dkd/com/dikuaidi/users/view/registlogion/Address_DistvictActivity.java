/*
 * Last step of the address chain. It finds the saved province, then the saved city within it, and
 * lists that city's areas. Tapping a row saves the district and also composes the full address
 * string with setAddrstr. Both earlier screens finished themselves, so closing this one returns to
 * whatever screen opened the chain.
 */
package app.dkd.com.dikuaidi.users.view.registlogion;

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
import app.dkd.com.dikuaidi.users.bean.RegistInfo;
import app.dkd.com.dikuaidi.uti.ListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_address)
public class Address_DistvictActivity extends baseActivity {
    @ViewInject(R.id.list_addr)
    private ListView list_addr;

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.addrname)
    private TextView addrname;
    List<String> ditvict_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        addrname.setText("区/县");
        initLisData();
        list_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the province and city stored by the two earlier screens; both must already
                // be set for the comparison below.
                RegistInfo registInfo = BaseApplication.getRegistInfo();
                registInfo.setDistvictstr(ditvict_list.get(position));
                // When province and city names are equal, the province part is left out. Province
                // "P", city "C", district "D" gives "P省C市D"; if both names are "C" the result is
                // "C市D".
                if (registInfo.getProvincestr().equals(registInfo.getCitystr())){
                    registInfo.setAddrstr(registInfo.getCitystr()+"市"+registInfo.getDistvictstr());
                }else{
                    registInfo.setAddrstr(registInfo.getProvincestr()+"省"+registInfo.getCitystr()+"市"+registInfo.getDistvictstr());
                }
                // Finishing with no result set; callers read the choice from
                // BaseApplication.getRegistInfo().
                Address_DistvictActivity.this.finish();
            }
        });
    }

    @Event(R.id.iv_back)
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                Address_DistvictActivity.this.finish();
                break;
        }
    }

    /**
     * A two-level search by exact name: first the province, then the city inside it. If either is
     * not found, the list stays empty.
     */
    private void initLisData() {
        LayoutInflater inflater = LayoutInflater.from(Address_DistvictActivity.this);
        ditvict_list = new ArrayList<String>();
        List<ProvinceBean> plist = BaseApplication.cityjson.provinceBeanList;
        Iterator<ProvinceBean> pitor = plist.iterator();
        while (pitor.hasNext()) {
            ProvinceBean pbean = pitor.next();
            if (pbean.getName().equals(BaseApplication.getRegistInfo().getProvincestr())){
                List<CityBean> c = pbean.getCity();
                Iterator<CityBean> cityitor = c.iterator();
                while (cityitor.hasNext()) {
                    CityBean city = cityitor.next();
                    if (city.getName().equals(BaseApplication.getRegistInfo().getCitystr())){
                        // getArea's entries go into the list unchanged and in their given order,
                        // so a row position indexes ditvict_list directly.
                        ditvict_list.addAll(city.getArea());
                        // Ends the city search at the first match.
                        break;
                    }
                }
                // Ends the province search after the first matching province, whether or not a
                // city matched inside it.
                break;
            }
        }
        // Uses the detail row layout rather than the one used by the province and city screens.
        ListAdapter listAdapter = new ListAdapter(ditvict_list, inflater,R.layout.list_item_addr_detail);
        list_addr.setAdapter(listAdapter);
    }
}
