/*
 * Lists the stations for the brand and region already stored in the shared RegistInfo, writes the
 * chosen one back as its latt, and closes. onCreate starts a background query to Config.Latt with
 * a body that setPrams builds from that RegistInfo. The thread keeps the raw reply in result and
 * posts 1 or 2; the handler turns an array of {Name, Id} into matching lists and shows the names.
 * A station missing from the list can be typed in AddAdrDialog; onActivityResult stores it with Id
 * "0", which CompleteRegistActivity then sends together with a full address.
 */
package app.dkd.com.dikuaidi.users.view.registlogion;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.users.bean.BrandBean;
import app.dkd.com.dikuaidi.users.bean.RegistInfo;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;
import app.dkd.com.dikuaidi.uti.HttpUti;
import app.dkd.com.dikuaidi.uti.ListAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_lattchoose)
public class LattChooseActivity extends baseActivity {

    @ViewInject(R.id.addrname)
    private TextView addrname;
    @ViewInject(R.id.list_addr)
    private ListView list_addr;

    /**
     * The same object CompleteRegistActivity holds, so setting latt here is what that screen shows
     * in onRestart.
     */
    RegistInfo registInfo = BaseApplication.getRegistInfo();

    /**
     * latt_list feeds the adapter and brand_list holds the matching beans. Index i in one must
     * stay index i in the other, because onItemClick looks the bean up by list position.
     */
    List<String> latt_list = new ArrayList<String>();
    List<BrandBean> brand_list = new ArrayList<BrandBean>();
    ProgressDialog progressDialog;
    private Toast mToast;
    /**
     * Written by the worker thread before it posts message 1, and read by the handler only after
     * that.
     */
    String result;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // If parsing fails partway, SimultaneouslyDialog is shown, and the stations
                // already added stay in both lists and are still displayed.
                case 1:
                    progressDialog.dismiss();
                    showTip("网点查询成功");
                    Log.i("xxx", result);
                    try {
                        JSONTokener jsonTokener = new JSONTokener(result);
                        JSONArray jsonArray = (JSONArray) jsonTokener.nextValue();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            BrandBean brandBean = new BrandBean();
                            brandBean.setName(jsonObject.getString("Name"));
                            brandBean.setId(jsonObject.getString("Id"));
                            brand_list.add(brandBean);
                            latt_list.add(jsonObject.getString("Name"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new SimultaneouslyDialog(LattChooseActivity.this);
                    }
                    ListAdapter listAdapter = new ListAdapter(latt_list, inflater,R.layout.list_item_addr_detail);
                    list_addr.setAdapter(listAdapter);
                    break;
                case 2:
                    progressDialog.dismiss();
                    showTip("查询失败");
                    break;
            }
        }
    };


    HttpUti.PostCallback postCallback = new HttpUti.PostCallback() {
        @Override
        public void sendFailed() {
            showTip("服务器异常");
        }

        @Override
        public List<NameValuePair> setPrams() {
            List<NameValuePair> params = new ArrayList<>();
            // Body shape: {"Brand","District","Province","City"}, all taken from the company and
            // area already chosen.
            JSONObject object = new JSONObject();
            try {
                object.put("Brand", registInfo.getCompstr());
                object.put("District", registInfo.getDistvictstr());
                object.put("Province", registInfo.getProvincestr());
                object.put("City", registInfo.getCitystr());
                Log.i("xxx","发送的Json"+object.toString());
                String s = new String(object.toString().getBytes(), "utf-8");
                params.add(new BasicNameValuePair("Param", s));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return params;
        }
    };

    LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        inflater = LayoutInflater.from(this);
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        addrname.setText("选择网点");
        //查询网点列表
        initLisData();
        list_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Position maps straight into brand_list, which works because both lists were
               // filled in the same loop.
               registInfo.setLatt(brand_list.get(position));
                finish();
            }
        });

    }

    @Event({R.id.iv_back, R.id.add_linear})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.add_linear:
                Intent intent = new Intent(this, AddAdrDialog.class);
                intent.putExtra("type", "latt");
                // Request code 0; the typed station comes back through onActivityResult.
                startActivityForResult(intent, 0);
                break;
        }
    }

    private void initLisData() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在查询");
        progressDialog.show();
        new Thread() {
            // Built when the thread object is created, on the main thread, before run starts.
            HttpUti httpUti = new HttpUti(Config.Latt, postCallback);

            @Override
            public void run() {

                // A null result is treated as a failed query.
                result = httpUti.queryData();
                if (result != null) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1 means a station name was entered. Any other code leaves this list
        // open. The typed name gets Id "0", so the registration request adds the address block for
        // it.
        if (resultCode == 1) {
            String addrcontext = data.getStringExtra("addrtext");
            BrandBean brandBean=new BrandBean();
            brandBean.setName(addrcontext);
            brandBean.setId("0");
            registInfo.setLatt(brandBean);
            finish();
        }
    }

    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }
}
