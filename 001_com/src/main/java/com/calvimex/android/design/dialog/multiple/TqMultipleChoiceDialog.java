/*
 * Shows a full-width dialog at the bottom of the screen that lists items for multiple choice and
 * reports the picked source items to a listener. The Builder stores the source list, an optional
 * default list and the listener, and create() passes them to the constructor through an
 * ItqMultiplePick. initView copies each source item into an ItemSelectEntity, preselects those
 * whose id matches a default, and hands the copies to MultipleChoiceAdapter. The OK button maps
 * the adapter's selection back to source objects by id, while cancel only notifies the listener;
 * both then dismiss.
 */
package com.calvimex.android.design.dialog.multiple;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.android.design.dialog.R;
import com.calvimex.android.design.dialog.wheelpick.ItemEntity;
import com.calvimex.android.design.dialog.wheelpick.ItemSelectEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选
 */

public class TqMultipleChoiceDialog extends Dialog {
    private List<? extends ItemEntity> mList;
    /**
     * Raw list, so it can hold source items of any ItemEntity subtype; it is replaced on each OK
     * press.
     */
    private List mSelectList = new ArrayList<>();
    private ItqMultiplePick mPick;
    private ItqMultiplePickListener mListener;
    private MultipleChoiceAdapter multipleChoiceAdapter;
    private Context mContext;

    public TqMultipleChoiceDialog(Context context, ItqMultiplePickListener listener, ItqMultiplePick pick) {
        super(context, R.style.TQDialog);
        this.mListener = listener;
        this.mPick = pick;
        this.mContext = context;
        initView();
    }

    private void initView() {
        this.setContentView(R.layout.dialog_tq_multiple_choice_pick);
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        // Without a window the method returns before buttons, list and adapter are set up, leaving
        // the dialog empty.
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        RecyclerView mRvOne = findViewById(R.id.rv_one);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCancelClickListener();
                dismiss();
            }
        });

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 按id找回已选条目对应的原始数据对象
                mSelectList = new ArrayList<>();
                for (ItemSelectEntity itemSelectEntity : multipleChoiceAdapter.getSelectItem()) {
                    // Every source item with a matching id is added, so ids repeated in the source
                    // produce repeated results; the result follows the adapter's selection order.
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).getItemId().equals(itemSelectEntity.getItemId())) {
                            mSelectList.add(mList.get(i));
                        }
                    }
                }
                mListener.onPickedClickListener(mSelectList);
                dismiss();
            }
        });


        mList = mPick.getMultipleItemList();
        // Unchecked cast; only getItemId is read from the defaults, so any ItemEntity subtype
        // works.
        List<ItemEntity> mDefaultList = (List<ItemEntity>) mPick.getDefaultList();
        LinearLayoutManager oneLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvOne.setLayoutManager(oneLinearLayoutManager);
        // Makes a row settle centred after a fling.
        LinearSnapHelper oneLinearSnapHelper = new LinearSnapHelper();
        oneLinearSnapHelper.attachToRecyclerView(mRvOne);

        List<ItemSelectEntity> list = new ArrayList<>();
        if (mList != null) {
            for (ItemEntity itemEntity : mList) {
                ItemSelectEntity itemSelectEntity = new ItemSelectEntity();
                itemSelectEntity.setItemId(itemEntity.getItemId());
                itemSelectEntity.setItemName(itemEntity.getItemName());
                // An item starts selected when its non-empty id equals a non-empty default id. For
                // example, source ids a, b, c with defaults b and x leave only b selected. Empty
                // ids never match.
                if (mDefaultList != null && mDefaultList.size() > 0) {
                    for (ItemEntity defaultItem : mDefaultList) {
                        if (!TextUtils.isEmpty(itemEntity.getItemId()) && !TextUtils.isEmpty(defaultItem.getItemId())) {
                            if (itemEntity.getItemId().equals(defaultItem.getItemId())) {
                                itemSelectEntity.setSelect(true);
                            }
                        }
                    }
                }
                list.add(itemSelectEntity);
            }
        }

        // The adapter keeps these copies, so taps change their flags and never the source items.
        multipleChoiceAdapter = new MultipleChoiceAdapter(mContext, list);
        mRvOne.setAdapter(multipleChoiceAdapter);
        mRvOne.setHasFixedSize(true);
    }


    public static class Builder {

        private Context mContext;
        private TqMultipleChoiceDialog tqMultipleChoiceDialog;
        private List<? extends ItemEntity> list;
        private List<? extends ItemEntity> defaultList;
        private ItqMultiplePickListener listener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setOnClickListener(ItqMultiplePickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setList(List<? extends ItemEntity> list) {
            this.list = list;
            return this;
        }

        public Builder setDefault(List<? extends ItemEntity> defaultList) {
            this.defaultList = defaultList;
            return this;
        }

        /**
         * Builds the dialog without showing it; the caller must call show() on the result. With a
         * null list it shows a toast and returns whatever dialog an earlier create() built, which
         * is null on the first call.
         */
        public TqMultipleChoiceDialog create() {

            if (list != null) {
                tqMultipleChoiceDialog = new TqMultipleChoiceDialog(mContext, listener, new ItqMultiplePick() {
                    @Override
                    public List<? extends ItemEntity> getMultipleItemList() {
                        return list;
                    }

                    @Override
                    public List<? extends ItemEntity> getDefaultList() {
                        return defaultList;
                    }
                });
            } else {
                Toast.makeText(mContext, "列表数据不能为空", Toast.LENGTH_SHORT).show();
            }
            return tqMultipleChoiceDialog;
        }
    }

}
