/*
 * Builds the contacts page: a toolbar with a fixed title, a tab indicator and a ViewPager of
 * ContactsFragment pages. The page set depends on the address-book permission and the user's
 * organization level. It gives either one page with value "0" and a hidden indicator, or two
 * pages, "0" and "1", with tabs. When created with useHome false, the fragment also makes its
 * toolbar the host activity's action bar with an up arrow.
 */
package com.aldelin.pat.ui.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldelin.hostlib.providers.dal.repository.PermissionRepository;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.pat.R;
import com.aldelin.pat.mvp.base.BaseFragment;
import com.calvimex.android.indicator.TQMagicIndicator;

import java.util.ArrayList;
import java.util.List;

public class ContactsParentFragment extends BaseFragment {
    private Toolbar mPToolbar;
    private TextView mPTvToolBarTitleNew;
    /**
     * True unless newInstance passed false; it decides whether the toolbar becomes the action bar.
     */
    private boolean mUseHome = true;

    private TQMagicIndicator mMagicIndicator;
    private ViewPager mViewPager;

    public static ContactsParentFragment newInstance(boolean useHome) {
        ContactsParentFragment fragment = new ContactsParentFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("useHome", useHome);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void handleArguments(Bundle args) {
        // A missing flag falls back to true, matching the field's default.
        mUseHome = args.getBoolean("useHome", true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.contacts_fragment_contacts_parent;
    }

    @Override
    protected void setupViews() {
        mPToolbar = (Toolbar) findViewById(R.id.tool_bar);
        mPTvToolBarTitleNew = (TextView) findViewById(R.id.tv_tool_bar_title);
        if (mPTvToolBarTitleNew != null) {
            mPTvToolBarTitleNew.setText(R.string.main_fragment_contacts_title);
        }

        // This runs only for useHome false with an AppCompatActivity host. The toolbar becomes the
        // action bar, the up arrow is enabled and the built-in title is hidden, because the title
        // TextView already shows the text.
        if (!mUseHome && getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(mPToolbar);

            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        mMagicIndicator = (TQMagicIndicator) findViewById(R.id.indicator_dept);
        mViewPager = (ViewPager) findViewById(R.id.view_pager_container);

        final boolean addressBook = PermissionRepository.getInstance().hasPermission("ROOT_PERMISSION", "addressBook");

        // If the layout lacks the indicator or the pager, no pages are created at all.
        if (mMagicIndicator == null || mViewPager == null) {
            return;
        }

        List<BaseFragment> fragmentList = new ArrayList<>();
        String[] tabArray;

        ContactsFragment.GetToolBarHeightCallBack getToolBarCallBack = new ContactsFragment.GetToolBarHeightCallBack() {
            @Override
            public int getToolBarHeight() {
                // The heights are read each time the callback runs, so it returns the sizes at
                // that moment rather than at setup, when the views may not be measured yet.
                return mPToolbar.getHeight() + mMagicIndicator.getHeight();
            }
        };

        //组织层级
        int orgLevel = UserRepository.getUserOrg() != null ? UserRepository.getUserOrg().getOrgLevel() : -1;
        // A null user org gives level -1. Without address-book permission, or at the one level
        // compared here, only the "0" page exists and the indicator is hidden. For example, with
        // permission granted, level 3 gives pages "0" and "1", while level -1 falls to the last
        // branch and gets one page.
        if (!addressBook || orgLevel == 90170007) {
            tabArray = new String[]{getResources().getString(R.string.contacts_fragment_org_value)};
            //下级组织
            fragmentList.add(ContactsFragment.newInstance("0", getToolBarCallBack));
            mMagicIndicator.setVisibility(View.GONE);
        } else if (orgLevel > -1) {
            tabArray = new String[]{getResources().getString(R.string.contacts_fragment_org_value), getString(R.string.contacts_fragment_parent_org)};
            //下级组织
            fragmentList.add(ContactsFragment.newInstance("0", getToolBarCallBack));
            //上级组织
            fragmentList.add(ContactsFragment.newInstance("1", getToolBarCallBack));
            mMagicIndicator.setVisibility(View.VISIBLE);
        } else {
            tabArray = new String[]{getResources().getString(R.string.contacts_fragment_org_value)};
            //下级组织
            fragmentList.add(ContactsFragment.newInstance("0", getToolBarCallBack));
            mMagicIndicator.setVisibility(View.GONE);
        }

        // Titles in tabArray follow the same order as fragmentList, so tab i names page i.
        mMagicIndicator.setViewPager(mViewPager)
                .setTabTitles(tabArray)
                .setAdjustMode(true)
                .bind();

        mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragmentList));
    }

    static class FragmentAdapter extends FragmentStatePagerAdapter {
        List<BaseFragment> fragmentList;

        public FragmentAdapter(@NonNull FragmentManager fm, List<BaseFragment> fragmentList) {
            super(fm);
            // Copies the list, so later changes to the caller's list do not change the pages.
            this.fragmentList = new ArrayList<>();
            this.fragmentList.addAll(fragmentList);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setupViews instead of creating one per position.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

}
