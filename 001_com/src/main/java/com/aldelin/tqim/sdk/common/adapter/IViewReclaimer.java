/*
 * Hook that stops animations in a recycled list item when its view is reclaimed.
 */
package com.aldelin.tqim.sdk.common.adapter;

import android.view.View;

/**
 * ListView ViewHolder内使用的AnimatorSet/ValueAnimator等，在滚动回收的时候应该停掉
 * 但是有的animation没有提供API主动结束，注册为recyclerListener，等待系统自动触发
 */
public interface IViewReclaimer {
    void reclaimView(View view);
}
