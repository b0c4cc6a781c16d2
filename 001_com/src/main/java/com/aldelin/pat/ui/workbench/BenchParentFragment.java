/*
 * Sets the toolbar title and places a BenchV2Fragment in the container. When this fragment is
 * shown it calls the child's refreshData, and when hidden it calls reset.
 */
package com.aldelin.pat.ui.workbench;

import android.widget.TextView;

import com.aldelin.pat.R;
import com.aldelin.pat.mvp.base.BaseFragment;

public class BenchParentFragment extends BaseFragment {
  private BenchV2Fragment mFragment;
  private TextView mTvToolBarTitleNew;

  @Override
  protected int getLayoutResId() {
    return R.layout.workbench_fragment_workbench_parent;
  }

  @Override
  protected void setupViews() {
    mTvToolBarTitleNew = (TextView) findViewById(R.id.tv_tool_bar_title);
    if (mTvToolBarTitleNew != null) {
      mTvToolBarTitleNew.setText(R.string.bench_fragment_title); //设置标题
    }
    // Each setupViews call creates a new child, and replace swaps out whatever was in the
    // container before.
    mFragment = new BenchV2Fragment();
    getChildFragmentManager().beginTransaction()
                             .replace(R.id.fl_container, mFragment)
                             .commit();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Skips visibility changes that arrive before setupViews has created the child.
    if (mFragment == null) {
      return;
    }
    if (!hidden) {
      mFragment.refreshData();
    } else {
      mFragment.reset();
    }
  }
}
