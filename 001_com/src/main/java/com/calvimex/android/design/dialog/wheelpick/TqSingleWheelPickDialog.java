/*
 * Shows a bottom-anchored, full-width dialog with one snapping wheel built from the pick's
 * linkList, padded by two blank entries at each end. Titles, texts, sizes and colors come from the
 * ItqWheelPick, and each is applied only when set. On open, the wheel scrolls so that the first
 * default item's id sits centered. On OK, the centered entry is read as a name, an id and the
 * matching source items, which are handed to the listener before the dialog dismisses. All three
 * readers rely on the same rule: the centered row is two past the first visible one.
 */
package com.calvimex.android.design.dialog.wheelpick;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.android.design.dialog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列选择器
 */
public class TqSingleWheelPickDialog extends Dialog {
    /**
     * Kept as a field so the getters can ask which row is first visible.
     */
    private LinearLayoutManager oneLinearLayoutManager;// 第一列的控制器
    private RecyclerView mRvOne;

    private Context mContext;
    /**
     * Each instance uses the listener and pick passed to its own constructor.
     */
    private ItqWheelPickListener mListener;
    private ItqWheelPick mPick;
    /**
     * Wheel contents are two blanks, then the source items, then two blanks, so an index here is
     * the source index plus two.
     */
    private ArrayList<ItemEntity> mOneList;
    private TextView mTitle;

