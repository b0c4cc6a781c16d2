/*
 * Checks fingerprint availability and runs a fingerprint authentication, either bare or with a
 * FingerPrintDialog, reporting through FingerPrintCallback. Both call methods signal onCheckStart
 * first. They then return without further callbacks unless the hardware is detected with
 * permission granted, a fingerprint is enrolled and the keyguard is secure. The authentication
 * callbacks map system events to onError, onHelpMessage, onSuccess and onFailed; onFailed carries
 * a remaining-attempt count that drops by one per failure. The dialog variant mirrors each event
 * into a dialog state and ties dialog cancellation to the session's cancellation signal.
 */
package com.aldelin.appcloud.h5container.ability.utils;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.aldelin.appcloud.h5container.ability.dialog.FingerPrintDialog;
import com.aldelin.appcloud.h5container.ability.navigation.NavigationManager;
import com.aldelin.appcloud.h5container.ability.utils.callback.FingerPrintCallback;

public class FingerPrintUtils {

  /**
   * Below Android M, or without the USE_FINGERPRINT permission, this returns false without
   * querying the hardware.
   */
  public static boolean isSupport(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) ==
        PackageManager.PERMISSION_GRANTED) {
        FingerprintManagerCompat managerCompat = FingerprintManagerCompat.from(context);
        return managerCompat.isHardwareDetected();
      }
    }
    return false;
  }

  /**
   * Passes the same gates as isSupport, then asks whether at least one fingerprint is enrolled.
   */
  public static boolean isEnrolledFingerprints(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) ==
        PackageManager.PERMISSION_GRANTED) {
        FingerprintManagerCompat managerCompat = FingerprintManagerCompat.from(context);
        return managerCompat.hasEnrolledFingerprints();
      }
    }
    return false;
  }

  /**
   * True when the lock screen uses a PIN, pattern or password, or when the SIM is locked.
   */
  public static boolean isKeyguardSecure(Context context) {
    KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    return keyguardManager.isKeyguardSecure();
  }

  /**
   * If a precondition fails, the caller receives onCheckStart and nothing else. Authentication
   * runs with no crypto object, flag 0 and the default handler. The cancellation signal is local,
   * so nothing outside this method can cancel the session.
   */
  public static void callFingerPrint(Context context, int authentFailedTimes, final FingerPrintCallback callback) {
    if (callback != null) {
      callback.onCheckStart();
    }
    if (!isSupport(context) ||
      !isEnrolledFingerprints(context) ||
      !isKeyguardSecure(context)) {
      return;
    }
    CancellationSignal cancel = new CancellationSignal();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      FingerprintManagerCompat.from(context).authenticate(null, 0, cancel,
        new FingerprintManagerCompat.AuthenticationCallback() {
          // Counts failed attempts within this session only.
          int time = 0;

          @Override
          public void onAuthenticationError(int errMsgId, CharSequence errString) {
            if (callback != null) {
              callback.onError("errorCode: " + errMsgId + " " + errString);
            }
          }

          @Override
          public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (callback != null) {
              callback.onHelpMessage("helpCode: " + helpMsgId + " " + helpString);
            }
          }

          @Override
          public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            if (callback != null) {
              callback.onSuccess("Success");
            }
          }

          @Override
          public void onAuthenticationFailed() {
            if (callback != null) {
              // The count is reported before incrementing. With authentFailedTimes 5 the first
              // failure reports 5, the second 4, and the sixth 0; later failures go negative. The
              // counter advances only when a callback is present.
              callback.onFailed("Failed", authentFailedTimes - time);
              time++;
            }
          }
        }, null);
    }
  }


  /**
   * On Android O and later the dialog is built on the current page from NavigationManager when
   * there is one, otherwise on the given context. Below O it always uses the given context, and
   * its window type is set to TYPE_TOAST.
   */
  public static void callFingerPrintWithDialog(Context context, int authentFailedTimes, final FingerPrintCallback callback) {
    if (callback != null) {
      callback.onCheckStart();
    }
    if (!isSupport(context) ||
      !isEnrolledFingerprints(context) ||
      !isKeyguardSecure(context)) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // From O on, an app cannot add a toast window, so the dialog shows on the current page.
      Activity page = NavigationManager.getInstance().getCurrentPage();
      final FingerPrintDialog dialog = new FingerPrintDialog(
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O || page == null ? context : page);
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
      }
      // Shared by the dialog listener and the authentication: onCancel cancels it, and the error
      // handler checks it so the error that follows a cancellation is not passed on.
      final CancellationSignal cancel = new CancellationSignal();
      dialog.setOnDialogListener(new FingerPrintDialog.OnDialogListener() {
        @Override
        public void onDialogDismiss() {

        }

        // Cancelling the dialog is reported as a failure with 0 remaining. The authentication
        // session is cancelled as well.
        @Override
        public void onCancel() {
          cancel.cancel();
          if (callback != null) {
            callback.onFailed("onCancel", 0);
          }
        }
      });
      FingerprintManagerCompat.from(context).authenticate(null, 0, cancel,
        new FingerprintManagerCompat.AuthenticationCallback() {
          int time = 0;

          @Override
          public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // Cancelling the dialog has already been reported.
            if (cancel.isCanceled()) {
              return;
            }
            // Help and failure both send state 2, so the dialog shows them the same way; errors
            // send 3 and success sends 4.
            dialog.updateState(3);
            if (callback != null) {
              callback.onError("errorCode: " + errMsgId + " " + errString);
            }
          }

          @Override
          public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            dialog.updateState(2);
            if (callback != null) {
              callback.onHelpMessage("helpCode: " + helpMsgId + " " + helpString);
            }
          }

          @Override
          public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            dialog.updateState(4);
            if (callback != null) {
              callback.onSuccess("Success");
            }
          }

          @Override
          public void onAuthenticationFailed() {
            dialog.updateState(2);
            if (callback != null) {
              // Same countdown as in callFingerPrint: the first failure reports authentFailedTimes
              // itself.
              callback.onFailed("Failed", authentFailedTimes - time);
              time++;
            }
          }
        }, null);
      // Shown only after the authentication request has been made.
      dialog.show();
    }
  }
}
