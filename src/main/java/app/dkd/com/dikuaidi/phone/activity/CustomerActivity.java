/*
 * Asks GetCallrecord, with the courier's token and phone, for the call records and folds them into
 * one row per called number, kept in the order the numbers first appear. Rows are filled only
 * inside the reply callback. Until then, and after any failed reply, the list shows its empty
 * view. Tapping a row starts RecordDetailActivity with that row's name and phone.
 */
package app.dkd.com.dikuaidi.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;

/**
 * 客户管理: the customers the courier has called (from the call records), one row each; a row
 * opens that customer's call history.
 */
@ContentView(R.layout.activity_customer)
public class CustomerActivity extends baseActivity {
    @ViewInject(R.id.customer_list)
    private ListView customer_list;
    private List<Map<String, String>> customers = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no adapter set yet, ListView counts as empty, so this view stays visible until the
        // reply arrives.
        customer_list.setEmptyView(findViewById(R.id.customer_empty));
        customer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(CustomerActivity.this, RecordDetailActivity.class);
                // position indexes customers, the same list the SimpleAdapter renders, so the
                // extras match the tapped row.
                i.putExtra("name", customers.get(position).get("name"));
                i.putExtra("phone", customers.get(position).get("phone"));
                startActivity(i);
            }
        });
        Map<String, String> param = new HashMap<String, String>();
        param.put("Token", BaseApplication.getCourier().getToken());
        param.put("Mobile", BaseApplication.getCourier().getPhone());
        OkHttpUtils.post().url(Config.GetCallrecord)
                .addParams("Param", new JSONObject(param).toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Only logged; no rows are added and the empty view stays.
                Log.i("vvv", "客户查询失败" + e);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray records = new JSONArray(response);
                    // A LinkedHashMap keeps one entry per phone in first-seen order, so a number
                    // called many times yields one row.
                    Map<String, String> names = new LinkedHashMap<String, String>();
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        // optString gives "" for a missing key and "null" for a JSON null, and
                        // both are handled below; getString on the mobile throws instead when the
                        // key is missing.
                        String name = record.optString("Name");
                        String phone = record.getString("Recipients_Mobile");
                        // A stored placeholder can be replaced by a later real name, but a real
                        // name never is. For example, the names "", "X", "Y" for one number give
                        // 未命名, then X, and Y is skipped.
                        if (!names.containsKey(phone) || names.get(phone).equals("未命名"))
                            names.put(phone, name.equals("") || name.equals("null") ? "未命名" : name);
                    }
                    for (Map.Entry<String, String> e : names.entrySet()) {
                        Map<String, String> m = new HashMap<String, String>();
                        m.put("name", e.getValue());
                        m.put("phone", e.getKey());
                        customers.add(m);
                    }
                    customer_list.setAdapter(new SimpleAdapter(CustomerActivity.this, customers, android.R.layout.simple_list_item_2,
                            new String[]{"name", "phone"}, new int[]{android.R.id.text1, android.R.id.text2}));
                } catch (Exception e) {
                    // Any parse failure lands here before customers is filled, so no rows are
                    // shown and only the dialog is built.
                    new SimultaneouslyDialog(CustomerActivity.this);
                }
            }
        });
    }

    @Event(R.id.iv_back)
    private void getEvent(View v) {
        finish();
    }
}
