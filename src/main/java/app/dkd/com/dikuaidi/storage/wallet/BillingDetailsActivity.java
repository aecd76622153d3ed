/*
 * Shows the details of one bill passed as the "bill" Parcelable extra. The bill's row is built
 * with the same ExpAdatper and mode 2 used in BillActivity, so it looks like the row that was
 * tapped. The order number and status are shown below it.
 */
package app.dkd.com.dikuaidi.storage.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.storage.wallet.adapter.ExpAdatper;
import app.dkd.com.dikuaidi.storage.wallet.bean.BillBean;

import java.util.Collections;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 账单详情: the bill row (kind, amount, time, as in the lists) of the "bill" extra, with its order
 * number and status.
 */
@ContentView(R.layout.activity_billing_details)
public class BillingDetailsActivity extends baseActivity {
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.bill_row)
    private LinearLayout billRow;
    @ViewInject(R.id.order_id)
    private TextView orderId;
    @ViewInject(R.id.status)
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headtext.setText("账单详情");
        complete.setText("");
        // The extra must be present; a null bill fails on the next lines.
        BillBean bill = getIntent().getParcelableExtra("bill");
        // A one-item adapter is made only to build the row view for position 0, which is then
        // added to billRow; the adapter is not kept.
        billRow.addView(new ExpAdatper(Collections.singletonList(bill), this, 2).getView(0, null, billRow));
        orderId.setText("订单号：" + bill.getOrderId());
        status.setText("状态：" + bill.getStatus());
    }

    @Event(R.id.iv_back)
    private void getEvent(View v) {
        finish();
    }
}
