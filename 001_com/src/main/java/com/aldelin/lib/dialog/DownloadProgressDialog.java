/*
 * Shows a download progress dialog built on the flyco BaseDialog. Chained setters store the title,
 * button text, visibility flags, save path and forced mode, and the dialog reads them while
 * building its view. onCreateView inflates the layout and binds the views, and setUiBeforShow
 * applies the text and resets progress through clearState. The caller then pushes updates through
 * updateProgress, which switches to the finished state at 100 percent or a full byte count.
 * Pressing the bottom button hands the save path to the listener and dismisses the dialog unless
 * forced mode is on.
 */
package com.aldelin.lib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.aldelin.lib.util.ResourceUtils;
import com.aldelin.lib.widget.progressbar.MagicProgressBar;

/**
 * 下载进度对话框
 */
public class DownloadProgressDialog extends BaseDialog<DownloadProgressDialog> implements View.OnClickListener {
    private TextView mTitleText;
    private TextView mProgressSizeText;
    private TextView mSpeedText;
    private MagicProgressBar mProgressbar;
    private TextView mProgressText;
    private View mBottomLine;
    private Button mInstallBtn;
    private RelativeLayout mBottomLay;
    private TextView mProgressTitle;
    private String mTitle;
    private String mBtnText;
    /**
     * Both flags default to true. The detail flag is read once when the view is built and again on
     * each progress update.
     */
    private boolean mIsShowDetail = true;
    private boolean mIsShowBottomBtn = true;
    private OnBtnClickListener mOnBtnClickListener;
    private String mSavePath;
    private boolean mIsForce;// 是否强制，强制时不可取消

    public DownloadProgressDialog(Context context) {
        super(context);
    }

    public DownloadProgressDialog(Context context, boolean isPopupStyle) {
        super(context, isPopupStyle);
    }

    @Override
    public View onCreateView() {
        View customView = View.inflate(mContext, R.layout.dialog_download_progress, null);
        // White background with 5dp rounded corners, drawn in code rather than taken from the
        // layout.
        ResourceUtils.setBackground(customView, CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        initView(customView);
        return customView;
    }

    private void initView(View customView) {
        mTitleText = customView.findViewById(R.id.tv_title);
        mProgressSizeText = customView.findViewById(R.id.tv_progress_size);
        mSpeedText = customView.findViewById(R.id.tv_speed);
        mProgressbar = customView.findViewById(R.id.progressbar_download);
        mProgressText = customView.findViewById(R.id.tv_progress);
        mBottomLine = customView.findViewById(R.id.line_bottom);
        mInstallBtn = customView.findViewById(R.id.btn_install);
        mBottomLay = customView.findViewById(R.id.rl_bottom);
        mProgressTitle = customView.findViewById(R.id.tv_progress_title);
        // The size and speed row is hidden only here, so turning the detail flag off after the
        // view exists leaves the row visible, though updateProgress stops filling it.
        if (!mIsShowDetail) {
            customView.findViewById(R.id.ll_progress_size).setVisibility(View.GONE);
        }
    }

    @Override
    public void setUiBeforShow() {
        // The click listener is attached only when the button is enabled. The button text is
        // replaced only when non-empty, so the layout's own label stays otherwise.
        if (mIsShowBottomBtn) {
            mInstallBtn.setOnClickListener(this);
            if (!TextUtils.isEmpty(mBtnText)) {
                mInstallBtn.setText(mBtnText);
            }
        }
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleText.setText(mTitle);
        }
        // Resetting here means a dialog shown again starts at 0% with the bottom area hidden.
        clearState();
    }

    /**
     * 更新下载进度
     */
    public void updateProgress(int percent, long currentSize, long totalSize, long netSpeed) {
        // With detail hidden, the size and speed labels are left untouched and only the bar and
        // percentage change.
        if (mIsShowDetail) {
            String downloadLength = Formatter.formatFileSize(getContext(), currentSize);
            String totalLength = Formatter.formatFileSize(getContext(), totalSize);
            mProgressSizeText.setText(downloadLength + "/" + totalLength);
            String speedStr = Formatter.formatFileSize(getContext(), netSpeed);
            mSpeedText.setText(String.format("%s/s", speedStr));
        }
        // Clamped to at most 1.0: percent 120 gives 1.0 and percent 45 gives 0.45.
        float progress = Math.min(1f, percent / 100f);
        mProgressbar.setSmoothPercent(progress);
        String percentStr = percent + "%";
        mProgressText.setText(percentStr);

        // 下载完毕
        if (percent >= 100 || (totalSize > 0 && currentSize >= totalSize)) {
            // The bottom area is revealed only when the button is enabled. Otherwise only the
            // progress title changes.
            if (mIsShowBottomBtn) {
                mBottomLay.setVisibility(View.VISIBLE);
                mBottomLine.setVisibility(View.VISIBLE);
            }
            mProgressTitle.setText(R.string.text_downloaded);
        }

        // The colour is set only at 51 to 54 percent and is kept until clearState sets it back to
        // white.
        if (percent > 50 && percent < 55) {// 进度过半时修改百分比文字颜色
            mProgressText.setTextColor(Color.rgb(28, 236, 190));
        }
    }

