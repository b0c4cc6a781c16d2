/*
 * Shows a settings screen with three local switches (message, vibrate, ring), whose values are
 * read and written through MessageSettingsHelper, and nine per-type notice switches whose states
 * come from and go back through NoticeSettingPresenter. initUi loads the local values, attaches
 * the listener to the three local switches and asks the presenter for the notice settings.
 * requestNoticeSettingSuccess fills the nine notice switches and only then attaches the listener
 * to them. One shared listener handles every switch by view id: the local cases keep message,
 * vibrate and ring consistent, and each notice case sends its type code with 1 or 0 to the
 * presenter.
 */
package com.aldelin.pat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.aldelin.android.mvp.factory.PresenterFactory;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.NoticeSettingBean;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.uitls.MessageSettingsHelper;
import com.aldelin.pat.user.ui.activity.noticesetting.NoticeSettingContract;
import com.aldelin.pat.user.ui.activity.noticesetting.NoticeSettingPresenter;

import java.util.List;

/**
 * 消息设置的activity
 */
public class MessageSettingsActivity extends BaseActivity implements NoticeSettingContract.INoticeSettingViewer {
    /**
     * Content detail type codes: requestNoticeSettingSuccess matches them against
     * getContentDetailType, and the listener passes them to requestSetNoticeConfig, so each code
     * ties one server setting to one switch below.
     */
    private final int NOTICE_TYPE_NOTICE = 1002;
    private final int NOTICE_TYPE_DOCUMENT = 1001;
    private final int NOTICE_TYPE_ATTENDANCE = 1006;
    private final int NOTICE_TYPE_Y = 2004;
    private final int NOTICE_TYPE_R = 2005;
    private final int NOTICE_TYPE_New_Issue = 2006;
    private final int NOTICE_TYPE_ISSUE_URGENT = 2007;
    private final int NOTICE_TYPE_TASK = 4001;
    private final int NOTICE_TYPE_Watch = 8001;
    /**
     * Container of the nine notice switches; it is visible only while the message switch is
     * checked.
     */
    private LinearLayout mLLContent;
    private SwitchCompat mSwitchMessage;
     private SwitchCompat mSwitchVibrate;
     private SwitchCompat mSwitchRing;
     private SwitchCompat mSwitchNotice;
     private SwitchCompat mSwitchDocument;
     private SwitchCompat mSwitchAttendance;
     private SwitchCompat mSwitchTask;
     private SwitchCompat mSwitchYIssue;
     private SwitchCompat mSwitchRIssue;
     private SwitchCompat mSwitchNewIssue;
     private SwitchCompat mSwitchIssueUrgent;
    private SwitchCompat mSwitchWatch;

    /**
     * Created in initPresenter and used by initUi, so this relies on initPresenter having run
     * before initUi, or the field is still null there.
     */
    private NoticeSettingPresenter mNoticeSettingPresenter;
    // false while the message switch is being changed by the vibrate/ring switches
    private boolean mFlagMessageSelfChanged = true;

