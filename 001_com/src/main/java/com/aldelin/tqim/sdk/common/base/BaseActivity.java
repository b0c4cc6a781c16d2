/*
 * Base class for SDK screens: onCreate handles the intent, inflates the layout given by the
 * subclass, runs the setup hooks in order (before, setupViews, after), wires the toolbar and may
 * draw a watermark. Loading, empty, error and waiting-dialog states are passed on to a
 * LoadingViewDelegate, which calls onClickRetry when its retry view is tapped. The title shown in
 * the custom toolbar TextView follows the activity title through onTitleChanged. Subclasses supply
 * the layout id and setupViews, and may opt in to hiding the keyboard when the user touches
 * outside the focused EditText.
 */
package com.aldelin.tqim.sdk.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.common.util.CommonUtil;
import com.aldelin.tqim.sdk.common.util.WaterMarkUtil;
import com.aldelin.tqim.sdk.common.widget.recyclerview.loadmore.LoadMoreView;
import com.aldelin.tqim.sdk.config.TQimConfiguration;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

  /**
   * Set only by the setToolBar overloads that take a toolbar id; getToolBar and getToolBarHeight
   * read it.
   */
  private Toolbar mActionBarToolbar;
  /**
   * Used only as the destroyed flag on API levels below 17.
   */
  private boolean mDestroyed = false;
  // LayoutInflater that is resonsible to inflate the view.
  protected LayoutInflater mInflater;
  /**
   * Set by setToolBar() from the layout's R.id.toolbar view; null when the layout has no such
   * view.
   */
  protected Toolbar toolbarNew;
  /**
   * Created in onCreate before setContentView, so the show/hide helpers are valid only after
   * onCreate has run.
   */
  protected LoadingViewDelegate mViewDelegate;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The intent is handled before the layout is inflated, so subclasses can read extras they need
    // in setupViews.
    if (getIntent() != null) {
      handleIntent(getIntent());
    }
    mInflater = getLayoutInflater();
    mViewDelegate = new LoadingViewDelegate(this, mOnClickRetry);
    setContentView(getLayoutResId());
    // This covers a theme-provided action bar; setToolBar() later replaces it when the layout has
    // its own toolbar.
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    trySetupRefreshLayout();
    // setupViews runs after setContentView, so subclasses can look up their views there.
    setupViewsInner();
    // Called after setupViews, so a subclass view setup cannot rely on toolbarNew or
    // tvToolBarTitleNew being set yet.
    setToolBar();

    // Runs last so the watermark is added after all of the screen's own content has been set up.
    tryShowWatermark();
  }

  private void setupViewsInner() {
    beforeSetupViews();
    setupViews();
    afterSetupViews();
  }

  /** Implementing class can override this method to handle intent. */
  protected void handleIntent(Intent intent) {
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    mDestroyed = true;
  }

  /**
   * Sets the title on action bar.
   *
   * @param title
   */
  public void setActionBarTitle(String title) {
    // setTitle also fires onTitleChanged, so the custom title TextView is updated too.
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(title);
    }
    setTitle(title);
  }

  /**
   * Sets the title on action bar through string resource.
   *
   * @param title title string resource
   */
  public void setActionBarTitle(int title) {
    String titleString = getString(title);
    setActionBarTitle(titleString);
  }

  /**
   * 安全获取Context
   */
  public Context context() {
    // Throws NullPointerException if called before onCreate creates the delegate.
    return mViewDelegate.context();
  }

  public void showLoading() {
    mViewDelegate.showLoading();
  }

  public void showEmptyView() {
    mViewDelegate.showEmptyView();
  }

  public void showEmptyView(int msg) {
    mViewDelegate.showEmptyView(msg);
  }

  public void showErrorView() {
    mViewDelegate.showErrorView();
  }

  public void showErrorView(int msg) {
    mViewDelegate.showErrorView(msg);
  }

  public void hideLoading() {
    mViewDelegate.hideLoading();
  }

  public void hideEmptyView() {
    mViewDelegate.hideEmptyView();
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

  /**
   * The home/up item is sent to onNavigateUpClicked, so subclasses can change up-navigation in one
   * place.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onNavigateUpClicked();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  public void onNavigateUpClicked() {
    onBackPressed();
  }

  protected abstract int getLayoutResId();

  protected void onClickRetry() {
  }

  private void trySetupRefreshLayout() {
  }

  /**
   * The delegate holds this listener, which forwards retry taps to the overridable onClickRetry.
   */
  private View.OnClickListener mOnClickRetry = new View.OnClickListener() {
    @Override public void onClick(View v) {
      onClickRetry();
    }
  };

  /**
   * 显示水印
   */
  private void tryShowWatermark() {
    // The watermark is drawn only when the config exists, has watermarks enabled and lists at
    // least one text.
    TQimConfiguration tqimConfig = TQimSDK.getInstance().getTQimConfiguration();
    if (null != tqimConfig && tqimConfig.isShowWaterMark()) {
      List<String> markTextList = tqimConfig.getWaterMarkList();
      if (null != markTextList && markTextList.size() > 0) {
        WaterMarkUtil.getInstance().show(this, markTextList);
      }
    }
  }

  /**
   * 设置ToolBar
   */
  protected void setToolBar() {
    // Both views are optional; with no R.id.toolbar in the layout the support action bar is left
    // unchanged.
    this.toolbarNew = (Toolbar) findViewById(R.id.toolbar);
    tvToolBarTitleNew = (TextView) findViewById(R.id.tv_tool_bar_title);
    if (null != this.toolbarNew) {
      setSupportActionBar(this.toolbarNew);
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        // By default the back arrow is shown and the system title is hidden, so only
        // tv_tool_bar_title shows the title.
        actionBar.setDisplayHomeAsUpEnabled(showBackButton());
        actionBar.setDisplayShowTitleEnabled(showToolBarDefaultTitle());
      }

      this.toolbarNew.setNavigationOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onBackPressed();
        }
      });

      // Every menu click is reported as handled; subclasses react in onToolBarMenuItemClick.
      this.toolbarNew.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
        @Override public boolean onMenuItemClick(MenuItem item) {
          onToolBarMenuItemClick(item);
          return true;
        }
      });
    }
  }

  protected TextView tvToolBarTitleNew;

  /**
   * Writes only the TextView and leaves the activity title unchanged; a later setTitle call
   * overwrites this text.
   */
  protected void setTvToolBarTitle(String title) {
    if (null != tvToolBarTitleNew) {
      tvToolBarTitleNew.setText(title);
    }
  }

  /** The screen's title (setTitle, setActionBarTitle, the ToolBarOptions title) shows in tv_tool_bar_title. */
  @Override protected void onTitleChanged(CharSequence title, int color) {
    super.onTitleChanged(title, color);
    if (null != tvToolBarTitleNew) {
      tvToolBarTitleNew.setText(title);
    }
  }

  protected boolean showBackButton() {
    return true;
  }

  protected boolean showToolBarDefaultTitle() {
    return false;
  }

  protected void onToolBarMenuItemClick(MenuItem item) {

  }

  /**
   * The toolbar id must exist in the layout and options must not be null, or this throws
   * NullPointerException. When both titleId and titleString are set, titleString wins because it
   * is applied second.
   */
  public void setToolBar(int toolBarId, ToolBarOptions options) {
    mActionBarToolbar = (Toolbar) findViewById(toolBarId);

    if (options.titleId != 0) {
      mActionBarToolbar.setTitle(options.titleId);
      setTitle(options.titleId);
    }
    if (!TextUtils.isEmpty(options.titleString)) {
      mActionBarToolbar.setTitle(options.titleString);
      setTitle(options.titleString);
    }
    if (options.logoId != 0) {
      mActionBarToolbar.setLogo(options.logoId);
    }

    setSupportActionBar(mActionBarToolbar);

    // The navigation click here goes to onNavigateUpClicked, not straight to onBackPressed as in
    // setToolBar().
    if (options.isNeedNavigate) {
      mActionBarToolbar.setNavigationIcon(options.navigateId);
      mActionBarToolbar.setContentInsetStartWithNavigation(0);
      mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onNavigateUpClicked();
        }
      });
    }
  }

  /**
   * Unlike the options overload, this does not call setTitle, so the custom title TextView is not
   * updated.
   */
  public void setToolBar(int toolbarId, int titleId, int logoId) {
    mActionBarToolbar = (Toolbar) findViewById(toolbarId);
    mActionBarToolbar.setTitle(titleId);
    mActionBarToolbar.setLogo(logoId);

    setSupportActionBar(mActionBarToolbar);
  }

  public void setToolBar(int toolbarId, int titleId) {
    mActionBarToolbar = (Toolbar) findViewById(toolbarId);
    mActionBarToolbar.setTitle(titleId);

    setSupportActionBar(mActionBarToolbar);
  }

  public Toolbar getToolBar() {
    return mActionBarToolbar;
  }

  /**
   * 若toolbar为空，则返回0
   */
  public int getToolBarHeight() {
    // Also returns 0 before layout, because getHeight is 0 until the toolbar has been measured.
    return mActionBarToolbar != null ? mActionBarToolbar.getHeight() : 0;
  }

  /**
   * Both the view position and the event coordinates are window-relative. Example: an EditText at
   * left 0, top 200, width 1080, height 100 gives bottom 300, so a tap at y=500 returns true. A
   * tap exactly on an edge also counts as outside.
   */
  private boolean shouldHideSoftKeyboard(View v, MotionEvent event) {
    if (v == null || (!(v instanceof EditText))) {
      return false;
    }

    //获取EditText的当前在屏幕上的位置
    int[] leftTop = { 0, 0 };
    v.getLocationInWindow(leftTop);
    int left = leftTop[0];
    int top = leftTop[1];
    int bottom = top + v.getHeight();
    int right = left + v.getWidth();
    //判断新获得焦点的view不属于当前的EditText的范围，即点击了其它地方
    return event.getX() <= left || event.getX() >= right || event.getY() <= top
        || event.getY() >= bottom;
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean enableHideSoftKeyboard = isEnableHideSoftKeyboard();
    // Checked only on ACTION_DOWN, so the keyboard hides once per gesture; the event is always
    // dispatched normally afterwards.
    if (enableHideSoftKeyboard && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (shouldHideSoftKeyboard(v, ev)) {
        //收起键盘
        CommonUtil.hideSoftKeyboard(this);
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * 与 {@link BaseFragment}高度集合，可以辅助快速的处理Activity间的切换
   */
  protected void switchFragmentContent(int containerViewId, Fragment fragment) {
    switchFragmentContent(containerViewId, fragment, false);
  }

  /**
   * 与 {@link BaseFragment}高度集合，可以辅助快速的处理Activity间的切换
   */
  protected void switchFragmentContent(int containerViewId, Fragment fragment,
      boolean addToBackStack) {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    // replace removes every fragment already in the container before adding the new one.
    ft.replace(containerViewId, fragment);

    if (addToBackStack) {
      // With addToBackStack, Back restores the replaced fragment instead of leaving the activity.
      ft.addToBackStack(null);
    }

    try {
      // Committing with state loss allows a switch after onSaveInstanceState; the change may be
      // lost if the activity is restored.
      ft.commitAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 是否可以隐藏软键盘
   *
   * @return true 可以隐藏
   */
  public boolean isEnableHideSoftKeyboard() {
    // Off by default; subclasses return true to hide the keyboard on outside touches.
    return false;
  }

  protected void beforeSetupViews() {
  }

  protected abstract void setupViews();

  /**
   * Implementing class can override this method to perform tasks after calling setupViews.
   */
  protected void afterSetupViews() {
  }

  /**
   * check that whether we've been destroyed or not, for { @link #isDestroyedCompatible() }
   */
  private boolean isDestroyedCompatible17() {
    // Calls the framework isDestroyed, which exists only from API 17, so it is reached only
    // through the version check below.
    return super.isDestroyed();
  }

  /**
   * Checks whether the activity has been destroyed, falling back to the own flag or
   * isFinishing() below API 17.
   */
  public boolean isDestroyedCompatible() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return isDestroyedCompatible17();
    } else {
      return mDestroyed || super.isFinishing();
    }
  }

  protected boolean isCompatible(int apiLevel) {
    return Build.VERSION.SDK_INT >= apiLevel;
  }

  /**
   * 设置加载更多的加载loading样式,尽量使用图片做loading
   */
  public static class SimpleLoadMoreView extends LoadMoreView {
    /**
     * The three view ids must exist inside tqim_common_load_more_view, which the load-more base
     * class shows or hides for each state.
     */
    @Override public int getLayoutId() {
      return R.layout.tqim_common_load_more_view;
    }

    @Override protected int getLoadingViewId() {
      return R.id.ll_load_more_loading_view;
    }

    @Override protected int getLoadFailViewId() {
      return R.id.fl_load_more_load_fail_view;
    }

    @Override protected int getLoadEndViewId() {
      return R.id.fl_load_more_load_end_view;
    }
  }
}
