/*
 * Shows a security settings screen where the user toggles a gesture lock and a fingerprint lock,
 * and opens screens for changing the gesture pattern or the login password. The lock flags live in
 * the "LoginActivity" preferences under keys suffixed with the current account. This screen only
 * reads those flags, and it re-syncs the switches from them every time it resumes. Clicks go
 * through onClick to isFingerClick or isGestureClick, which treat the two locks as exclusive:
 * turning one on while the other is on asks for confirmation first. The actual changes happen in
 * LockActivity, LockSetupActivity or FingerPrintActivity, each told what to do by an int extra.
 */
package com.aldelin.pat.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.pat.R;
import com.aldelin.pat.biometricprompt.fingerprint.FingerPrintUtil;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.uitls.DialogUtils;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class SettingSafeActivity extends BaseActivity implements View.OnClickListener {
    private static transient boolean[] $jacocoData;

    /**
     * Mode codes sent as the "fingerType" or "lockType" extra. Several names share the value 2, so
     * a receiver sees only the number and which activity it landed in, not the name used here.
     */
    private static final int FINGER_SETTING_OPEN = 1;
    private static final int LOCK_OPEN_SETTING = 2;
    private static final int LOCK_UPDATE = 3;
    private static final int FINGER_TO_LOCK = 2;
    private static final int LOCK_TO_FINGER = 4;
    private static final int LOCK_CLOSE = 2;
    private static final int FINGER_SETTING_CLOSE = 6;
    private SwitchCompat mFingerSwitch;
    private SwitchCompat mLockSwitch;
    private LinearLayout mRestLockView;
    private RelativeLayout mFingerView;
    /**
     * Account id appended to the preference keys, so each account keeps its own lock flags.
     */
    private String mAccounts;
    private SharedPreferences mSharedPreferences;

    public SettingSafeActivity() {
        super();
        $jacocoInit()[0] = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean[] $jacocoInit = $jacocoInit();
        super.onCreate(savedInstanceState);
        $jacocoInit[1] = true;
        // Mode 0 is private mode. The file is opened by name, so any code opening "LoginActivity"
        // reads and writes the same flags.
        mSharedPreferences = getSharedPreferences("LoginActivity", 0);
        $jacocoInit[2] = true;
        // Must be set before onResume builds the preference keys. If it were null, string
        // concatenation would make the keys end in "null".
        mAccounts = UserRepository.getAccount();
        $jacocoInit[3] = true;
    }

    @Override
    protected void setToolBar() {
        boolean[] $jacocoInit = $jacocoInit();
        super.setToolBar();
        $jacocoInit[4] = true;
        setTvToolBarTitle(R.string.account_setting);
        $jacocoInit[5] = true;
    }

    @Override
    protected int setLayoutId() {
        $jacocoInit()[6] = true;
        return R.layout.activity_setting_safe;
    }

    @Override
    protected void initUi() {
        boolean[] $jacocoInit = $jacocoInit();
        // Both switches get click listeners rather than checked-change listeners. As a result,
        // only user taps reach onClick, and the setChecked calls in onResume never trigger a flow.
        mFingerSwitch = (SwitchCompat) findViewById(R.id.sc_finger);
        $jacocoInit[7] = true;
        mLockSwitch = (SwitchCompat) findViewById(R.id.sc_lock);
        $jacocoInit[8] = true;
        mRestLockView = (LinearLayout) findViewById(R.id.ll_lock);
        $jacocoInit[9] = true;
        mFingerView = (RelativeLayout) findViewById(R.id.rl_finger);
        $jacocoInit[10] = true;
        mLockSwitch.setOnClickListener(this);
        $jacocoInit[11] = true;
        mFingerSwitch.setOnClickListener(this);
        $jacocoInit[12] = true;
        findViewById(R.id.rl_lock_password).setOnClickListener(this);
        $jacocoInit[13] = true;
        findViewById(R.id.rl_password).setOnClickListener(this);
        $jacocoInit[14] = true;
    }

    @Override
    protected void onResume() {
        boolean[] $jacocoInit = $jacocoInit();
        super.onResume();
        $jacocoInit[15] = true;
        // Re-read on every resume so the switches reflect whatever the launched lock or
        // fingerprint screen saved. A missing key counts as off.
        boolean haveLock = mSharedPreferences.getBoolean("HaveGestureLock" + mAccounts, false);
        $jacocoInit[16] = true;
        mLockSwitch.setChecked(haveLock);
        $jacocoInit[17] = true;
        LinearLayout linearLayout = mRestLockView;
        int i;
        // 0 and 8 are View.VISIBLE and View.GONE, so the reset-pattern row shows only while a
        // gesture lock is stored.
        if (haveLock) {
            $jacocoInit[18] = true;
            i = 0;
        } else {
            $jacocoInit[19] = true;
            i = 8;
        }
        linearLayout.setVisibility(i);
        $jacocoInit[20] = true;
        mFingerSwitch.setChecked(mSharedPreferences.getBoolean("HaveFingerLock" + mAccounts, false));
        $jacocoInit[21] = true;
        // The fingerprint row is hidden on devices without fingerprint support, but its switch has
        // still been set from the stored flag above.
        if (!FingerPrintUtil.supportFingerprint(getApplicationContext())) {
            $jacocoInit[22] = true;
            mFingerView.setVisibility(View.GONE);
            $jacocoInit[23] = true;
        } else {
            mFingerView.setVisibility(View.VISIBLE);
            $jacocoInit[24] = true;
        }
        $jacocoInit[25] = true;
    }

    @Override
    public void onClick(View v) {
        boolean[] $jacocoInit = $jacocoInit();
        // The switch has already toggled by the time its click arrives, so the isChecked() value
        // passed on is the state the user is asking for.
        switch (v.getId()) {
            case R.id.rl_lock_password:
                goLock(LOCK_UPDATE);
                $jacocoInit[27] = true;
                break;
            case R.id.rl_password:
                startActivity(new Intent(this, UpdatePassWordActivity.class));
                $jacocoInit[30] = true;
                break;
            case R.id.sc_finger:
                isFingerClick(mFingerSwitch.isChecked());
                $jacocoInit[28] = true;
                break;
            case R.id.sc_lock:
                isGestureClick(mLockSwitch.isChecked());
                $jacocoInit[29] = true;
                break;
            default:
                $jacocoInit[26] = true;
                break;
        }
        $jacocoInit[31] = true;
    }

    /**
     * If the gesture lock is on, asks before swapping it for fingerprint: one callback inverts the
     * fingerprint switch back, and the other opens LockActivity with LOCK_TO_FINGER (4). Otherwise
     * it opens FingerPrintActivity with 1 to enable or 6 to disable. For example, tapping the
     * switch on with the gesture lock off sends fingerType 1.
     */
    private void isFingerClick(boolean isCheck) {
        boolean[] $jacocoInit = $jacocoInit();
        if (mLockSwitch.isChecked()) {
            $jacocoInit[32] = true;
            DialogUtils.showConfirmDialog(this, getString(R.string.tip), getString(R.string.setting_lock_to_finger_tips), v -> {
                // cancelled: revert the switch
                boolean[] lambdaProbes = $jacocoInit();
                boolean checked;
                // Inverts the current state rather than forcing a value, undoing the toggle that
                // the tap already made.
                if (!mFingerSwitch.isChecked()) {
                    lambdaProbes[59] = true;
                    checked = true;
                } else {
                    checked = false;
                    lambdaProbes[60] = true;
                }
                mFingerSwitch.setChecked(checked);
                lambdaProbes[61] = true;
            }, v -> {
                boolean[] lambdaProbes = $jacocoInit();
                goLock(LOCK_TO_FINGER);
                lambdaProbes[58] = true;
            });
            $jacocoInit[33] = true;
        } else {
            int type;
            if (isCheck) {
                $jacocoInit[34] = true;
                type = FINGER_SETTING_OPEN;
            } else {
                type = FINGER_SETTING_CLOSE;
                $jacocoInit[35] = true;
            }
            goFinger(type);
            $jacocoInit[36] = true;
        }
        $jacocoInit[37] = true;
    }

    /**
     * The confirmation appears only when fingerprint is on and the device supports it. If
     * fingerprint is on but unsupported, the conflict is ignored and the gesture request goes
     * straight through.
     */
    private void isGestureClick(boolean isCheck) {
        boolean[] $jacocoInit = $jacocoInit();
        if (!mFingerSwitch.isChecked()) {
            $jacocoInit[38] = true;
        } else if (FingerPrintUtil.supportFingerprint(getApplicationContext())) {
            $jacocoInit[40] = true;
            DialogUtils.showConfirmDialog(this, getString(R.string.tip), getString(R.string.setting_finger_to_lock_tips), v -> {
                // cancelled: revert the switch
                boolean[] lambdaProbes = $jacocoInit();
                boolean checked;
                if (!mLockSwitch.isChecked()) {
                    lambdaProbes[55] = true;
                    checked = true;
                } else {
                    checked = false;
                    lambdaProbes[56] = true;
                }
                mLockSwitch.setChecked(checked);
                lambdaProbes[57] = true;
            }, v -> {
                boolean[] lambdaProbes = $jacocoInit();
                // Confirming sends the user to FingerPrintActivity with fingerType 2 instead of to
                // the lock setup screen.
                goFinger(FINGER_TO_LOCK);
                lambdaProbes[54] = true;
            });
            $jacocoInit[41] = true;
            $jacocoInit[47] = true;
            // Returns early so neither the setup nor the close screen opens before the dialog is
            // answered.
            return;
        } else {
            $jacocoInit[39] = true;
        }
        // Enabling opens LockSetupActivity with lockType 2 to draw a new pattern. Disabling opens
        // LockActivity with lockType 2. For example, switching the lock off while fingerprint is
        // off sends lockType 2 to LockActivity.
        if (isCheck) {
            $jacocoInit[42] = true;
            Intent intent = new Intent(this, LockSetupActivity.class);
            $jacocoInit[43] = true;
            intent.putExtra("lockType", LOCK_OPEN_SETTING);
            $jacocoInit[44] = true;
            startActivity(intent);
            $jacocoInit[45] = true;
        } else {
            goLock(LOCK_CLOSE);
            $jacocoInit[46] = true;
        }
        $jacocoInit[47] = true;
    }

    /**
     * Both launchers only start the target activity and write no preference themselves, leaving
     * onResume to show the outcome on return.
     */
    private void goLock(int lockType) {
        boolean[] $jacocoInit = $jacocoInit();
        Intent intent = new Intent(this, LockActivity.class);
        $jacocoInit[48] = true;
        intent.putExtra("lockType", lockType);
        $jacocoInit[49] = true;
        startActivity(intent);
        $jacocoInit[50] = true;
    }

    private void goFinger(int fingerType) {
        boolean[] $jacocoInit = $jacocoInit();
        Intent intent = new Intent(this, FingerPrintActivity.class);
        $jacocoInit[51] = true;
        intent.putExtra("fingerType", fingerType);
        $jacocoInit[52] = true;
        startActivity(intent);
        $jacocoInit[53] = true;
    }

    // JaCoCo offline instrumentation probes
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        // A probe count of 62 covers indexes 0 through 61, including those set inside the dialog
        // lambdas.
        probes = Offline.getProbes(-8554813381507571856L, "com/aldelin/pat/ui/activity/SettingSafeActivity", 62);
        $jacocoData = probes;
        return probes;
    }
}
