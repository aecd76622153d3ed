/*
 * Lists every phone row in the device contacts, starred contacts first and then by display name,
 * and returns the tapped number reduced to digits. A contact with several numbers appears once per
 * number. Without permission to read contacts the query throws SecurityException; a toast reports
 * it and the list stays empty.
 */
package app.dkd.com.dikuaidi.phone.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;

/**
 * 常用联系人: picks a number from the phone's contacts, starred ones first, and hands it back
 * to the dial pad as "contact_phone" with result code 1.
 */
@ContentView(R.layout.activity_phone_contacts)
public class PhoneContactsActivity extends baseActivity {
    @ViewInject(R.id.contact_list)
    private ListView contact_list;
    private List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contact_list.setEmptyView(findViewById(R.id.contact_empty));
        try {
            // STARRED is 1 for starred contacts, so DESC puts them first, and DISPLAY_NAME then
            // orders each group.
            Cursor c = getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null,
                    Phone.STARRED + " DESC, " + Phone.DISPLAY_NAME);
            // The provider may return a null cursor, which leaves the list empty.
            while (c != null && c.moveToNext()) {
                Map<String, String> m = new HashMap<String, String>();
                m.put("name", c.getString(0));
                m.put("phone", c.getString(1));
                contacts.add(m);
            }
            if (c != null) c.close();
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取联系人的权限", Toast.LENGTH_SHORT).show();
        }
        contact_list.setAdapter(new SimpleAdapter(this, contacts, android.R.layout.simple_list_item_2,
                new String[]{"name", "phone"}, new int[]{android.R.id.text1, android.R.id.text2}));
        contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 去掉空格、横线和国家码 86
                String number = contacts.get(position).get("phone").replaceAll("\\D", "").replaceFirst("^86(?=1\\d{10}$)", "");
                // For "+86 138-0000-0000" the digits are 8613800000000. The leading 86 is dropped
                // when it is followed by 1 and ten more digits, giving 13800000000, while a number
                // written as 0086... keeps its prefix. The result code is 1, not RESULT_OK, so the
                // caller must check for 1.
                setResult(1, new Intent().putExtra("contact_phone", number));
                finish();
            }
        });
    }

    @Event(R.id.iv_back)
    private void getEvent(View v) {
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        finish();
    }
}
