/*
 * Shows the contacts screen as its own activity by placing a ContactsParentFragment in the
 * layout's container.
 */
package com.aldelin.pat.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.aldelin.pat.R;
import com.aldelin.pat.mvp.base.BaseActivity;

public class ContactsActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, ContactsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.mine_activity_contacts;
    }

    @Override
    protected void initUi() {
        // The fragment is created with useHome false, so it sets its own toolbar as the action
        // bar. The base toolbar is hidden and the fragment's toolbar takes its place.
        toolbarNew.setVisibility(View.GONE);
        Fragment fragment = ContactsParentFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow that the fragment enables arrives here as the home item and acts as a back
        // press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
