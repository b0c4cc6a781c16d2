/*
 * Reports whether fingerprint authentication can be offered, checking OS level, permission, sensor
 * presence and enrolled fingerprints in that order and returning false at the first check that
 * fails.
 */
package com.aldelin.pat.biometricprompt.fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

public final class FingerPrintUtil {

    private FingerPrintUtil() {
    }

    public static boolean supportFingerprint(Context context) {
        // Fingerprint APIs begin at API level 23, so older devices are reported unsupported
        // without further calls.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else if (!FingerprintManagerCompat.from(context).isHardwareDetected()) {
                return false;
            } else if (!FingerprintManagerCompat.from(context).hasEnrolledFingerprints()) {
                return false;
            } else {
                return true;
            }
        }
    }
}
