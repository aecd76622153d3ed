/*
 * Lists one month of the courier's outgoing bills with that month's expense total. Billpresenter
 * drives the screen through the BillListener methods: it reads the month from getYear and
 * getMonth, and results come back in showBill, onError or remoteLogin. The text of timeTv, kept in
 * "yyyy-MM" form, is the shared state: onCreate sets it to the current month, and the month picker
 * rewrites it and then asks the presenter again. Tapping a row opens BillingDetailsActivity with
 * that bill.
 */
package app.dkd.com.dikuaidi.storage.wallet;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.storage.wallet.adapter.ExpAdatper;
import app.dkd.com.dikuaidi.storage.wallet.bean.BillBean;
import app.dkd.com.dikuaidi.storage.wallet.presenter.Billpresenter;
import app.dkd.com.dikuaidi.storage.wallet.uti.DateUtil;
import app.dkd.com.dikuaidi.storage.wallet.uti.MonPickerDialog;
import app.dkd.com.dikuaidi.storage.wallet.view.BillListener;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 支出
 */
@ContentView(R.layout.activity_expend)
public class ExpendActivity extends baseActivity implements BillListener {
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.total)
    private TextView totalTv;
    @ViewInject(R.id.time_slot)
    private TextView timeTv;
    @ViewInject(R.id.exp_lv)
    private ListView lv;
    /**
     * The adapter holds this same instance; showBill refills it in place and notifies, so it must
     * not be replaced by a new list.
     */
    List<BillBean> list;
    private ExpAdatper adatper;
    /**
     * Holds the last picked month, and the picker opens on it.
     */
    private Calendar calendar;
    private Billpresenter presenter;
    /**
     * Created by onLoading and dismissed by showBill, so showBill expects onLoading to have run
     * first.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        headtext.setText("支出");
        complete.setText("");
        list=new ArrayList<BillBean>();
        adatper=new ExpAdatper(list,this,0);
        lv.setAdapter(adatper);
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
        String date=sdf.format(new Date());
        timeTv.setText(date);

        calendar=Calendar.getInstance();
        presenter=new Billpresenter(this);
        // The first request uses the current month just written to timeTv.
        presenter.getBill();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(ExpendActivity.this,BillingDetailsActivity.class);
                // The tapped BillBean goes to the details screen as the extra "bill".
                intent.putExtra("bill",list.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void showBill(List<BillBean> list, String expense, String input) {
        this.list.clear();
        for(BillBean billBean:list){
            if(Integer.parseInt(billBean.getDealType())==2){
                this.list.add(billBean);
            }
        }
        adatper.notifyDataSetChanged();
        totalTv.setText(expense+"元");
        progressDialog.dismiss();
    }

    @Override
    public void onLoading() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
    }

    @Event({R.id.iv_back,R.id.time_slot})
    private void getEvent(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.time_slot:
                showClander();
                break;
        }
    }

    private void showClander(){

        new MonPickerDialog(this, MonPickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The day is set to 1 before year and month so a late day cannot roll over. From
                // the 31st, picking February would otherwise be normalized into March and show the
                // wrong month.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                String yearStr = DateUtil.clanderTodatetime(calendar, "yyyy");
                String monthStr = DateUtil.clanderTodatetime(calendar, "MM");
                // timeTv must keep the "yyyy-MM" shape, since getYear and getMonth cut it at fixed
                // positions.
                timeTv.setText(yearStr + "-" + monthStr);
                // Each pick starts a new request for the month now shown.
                presenter.getBill();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onError() {
        // Only a long toast is shown; the list keeps its previous rows.
        Toast.makeText(this,"网络出错，请稍后再试！",Toast.LENGTH_LONG).show();
    }

    @Override
    public String getYear() {
        // Characters 0 to 3 of the "yyyy-MM" text, the year; substring throws if the text is
        // shorter.
        String nYear=timeTv.getText().toString().substring(0,4);
        return nYear;
    }

    @Override
    public String getMonth() {
        // Characters 5 and 6, the two-digit month after the dash.
        String nMonth=timeTv.getText().toString().substring(5,7);
        return nMonth;
    }

    @Override
    public void remoteLogin() {
        // Only the dialog is constructed here; the screen itself stays open.
        SimultaneouslyDialog simultaneouslyDialog=new SimultaneouslyDialog(this);
    }
}
