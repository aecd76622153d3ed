/*
 * Shows a monthly list screen. On creation it formats the current year and month, shows them as
 * "yyyy-MM" in datetext, and passes them to an Inventorypresenter that is built with this activity
 * as its Inventoryview. Tapping datetext opens a MonPickerDialog; the picked date is written into
 * the shared calendar field and a new query runs for that month. List taps go to the presenter by
 * row position. The other Inventoryview methods fill the total text, attach the list adapter, show
 * toasts, reset the total to "0.0" and open a SimultaneouslyDialog.
 */
package app.dkd.com.dikuaidi.storage.wallet;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.storage.wallet.presenter.Inventorypresenter;
import app.dkd.com.dikuaidi.storage.wallet.uti.DateUtil;
import app.dkd.com.dikuaidi.storage.wallet.uti.MonPickerDialog;
import app.dkd.com.dikuaidi.storage.wallet.view.Inventoryview;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_walletlist)
public class InventoryActivity extends baseActivity implements Inventoryview{
    @ViewInject(R.id.moneytext)
    private TextView moneytext;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.countlist)
    private ListView countlist;
    @ViewInject(R.id.datetext)
    private TextView datetext;
    /**
     * Starts at the current time and then holds the last picked month, so each new picker opens on
     * the previous choice.
     */
    private Calendar calendar;
    Inventorypresenter inventorypresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headtext.setText("清单");
        complete.setText("");
        calendar = Calendar.getInstance();
        // Year and month are formatted separately, and "MM" pads to two digits, so month 3 is
        // shown as "2024-03" when the year is 2024.
        SimpleDateFormat sDFormat = new SimpleDateFormat("yyyy");
        String current_year = sDFormat.format(new java.util.Date(System.currentTimeMillis()));// 当前时间

        SimpleDateFormat sDFormat1 = new SimpleDateFormat("MM");
        String current_mon = sDFormat1.format(new java.util.Date(System.currentTimeMillis()));// 当前时间

        datetext.setText(current_year+"-"+current_mon);
        // The presenter must exist before the first query and before any list tap or picker
        // callback, because all of them use this field.
        inventorypresenter = new Inventorypresenter(this);
        inventorypresenter.querdata(current_year,current_mon);

        countlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the row position is passed on; the row id l is ignored.
                inventorypresenter.itemclick(i);
            }
        });
    }

    @Event(value = {R.id.iv_back,R.id.datetext})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.datetext:
                showTimerPicker();
                break;
        }
    }

    @Override
    public Context getcontext() {
        return InventoryActivity.this;
    }

    public void showTimerPicker() {
        // The initial picker values come from the shared calendar, so the month passed in is
        // zero-based, as DatePickerDialog expects.
        MonPickerDialog datePickerDialog =   new MonPickerDialog(InventoryActivity.this,
                3,
                new DatePickerDialog.OnDateSetListener() {//绑定监听器
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The day is set to 1 before year and month so that a day like 31 cannot
                        // roll over. For example, day 31 with February picked would otherwise
                        // become March.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        // monthOfYear is zero-based, and formatting through the calendar turns it
                        // into a two-digit month, so 0 becomes "01".
                        String yearStr = DateUtil.clanderTodatetime(calendar, "yyyy");
                        String monthStr = DateUtil.clanderTodatetime(calendar, "MM");
                        datetext.setText(yearStr+"-"+monthStr);
                        inventorypresenter.querdata(yearStr,monthStr);

                    }
                }
                //设置初始日期
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
    @Override
    public void showlog(String log) {
        Toast.makeText(InventoryActivity.this,log,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSum(String total) {
        moneytext.setText(total);
    }

    @Override
    public void cachadapter(BaseAdapter adapter) {
        countlist.setAdapter(adapter);
    }

    @Override
    public void showfailedmoney() {
        // Resets the total to a zero amount instead of leaving an earlier month's sum on screen.
        moneytext.setText("0.0");
    }

    @Override
    public void remoteLogin() {
        // Building the dialog is all that happens here; no reference to it is kept.
        new SimultaneouslyDialog(InventoryActivity.this);
    }
}
