package com.aldelin.pat.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldelin.pat.R;

/**
 * 首页的 fragment
 */
public class HomeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        TextView mTvToolBarTitleNew = view.findViewById(R.id.tv_tool_bar_title);
        // If the layout lacks the toolbar title view, the view is returned untitled instead of
        // failing.
        if (mTvToolBarTitleNew == null) {
            return view;
        }
        mTvToolBarTitleNew.setText(R.string.bottom_bar_home_info);
        return view;
    }
}
