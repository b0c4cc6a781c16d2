package com.aldelin.appcloud.sdk.qrcode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.Result;

/**
 * Stand-in for the QR scanner view of the QR module, which this build leaves out (its host flag
 * useQRScan is off): it shows no camera preview and recognises nothing.
 */
public class QRCodeView extends FrameLayout {

    public interface OnQRCodeRecognitionListener {
        void onQRCodeRecognition(Result result);
    }

    public QRCodeView(Context context) {
        super(context);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQRCodeListener(OnQRCodeRecognitionListener listener) {
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }
}
