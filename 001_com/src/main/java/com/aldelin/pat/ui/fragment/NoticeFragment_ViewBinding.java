/*
 * Binds a NoticeFragment's view fields to views in its inflated layout and sends clicks from six
 * views to the fragment's single onViewClicked handler. The constructor looks up each required
 * view by resource id, assigns it to the fragment and attaches a debouncing click listener,
 * keeping its own reference to each clickable view. unbind undoes this: it clears the fragment's
 * fields, then detaches every listener. Each binding can be unbound only once.
 */
package com.aldelin.pat.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldelin.pat.R;

public class NoticeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind. It is null afterwards, which is how a
   * second unbind is detected.
   */
  private NoticeFragment target;

  /**
   * These six fields keep the clickable views so unbind can remove their listeners. The first is
   * also the fragment's tvAllRead field; the other five are click sources only.
   */
  private View view7f0a059c;

  private View view7f0a0108;

  private View view7f0a010b;

  private View view7f0a0107;

  private View view7f0a010a;

  private View view7f0a0109;

  public NoticeFragment_ViewBinding(final NoticeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type.
    // The quoted text names the field in that error message.
    target.tvToolBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_tool_bar_title, "field 'tvToolBarTitle'", TextView.class);
    target.tvEventDate = Utils.findRequiredViewAsType(source, R.id.tv_event_date, "field 'tvEventDate'", TextView.class);
    target.tvEventContent = Utils.findRequiredViewAsType(source, R.id.tv_event_content, "field 'tvEventContent'", TextView.class);
    target.tvTaskDate = Utils.findRequiredViewAsType(source, R.id.tv_task_date, "field 'tvTaskDate'", TextView.class);
    target.tvTaskContent = Utils.findRequiredViewAsType(source, R.id.tv_task_content, "field 'tvTaskContent'", TextView.class);
    target.tvDataDate = Utils.findRequiredViewAsType(source, R.id.tv_data_date, "field 'tvDataDate'", TextView.class);
    target.tvDataContent = Utils.findRequiredViewAsType(source, R.id.tv_data_content, "field 'tvDataContent'", TextView.class);
    target.tvSummaryDate = Utils.findRequiredViewAsType(source, R.id.tv_summary_date, "field 'tvSummaryDate'", TextView.class);
    target.tvSummaryContent = Utils.findRequiredViewAsType(source, R.id.tv_summary_content, "field 'tvSummaryContent'", TextView.class);
    target.tvOtherDate = Utils.findRequiredViewAsType(source, R.id.tv_other_date, "field 'tvOtherDate'", TextView.class);
    target.tvOtherContent = Utils.findRequiredViewAsType(source, R.id.tv_other_content, "field 'tvOtherContent'", TextView.class);
    target.tvEventRead = Utils.findRequiredViewAsType(source, R.id.tv_event_read, "field 'tvEventRead'", TextView.class);
    target.tvTaskRead = Utils.findRequiredViewAsType(source, R.id.tv_task_read, "field 'tvTaskRead'", TextView.class);
    target.tvDataRead = Utils.findRequiredViewAsType(source, R.id.tv_data_read, "field 'tvDataRead'", TextView.class);
    target.tvSummaryRead = Utils.findRequiredViewAsType(source, R.id.tv_summary_read, "field 'tvSummaryRead'", TextView.class);
    target.tvOtherRead = Utils.findRequiredViewAsType(source, R.id.tv_other_read, "field 'tvOtherRead'", TextView.class);
    // tv_all_read is both a field and a click source. It is found once here, then cast for the
    // field, so the same view instance gets the listener below.
    view = Utils.findRequiredView(source, R.id.tv_all_read, "field 'tvAllRead' and method 'onViewClicked'");
    target.tvAllRead = Utils.castView(view, R.id.tv_all_read, "field 'tvAllRead'", TextView.class);
    view7f0a059c = view;
    // The debouncing listener drops rapid repeat clicks and forwards the rest through doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same handler with the clicked view, so the fragment must
        // tell them apart by the view it receives.
        target.onViewClicked(p0);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rlRead = Utils.findRequiredViewAsType(source, R.id.rl_read, "field 'rlRead'", RelativeLayout.class);
    // The con_* views are looked up only to attach click listeners; the fragment has no field for
    // them.
    view = Utils.findRequiredView(source, R.id.con_event, "method 'onViewClicked'");
    view7f0a0108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.con_task, "method 'onViewClicked'");
    view7f0a010b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.con_data, "method 'onViewClicked'");
    view7f0a0107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.con_summary, "method 'onViewClicked'");
    view7f0a010a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.con_other, "method 'onViewClicked'");
    view7f0a0109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NoticeFragment target = this.target;
    // The target is copied to a local and the field is cleared before any other work, so a
    // repeated call fails here instead of touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolBarTitle = null;
    target.tvEventDate = null;
    target.tvEventContent = null;
    target.tvTaskDate = null;
    target.tvTaskContent = null;
    target.tvDataDate = null;
    target.tvDataContent = null;
    target.tvSummaryDate = null;
    target.tvSummaryContent = null;
    target.tvOtherDate = null;
    target.tvOtherContent = null;
    target.tvEventRead = null;
    target.tvTaskRead = null;
    target.tvDataRead = null;
    target.tvSummaryRead = null;
    target.tvOtherRead = null;
    target.tvAllRead = null;
    target.swipeRefreshLayout = null;
    target.rlRead = null;

    // Listeners are removed because each anonymous listener captures target. Leaving them would
    // let the views keep the fragment reachable after unbinding.
    view7f0a059c.setOnClickListener(null);
    view7f0a059c = null;
    view7f0a0108.setOnClickListener(null);
    view7f0a0108 = null;
    view7f0a010b.setOnClickListener(null);
    view7f0a010b = null;
    view7f0a0107.setOnClickListener(null);
    view7f0a0107 = null;
    view7f0a010a.setOnClickListener(null);
    view7f0a010a = null;
    view7f0a0109.setOnClickListener(null);
    view7f0a0109 = null;
  }
}
