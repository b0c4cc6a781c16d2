package com.aldelin.appcloud.h5container.ability.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.aldelin.appcloud.h5container.ability.AbilityManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The phone's contacts for the contact abilities. Lists come back as a JSON array of
 * {name, phone}; changes answer "success".
 */
public class ContactsUtils {

    public interface ContactsCallBack {
        void onSuccess(String result);

        void onFailed(String msg);
    }

    private static final ContactsUtils INSTANCE = new ContactsUtils();

    public static ContactsUtils getInstance() {
        return INSTANCE;
    }

    private ContentResolver resolver() {
        return AbilityManager.getInstance().getContext().getContentResolver();
    }

    private static final String[] PHONE_COLUMNS = {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};

    private void query(String selection, String[] args, ContactsCallBack callBack) {
        try (Cursor c = resolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_COLUMNS, selection, args, null)) {
            JSONArray list = new JSONArray();
            while (c != null && c.moveToNext()) {
                list.put(new JSONObject().put("name", c.getString(0)).put("phone", c.getString(1)));
            }
            callBack.onSuccess(list.toString());
        } catch (Exception e) {
            callBack.onFailed(String.valueOf(e.getMessage()));
        }
    }

    public void getContactInfo(ContactsCallBack callBack) {
        query(null, null, callBack);
    }

    public void searchNameByPhone(String phoneNum, ContactsCallBack callBack) {
        query(ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[]{phoneNum}, callBack);
    }

    public void searchNameByName(String name, ContactsCallBack callBack) {
        query(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?", new String[]{"%" + name + "%"}, callBack);
    }

    public void addContact(String name, String phoneNum, ContactsCallBack callBack) {
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNum)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
            resolver().applyBatch(ContactsContract.AUTHORITY, ops);
            callBack.onSuccess("success");
        } catch (Exception e) {
            callBack.onFailed(String.valueOf(e.getMessage()));
        }
    }

    public void deleteContactByName(String name, ContactsCallBack callBack) {
        try {
            int n = resolver().delete(ContactsContract.RawContacts.CONTENT_URI,
                    ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{name});
            if (n > 0) {
                callBack.onSuccess("success");
            } else {
                callBack.onFailed("contact not found: " + name);
            }
        } catch (Exception e) {
            callBack.onFailed(String.valueOf(e.getMessage()));
        }
    }

    public void updateContactPhoneNumber(String name, String phoneNum, ContactsCallBack callBack) {
        try {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNum);
            Uri uri = ContactsContract.Data.CONTENT_URI;
            int n = resolver().update(uri, values, ContactsContract.Data.MIMETYPE + " = ? AND "
                            + ContactsContract.Data.DISPLAY_NAME + " = ?",
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, name});
            if (n > 0) {
                callBack.onSuccess("success");
            } else {
                callBack.onFailed("contact not found: " + name);
            }
        } catch (Exception e) {
            callBack.onFailed(String.valueOf(e.getMessage()));
        }
    }
}
