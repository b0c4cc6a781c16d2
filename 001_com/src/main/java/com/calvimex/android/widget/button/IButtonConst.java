/*
 * Shared int constants for buttons: single-bit style flags, progress indicator positions and
 * sizes. The IntDef annotations let lint check which values a parameter accepts.
 */
package com.calvimex.android.widget.button;

import android.view.Gravity;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IButtonConst {

    int ASSIST = 1 << 14;
    int DANGER = 1 << 15;
    int SIMPLE = 1 << 13;

    int PRIMARY = 1 << 12;

    int PROGRESS_LEFT = 0;
    int PROGRESS_TOP = 1;
    int PROGRESS_RIGHT = 2;
    int PROGRESS_BOTTOM = 3;
    /**
     * Gravity.CENTER is 17, so it stays distinct from the four side values 0 to 3.
     */
    int CIRCLE = Gravity.CENTER;

    int NORMAL = 0x0; // 正常模式
    int SMALL = 1;//小按钮

    @IntDef({NORMAL, SMALL})
    @Retention(RetentionPolicy.SOURCE)
    @interface ButtonSize {

    }

    @IntDef({PROGRESS_LEFT, PROGRESS_TOP, PROGRESS_RIGHT, PROGRESS_BOTTOM, CIRCLE})
    @Retention(RetentionPolicy.SOURCE)
    @interface ProgressDirection {

    }
}
