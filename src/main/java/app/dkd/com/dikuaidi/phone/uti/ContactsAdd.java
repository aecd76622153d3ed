/*
 * Adds the service number from the string resources to the device contacts under the service name,
 * unless some contact already has that exact number. The constructor does all the work on the
 * thread that creates it. It first queries the phone data for the number. If nothing matches, it
 * inserts a raw contact, its name and its number as one batch. A failure is logged and swallowed.
 */
package app.dkd.com.dikuaidi.phone.uti;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import java.util.ArrayList;

import app.dkd.com.dikuaidi.R;

/**
 * 添加系统联系人: puts the service number (the line free calls ring from) into the phone's
 * contacts once, so its calls are recognised. Runs on a worker thread; it touches no views.
 */
public class ContactsAdd {

    public ContactsAdd(Context context) {
        String name = context.getString(R.string.phone_service_name);
        String number = context.getString(R.string.phone_service_number);
        ContentResolver resolver = context.getContentResolver();
        try {
            // The match is on the stored number text, so the same number saved in a different
            // format counts as absent.
            Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[]{Phone._ID},
                    Phone.NUMBER + "=?", new String[]{number}, null);
            // A null cursor skips the check and goes straight to inserting.
            if (cursor != null) {
                boolean exists = cursor.getCount() > 0;
                cursor.close();
                if (exists) return;
            }
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // Null account type and name make this a contact stored only on the device, not tied
            // to any sync account.
            ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null).build());
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, name).build());
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, number)
                    .withValue(Phone.TYPE, Phone.TYPE_WORK).build());
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            // The error is only logged; the caller gets no sign that the insert failed.
            Log.e("ContactsAdd", "添加联系人失败", e);
        }
    }
}