    public TqSingleWheelPickDialog(@NonNull Context context, ItqWheelPickListener listener, ItqWheelPick pick) {
        super(context, R.style.TQDialog);
        mContext = context;
        mListener = listener;
        mPick = pick;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_tq_single_wheel_pick);
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchors the dialog to the screen bottom at full width.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        TextView mCancel = findViewById(R.id.cancel);
        TextView mOk = findViewById(R.id.ok);
        mRvOne = findViewById(R.id.rv_one);
        FrameLayout flTopControl = findViewById(R.id.fl_top_control);
        FrameLayout flWheel = findViewById(R.id.fl_wheel);
        mTitle = findViewById(R.id.title);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClickListener();
                    dismiss();
                }
            }
        });
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three readers run before dismiss, while the wheel's layout is still in
                // place.
                if (mListener != null) {
                    //点击确定按钮去加载数据变化的回调
                    mListener.onPickedClickListener(getPickDataName(), getPickDataValue(), getPickedList());
                    dismiss();
                }
            }
        });
        // The wildcard lists are cast to List<ItemEntity> so they can be added to mOneList. A null
        // or empty linkList leaves only the four blanks.
        List<ItemEntity> mList = (List<ItemEntity>) mPick.linkList();
        List<ItemEntity> mDefaultList = (List<ItemEntity>) mPick.getDefaultList();

        mOneList = new ArrayList<>();

        // 首尾各补两个空项，使选中项能居中显示
        ItemEntity itemEntity = new ItemEntity() {
            @Override
            public String getItemId() {
                return "";
            }

            @Override
            public String getItemName() {
                return "";
            }


        };
        // One shared blank instance is reused for all four pads. Its empty id and name are what a
        // pad yields if it ends up selected.
        mOneList.add(itemEntity);
        mOneList.add(itemEntity);
        if (mList != null && !mList.isEmpty()) {
            mOneList.addAll(mList);
        }
        mOneList.add(itemEntity);
        mOneList.add(itemEntity);
        oneLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvOne.setLayoutManager(oneLinearLayoutManager);
        // Snapping settles the nearest row at the center, so the first-visible-plus-two rule lands
        // on a whole entry.
        LinearSnapHelper oneLinearSnapHelper = new LinearSnapHelper();
        oneLinearSnapHelper.attachToRecyclerView(mRvOne);
        WheelSinglePickAdapter wheelSinglePickAdapter = new WheelSinglePickAdapter(mContext, mOneList);
        mRvOne.setAdapter(wheelSinglePickAdapter);
        mRvOne.setHasFixedSize(true);
        mRvOne.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Each text, size and color below is applied only if the pick returns a non-empty string
        // or a non-zero resource id; otherwise the layout default stays.
        if (!TextUtils.isEmpty(mPick.getTitleText())) {
            mTitle.setText(mPick.getTitleText());
        }
        if (!TextUtils.isEmpty(mPick.getTopLeftBtnText())) {
            mCancel.setText(mPick.getTopLeftBtnText());
        }
        if (!TextUtils.isEmpty(mPick.getTopRightBtnText())) {
            mOk.setText(mPick.getTopRightBtnText());
        }

        if (mPick.getTitleTextSize() != 0) {
            // Sizes are dimension resources resolved to pixels, hence the PX unit.
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(mPick.getTitleTextSize()));
        }
        if (mPick.getTopLeftTextSize() != 0) {
            mCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(mPick.getTopLeftTextSize()));
        }

        if (mPick.getTopRightTextSize() != 0) {
            mOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(mPick.getTopRightTextSize()));
        }
        if (mPick.getTitleTextColor() != 0) {
            mTitle.setTextColor(ContextCompat.getColor(mContext, mPick.getTitleTextColor()));
        }
        if (mPick.getLeftBtnTextColor() != 0) {
            mCancel.setTextColor(ContextCompat.getColor(mContext, mPick.getLeftBtnTextColor()));
        }
        if (mPick.getRightBtnTextColor() != 0) {
            mOk.setTextColor(ContextCompat.getColor(mContext, mPick.getRightBtnTextColor()));
        }
        if (mPick.getTopControlBackGroundColor() != 0) {
            flTopControl.setBackgroundColor(ContextCompat.getColor(mContext, mPick.getTopControlBackGroundColor()));
        }
        if (mPick.getWheelBackGroundColor() != 0) {
            flWheel.setBackgroundColor(ContextCompat.getColor(mContext, mPick.getWheelBackGroundColor()));
        }

        //滚动第一个选中状态
        if (mRvOne.getVisibility() == View.VISIBLE && mList != null) {
            // Example: if the default id equals mList.get(3).getItemId(), scrolling position 3 to
            // the top puts mOneList index 5, which is mList index 3, in the center. The loop does
            // not stop at a match, so with duplicate ids the last match wins. An empty default
            // list scrolls nowhere.
            for (int i = 0; i < mList.size(); i++) {
                if (mDefaultList != null && mDefaultList.size() > 0) {
                    if (mDefaultList.get(0).getItemId().equals(mList.get(i).getItemId())) {
                        oneLinearLayoutManager.scrollToPositionWithOffset(i, 0);
                    }
                }
            }
        }
    }

    /**
     * 获取用户选择的数据名
     */
    public String getPickDataName() {

        String date = "";

        if (mRvOne.getVisibility() == View.VISIBLE) {
            // Example: when first visible position 0 is a blank, index 2, the first source item,
            // is the centered one. Returns an empty string when the wheel is hidden.
            date += mOneList.get(oneLinearLayoutManager.findFirstVisibleItemPosition() + 2).getItemName();
        }


        return date;
    }

    /**
     * 获取用户选择的数据值
     */
    private String getPickDataValue() {

        String date = "";

        if (mRvOne.getVisibility() == View.VISIBLE) {
            // Same centered row as the name, but returns its id.
            date += mOneList.get(oneLinearLayoutManager.findFirstVisibleItemPosition() + 2).getItemId();
        }

        return date;
    }

    /**
     * 获取用户选择的数据，确定最后一个状态返回的值
     */
    private List<? extends ItemEntity> getPickedList() {
        List<ItemEntity> list = new ArrayList<>();
        String id = mOneList.get(oneLinearLayoutManager.findFirstVisibleItemPosition() + 2).getItemId();
        // Collects every linkList item whose id equals the centered one, so duplicate ids give
        // several entries. linkList is called again on every pass.
        for (int i = 0; mPick.linkList() != null && i < mPick.linkList().size(); i++) {
            if (id.equals(mPick.linkList().get(i).getItemId())) {
                list.add(mPick.linkList().get(i));
            }
        }
        return list;
    }
}
