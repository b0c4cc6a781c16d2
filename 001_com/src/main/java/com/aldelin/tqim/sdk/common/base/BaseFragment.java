/*
 * Base class for SDK fragments that inflates the subclass layout in onCreateView and runs the
 * setup hooks in order (before, setupViews, after) there. It calls onFirstVisible once per created
 * view, when the view exists and the user-visible hint is true, in whichever order those arrive.
 * Loading, empty, error and waiting-dialog states are passed on to a LoadingViewDelegate created
 * in onCreate.
 */
package com.aldelin.tqim.sdk.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

  // Instance of view that is inflated
  protected View mContentView;
  // Used to separate first time visibility from subsequent visibility
  private boolean mViewCreated = false;
  /**
   * The three flags together give onFirstVisible exactly one call per view lifetime.
   */
  private boolean mFirstVisible = true;
  /**
   * Starts false, so onFirstVisible never fires unless setUserVisibleHint(true) is called, as
   * pager adapters do.
   */
  private boolean mVisibleToUser = false;
  // LayoutInflater that is resonsible to inflate the view.
  protected LayoutInflater mInflater;

  private LoadingViewDelegate mViewDelegate;

  public void onCreate(Bundle saveInstanceState) {
    // Arguments are handled before super.onCreate and before the delegate exists, so
    // handleArguments must not use the loading helpers.
    if (getArguments() != null) {
      handleArguments(getArguments());
    }
    super.onCreate(saveInstanceState);
    mInflater = LayoutInflater.from(getActivity());
    mViewDelegate = new LoadingViewDelegate(this, mOnClickRetry);
  }

  @Override public void onDestroyView() {
    // Resetting all three flags fires onFirstVisible again for a recreated view, but only after
    // another setUserVisibleHint(true).
    mFirstVisible = true;
    mVisibleToUser = false;
    mViewCreated = false;
    super.onDestroyView();
  }

  /**
   * 安全获取Context
   */
  public Context context() {
    return mViewDelegate.context();
  }

  public void showLoading() {
    mViewDelegate.showLoading();
  }

  public void hideLoading() {
    mViewDelegate.hideLoading();
  }

  public void showEmptyView() {
    mViewDelegate.showEmptyView();
  }

  public void showEmptyView(int message) {
    mViewDelegate.showEmptyView(message);
  }

  public void hideEmptyView() {
    mViewDelegate.hideEmptyView();
  }

  public void showErrorView() {
    mViewDelegate.showErrorView();
  }

  public void showErrorView(int message) {
    mViewDelegate.showErrorView(message);
  }

  public void hideErrorView() {
    mViewDelegate.hideErrorView();
  }

  public void showWaitingDialog() {
    mViewDelegate.showWaitingDialog();
  }

  public void hideWaitingDialog() {
    mViewDelegate.hideWaitingDialog();
  }

  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container.
    mContentView = inflater.inflate(getLayoutResId(), container, false);
    trySetupRefreshLayout();
    setupViewsInner();
    return mContentView;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mViewCreated = true;
    visibleChanged();
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    mVisibleToUser = isVisibleToUser;
    visibleChanged();
  }

  private void visibleChanged() {
    // Example: the hint arrives as true before the view exists, so nothing fires; onViewCreated
    // then sets mViewCreated and the call fires there.
    if (mViewCreated && mVisibleToUser && mFirstVisible) {
      onFirstVisible();
      mFirstVisible = false;
    }
  }

  protected void onFirstVisible() {
    // You can override this method to do the first visible stuff.
  }

  private void setupViewsInner() {
    beforeSetupViews();
    setupViews();
    afterSetupViews();
  }

  protected abstract void setupViews();

  protected abstract int getLayoutResId();

  protected void beforeSetupViews() {
  }

  protected void afterSetupViews() {
  }

  protected void onClickRetry() {
  }

  public void trySetupRefreshLayout() {
  }

  private View.OnClickListener mOnClickRetry = new View.OnClickListener() {
    @Override public void onClick(View v) {
      onClickRetry();
    }
  };

  /**
   * Returns null before onCreateView or when the id is missing; the unchecked cast throws
   * ClassCastException at the caller if T does not match.
   */
  protected <T extends View> T findViewById(int id) {
    if (mContentView == null) {
      return null;
    }
    return (T) mContentView.findViewById(id);
  }

  /**
   * Returns the view kept by this class, which is set in onCreateView before the fragment manager
   * records its own view.
   */
  @Override public View getView() {
    return mContentView;
  }

  /**
   * Handle the arguments of fragment. Fragment may receives the arguments from activity, or created
   * by Fragment.newInstance(), or re-stored through Activity.
   */
  protected void handleArguments(Bundle bundle) {

  }
}
