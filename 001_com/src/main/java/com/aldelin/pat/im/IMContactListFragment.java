/*
 * Shows the contact list screen by hosting the SDK's ContactsFragment inside this fragment's
 * layout. After the base view is created, it sets the toolbar title if the layout has that view,
 * and then swaps the contacts fragment into the container.
 */
package com.aldelin.pat.im;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldelin.pat.R;
import com.aldelin.pat.mvp.base.BaseFragment;
import com.aldelin.tqim.sdk.contact.ContactsFragment;

public class IMContactListFragment extends BaseFragment {
    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_contact_fragment_contact_list;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView mTvToolBarTitleNew = (TextView) findViewById(R.id.tv_tool_bar_title);
        if (mTvToolBarTitleNew != null) {
            mTvToolBarTitleNew.setText(R.string.main_fragment_contacts_title);
        }

        addContactFragment();
    }

    private void addContactFragment() {
        ContactsFragment fragment = new ContactsFragment();
        // replace removes any child already in fl_container, so recreating the view leaves one
        // contacts fragment instead of stacking a second one on top.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