    /**
     * 启动该activity
     *
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MessageSettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.mine_activity_message_settings;
    }

    @Override
    protected void initUi() {
        setTvToolBarTitle(getString(R.string.msg_reward_title));
        mLLContent = (LinearLayout) findViewById(R.id.ll_content);
        mSwitchMessage = (SwitchCompat) findViewById(R.id.switch_message);
        mSwitchVibrate = (SwitchCompat) findViewById(R.id.switch_vibrate);
        mSwitchRing = (SwitchCompat) findViewById(R.id.switch_ring);
        mSwitchNotice = (SwitchCompat) findViewById(R.id.switch_notice);
        mSwitchDocument = (SwitchCompat) findViewById(R.id.switch_document);
        mSwitchAttendance = (SwitchCompat) findViewById(R.id.switch_attendance);
        mSwitchTask = (SwitchCompat) findViewById(R.id.switch_task);
        mSwitchYIssue = (SwitchCompat) findViewById(R.id.switch_y_issue);
        mSwitchRIssue = (SwitchCompat) findViewById(R.id.switch_r_issue);
        mSwitchNewIssue = (SwitchCompat) findViewById(R.id.switch_new_issue);
        mSwitchIssueUrgent = (SwitchCompat) findViewById(R.id.switch_urgent_issue);
        mSwitchWatch = (SwitchCompat) findViewById(R.id.switch_watch);
        // The local values are applied before any listener is attached, so these setChecked calls
        // neither cascade to the other switches nor write the values back through
        // MessageSettingsHelper.
        mSwitchMessage.setChecked(MessageSettingsHelper.getNeedPush(this));
        mLLContent.setVisibility(mSwitchMessage.isChecked() ? View.VISIBLE : View.GONE);
        mSwitchVibrate.setChecked(MessageSettingsHelper.getNeedVibrate(this));
        mSwitchRing.setChecked(MessageSettingsHelper.getNeedRing(this));
        mSwitchMessage.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mSwitchVibrate.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mSwitchRing.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // The reply arrives later in requestNoticeSettingSuccess or requestNoticeSettingFail;
        // until then the notice switches show their layout state and have no listener.
        mNoticeSettingPresenter.requestNoticeSetting();
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        mNoticeSettingPresenter = PresenterFactory.getInstance()
                .create(NoticeSettingPresenter.class, this);
        bind(mNoticeSettingPresenter);
    }

    @Override
    public void requestNoticeSettingSuccess(List<NoticeSettingBean> bean) {
        // Each entry checks the switch of its type when its status is 1 and unchecks it for any
        // other status. Unknown types fall to default and are ignored, a repeated type ends with
        // the state of its last entry, and with an empty list every switch keeps its layout state.
        for (NoticeSettingBean noticeSettingBean : bean) {
            switch (noticeSettingBean.getContentDetailType()) {
                case NOTICE_TYPE_NOTICE:
                    mSwitchNotice.setChecked((noticeSettingBean.getStatus() == 1) ? true : false);
                    break;
                case NOTICE_TYPE_DOCUMENT:
                    mSwitchDocument.setChecked((noticeSettingBean.getStatus() == 1) ? true : false);
                    break;
                case NOTICE_TYPE_ATTENDANCE:
                    mSwitchAttendance.setChecked((noticeSettingBean.getStatus() == 1) ? true : false);
                    break;
                case NOTICE_TYPE_TASK:
                    mSwitchTask.setChecked((noticeSettingBean.getStatus() == 1) ? true : false);
                    break;
                case NOTICE_TYPE_Y:
                    mSwitchYIssue.setChecked((noticeSettingBean.getStatus() == 1) ? true : false);
                    break;
                case NOTICE_TYPE_R:
                    mSwitchRIssue.setChecked((noticeSettingBean.getStatus() == 1) ? true : false);
                    break;
                case NOTICE_TYPE_New_Issue:
                    mSwitchNewIssue.setChecked((noticeSettingBean.getStatus() == 1) ? true : false);
                    break;
                case NOTICE_TYPE_ISSUE_URGENT:
                    mSwitchIssueUrgent.setChecked((noticeSettingBean.getStatus() == 1) ? true : false);
                    break;
                case NOTICE_TYPE_Watch:
                    mSwitchWatch.setChecked((noticeSettingBean.getStatus() == 1) ? true : false);
                    break;
                default:
                    break;
            }
        }
        // Listeners are attached only after the loop, so filling the switches from the server does
        // not send each value straight back through requestSetNoticeConfig.
        mSwitchNotice.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mSwitchDocument.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mSwitchAttendance.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mSwitchTask.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mSwitchYIssue.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mSwitchRIssue.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mSwitchNewIssue.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mSwitchIssueUrgent.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mSwitchWatch.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    @Override
    public void requestNoticeSettingFail(String errorMessage) {
        // Only a toast is shown; the nine notice switches keep no listener in this case, so
        // toggling them sends nothing to the presenter.
        ToastUtils.showToast(context(), getString(R.string.msg_reward_getdata_error_tip));
    }

    @Override
    public void requestSetNoticeConfigSuccess(String bean) {

    }

    @Override
    public void requestSetNoticeConfigFail(String errorMessage) {
        // Only a toast is shown; the switch keeps the state the user chose.
        ToastUtils.showToast(context(), getString(R.string.msg_reward_update_set_error_tip));
    }

    /**
     * One listener for all twelve switches, dispatched by view id; a CompoundButton calls it only
     * when setChecked actually changes the state, which is what ends the nested calls between the
     * cases below.
     */
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.switch_message:
                            // When the user flips this switch directly the flag is true and
                            // vibrate and ring follow it; when the vibrate/ring case flipped it,
                            // the flag is false and those two are left as the user set them.
                            if (mFlagMessageSelfChanged) {
                                mSwitchVibrate.setChecked(isChecked);
                                mSwitchRing.setChecked(isChecked);
                            }
                            if (isChecked) {
                                mLLContent.setVisibility(View.VISIBLE);
                            } else {
                                mLLContent.setVisibility(View.GONE);
                                // Turning messages off also unchecks every notice switch; each one
                                // that was on and has its listener attached runs its notice case
                                // below and sends its type code with 0. Turning messages back on
                                // does not re-check them.
                                mSwitchNotice.setChecked(false);
                                mSwitchDocument.setChecked(false);
                                mSwitchAttendance.setChecked(false);
                                mSwitchTask.setChecked(false);
                                mSwitchYIssue.setChecked(false);
                                mSwitchRIssue.setChecked(false);
                                mSwitchNewIssue.setChecked(false);
                                mSwitchIssueUrgent.setChecked(false);
                                mSwitchWatch.setChecked(false);
                            }
                            // Reset here so the next direct toggle of the message switch mirrors
                            // onto vibrate and ring again.
                            mFlagMessageSelfChanged = true;
                            MessageSettingsHelper.setNeedPush(MessageSettingsActivity.this, isChecked);
                            break;
                        case R.id.switch_vibrate:
                        case R.id.switch_ring:
                            // The message switch is kept on exactly while at least one of vibrate
                            // and ring is on. Example: vibrate on, ring off, message on; the user
                            // turns vibrate off, both are now off, so the flag is cleared and
                            // message is set off, which hides the content and clears the notice
                            // switches without touching vibrate or ring.
                            if (!mSwitchVibrate.isChecked() && !mSwitchRing.isChecked()) {
                                if (mSwitchMessage.isChecked()) {
                                    mFlagMessageSelfChanged = false;
                                    mSwitchMessage.setChecked(false);
                                }
                            } else if (!mSwitchMessage.isChecked()) {
                                // Turning either switch on while messages are off turns messages
                                // on again and shows the content, again without the message case
                                // overriding vibrate and ring.
                                mFlagMessageSelfChanged = false;
                                mSwitchMessage.setChecked(true);
                            }
                            // Both current values are saved whichever of the two switches fired,
                            // so they are also correct after the nested change of the message
                            // switch.
                            MessageSettingsHelper.setNeedVibrate(MessageSettingsActivity.this, mSwitchVibrate.isChecked());
                            MessageSettingsHelper.setNeedRing(MessageSettingsActivity.this, mSwitchRing.isChecked());
                            break;
                        case R.id.switch_notice:
                            // Sends the notice type code with 1 when checked and 0 when unchecked;
                            // the other notice cases below do the same with their own codes.
                            mNoticeSettingPresenter.requestSetNoticeConfig(NOTICE_TYPE_NOTICE, (isChecked == true) ? 1 : 0);
                            break;
                        case R.id.switch_document:
                            mNoticeSettingPresenter.requestSetNoticeConfig(NOTICE_TYPE_DOCUMENT, (isChecked == true) ? 1 : 0);
                            break;
                        case R.id.switch_attendance:
                            mNoticeSettingPresenter.requestSetNoticeConfig(NOTICE_TYPE_ATTENDANCE, (isChecked == true) ? 1 : 0);
                            break;
                        case R.id.switch_task:
                            mNoticeSettingPresenter.requestSetNoticeConfig(NOTICE_TYPE_TASK, (isChecked == true) ? 1 : 0);
                            break;
                        case R.id.switch_y_issue:
                            mNoticeSettingPresenter.requestSetNoticeConfig(NOTICE_TYPE_Y, (isChecked == true) ? 1 : 0);
                            break;
                        case R.id.switch_r_issue:
                            mNoticeSettingPresenter.requestSetNoticeConfig(NOTICE_TYPE_R, (isChecked == true) ? 1 : 0);
                            break;
                        case R.id.switch_new_issue:
                            mNoticeSettingPresenter.requestSetNoticeConfig(NOTICE_TYPE_New_Issue, (isChecked == true) ? 1 : 0);
                            break;
                        case R.id.switch_urgent_issue:
                            mNoticeSettingPresenter.requestSetNoticeConfig(NOTICE_TYPE_ISSUE_URGENT, (isChecked == true) ? 1 : 0);
                            break;
                        case R.id.switch_watch:
                            mNoticeSettingPresenter.requestSetNoticeConfig(NOTICE_TYPE_Watch, (isChecked == true) ? 1 : 0);
                            break;
                        default:
                            break;
                    }
                }
            };

}
