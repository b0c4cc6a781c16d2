/*
 * Shows the current member selection as a bottom sheet that covers three quarters of the screen
 * height, where the user can remove members one by one before confirming. The list passed to
 * newInstance travels through the fragment arguments, and onCreate copies it into mSelectedData.
 * The embedded adapter draws that list and removes rows through a shared click listener that finds
 * each row by its position tag. Every removal refreshes the count label. Confirming dismisses the
 * dialog and hands the adapter's current data to the registered OnSelectChangedListener.
 */
package com.aldelin.tqim.sdk.message.group.select;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;
import com.aldelin.tqim.sdk.common.util.ScreenUtil;
import com.aldelin.tqim.sdk.common.widget.recyclerview.adapter.BaseQuickAdapter;
import com.aldelin.tqim.sdk.common.widget.recyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MemberSelectResultDialogFragment extends AppCompatDialogFragment {

    /**
     * Working copy of the selection, filled once in onCreate; removals change this list, not the
     * list the caller passed to newInstance, because addAll copies the elements into a new
     * ArrayList.
     */
    private final ArrayList<TQimContacts> mSelectedData = new ArrayList<>();
    private SelectMembersAdapter mAdapter;
    private TextView mTvSelectDesc;
    private OnSelectChangedListener mSelectChangedListener;

    /**
     * The list is stored under the "data" key as a Serializable, and onCreate reads it back by the
     * same key, so the two must change together.
     */
    public static MemberSelectResultDialogFragment newInstance(ArrayList<TQimContacts> currMembers) {
        Bundle args = new Bundle();
        args.putSerializable("data", currMembers);
        MemberSelectResultDialogFragment fragment = new MemberSelectResultDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, plus a transparent bottom-sheet theme, so only the inflated layout is visible
        // over the dimmed screen.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TQIM_TransparentBottomSheetDialogTheme);
        if (getArguments() != null) {
            // A missing argument bundle or a null list leaves the selection empty, so the dialog
            // still opens and shows the bare label.
            ArrayList<TQimContacts> data = (ArrayList<TQimContacts>) getArguments().getSerializable("data");
            if (data != null) {
                mSelectedData.addAll(data);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // The height is three quarters of the screen height, truncated to an int: a 2000 px
            // screen gives a 1500 px dialog, pinned to the bottom at full width.
            int desiredHeight = (int) (0.75 * ScreenUtil.getScreenHeight(getContext()));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, desiredHeight);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tqim_dialog_fragment_member_select_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mTvSelectDesc = view.findViewById(R.id.tv_select_desc);

        TextView tvSelectConfirm = view.findViewById(R.id.tv_select_confirm);
        // The dialog is dismissed before the listener runs, and the listener gets the adapter's
        // data after any removals; without a listener the button only closes the dialog.
        tvSelectConfirm.setOnClickListener(v -> {
            dismiss();
            if (mSelectChangedListener != null) {
                mSelectChangedListener.onChanged(mAdapter.getData());
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        mAdapter = new SelectMembersAdapter(recyclerView);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setNewData(mSelectedData);
        // Change animations are turned off so that rows rebound by notifyDataSetChanged after a
        // removal are not cross-faded.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // The label is set once here, and after that only the remove listener updates it.
        updateSelectDesc();
    }

    /**
     * An empty selection shows only the prefix; otherwise the count is appended, so three members
     * give "已选择:3人".
     */
    private void updateSelectDesc() {
        if (mAdapter.getData().isEmpty()) {
            mTvSelectDesc.setText("已选择:");
        } else {
            mTvSelectDesc.setText(String.format(Locale.getDefault(), "已选择:%d人", mAdapter.getData().size()));
        }
    }

    /**
     * The activity wins over the fragment. If both are null, or the fragment is not attached,
     * getActivity gives null and nothing is shown.
     */
    public void showDialog(FragmentActivity activity, Fragment fragment) {
        FragmentActivity context = null;
        if (activity != null) {
            context = activity;
        } else if (fragment != null) {
            context = fragment.getActivity();
        }
        if (context != null) {
            show(context.getSupportFragmentManager(), "tqim_member_select_result_dialog");
        }

    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.mSelectChangedListener = listener;
    }

    /**
     * Called once per confirm with the remaining members; it is not called for each removal.
     */
    public interface OnSelectChangedListener {
        void onChanged(List<TQimContacts> members);
    }

    private class SelectMembersAdapter extends BaseQuickAdapter<TQimContacts, BaseViewHolder> {

        SelectMembersAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.tqim_recycle_item_select_result_member, null);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // The remove listener is attached once, when the holder is created, not on every bind;
            // the row it acts on comes from the tag set in convert.
            BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
            View btnRemove = viewHolder.getView(R.id.btn_remove);
            if (btnRemove != null) {
                btnRemove.setOnClickListener(mOnBtnRemoveClick);
            }
            return viewHolder;
        }

        @Override
        protected void convert(BaseViewHolder holder, TQimContacts item, int position, boolean isScrolling) {
            // The same name fills both the head view and the name view.
            holder.setText(R.id.tv_head, item.getName());
            holder.setText(R.id.tv_name, item.getName());
            // The tag must be the current adapter position, because the remove listener uses it as
            // an index into both the adapter and mSelectedData.
            holder.setTag(R.id.btn_remove, position);
        }

        View.OnClickListener mOnBtnRemoveClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position tagged in convert. Every remaining row is rebound after a
                // removal, so the later rows get their shifted positions back in their tags.
                int position = (int) v.getTag();
                TQimContacts bean = mAdapter.getItem(position);
                if (bean != null) {
                    mSelectedData.remove(position);
                    // A full refresh rebinds all rows and renumbers their tags; notifying only the
                    // removed item would leave stale positions on the rows after it.
                    mAdapter.notifyDataSetChanged();
                    updateSelectDesc();
                }
            }
        };
    }


}
