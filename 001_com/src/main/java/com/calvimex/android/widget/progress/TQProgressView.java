/*
 * Compound widget that reads its styled attributes once in the constructor, then inflates one of
 * five child layouts chosen by the progress type: line, arc, line with the text inside, rotating
 * ring, or water wave. It pushes the shared colors, text settings and starting value into the
 * inflated TQBaseProgressView. The public setters switch on that same type to forward to whichever
 * child field initView filled, while the other child fields stay null. The type cannot change
 * afterwards, because initView runs only from the constructor. For types 1 and 3, setResLayout is
 * called after construction to add an extra layout, and type 3 starts an endless rotation that
 * recycle cancels.
 */
package com.calvimex.android.widget.progress;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calvimex.android.design.widget.R;

public class TQProgressView extends LinearLayout{

	private Context mContext;
	private TQLineProgressView mLineProgressView;
	private ImageView mStatus;
	private TextView mNumber;
	/**
	 * Starting value. initAttrs sets it equal to the maximum whenever the state is not 1.
	 */
	private double mProgress;
	private int mMaxProgress;
	private int mProgressColor;
	private TQArcProgressView mArcProgressView;
	private TQWaterWaveProgressView mWaterProgressView;
	/**
	 * 进度样式：0 直线型  1 圆环型 2 固定在中心位置型 3 环上滑动型 4 水波型
	 * */
	private int mProgressType;
	private int mResLayoutId;
	private LinearLayout mView;
	private boolean mCenter;
	private LinearLayout mBelowView;
	private ValueAnimator mAnimator;
	private int mDiameter;
	private int mDuration;
	private int mArcType;
	private int mProgressSize;
	/**
	 * 水波进度属性
	 * 宽高 波长 速度
	 * */
	private int mWaveWidth;
	private int mWaveHeight;
	private int mWaveSpeed;
	/**
	 * 线性进度条属性
	 * 时进度 即百分比
	 * */
	private boolean mTextVisible;
	private boolean mTextCenter;
	private int mTextColor;
	private int mTextSize;
	private int mProgressColorBackground;
	/**
	 * 1 means the view uses the value attribute and lets setProgress auto-mark success; any other
	 * value starts the view full.
	 */
	private int mProgressStatu;
	private int mSuccessRes,mFailRes;
	private int mSuccessColor, mFailColor;
	private boolean mStatusVisible;
	private int mProgressHeight,mProgressWidth;

	public TQProgressView(Context context) {
		this(context, null);
	}

