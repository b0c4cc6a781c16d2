/*
 * Shows the selected contacts in a bottom dialog, lets the user drop entries, and returns what
 * remains when the user confirms. newInstance packs the selection into the arguments, onCreate
 * copies it into mSelectedData, and onViewCreated hands that list to the adapter, so the rows and
 * the header count both read from the adapter's data. Removing a row updates the list and the
 * count text. The confirm button dismisses the dialog and passes the adapter's current list to the
 * listener. showDialog picks a host activity, and the window is sized and pinned to the bottom
 * once the activity exists.
 */
package com.aldelin.pat.voip.invite;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.Contacts;
import com.aldelin.pat.uitls.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectResultDialogFragment extends AppCompatDialogFragment
    implements BaseQuickAdapter.OnItemChildClickListener {
    private TextView mTvSelectDesc;
    private SelectMembersAdapter mAdapter;
    /**
     * Filled once in onCreate from the arguments; it stays empty when no arguments or no list were
     * given.
     */
    private final ArrayList<Contacts> mSelectedData;
    private OnSelectChangedListener mSelectChangedListener;

    public SelectResultDialogFragment() {
        mSelectedData = new ArrayList<>();
    }

    public static SelectResultDialogFragment newInstance(ArrayList<Contacts> selectedData) {
        Bundle args = new Bundle();
        // Stored as a Serializable under "data", the same key that onCreate reads back.
        args.putSerializable("data", selectedData);
        SelectResultDialogFragment fragment = new SelectResultDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.TransparentBottomSheetDialogTheme);

        if (getArguments() == null) {
            return;
        }

        // This is an unchecked cast that relies on newInstance having stored an ArrayList of
        // Contacts under this key.
        ArrayList<Contacts> selectedData = (ArrayList<Contacts>) getArguments().getSerializable("data");
        if (selectedData == null) {
            return;
        }
        mSelectedData.addAll(selectedData);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // add Transparent statusBar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // Three quarters of the screen height: a 2000 px tall screen gives a 1500 px dialog, full
        // width and anchored at the bottom.
        int height = (int)(CommonUtils.getScreenHeight(getContext()) * 0.75);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        window.setGravity(Gravity.BOTTOM);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.voip_dialog_fragment_invite_select_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mTvSelectDesc = view.findViewById(R.id.tv_select_desc);
        TextView tvSelectConfirm = view.findViewById(R.id.tv_select_confirm);
        tvSelectConfirm.setOnClickListener(v -> {
            // Dismisses first, then reports the adapter's data, which already reflects any
            // removals made in this dialog.
            dismiss();
            if (mSelectChangedListener != null) {
                mSelectChangedListener.onChanged(mAdapter.getData());
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        mAdapter = new SelectMembersAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setNewData(mSelectedData);
        // Turning off change animations stops rows from cross-fading when an item is updated in
        // place.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }
        // Must run after mAdapter and mTvSelectDesc are set, since it reads both.
        updateSelectDesc();
    }

    private void updateSelectDesc() {
        // An empty list shows the prompt title; otherwise the count is formatted into the string,
        // so three entries put 3 into it.
        if (mAdapter.getData().isEmpty()) {
            mTvSelectDesc.setText(getContext().getResources().getString(R.string.invite_member_choose_title));
        } else {
            mTvSelectDesc.setText(String.format(Locale.getDefault(),
                getContext().getResources().getString(R.string.invite_member_has_choosed_info),
                mAdapter.getData().size()));
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.btn_remove) {
            Contacts bean = (Contacts)mAdapter.getItem(position);
            // Skips a position the adapter has no item for.
            if (bean == null) {
                return;
            }
            // Removes the row from the adapter's data and updates the list; the count text is
            // refreshed right after.
            mAdapter.remove(position);
            updateSelectDesc();
        }
    }

    /**
     * 显示成员选择bottom
     */
    public void showDialog(@Nullable FragmentActivity activity, @Nullable Fragment fragment) {
        // The activity wins when both are given; a fragment not attached to an activity yields
        // null, and then nothing is shown.
        FragmentActivity showActivity = null;
        if (activity != null) {
            showActivity = activity;
        } else if (fragment != null) {
            showActivity = fragment.getActivity();
        }
        if (showActivity == null) {
            return;
        }
        show(showActivity.getSupportFragmentManager(), "voip_invite_select_result_dialog");
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        mSelectChangedListener = listener;
    }

    private class SelectMembersAdapter extends BaseQuickAdapter<Contacts, BaseViewHolder> {
        SelectMembersAdapter() {
            super(R.layout.voip_recycle_item_invite_select_member);
        }

        @Override
        protected void convert(BaseViewHolder holder, Contacts item) {
            holder.setText(R.id.tv_name, item.getName());
            // Registers the remove button so its taps reach onItemChildClick with this row's
            // position.
            holder.addOnClickListener(R.id.btn_remove);
            ImageView ivAvatar = holder.getView(R.id.iv_avatar);
            RequestOptions requestOptions = new RequestOptions().error(R.drawable.contacts_head_default)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.contacts_head_default);

            // Loads are bound to this fragment; the default head image shows while loading and
            // when the load fails.
            Glide.with(SelectResultDialogFragment.this).load(item.getAvatarUrl()).apply(requestOptions).into(ivAvatar);
        }
    }

    /**
     * Receives the remaining selection when the confirm button is tapped.
     */
    public interface OnSelectChangedListener {
        void onChanged(List<Contacts> data);
    }
}
