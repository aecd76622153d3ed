/*
 * Lists one month of the courier's incoming bills with that month's income total, keeping only
 * deal type 1. Billpresenter pulls the chosen month through getYear and getMonth and answers
 * through showBill, onError or remoteLogin. The "yyyy-MM" text in timeTv carries the month between
 * the picker and the presenter: onCreate writes the current month, and each pick rewrites it and
 * fetches again. onLoading creates the progress dialog that showBill later dismisses, so the two
 * must come in that order.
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
 * 收入
 */
@ContentView(R.layout.activity_income)
public class IncomeActivity extends baseActivity implements BillListener {
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.income_total)
    private TextView totalTv;
    @ViewInject(R.id.time_slot)
    private TextView timeTv;
    @ViewInject(R.id.income_lv)
    private ListView lv;
    /**
     * Shared with the adapter, which reads this instance directly; showBill clears and refills it
     * in place before notifying.
     */
    List<BillBean> list;
    private ExpAdatper adatper;
    private Calendar calendar;
    private Billpresenter presenter;
    /**
     * Replaced on each onLoading call; showBill dismisses whichever instance is current.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        headtext.setText("收入");
        complete.setText("");

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
        String date=sdf.format(new Date());
        // Written before the first getBill below, because the presenter reads the month back from
        // this text.
        timeTv.setText(date);

        // Holds the last picked year and month, so the picker reopens there. The day is set to
        // 1 on each pick.
        calendar=Calendar.getInstance();

        list=new ArrayList<BillBean>();
        adatper=new ExpAdatper(list,this,1);
        lv.setAdapter(adatper);
        presenter=new Billpresenter(this);
        presenter.getBill();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(IncomeActivity.this,BillingDetailsActivity.class);
                // Passes the tapped BillBean on as the extra "bill" for the details screen.
                intent.putExtra("bill",list.get(position));
                startActivity(intent);
            }
        });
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
                // Setting day 1 first keeps a later day from spilling into the next month. A
                // calendar on the 30th set to February would otherwise be normalized into March.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                String yearStr = DateUtil.clanderTodatetime(calendar, "yyyy");
                String monthStr = DateUtil.clanderTodatetime(calendar, "MM");
                // Must stay "yyyy-MM", because getYear and getMonth cut it at fixed positions.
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
    public void showBill(List<BillBean> list, String expense, String input) {
        this.list.clear();
        for(BillBean billBean:list){
            if(Integer.parseInt(billBean.getDealType())==1){
                this.list.add(billBean);
            }
        }
        adatper.notifyDataSetChanged();
        totalTv.setText(input+"元");
        progressDialog.dismiss();
    }

    @Override
    public void onLoading() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
    }

    @Override
    public String getYear() {
        // First four characters, the year; substring throws if the text is shorter.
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
        // The dialog is only constructed; nothing else is done here.
        SimultaneouslyDialog simultaneouslyDialog=new SimultaneouslyDialog(this);
    }
}