    /**
     * 设置显示动画
     *
     * @param showAnim
     * @param duration
     * @return
     */
    public DownloadProgressDialog showAnim(BaseAnimatorSet showAnim, long duration) {
        // A null animation is passed through unchanged, which is how animations get turned off.
        if (showAnim != null) {
            showAnim.duration(duration);
        }
        return showAnim(showAnim);
    }

    /**
     * 设置消失动画
     *
     * @param dismissAnim
     * @param duration
     * @return
     */
    public DownloadProgressDialog dismissAnim(BaseAnimatorSet dismissAnim, long duration) {
        if (dismissAnim != null) {
            dismissAnim.duration(duration);
        }
        return dismissAnim(dismissAnim);
    }

    /**
     * 设置标题
     *
     * @param title
     * @return
     */
    public DownloadProgressDialog title(String title) {
        this.mTitle = title;
        return this;
    }

    /**
     * 设置按钮文字
     *
     * @param btnText
     */
    public DownloadProgressDialog btnText(String btnText) {
        this.mBtnText = btnText;
        return this;
    }

    /**
     * 设置按钮监听器
     *
     * @param listener
     * @return
     */
    public DownloadProgressDialog onBtnClickListener(OnBtnClickListener listener) {
        this.mOnBtnClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Reacts only to the install button.
        if (v.getId() == R.id.btn_install) {
            if (mOnBtnClickListener != null) {
                // The path is null unless setSavePath was called.
                mOnBtnClickListener.onBtnClick(mSavePath);
            }
            // In forced mode the dialog stays open after the click.
            if (!mIsForce) {
                dismiss();
            }
        }
    }

    /**
     * 清除状态
     */
    private void clearState() {
        // Each view is null-checked because clearState can run before initView has bound them.
        if (mBottomLay != null) {
            mBottomLay.setVisibility(View.GONE);
        }
        if (mBottomLine != null) {
            mBottomLine.setVisibility(View.GONE);
        }
        if (mProgressSizeText != null) {
            mProgressSizeText.setText("");
        }
        if (mSpeedText != null) {
            mSpeedText.setText("");
        }
        if (mProgressbar != null) {
            mProgressbar.setPercent(0);
        }
        if (mProgressText != null) {
            mProgressText.setText("");
        }
        if (mProgressText != null) {
            mProgressText.setTextColor(Color.WHITE);
        }
        if (mProgressTitle != null) {
            mProgressTitle.setText(R.string.text_downloading);
        }
    }

    /**
     * 设置文件保存路径
     *
     * @param savePath
     * @return
     */
    public DownloadProgressDialog setSavePath(String savePath) {
        this.mSavePath = savePath;
        return this;
    }

    /**
     * 设置是否强制，强制时不可取消
     *
     * @param isForce
     * @return
     */
    public DownloadProgressDialog setIsForce(boolean isForce) {
        this.mIsForce = isForce;
        // Passing false only clears the flag. It does not make the dialog cancellable again if an
        // earlier call disabled that.
        if (isForce) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
        return this;
    }

    /**
     * 是否显示下载详情
     *
     * @param isShowDetail
     * @return
     */
    public DownloadProgressDialog setIsShowDetail(boolean isShowDetail) {
        this.mIsShowDetail = isShowDetail;
        return this;
    }

    /**
     * 是否显示按钮
     *
     * @param isShowBottomBtn
     * @return
     */
    public DownloadProgressDialog setIsShowBottomBtn(boolean isShowBottomBtn) {
        this.mIsShowBottomBtn = isShowBottomBtn;
        return this;
    }

    /**
     * 下载进度对话框按钮点击监听器
     */
    public interface OnBtnClickListener {
        /**
         * 确定按钮被点击时响应
         *
         * @param savePath 文件保存路径
         */
        void onBtnClick(String savePath);
    }
}