	public TQProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TQProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initAttrs(attrs);
		initView();
	}
	
	
	private void initAttrs(AttributeSet attrs) {
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
				R.styleable.TQProgressView);
		mMaxProgress = typedArray.getInteger(R.styleable.TQProgressView_tq_progress_max, 100);
		mProgressStatu = typedArray.getInt(R.styleable.TQProgressView_tq_progress_state, 1);
		// For example, with state 2 and max 100, the value attribute is ignored and progress
		// starts at 100.
		if(mProgressStatu == 1){
			mProgress = typedArray.getInteger(R.styleable.TQProgressView_tq_progress_value, 0);
		}else {
			mProgress = mMaxProgress;
		}
		/**
		 * 默认和属性的宽高
		 * 默认和属性的颜色
		 * */
		mProgressHeight = typedArray.getDimensionPixelOffset(R.styleable.TQProgressView_tq_load_progress_height, dp2px(8));
		mProgressWidth = typedArray.getDimensionPixelOffset(R.styleable.TQProgressView_tq_load_progress_width, dp2px(285));
		mProgressColorBackground = typedArray.getColor(R.styleable.TQProgressView_tq_progress_color_background, ContextCompat.getColor(mContext, R.color.tq_progress_bg_color));
		mProgressColor = typedArray.getColor(R.styleable.TQProgressView_tq_progress_color, ContextCompat.getColor(mContext, R.color.tq_progress_color));
		
		mTextColor = typedArray.getColor(R.styleable.TQProgressView_tq_progress_text_color, ContextCompat.getColor(mContext, R.color.tq_text_color));
		// Pixel size with a default of 14. For type 0 it reaches TextView.setTextSize(float),
		// which reads the number as sp.
		mTextSize = typedArray.getDimensionPixelSize(R.styleable.TQProgressView_tq_progress_text_size, 14);
		mTextVisible = typedArray.getBoolean(R.styleable.TQProgressView_tq_progress_text_visible, true);
		mTextCenter = typedArray.getBoolean(R.styleable.TQProgressView_tq_progress_text_center, false);
		mProgressType = typedArray.getInt(R.styleable.TQProgressView_tq_progress_type, 0);
		
		mSuccessRes = typedArray.getResourceId(R.styleable.TQProgressView_tq_load_img_success_src, R.drawable.td_progressbar_success);
		mFailRes = typedArray.getResourceId(R.styleable.TQProgressView_tq_load_img_fail_src, R.drawable.td_progressbar_failed);
		mSuccessColor = typedArray.getColor(R.styleable.TQProgressView_tq_load_success_color, ContextCompat.getColor(mContext, R.color.tq_progress_success_color));
		mFailColor = typedArray.getColor(R.styleable.TQProgressView_tq_load_fail_color, ContextCompat.getColor(mContext, R.color.tq_progress_fail_color));
		mStatusVisible = typedArray.getBoolean(R.styleable.TQProgressView_tq_load_img_visible, true);
		/**
		 * 直径
		 * 进度样式
		 * */
		mDiameter = (int)typedArray.getDimension(R.styleable.TQProgressView_tq_progress_arc_diameter, getResources().getDimension(R.dimen.zero_margin));
		mArcType = typedArray.getInteger(R.styleable.TQProgressView_tq_progress_arc_type, 2);
		/**
		 * 水波
		 * */
		mWaveWidth = typedArray.getDimensionPixelOffset(R.styleable.TQProgressView_tq_progress_water_wave_width, -1);
		mWaveHeight = typedArray.getDimensionPixelOffset(R.styleable.TQProgressView_tq_progress_water_wave_height, -1);
		mWaveSpeed = typedArray.getInteger(R.styleable.TQProgressView_tq_progress_water_wave_speed, 5);
		
		mProgressSize =  typedArray.getDimensionPixelOffset(R.styleable.TQProgressView_tq_progress_size, 10);
		
		mDuration = typedArray.getInteger(R.styleable.TQProgressView_tq_progress_rotation_duration, 3000);
		typedArray.recycle();
	}
	
	/**
	 * 设置布局样式
	 * 需要区分的类型
	 * 类型1||类型3
	 * */
	public void setResLayout(int res, boolean center) {
		if(1 == mProgressType || 3 == mProgressType ){
			mResLayoutId = res;
			mCenter = center;
			addLayout();
		}
	}

	private void initView() {
		// Clears any children so the inflated layout is the only content.
		removeAllViews();
		switch (mProgressType) {
			case  0:
				initParams();
				// Type 0 shows its percentage in the separate TextView, not inside the bar.
				mLineProgressView.setTextVisible(false);
				mNumber.setTextColor(mTextColor);
				mNumber.setTextSize(mTextSize);
				mNumber.setVisibility(mTextVisible ? View.VISIBLE : View.GONE);
				// The division is in double because mProgress is double, and the result is then
				// truncated. For example, 33 of 200 gives 16.5, shown as "16%". A max of 0 yields
				// NaN or infinity, which the cast turns into 0 or Integer.MAX_VALUE.
				mNumber.setText((int) (mProgress / mMaxProgress * 100) + "%");
				mStatus.setVisibility(View.GONE);
				break;
			case 1:
				LayoutInflater.from(mContext).inflate(R.layout.layout_arc_progress, this);
				mArcProgressView = (TQArcProgressView)findViewById(R.id.arc_pro);
				mView = (LinearLayout) findViewById(R.id.fl_view);
				mBelowView =  (LinearLayout) findViewById(R.id.ll_below);
				mArcProgressView.setmArcType(mArcType);
				mArcProgressView.setmDiameter(mDiameter);
				initUI(mArcProgressView);
				break;
			case 2:
				initParams();
				mNumber.setVisibility(View.GONE);
				mStatus.setVisibility(View.GONE);
				// Cleared so that setProgress never tries the success icon for this type.
				mStatusVisible = false;
				mLineProgressView.setTextColor(mTextColor);
				mLineProgressView.setTextSize(mTextSize);
				mLineProgressView.setTextVisible(mTextVisible);
				mLineProgressView.setText((int) (mProgress / mMaxProgress * 100) + "%");
				mLineProgressView.setmTextCenter(mTextCenter);
				mLineProgressView.postInvalidate();
				break;
			case 3:
				LayoutInflater.from(mContext).inflate(R.layout.layout_ring_progress, this);
				mArcProgressView = (TQArcProgressView)findViewById(R.id.arc_proview);
				mView = (LinearLayout) findViewById(R.id.fl_center);
				mBelowView =  (LinearLayout) findViewById(R.id.fl_below);
				mArcProgressView.setmDiameter(mDiameter);
				initUI(mArcProgressView);
				// Started after initUI so the ring is drawn with its settings while it spins.
				initAnimator();
				break;
			case 4:
				LayoutInflater.from(mContext).inflate(R.layout.layout_water_paorgress, this);
				mWaterProgressView = (TQWaterWaveProgressView)findViewById(R.id.pro_water);
				mWaterProgressView.setmDiameter(mDiameter);
				mWaterProgressView.setWaveHeight(mWaveHeight);
				mWaterProgressView.setWaveSpeed(mWaveSpeed);
				mWaterProgressView.setWaveWidth(mWaveWidth);
				initUI(mWaterProgressView);
				break;
		
			default:
				break;
		}
		
	}
	
	private void addLayout() {
		View view = View.inflate(getContext(), mResLayoutId, null);
		// With a diameter of 0 the layout is inflated but never attached.
		if(mDiameter != 0){
			if(mCenter){
				ViewGroup.LayoutParams params = mView.getLayoutParams();
				// The centred container becomes a diameter-by-diameter square; the below container
				// keeps wrap height at diameter width.
				params.width = params.height = mDiameter;
				mView.setLayoutParams(params);
				mView.addView(view);
			}else {
				ViewGroup.LayoutParams params = mBelowView.getLayoutParams();
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				params.width = mDiameter;
				mBelowView.setLayoutParams(params);
				mBelowView.addView(view);
			}
		}

	}

	private void initParams(){
		LayoutInflater.from(mContext).inflate(R.layout.layout_load_progress, this);
		mLineProgressView = (TQLineProgressView)findViewById(R.id.lp_load);
		mNumber = (TextView) findViewById(R.id.tv_progress_number);
		mStatus = (ImageView) findViewById(R.id.iv_status);
		initUI(mLineProgressView);
		// The cast requires the bar's parent in layout_load_progress to be a LinearLayout,
		// otherwise a ClassCastException is thrown.
		LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) mLineProgressView.getLayoutParams();
		lineParams.height = mProgressHeight;
		lineParams.width = mProgressWidth; 
		mLineProgressView.setLayoutParams(lineParams);
	}
	
	/**
	 * 停止动画
	 * */
	public void recycle() {
		// Only type 3 ever creates the animator, so other types have nothing to stop.
		if(3 == mProgressType ){
			if(mAnimator!=null){
				mAnimator.cancel();
			}
		}
	}
	
	private void initUI(TQBaseProgressView view) {
		// Type 3 skips the text settings, so its text keeps the view's own defaults.
		if(3 != mProgressType ){
			view.setTextVisible(mTextVisible);
			view.setTextColor(mTextColor);
			view.setTextSize(mTextSize);
		}
		if(1 == mProgressType || 3 == mProgressType ){
			view.setProgressSize(mProgressSize);
		}
		view.setProgress(mProgress);
		view.setProgressColorBackground(mProgressColorBackground);
		view.setProgressStatu(mProgressStatu);
		view.setProgressColor(mProgressColor);
		view.postInvalidate();
	}
	
	private void initAnimator() {
		// Rotates the whole arc view from 0 to 360 degrees once per mDuration (3000 ms by
		// default), at constant speed and without end.
		mAnimator = ObjectAnimator.ofFloat(mArcProgressView, "rotation", 0f, 360f);
        mAnimator.setInterpolator(new LinearInterpolator());//匀速
        mAnimator.setDuration(mDuration);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);//设置动画重复次数 这里INFINITE为无限循环
        mAnimator.start();//动画开始播放
	}
	
	/**
	 * 设置进度条的中间值显示数据
	 * */
	public void setNumber(String str){
		// Type 0 with visible text writes to the TextView. Type 0 with hidden text, and type 2,
		// write the text drawn by the bar itself.
		if(2 == mProgressType || 0 == mProgressType){
			if(mTextVisible && 0 == mProgressType){
				mNumber.setText(str);
			}else {
				mLineProgressView.setText(str);
			}
		}else {
			getProgressView().setText(str);
		}
	}
	
	public TQBaseProgressView getProgressView() {
		switch (mProgressType) {
		case 0:
			return mLineProgressView;
		case 1:
			return mArcProgressView;
		case 2:
			return mLineProgressView;
		case 3:
			return mArcProgressView;
		case 4:
		// Unknown types are routed to the water view.
		default:
			return mWaterProgressView;
		}
	}
	
	/**
	 * 不用的进度 调用不同的进度条set方法
	 * 直线进度0
	 * 圆环进度1
	 * 全中进度2
	 * 环滑进度3
	 * 水波进度4
	 * */
	public void setProgress(double progress) {
		switch (mProgressType) {
		case 0:
			mLineProgressView.setProgress(progress);
			// For example, with max 100 and progress 100.0, this shows "100%" and, when the state
			// is 1 and the status and text are visible, switches to the success icon. The
			// comparison is exact, so 99.999 does not trigger it.
			mNumber.setText((int) (progress / mMaxProgress * 100) + "%");
			if(mProgressStatu == 1 && mMaxProgress == progress && mStatusVisible && mTextVisible){
				setSuccess();
			}
			break;
		case 1:
			mArcProgressView.setProgress(progress);
			break;
		case 2:
			mLineProgressView.setProgress(progress);
			// mNumber is hidden for this type, and mStatusVisible is false, so the success branch
			// never runs.
			mNumber.setText((int) (progress / mMaxProgress * 100) + "%");
			if(mProgressStatu == 1 && mMaxProgress == progress && mStatusVisible && mTextVisible){
				setSuccess();
			}
			break;
		case 3:
			mArcProgressView.setProgress(progress);
			break;
		case 4:
		default:
			mWaterProgressView.setProgress(progress);
			break;
		}
	}
	/**
	 * 当mProgressType为0时调用
	 * */
	public void setSuccess() {
		// A no-op for every type except 0, the only type whose status ImageView is shown.
		if(mProgressType == 0){
			changStatus(mSuccessColor, mSuccessRes);
		}
	}
	/**
	 * 当mProgressType为0时调用
	 * */
	public void setFail() {
		if(mProgressType == 0){
			changStatus(mFailColor, mFailRes);
		}
	}
	
	private void changStatus(int progressColor, int srcId) {
		// Recolors the bar with the status color.
		mLineProgressView.changeProgressPaintColor(progressColor,progressColor);
		mLineProgressView.postInvalidate();
		mStatus.setImageResource(srcId);
		// The icon replaces the percentage only when both flags are set. Otherwise the image is
		// set but stays hidden.
		if(mStatusVisible && mTextVisible){
			mNumber.setVisibility(View.GONE);
			mStatus.setVisibility(View.VISIBLE);
		}
	}

	public void addOnProgressListener(IProgressListener mListener){
		
		switch (mProgressType) {
		case 0:
			mLineProgressView.addOnProgressListener(mListener);
			break;
		case 1:
			mArcProgressView.addOnProgressListener(mListener);
			break;
		case 2:
			mLineProgressView.addOnProgressListener(mListener);
			break;
		case 3:
			mArcProgressView.addOnProgressListener(mListener);
			break;
		case 4:
		default:
			mWaterProgressView.addOnProgressListener(mListener);
			break;
		}
	}

	/**
	 * 设置渐变色的颜色
	 * 此方法为渐变色时器方向 其它为顺时针方向
	 * */
	public void setOutGradient(boolean isProDirection, int... colores) {
		switch (mProgressType) {
		case 0:
			mLineProgressView.setOutGradient(isProDirection, colores);
			break;
		case 1:
			mArcProgressView.setOutGradient(isProDirection, colores);
			break;
		case 2:
			mLineProgressView.setOutGradient(isProDirection, colores);
			break;
		case 3:
			mArcProgressView.setOutGradient(isProDirection, colores);
			break;
		case 4:
		default:
			mWaterProgressView.setOutGradient(isProDirection, colores);
			break;
		}
	}
	
	/**
	 * 设置渐变色的颜色 默认true 顺时针渐变
	 * */
	public void setOutGradient(int... colores) {
		switch (mProgressType) {
		case 0:
			mLineProgressView.setOutGradient(true, colores);
			break;
		case 1:
			mArcProgressView.setOutGradient(true, colores);
			break;
		case 2:
			mLineProgressView.setOutGradient(true, colores);
			break;
		case 3:
			mArcProgressView.setOutGradient(true, colores);
			break;
		case 4:
		default:
			mWaterProgressView.setOutGradient(true, colores);
			break;
		}
	}
	
	
	/**
	 * The float result is truncated toward zero. For example, 14sp at a scale of 2.0 gives 28.
	 */
	public int sp2px(float spValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
	}
	
	public int dp2px(float dpValue){
        // Supplies the default bar size in initAttrs. At density 3.0, 8dp becomes 24 px and 285dp
        // becomes 855 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
	} 
}
