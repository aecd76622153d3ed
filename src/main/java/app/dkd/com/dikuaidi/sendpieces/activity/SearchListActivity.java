/*
 * Shows a list of CommunicationBean items and lets the user search it by an odd number that is
 * typed, spoken or scanned. The starting list comes from the intent's "list" extra and is copied
 * into the list that backs the adapter. The search button passes the entered text to
 * SearchListPresenter, which reports back through onLoading, showList and onError. Tapping a row
 * opens SendDetailActivity with that item.
 */
package app.dkd.com.dikuaidi.sendpieces.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.sendpieces.adapter.SearchListAdapter;
import app.dkd.com.dikuaidi.sendpieces.bean.CommunicationBean;
import app.dkd.com.dikuaidi.sendpieces.presenter.SearchListPresenter;
import app.dkd.com.dikuaidi.sendpieces.presenter.SearchListViewListener;
import app.dkd.com.dikuaidi.sendpieces.uti.VoiceUtil;
import app.dkd.com.dikuaidi.uti.scanperfect.open.CommonScanActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search_list)
public class SearchListActivity extends baseActivity implements SearchListViewListener {

    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.search_btn)
    ImageView searchBtn;
    @ViewInject(R.id.yytxt)
    EditText yytxt;
    @ViewInject(R.id.yybtn)
    Button yybtn;
    @ViewInject(R.id.scanbtn)
    Button scanbtn;
    @ViewInject(R.id.lv)
    private ListView lv;

    ProgressDialog progressDialog;
    List<CommunicationBean> list;
    List<CommunicationBean> list1;
    SearchListAdapter adapter;

    private SearchListPresenter presenter;

    /**
     * 语音工具类
     */

    private VoiceUtil voiceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        headtext.setText("搜索通讯列表");
        complete.setText("");
        presenter = new SearchListPresenter(this);
        list = new ArrayList<>();
        if (voiceUtil == null) {
            voiceUtil = new VoiceUtil(this, yytxt, true, false);
        }
        // The "list" extra must be present, since a null list makes addAll throw.
        list1 = getIntent().getParcelableArrayListExtra("list");
        list.addAll(list1);
        // The adapter keeps this list object, so showList replaces its contents in place rather
        // than swapping the reference.
        adapter = new SearchListAdapter(list, this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchListActivity.this, SendDetailActivity.class);
                // position indexes the same list the adapter shows, so it stays in step after
                // showList refills it.
                intent.putExtra("communiobj",list.get(position));
                startActivity(intent);
            }
        });
    }

    @Event({R.id.iv_back, R.id.yybtn, R.id.scanbtn, R.id.search_btn})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.yybtn:
                voiceUtil.startVoice();
                break;
            case R.id.scanbtn:
                doScan();
                break;
            case R.id.search_btn:
                String txt = yytxt.getText().toString();
                // Empty text is rejected with a toast and no query is made.
                if (txt.equals("")) {
                    Toast.makeText(this, "请输入单号！", Toast.LENGTH_LONG).show();
                } else {
                    presenter.getData(txt);
                }
                break;
        }
    }

    @Override
    public String getOddNum() {
        // Exposes the current field text through SearchListViewListener.
        return yytxt.getText().toString();
    }

    @Override
    public void showList(List<CommunicationBean> list) {
        // progressDialog is created in onLoading, so onLoading must run before showList or
        // onError, both of which dismiss it.
        this.list.clear();
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        progressDialog.dismiss();
    }

    @Override
    public void onError() {
        Toast.makeText(this,"网络出错，请稍后再试！",Toast.LENGTH_LONG).show();
        progressDialog.dismiss();
    }

    @Override
    public void onLoading() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在查询");
        progressDialog.show();
    }

    /**
     * 模式扫描
     */
    public void doScan() {
        // The field is cleared first, so a scan that does not return code 13 leaves it empty.
        yytxt.setText(null);
        Intent intent = new Intent(this, CommonScanActivity.class);
        intent.putExtra("name","SearchListActivity");
        // The name extra identifies this screen to the scanner, and the result comes back under
        // request code 111.
        startActivityForResult(intent, 111);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 扫码页返回结果码 13 时取出单号
        if (requestCode == 111 && resultCode == 13)
        {

            // Only result code 13 is read, taking the scanned number from the SCAN_RESULT extra
            // into the search field.
            String result = data.getStringExtra("SCAN_RESULT");
            yytxt.setText(result);
        }

    }
}
