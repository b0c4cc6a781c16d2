/*
 * Shows a paged list of notices of one type, fetched through NoticePresenter and drawn by the
 * inner NoticeAdapter. start packs the type and a title string resource into the intent, and
 * initUi reads them, wires pull-to-refresh and load-more, and fires the first request. Both
 * gestures set page and isRefresh before calling loadData. The presenter's success or failure
 * callback then reads isRefresh to decide whether to replace or append rows and which spinner to
 * stop. The type also picks the row icon from imgArray.
 */
package com.aldelin.pat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.aldelin.android.mvp.factory.PresenterFactory;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.NoticeDetailsBean;
import com.aldelin.pat.bean.NoticeListBean;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.user.ui.activity.notice.NoticeContract;
import com.aldelin.pat.user.ui.activity.notice.NoticePresenter;

import java.util.List;

public class NoticeDetailActivity extends BaseActivity implements NoticeContract.INoticeViewer {
    private static final String TYPE = "type";
    private static final String TITLE = "title";
    /**
     * Page size sent with every request; page numbers start at 1.
     */
    private static final String PAGE_SIZE = "10";
    @BindView(R.id.tv_tool_bar_title)
    TextView tvToolBarTitle;
    @BindView(R.id.rv_notice)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rl_empty)
    RelativeLayout emptyView;

    private int type;
    private int page = 1;
    /**
     * True when the pending request is a first load or a refresh, false for a load-more; the
     * result callbacks rely on it matching the request in flight.
     */
    private boolean isRefresh = true;
    private NoticeAdapter mAdapter;
    private NoticePresenter noticePresenter;
    /**
     * Indexed by type minus 1, so type 1 maps to the first icon and valid types run from 1 to 5;
     * any other type throws when a row is bound.
     */
    private static final int[] imgArray = {R.drawable.notice_icon_event_round, R.drawable.notice_icon_task_round,
            R.drawable.notice_icon_data_round, R.drawable.notice_icon_summary_round, R.drawable.notice_icon_other_round};

    /**
     * title is a string resource id, not text; it is later passed to TextView.setText(int).
     */
    public static void start(Context context, int type, int title) {
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }


    @Override
    protected void initPresenter() {
        super.initPresenter();
        noticePresenter = PresenterFactory.getInstance().create(NoticePresenter.class, this);
        bind(noticePresenter);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_notile_detailctivity;
    }

    @Override
    protected void initUi() {
        // Extras are present only when the activity is opened through start; otherwise bundle is
        // null and this line throws.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt(TYPE);
        int title = bundle.getInt(TITLE);
        tvToolBarTitle.setText(title);

        LinearLayoutManager layoutManage = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManage);
        mAdapter = new NoticeAdapter();
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefresh = true;
                page = 1;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isRefresh = false;
                page += 1;
                loadData();
            }
        });
        // The first load uses the default page 1 with isRefresh true, so its result replaces the
        // adapter's data.
        loadData();
    }

    private void loadData() {
        // Every value goes to the presenter as a string, with the current user's id taken from
        // UserRepository.
        noticePresenter.requestNoticeDetails(String.valueOf(UserRepository.getUserInfo().getId()), String.valueOf(type), String.valueOf(page), PAGE_SIZE);
    }


    /**
     * This screen only issues detail requests, so the list and read-all callbacks of the shared
     * contract have nothing to do here.
     */
    @Override
    public void requestNoticeListSuccess(List<NoticeListBean> noticeBean) {

    }

    @Override
    public void requestNoticeListFail(String message) {

    }

    @Override
    public void requestAllReadNoticeSuccess(String message) {

    }

    @Override
    public void requestAllReadNoticeFail(String message) {

    }

    @Override
    public void requestNoticeDetailsSuccess(NoticeDetailsBean bean) {
        List<NoticeDetailsBean.NoticeRowsBean> rows = bean.getRows();
        // A refresh replaces all rows; a load-more appends the new page below the existing ones.
        if (isRefresh) {
            refreshLayout.finishRefresh();
            mAdapter.setNewData(rows);
        } else {
            refreshLayout.finishLoadMore();
            mAdapter.addData(rows);
        }
        // Checked on the adapter's whole data set, so an empty later page keeps the list visible
        // as long as earlier rows exist.
        if (mAdapter.getData().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void requestNoticeDetailsFail(String errorMessage) {
        // A failed load-more undoes the increment so the next attempt asks for the same page
        // again: page goes from 2 to 3, the request fails, page returns to 2, and the next pull
        // requests 3 again.
        if (!isRefresh) {
            page--;
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }


    private class NoticeAdapter extends BaseQuickAdapter<NoticeDetailsBean.NoticeRowsBean, BaseViewHolder> {

        NoticeAdapter() {
            super(R.layout.notice_recycle_item_notice_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeDetailsBean.NoticeRowsBean item) {
            // The icon depends on the screen's type rather than on the row, so every row shows the
            // same image.
            helper.setImageResource(R.id.iv_img, imgArray[type - 1]);
            helper.setText(R.id.tv_date_time, item.getDisplayDate());
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_content, item.getContent());
        }

    }
}
