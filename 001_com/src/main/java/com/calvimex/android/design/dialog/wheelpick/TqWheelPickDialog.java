/*
 * Shows a full-width dialog pinned to the bottom of the screen, with up to three snapping wheel
 * columns for picking from a hierarchy that an ItqWheelPick supplies, and reports the result to an
 * ItqWheelPickListener. The constructor builds everything. It reads the column count and pads each
 * column's data with two blank entries at each end. It then asks the pick's LinkItem for the
 * children of the first item in the column to its left. When linkage is on, scroll listeners on
 * columns one and two clear and refill the columns to their right in place and notify their
 * adapters. Name and id are read from the row at first visible position plus two, and confirming
 * reports them before dismissing.
 */
package com.calvimex.android.design.dialog.wheelpick;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
 * 底部滚轮选择 控件
 */
public class TqWheelPickDialog extends Dialog {
    /**
     * Per instance, so each dialog keeps its own listener and pick.
     */
    private ItqWheelPickListener mListener;
    /**
     * Supplies the column count, data, default picks, linkage flag, texts, sizes and colors; read
     * while the constructor runs, and again in getPickedList for linkList.
     */
    private ItqWheelPick mPick;
    /**
     * Taken from mPick; getSubList(parent, level) gives the children of parent for column 2 or 3,
     * and the linked listeners call it on every scroll event.
     */
    private LinkItem linkItem;
    private TextView mTitle;
    /**
     * Unpadded children last fetched for column three; mThreeList holds the same items between two
     * leading and two trailing blanks.
     */
    private List<ItemEntity> currentThreeList;
    /**
     * Unpadded children last fetched for column two; the listeners index it with column two's
     * first visible position.
     */
    private List<ItemEntity> currentTwoList;
    /**
     * Compared with mPick.getType(); they decide which of columns two and three are visible.
     */
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    //显示的列数
    private int mLevel;
    private RecyclerView mRvOne;
    private RecyclerView mRvTwo;
    private RecyclerView mRvThree;
    //对应3列的数据源
    private ArrayList<ItemEntity> mList;
    /**
     * Padded lists bound to the adapters, where index i+2 holds real item i. They are cleared and
     * refilled in place and never reassigned, so each adapter keeps seeing the current data.
     */
    private ArrayList<ItemEntity> mOneList;
    private ArrayList<ItemEntity> mTwoList;
    private ArrayList<ItemEntity> mThreeList;
    //适配器
    private WheelSinglePickAdapter twoWheelSinglePickAdapter;
    private WheelSinglePickAdapter threeWheelSinglePickAdapter;
    private Context mContext;
    private LinearSnapHelper oneLinearSnapHelper;
    /**
     * Kept as fields because every pick read and every linked scroll asks them for
     * findFirstVisibleItemPosition.
     */
    private LinearLayoutManager oneLinearLayoutManager;
    private LinearLayoutManager twoLinearLayoutManager;
    private LinearLayoutManager threeLinearLayoutManager;

    /**
     * All views, listeners and default scroll positions are set up here, so the pick's settings
     * take effect only if they are ready before construction.
     */
    public TqWheelPickDialog(@NonNull Context context, ItqWheelPickListener listener, ItqWheelPick pick) {
        super(context, R.style.TQDialog);
        mListener = listener;
        mPick = pick;
        mContext = context;
        initView();
    }

