/*
 * Lets the signed-in user change their password. The three text fields are read when the update
 * button is pressed, checked locally, and then sent through a UserInfoPresenter created in
 * initPresenter and bound to this view. The presenter answers through the IUserInfoViewer
 * callbacks, and only the password-change success and error callbacks act. On success, the MD5 of
 * the new password is stored through UserRepository and the screen closes.
 */
package com.aldelin.pat.ui.activity;

import android.widget.EditText;

import com.aldelin.android.mvp.factory.PresenterFactory;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.pat.R;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.uitls.CommonUtils;
import com.aldelin.pat.uitls.MD5Util;
import com.aldelin.pat.user.ui.activity.userinfo.UserInfoContract;
import com.aldelin.pat.user.ui.activity.userinfo.UserInfoPresenter;

import java.util.regex.Pattern;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class UpdatePassWordActivity extends BaseActivity implements UserInfoContract.IUserInfoViewer {
    private static transient boolean[] $jacocoData;

    /**
     * Requires 8 to 20 characters, including at least one digit, one uppercase letter, one
     * lowercase letter and one non-word character or underscore. For example, "Abcdef1!" passes,
     * while "abcdef1!" fails for lack of an uppercase letter.
     */
    private static final String MSG = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[a-z])(?=.*[\\W_])[0-9a-zA-Z\\W_]{8,20}$";
    /**
     * Checked before the pattern, so a short entry gets the length message rather than the format
     * message.
     */
    private static final int MIXLENGTH = 8;
    private EditText mOldPwdView;
    private EditText mNewPwdView;
    private EditText mNewPwdAgainView;
    private UserInfoPresenter mUserInfoPresenter;

    public UpdatePassWordActivity() {
        super();
        $jacocoInit()[0] = true;
    }

    @Override
    protected void setToolBar() {
        boolean[] $jacocoInit = $jacocoInit();
        super.setToolBar();
        $jacocoInit[1] = true;
        setTvToolBarTitle(R.string.update_pwd);
        $jacocoInit[2] = true;
    }

    @Override
    protected void initPresenter() {
        boolean[] $jacocoInit = $jacocoInit();
        super.initPresenter();
        $jacocoInit[3] = true;
        // This activity is passed in as the viewer, and the presenter's replies arrive through the
        // IUserInfoViewer methods implemented below.
        this.mUserInfoPresenter = PresenterFactory.getInstance().create(UserInfoPresenter.class, this);
        $jacocoInit[4] = true;
        bind(this.mUserInfoPresenter);
        $jacocoInit[5] = true;
    }

    @Override
    protected int setLayoutId() {
        $jacocoInit()[6] = true;
        return R.layout.activity_update_password;
    }

    @Override
    protected void initUi() {
        boolean[] $jacocoInit = $jacocoInit();
        this.mOldPwdView = (EditText) findViewById(R.id.edit);
        $jacocoInit[7] = true;
        this.mNewPwdView = (EditText) findViewById(R.id.edit_new);
        $jacocoInit[8] = true;
        this.mNewPwdAgainView = (EditText) findViewById(R.id.edit_new_again);
        $jacocoInit[9] = true;
        findViewById(R.id.update_btn).setOnClickListener(v -> {
            boolean[] lambdaProbes = $jacocoInit();
            changePwd();
            lambdaProbes[37] = true;
        });
        $jacocoInit[10] = true;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing one toast: empty
     * old, empty new, empty repeat, short new, short repeat, mismatch, then format. Values are
     * trimmed first, so surrounding spaces never count toward the length. For example, "Abc12!"
     * followed by two spaces trims to 6 characters and fails the length check.
     */
    private void changePwd() {
        boolean[] $jacocoInit = $jacocoInit();
        CommonUtils.hideSoftKeyboard(this);
        $jacocoInit[11] = true;
        String oldPwd = this.mOldPwdView.getText().toString().trim();
        $jacocoInit[12] = true;
        String newPwd = this.mNewPwdView.getText().toString().trim();
        $jacocoInit[13] = true;
        String newPwdAgain = this.mNewPwdAgainView.getText().toString().trim();
        $jacocoInit[14] = true;
        if (oldPwd.isEmpty()) {
            $jacocoInit[15] = true;
            showToast(R.string.update_pwd_old_empty);
            $jacocoInit[16] = true;
        } else if (newPwd.isEmpty()) {
            $jacocoInit[17] = true;
            showToast(R.string.update_pwd_new_empty);
            $jacocoInit[19] = true;
        } else if (newPwdAgain.isEmpty()) {
            $jacocoInit[18] = true;
            showToast(R.string.update_pwd_new_empty);
            $jacocoInit[19] = true;
        } else if (newPwd.length() < MIXLENGTH) {
            $jacocoInit[20] = true;
            showToast(R.string.update_pwd_length_tips);
            $jacocoInit[22] = true;
        } else if (newPwdAgain.length() < MIXLENGTH) {
            $jacocoInit[21] = true;
            showToast(R.string.update_pwd_length_tips);
            $jacocoInit[22] = true;
        } else if (!newPwd.equals(newPwdAgain)) {
            $jacocoInit[23] = true;
            showToast(R.string.update_pwd_different);
            $jacocoInit[24] = true;
        } else if (!Pattern.matches(MSG, newPwd)) {
            $jacocoInit[25] = true;
            showToast(R.string.update_pwd_fromat);
            $jacocoInit[26] = true;
        } else {
            // Sends the stored user id as a string, along with the plain old and new passwords.
            // Nothing else happens until the presenter calls back.
            this.mUserInfoPresenter.requestChangerPsw(String.valueOf(UserRepository.getUserInfo().getId()), oldPwd, newPwd);
            $jacocoInit[27] = true;
        }
        $jacocoInit[28] = true;
    }

    /**
     * The user-info callbacks belong to the shared viewer contract but do nothing on this screen.
     */
    @Override // com.aldelin.pat.user.ui.activity.userinfo.UserInfoContract.IUserInfoViewer
    public void onRequestUserInfoSuccess(User user) {
        $jacocoInit()[29] = true;
    }

    @Override // com.aldelin.pat.user.ui.activity.userinfo.UserInfoContract.IUserInfoViewer
    public void onRequestUserInfoError(int code, String errorMessage) {
        $jacocoInit()[30] = true;
    }

    @Override // com.aldelin.pat.user.ui.activity.userinfo.UserInfoContract.IUserInfoViewer
    public void onRequestUpdateUserInfoSuccess(String message) {
        $jacocoInit()[31] = true;
    }

    @Override // com.aldelin.pat.user.ui.activity.userinfo.UserInfoContract.IUserInfoViewer
    public void onRequestUpdateUserInfoError(int code, String errorMessage) {
        $jacocoInit()[32] = true;
    }

    @Override // com.aldelin.pat.user.ui.activity.userinfo.UserInfoContract.IUserInfoViewer
    public void onRequestChangerPswSuccess(String message) {
        boolean[] $jacocoInit = $jacocoInit();
        // Reads the repeat field again rather than a saved value, so it hashes with MD5Util
        // whatever the field holds when the reply arrives.
        UserRepository.setPassword(MD5Util.md5(this.mNewPwdAgainView.getText().toString().trim()));
        $jacocoInit[33] = true;
        showToast(R.string.update_pwd_success);
        $jacocoInit[34] = true;
        finish();
        $jacocoInit[35] = true;
    }

    @Override // com.aldelin.pat.user.ui.activity.userinfo.UserInfoContract.IUserInfoViewer
    public void onRequestChangerError(int code, String errorMessage) {
        boolean[] $jacocoInit = $jacocoInit();
        // Shows the error message text as given and keeps the screen open, so the user can edit
        // the fields and retry.
        showToast(errorMessage);
        $jacocoInit[36] = true;
    }

    // JaCoCo offline instrumentation probes
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        // A probe count of 38 covers indexes 0 through 37, and the last of these is set inside the
        // button lambda.
        probes = Offline.getProbes(3547422935905786858L, "com/aldelin/pat/ui/activity/UpdatePassWordActivity", 38);
        $jacocoData = probes;
        return probes;
    }
}
