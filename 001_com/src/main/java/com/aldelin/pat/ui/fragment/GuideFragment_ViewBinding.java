package com.aldelin.pat.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldelin.pat.R;

public class GuideFragment_ViewBinding implements Unbinder {
  private GuideFragment target;

  private View btnStartView;

  public GuideFragment_ViewBinding(final GuideFragment target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mImageView'", ImageView.class);
    View view;
    // One lookup of btn_start serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'onViewClicked'");
    target.btnStart = Utils.castView(view, R.id.btn_start, "field 'btnStart'", Button.class);
    // The view is kept so unbind can detach its listener.
    btnStartView = view;
    // The debouncing listener collapses rapid repeated taps into a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GuideFragment target = this.target;
    // A second unbind throws. Clearing target first is what marks the bindings as gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.btnStart = null;

    // Removing the listener drops its reference to the fragment.
    btnStartView.setOnClickListener(null);
    btnStartView = null;
  }
}
