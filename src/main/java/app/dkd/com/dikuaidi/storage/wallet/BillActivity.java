/*
 * Shows one month of bills with its income and expense totals, and lets the user pick another
 * month. timeTv holds the selected month as "yyyy-MM" text, and getYear and getMonth cut the year
 * and month back out of that text for the presenter. A load goes presenter.getBill, then
 * onLoading, which opens a spinner, then showBill, which refills the list and totals and closes
 * the spinner. The month picker writes the new month into timeTv and loads again. A tapped row
 * opens BillingDetailsActivity with that bill.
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

/**
 * 账单: income and expense of the month in timeTv together, with both totals.
 */
@ContentView(R.layout.activity_bill)
public class BillActivity extends baseActivity implements BillListener {
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.income_total)
    private TextView incomeTv;
    @ViewInject(R.id.total)
    private TextView expenseTv;
    @ViewInject(R.id.time_slot)
    private TextView timeTv;
    @ViewInject(R.id.bill_lv)
    private ListView lv;
    /**
     * The one list the adapter was built with; it is refilled in place, never replaced, so rows
     * and click positions stay in step.
     */
    List<BillBean> list;
    private ExpAdatper adatper;
    private Calendar calendar;
    private Billpresenter presenter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headtext.setText("账单");
        complete.setText("");
        // The first load uses today's month, written in the same yyyy-MM form that getYear and
        // getMonth rely on.
        timeTv.setText(new SimpleDateFormat("yyyy-MM").format(new Date()));
        calendar = Calendar.getInstance();
        list = new ArrayList<BillBean>();
        adatper = new ExpAdatper(list, this, 2);
        lv.setAdapter(adatper);
        presenter = new Billpresenter(this);
        presenter.getBill();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BillActivity.this, BillingDetailsActivity.class);
                // The row is read from the same list the adapter shows, so position points at the
                // tapped bill; BillBean travels as a Parcelable.
                intent.putExtra("bill", list.get(position));
                startActivity(intent);
            }
        });
    }

    @Event({R.id.iv_back, R.id.time_slot})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.time_slot:
                new MonPickerDialog(this, MonPickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The day is set to 1 before year and month. If the calendar is on the
                        // 31st and a month with 30 days is picked, the date would otherwise roll
                        // over into the following month.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        // Written as yyyy-MM from the calendar, so getYear and getMonth can read
                        // it back.
                        timeTv.setText(DateUtil.clanderTodatetime(calendar, "yyyy") + "-" + DateUtil.clanderTodatetime(calendar, "MM"));
                        presenter.getBill();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    @Override
    public void showBill(List<BillBean> list, String expense, String input) {
        // The list is cleared and refilled in place, because it is the adapter's own list, and
        // then the adapter is notified.
        this.list.clear();
        this.list.addAll(list);
        adatper.notifyDataSetChanged();
        incomeTv.setText("收入：" + input + "元");
        expenseTv.setText("支出：" + expense + "元");
        // The spinner dialog comes from onLoading, so onLoading must have run before this.
        progressDialog.dismiss();
    }

    @Override
    public void onLoading() {
        // Each load creates a new dialog, and showBill only closes the most recent one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
    }

    @Override
    public void onError() {
        Toast.makeText(this, "网络出错，请稍后再试！", Toast.LENGTH_LONG).show();
    }

    @Override
    public String getYear() {
        // Characters 0–3 of text such as yyyy-MM give the year.
        return timeTv.getText().toString().substring(0, 4);
    }

    @Override
    public String getMonth() {
        // Characters 5–6 give the two-digit month; the dash at index 4 is skipped.
        return timeTv.getText().toString().substring(5, 7);
    }

    @Override
    public void remoteLogin() {
        new SimultaneouslyDialog(this);
    }
}