    private void initView() {
        // The content view must be set before the findViewById calls below, which would otherwise
        // find nothing.
        setContentView(R.layout.dialog_tq_wheel_pick);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        //取消按钮
        TextView mCancel = findViewById(R.id.cancel);
        //确定按钮
        TextView mOk = findViewById(R.id.ok);
        //滚轮
        mRvOne = findViewById(R.id.rv_one);
        mRvTwo = findViewById(R.id.rv_two);
        mRvThree = findViewById(R.id.rv_three);
        //上部分控件父布局
        FrameLayout flTopControl = findViewById(R.id.fl_top_control);
        //滚轮父布局
        FrameLayout flWheel = findViewById(R.id.fl_wheel);
        //标题
        mTitle = findViewById(R.id.title);
        // The type only toggles columns two and three; column one stays as the layout has it. The
        // getters below check visibility, so it decides how many columns are read.
        mLevel = mPick.getType();
        switch (mLevel) {
            case LEVEL_1:
                mRvTwo.setVisibility(View.GONE);
                mRvThree.setVisibility(View.GONE);
                break;
            case LEVEL_2:
                mRvTwo.setVisibility(View.VISIBLE);
                mRvThree.setVisibility(View.GONE);
                break;
            case LEVEL_3:
                mRvTwo.setVisibility(View.VISIBLE);
                mRvThree.setVisibility(View.VISIBLE);
                break;
            default:
                mRvTwo.setVisibility(View.VISIBLE);
                mRvThree.setVisibility(View.GONE);
                break;
        }
        //取消点击
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, tapping does nothing and the dialog closes only by back or
                // by touching outside.
                if (mListener != null) {
                    mListener.onCancelClickListener();
                    dismiss();
                }
            }
        });
        //确定点击
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The three getters run before dismiss, while the layout managers still hold
                    // the current scroll positions.
                    mListener.onPickedClickListener(getPickDataName(), getPickDataValue(), getPickedList());
                    dismiss();
                }
            }
        });

        // The cast needs linkList() to return an ArrayList; any other List type throws
        // ClassCastException here.
        mList = (ArrayList<ItemEntity>) mPick.linkList();
        List<ItemEntity> mDefaultList = (List<ItemEntity>) mPick.getDefaultList();

        //空数据占位
        ItemEntity itemEntity = new ItemEntity() {
            @Override
            public String getItemId() {
                String s = "";
                return s;
            }

            @Override
            public String getItemName() {
                String s = "";
                return s;
            }
        };
        // Two blanks on each side let the first and last real items reach the picked row. With 5
        // real items they sit at indices 2 to 6, and the last one is read when the first visible
        // position is 4.
        mOneList = new ArrayList<>();
        mOneList.add(itemEntity);
        mOneList.add(itemEntity);
        if (!mList.isEmpty()) mOneList.addAll(mList);
        mOneList.add(itemEntity);
        mOneList.add(itemEntity);

        //设置数据源第一列
        oneLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvOne.setLayoutManager(oneLinearLayoutManager);

        // LinearSnapHelper settles the column on an item after a drag or fling, so it rests on
        // whole rows.
        oneLinearSnapHelper = new LinearSnapHelper();
        oneLinearSnapHelper.attachToRecyclerView(mRvOne);

        WheelSinglePickAdapter oneWheelSinglePickAdapter = new WheelSinglePickAdapter(mContext, mOneList);
        mRvOne.setAdapter(oneWheelSinglePickAdapter);

        linkItem = mPick.getLinkItem();

        //显示第二列
        if (mLevel >= 2) {
            // Column two starts with the children of the first real item, so levels 2 and 3 need a
            // non-empty linkList.
            currentTwoList = (List<ItemEntity>) linkItem.getSubList(mList.get(0), 2);
            mTwoList = new ArrayList<>();
            mTwoList.add(itemEntity);
            mTwoList.add(itemEntity);
            //防止后面清空了
            mTwoList.addAll(currentTwoList);
            mTwoList.add(itemEntity);
            mTwoList.add(itemEntity);
            //设置数据源 第二列
            twoLinearLayoutManager = new LinearLayoutManager(mContext);
            mRvTwo.setLayoutManager(twoLinearLayoutManager);

            LinearSnapHelper twoLinearSnapHelper = new LinearSnapHelper();
            twoLinearSnapHelper.attachToRecyclerView(mRvTwo);

            twoWheelSinglePickAdapter = new WheelSinglePickAdapter(mContext, mTwoList);
            mRvTwo.setAdapter(twoWheelSinglePickAdapter);
        }
        if (mLevel == 3) {
            // Column three starts from the first child in column two, which needs that child list
            // to be non-empty.
            currentThreeList = (List<ItemEntity>) linkItem.getSubList(currentTwoList.get(0), 3);
            mThreeList = new ArrayList<>();
            mThreeList.add(itemEntity);
            mThreeList.add(itemEntity);
            //防止后面清空了
            mThreeList.addAll(currentThreeList);
            mThreeList.add(itemEntity);
            mThreeList.add(itemEntity);
            //设置数据源 第三列
            threeLinearLayoutManager = new LinearLayoutManager(mContext);
            mRvThree.setLayoutManager(threeLinearLayoutManager);
            LinearSnapHelper threeLinearSnapHelper = new LinearSnapHelper();
            threeLinearSnapHelper.attachToRecyclerView(mRvThree);
            threeWheelSinglePickAdapter = new WheelSinglePickAdapter(mContext, mThreeList);
            mRvThree.setAdapter(threeWheelSinglePickAdapter);
            //如果开启联动
            if (mPick.getLinkage()) {
                // Added only at level 3 with linkage on. Every scroll event, not only the settled
                // one, rebuilds column three.
                mRvTwo.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        mThreeList.clear();
                        mThreeList.add(itemEntity);
                        mThreeList.add(itemEntity);

                        // Because of the two leading blanks, first visible position p equals the
                        // real index of the row at p+2. For example, p=3 refills column three with
                        // the children of currentTwoList.get(3).
                        int currentPosition = twoLinearLayoutManager.findFirstVisibleItemPosition();

                        // Clamped to the last child. A negative position, such as
                        // RecyclerView.NO_POSITION (-1) when nothing is laid out, skips the fetch
                        // and leaves only the four blanks.
                        if (currentPosition >= currentTwoList.size()) {
                            currentPosition = currentTwoList.size() - 1;
                        }
                        // A child with an empty id gets no grandchildren, so column three then
                        // shows only blanks.
                        if (currentPosition >= 0 && currentTwoList.get(currentPosition) != null && !TextUtils.isEmpty(currentTwoList.get(currentPosition).getItemId())) {
                            currentThreeList = (List<ItemEntity>) linkItem.getSubList(currentTwoList.get(currentPosition), 3);
                            mThreeList.addAll(currentThreeList);
                        }
                        mThreeList.add(itemEntity);
                        mThreeList.add(itemEntity);
                        // A full refresh is used because the new list can have any length.
                        threeWheelSinglePickAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
        //是否开启联动
        if (mPick.getLinkage()) {
            // Refreshes column two and then, at level 3, column three from column two's position,
            // because column two's contents have just been replaced.
            mRvOne.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (mLevel >= 2) {
                        mTwoList.clear();
                        mTwoList.add(itemEntity);
                        mTwoList.add(itemEntity);

                        // Same mapping as column two: p indexes mList directly and is clamped to
                        // its last item.
                        int currentOnePosition = oneLinearLayoutManager.findFirstVisibleItemPosition();

                        if (currentOnePosition >= mList.size()) {
                            currentOnePosition = mList.size() - 1;
                        }
                        if (mList.get(currentOnePosition) != null && !TextUtils.isEmpty(mList.get(currentOnePosition).getItemId())) {
                            currentTwoList = (List<ItemEntity>) linkItem.getSubList(mList.get(currentOnePosition), 2);
                            mTwoList.addAll(currentTwoList);
                        }
                        mTwoList.add(itemEntity);
                        mTwoList.add(itemEntity);
                        twoWheelSinglePickAdapter.notifyDataSetChanged();
                        if (mLevel == 3) {
                            mThreeList.clear();
                            mThreeList.add(itemEntity);
                            mThreeList.add(itemEntity);

                            // This is read right after column two's data was replaced, and the
                            // clamp keeps it inside the new currentTwoList, whose size can differ
                            // from the old one.
                            int currentPosition = twoLinearLayoutManager.findFirstVisibleItemPosition();

                            if (currentPosition >= currentTwoList.size()) {
                                currentPosition = currentTwoList.size() - 1;
                            }
                            if (currentPosition >= 0 && currentTwoList.get(currentPosition) != null && !TextUtils.isEmpty(currentTwoList.get(currentPosition).getItemId())) {
                                currentThreeList = (List<ItemEntity>) linkItem.getSubList(currentTwoList.get(currentPosition), 3);
                                mThreeList.addAll(currentThreeList);
                            }
                            mThreeList.add(itemEntity);
                            mThreeList.add(itemEntity);
                            threeWheelSinglePickAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        //标题和按钮文字
        if (!TextUtils.isEmpty(mPick.getTitleText()))
            mTitle.setText(mPick.getTitleText());
        if (!TextUtils.isEmpty(mPick.getTopLeftBtnText()))
            mCancel.setText(mPick.getTopLeftBtnText());
        if (!TextUtils.isEmpty(mPick.getTopRightBtnText()))
            mOk.setText(mPick.getTopRightBtnText());

        //设置文字大小
        if (mPick.getTitleTextSize() != 0)
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(mPick.getTitleTextSize()));
        if (mPick.getTopLeftTextSize() != 0)
            mCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(mPick.getTopLeftTextSize()));
        if (mPick.getTopRightTextSize() != 0)
            mOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(mPick.getTopRightTextSize()));

        //设置文字颜色
        if (mPick.getTitleTextColor() != 0)
            mTitle.setTextColor(ContextCompat.getColor(mContext, mPick.getTitleTextColor()));
        if (mPick.getLeftBtnTextColor() != 0)
            mCancel.setTextColor(ContextCompat.getColor(mContext, mPick.getLeftBtnTextColor()));
        if (mPick.getRightBtnTextColor() != 0)
            mOk.setTextColor(ContextCompat.getColor(mContext, mPick.getRightBtnTextColor()));

        //设置上部分控件背景颜色
        if (mPick.getTopControlBackGroundColor() != 0)
            flTopControl.setBackgroundColor(ContextCompat.getColor(mContext, mPick.getTopControlBackGroundColor()));
        //设置滚轮背景颜色
        if (mPick.getWheelBackGroundColor() != 0)
            flWheel.setBackgroundColor(ContextCompat.getColor(mContext, mPick.getWheelBackGroundColor()));
        // Default picks are matched by id level by level. Each level fetches its sublist from the
        // previous default entity, not from where the column scrolled.
        if (mDefaultList != null) {
            if (mRvOne.getVisibility() == View.VISIBLE) {
                if (mList != null && mList.size() > 0) {
                    for (int i = 0; i < mList.size(); i++) {
                        if (mDefaultList.size() > 0 && mDefaultList.get(0).getItemId().equals(mList.get(i).getItemId())) {
                            // Offset 0 makes padded row i the first visible row, so row i+2, real
                            // item i, is the one read as picked. If ids repeat, the last match
                            // wins.
                            oneLinearLayoutManager.scrollToPositionWithOffset(i, 0);
                        }
                    }
                }
                if (mDefaultList.size() > 1 && mRvTwo.getVisibility() == View.VISIBLE) {
                    List<? extends ItemEntity> listTwo = linkItem.getSubList(mDefaultList.get(0), 2);
                    for (int i = 0; i < listTwo.size(); i++) {
                        if (!TextUtils.isEmpty(mDefaultList.get(1).getItemId()) && mDefaultList.get(1).getItemId().equals(listTwo.get(i).getItemId())) {
                            int finalI = i;
                            // Handler() binds to the calling thread's looper. The column-two
                            // scroll runs 200 ms later rather than now, after column one's scroll
                            // has been issued and its linkage listener has had the chance to
                            // refill mTwoList.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    twoLinearLayoutManager.scrollToPositionWithOffset(finalI, 0);
                                }
                            }, 200);
                        }
                    }
                    if (mDefaultList.size() > 2 && mRvThree.getVisibility() == View.VISIBLE) {
                        // Grandchildren come from the default second entity, whatever position
                        // column two ends up at.
                        List<? extends ItemEntity> listThree = linkItem.getSubList(mDefaultList.get(1), 3);
                        for (int i = 0; i < listThree.size(); i++) {
                            if (!TextUtils.isEmpty(mDefaultList.get(2).getItemId()) && mDefaultList.get(2).getItemId().equals(listThree.get(i).getItemId())) {
                                int finalI = i;
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        threeLinearLayoutManager.scrollToPositionWithOffset(finalI, 0);
                                    }
                                }, 200);
                            }
                        }
                    }
                }

            }
        }
    }

    //滑动选择的数据
    public String getPickDataName() {
        // Joins the picked names of the visible columns with no separator, so names A, B and C
        // give ABC; a blank row adds an empty string.
        String name = "";
        if (mRvOne.getVisibility() == View.VISIBLE) {
            name = name + mOneList.get(oneLinearLayoutManager.findFirstVisibleItemPosition() + 2).getItemName();
        }
        if (mRvTwo.getVisibility() == View.VISIBLE) {
            name = name + mTwoList.get(twoLinearLayoutManager.findFirstVisibleItemPosition() + 2).getItemName();
        }
        if (mRvThree.getVisibility() == View.VISIBLE) {
            name = name + mThreeList.get(threeLinearLayoutManager.findFirstVisibleItemPosition() + 2).getItemName();
        }

        return name;
    }

    /**
     * Each visible column overwrites value, so the result is the id of the rightmost visible
     * column only. At level 2 with rows A and B, it is B's id.
     */
    private String getPickDataValue() {
        String value = "";
        if (mRvOne.getVisibility() == View.VISIBLE) {
            value = mOneList.get(oneLinearLayoutManager.findFirstVisibleItemPosition() + 2).getItemId();
        }
        if (mRvTwo.getVisibility() == View.VISIBLE) {
            value = mTwoList.get(twoLinearLayoutManager.findFirstVisibleItemPosition() + 2).getItemId();
        }
        if (mRvThree.getVisibility() == View.VISIBLE) {
            value = mThreeList.get(threeLinearLayoutManager.findFirstVisibleItemPosition() + 2).getItemId();
        }

        return value;
    }


    /**
     * Builds the chain of picked entities from mPick.linkList() and linkItem sublists. It returns
     * what it has collected as soon as a level's picked id or sublist is empty.
     */
    private List<? extends ItemEntity> getPickedList() {
        List<ItemEntity> list = new ArrayList<>();

        if (mList == null || mList.size() == 0) {
            return list;
        }
        String selectOneId = "";
        if (mRvOne.getVisibility() == View.VISIBLE) {
            // Every linkList entry with the picked id is a candidate; the contains test adds an
            // equal entity only once.
            selectOneId = mOneList.get(oneLinearLayoutManager.findFirstVisibleItemPosition() + 2).getItemId();
            for (int i = 0; i < mPick.linkList().size(); i++) {
                if (selectOneId.equals(mPick.linkList().get(i).getItemId())) {
                    if (!list.contains(mPick.linkList().get(i))) {
                        list.add(mPick.linkList().get(i));
                    }
                }
            }
        }

        String selectTwoId = "";
        List<? extends ItemEntity> listTwo = new ArrayList<>();
        if (mRvTwo.getVisibility() == View.VISIBLE) {
            // When column one rests on a blank, the list comes back empty.
            if (TextUtils.isEmpty(selectOneId)) {
                return list;
            }
            // Column one's first visible position indexes mList without the +2 offset, the same
            // mapping the linkage listener uses.
            listTwo = linkItem.getSubList(mList.get(oneLinearLayoutManager.findFirstVisibleItemPosition()), 2);
            if (listTwo == null || listTwo.size() <= 0) {
                return list;
            }
            selectTwoId = mTwoList.get(twoLinearLayoutManager.findFirstVisibleItemPosition() + 2).getItemId();
            // The check inside does not depend on i, and the contains test means the entity is
            // added at most once.
            for (int i = 0; i < listTwo.size(); i++) {
                if (selectTwoId.equals(listTwo.get(twoLinearLayoutManager.findFirstVisibleItemPosition()).getItemId())) {
                    if (!list.contains(listTwo.get(twoLinearLayoutManager.findFirstVisibleItemPosition()))) {
                        list.add(listTwo.get(twoLinearLayoutManager.findFirstVisibleItemPosition()));
                    }
                }
            }
        }

        String selectThreeId = "";
        if (mRvThree.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(selectTwoId)) {
                return list;
            }
            // Fetches the grandchildren of the listTwo entity at column two's first visible
            // position.
            List<? extends ItemEntity> listThree = linkItem.getSubList(listTwo.get(twoLinearLayoutManager.findFirstVisibleItemPosition()), 3);

            // With no grandchildren, selectThreeId stays empty and the loop below runs zero times,
            // so the list keeps two entries.
            if (listThree != null && listThree.size() > 0) {
                selectThreeId = mThreeList.get(threeLinearLayoutManager.findFirstVisibleItemPosition() + 2).getItemId();
            }
            for (int i = 0; i < listThree.size(); i++) {
                if (selectThreeId.equals(listThree.get(threeLinearLayoutManager.findFirstVisibleItemPosition()).getItemId())) {
                    if (!list.contains(listThree.get(threeLinearLayoutManager.findFirstVisibleItemPosition()))) {
                        list.add(listThree.get(threeLinearLayoutManager.findFirstVisibleItemPosition()));
                    }
                }
            }
        }
        // At level 3 with real rows picked in every column, this holds up to three entities in
        // column order.
        return list;
    }
}
