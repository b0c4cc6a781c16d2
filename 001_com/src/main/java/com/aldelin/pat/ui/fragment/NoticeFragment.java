package com.aldelin.pat.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldelin.android.mvp.factory.PresenterFactory;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.NoticeDetailsBean;
import com.aldelin.pat.bean.NoticeListBean;
import com.aldelin.pat.mvp.base.BaseFragment;
import com.aldelin.pat.ui.activity.NoticeDetailActivity;
import com.aldelin.pat.user.ui.activity.notice.NoticeContract;
import com.aldelin.pat.user.ui.activity.notice.NoticePresenter;

import java.util.List;

/**
 * The notice inbox: for each notice type (1 event, 2 task, 3 data, 4 summary, 5 other, the order of
 * NoticeDetailActivity's icons) the latest notice and the unread count; a tap opens that type's
 * list, "all read" marks every notice read. Views are bound by NoticeFragment_ViewBinding.
 */
public class NoticeFragment extends BaseFragment implements NoticeContract.INoticeViewer {
    TextView tvToolBarTitle;
    TextView tvEventDate;
    TextView tvEventContent;
    TextView tvTaskDate;
    TextView tvTaskContent;
    TextView tvDataDate;
    TextView tvDataContent;
    TextView tvSummaryDate;
    TextView tvSummaryContent;
    TextView tvOtherDate;
    TextView tvOtherContent;
    TextView tvEventRead;
    TextView tvTaskRead;
    TextView tvDataRead;
    TextView tvSummaryRead;
    TextView tvOtherRead;
    TextView tvAllRead;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout rlRead;

    private NoticePresenter noticePresenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.notice_fragment_notice;
    }

    @Override
    protected void setupViews() {
        noticePresenter = PresenterFactory.getInstance().create(NoticePresenter.class, this);
        bind(noticePresenter);
        tvToolBarTitle.setText(R.string.mine_message_settings_notice_title);
        swipeRefreshLayout.setOnRefreshListener(this::loadData);
        loadData();
    }

    private String userId() {
        return String.valueOf(UserRepository.getUserInfo().getId());
    }

    private void loadData() {
        noticePresenter.requestNoticeList(userId());
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_all_read) {
            noticePresenter.requestAllReadNotice(userId());
        } else if (id == R.id.con_event) {
            NoticeDetailActivity.start(getActivity(), 1, R.string.notice_event);
        } else if (id == R.id.con_task) {
            NoticeDetailActivity.start(getActivity(), 2, R.string.notice_task);
        } else if (id == R.id.con_data) {
            NoticeDetailActivity.start(getActivity(), 3, R.string.notice_data);
        } else if (id == R.id.con_summary) {
            NoticeDetailActivity.start(getActivity(), 4, R.string.notice_summary);
        } else if (id == R.id.con_other) {
            NoticeDetailActivity.start(getActivity(), 5, R.string.notice_other);
        }
    }

    @Override
    public void requestNoticeListSuccess(List<NoticeListBean> noticeListBeans) {
        swipeRefreshLayout.setRefreshing(false);
        int unread = 0;
        if (noticeListBeans != null) {
            for (NoticeListBean bean : noticeListBeans) {
                unread += bean.getUnReadCount();
                switch (bean.getType()) {
                    case 1:
                        show(bean, tvEventDate, tvEventContent, tvEventRead);
                        break;
                    case 2:
                        show(bean, tvTaskDate, tvTaskContent, tvTaskRead);
                        break;
                    case 3:
                        show(bean, tvDataDate, tvDataContent, tvDataRead);
                        break;
                    case 4:
                        show(bean, tvSummaryDate, tvSummaryContent, tvSummaryRead);
                        break;
                    case 5:
                        show(bean, tvOtherDate, tvOtherContent, tvOtherRead);
                        break;
                    default:
                        break;
                }
            }
        }
        rlRead.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    private void show(NoticeListBean bean, TextView date, TextView content, TextView read) {
        date.setText(bean.getDisplayDate());
        content.setText(bean.getContent());
        read.setText(String.valueOf(bean.getUnReadCount()));
        read.setVisibility(bean.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void requestNoticeListFail(String errorMsg) {
        swipeRefreshLayout.setRefreshing(false);
        showToast(errorMsg);
    }

    @Override
    public void requestNoticeDetailsSuccess(NoticeDetailsBean bean) {
    }

    @Override
    public void requestNoticeDetailsFail(String errorMsg) {
    }

    @Override
    public void requestAllReadNoticeSuccess(String msg) {
        loadData();
    }

    @Override
    public void requestAllReadNoticeFail(String errorMsg) {
        showToast(errorMsg);
    }
}
