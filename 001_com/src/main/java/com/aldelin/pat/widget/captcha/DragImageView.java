package com.aldelin.pat.widget.captcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The slider captcha: the background with its gap, the piece that the slider moves along it, and
 * the slider. When the slider is let go, the piece's offset in the background's own pixels goes
 * to the DragListenner; checkSuc / checkFail colour the slider, and a failure puts it back.
 */
public class DragImageView extends LinearLayout {

    private static final int MAX = 1000;
    private final FrameLayout mImageLayout;
    private final ImageView mCoverView;
    private final ImageView mBlockView;
    private final SeekBar mSeekBar;
    private Bitmap mCover;
    private Bitmap mBlock;
    private DragListenner mDragListenner;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mImageLayout = new FrameLayout(context);
        mCoverView = new ImageView(context);
        mCoverView.setAdjustViewBounds(true);
        mCoverView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlockView = new ImageView(context);
        mBlockView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageLayout.addView(mCoverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mImageLayout.addView(mBlockView, new FrameLayout.LayoutParams(0, 0));
        addView(mImageLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(MAX);
        addView(mSeekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mCover != null && mCoverView.getWidth() > 0) {
                    mBlockView.setTranslationX((float) (offset() * mCoverView.getWidth() / mCover.getWidth()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBar.getProgressDrawable().clearColorFilter();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mDragListenner != null && mCover != null) {
                    mDragListenner.onSBDrag(offset());
                }
            }
        });
    }

    /** The piece's offset from the left, in the background's pixels. */
    private double offset() {
        return (mCover.getWidth() - mBlock.getWidth()) * mSeekBar.getProgress() / (double) MAX;
    }

    /** Shows a new puzzle: the background with its gap and the piece, the slider back at 0. */
    public void setUp(Bitmap cover, Bitmap block) {
        mCover = cover;
        mBlock = block;
        mCoverView.setImageBitmap(cover);
        mBlockView.setImageBitmap(block);
        mSeekBar.setProgress(0);
        mBlockView.setTranslationX(0);
        mImageLayout.post(() -> {
            if (mCover == null || mCoverView.getWidth() == 0) {
                return;
            }
            float scale = mCoverView.getWidth() / (float) mCover.getWidth();
            mBlockView.setLayoutParams(new FrameLayout.LayoutParams((int) (mBlock.getWidth() * scale),
                    (int) (mBlock.getHeight() * scale)));
        });
    }

    /** Whether the slider can be moved. */
    public void setSBUnMove(boolean canMove) {
        mSeekBar.setEnabled(canMove);
    }

    public void checkSuc() {
        mSeekBar.getProgressDrawable().setColorFilter(Color.parseColor("#2EB872"), android.graphics.PorterDuff.Mode.SRC_IN);
        mSeekBar.setEnabled(false);
    }

    public void checkFail() {
        mSeekBar.getProgressDrawable().setColorFilter(Color.parseColor("#E5484D"), android.graphics.PorterDuff.Mode.SRC_IN);
        mSeekBar.setProgress(0);
    }

    public void setDragListenner(DragListenner dragListenner) {
        mDragListenner = dragListenner;
    }

    public interface DragListenner {
        /** The slider was let go with the piece at this offset. */
        void onSBDrag(double position);
    }
}
