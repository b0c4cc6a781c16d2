/*
 * Binds the area field and Next button of OrgAreaInitActivity, routes clicks on the button to
 * onClickNext, and undoes both on unbind. The button's view is kept in view7f0a05ec so that unbind
 * can detach its click listener.
 */
package com.aldelin.pat.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldelin.pat.R;

public class OrgAreaInitActivity_ViewBinding implements Unbinder {
  private OrgAreaInitActivity target;

  private View view7f0a05ec;

  public OrgAreaInitActivity_ViewBinding(OrgAreaInitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrgAreaInitActivity_ViewBinding(final OrgAreaInitActivity target, View source) {
    this.target = target;

    target.mEtOrgArea = Utils.findRequiredViewAsType(source, R.id.et_org_area, "field 'mEtOrgArea'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'mBtnNext' and method 'onClickNext'");
    target.mBtnNext = Utils.castView(view, R.id.tv_next, "field 'mBtnNext'", TextView.class);
    view7f0a05ec = view;
    // DebouncingOnClickListener drops further clicks that follow too closely on one already
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
  }

  @Override
  public void unbind() {
    OrgAreaInitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtOrgArea = null;
    target.mBtnNext = null;

    // Detaching the listener stops a later click from calling into an activity whose bindings are
    // gone.
    view7f0a05ec.setOnClickListener(null);
    view7f0a05ec = null;
  }
}
