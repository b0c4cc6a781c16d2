/*
 * Groups the int constants the progress views use as modes. Each set sits in a source-retained
 * @IntDef annotation, so lint can flag an int outside the set where the annotation is applied,
 * while nothing is kept at runtime.
 */
package com.calvimex.android.widget.progress;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IProgress {

    /**
     * 加载状态
     */
    @IntDef({ProgressLoadStatus.SUCCESS, ProgressLoadStatus.FAIL})
    @Retention(RetentionPolicy.SOURCE)
    @interface ProgressLoadStatus {

        int SUCCESS = 0;
        int FAIL = 1;
    }

    /**
     * 圆形进度条状态
     */
    @IntDef({ProgressStatus.COUNT, ProgressStatus.COUNT_BACK})
    @Retention(RetentionPolicy.SOURCE)
    @interface ProgressStatus {

        // TQBaseProgressView counts up from the value attribute under COUNT, and starts at the max
        // and counts down under COUNT_BACK.
        int COUNT = 1;
        int COUNT_BACK = 2;
    }

    /**
     * 扇形进度条
     */
    @IntDef({ArcProgressType.DOT, ArcProgressType.RING, ArcProgressType.SECTOR})
    @Retention(RetentionPolicy.SOURCE)
    @interface ArcProgressType {

        // TQArcProgressView draws a ring of dots for DOT, a stroked arc for RING, and a filled
        // wedge over a disc for SECTOR.
        int DOT = 1;
        int RING = 2;
        int SECTOR = 3;
    }

    @IntDef({
            ProgressType.LOAD, ProgressType.ARC, ProgressType.LINE,
            ProgressType.RING, ProgressType.WATER})
    @Retention(RetentionPolicy.SOURCE)
    @interface ProgressType {

        int LOAD = 0;
        int ARC = 1;
        int LINE = 2;
        int RING = 3;
        int WATER = 4;
    }

}
