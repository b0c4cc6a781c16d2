/*
 * Receives progress updates; the base view passes a percentage of max and the max.
 */
package com.calvimex.android.widget.progress;

public interface IProgressListener {

    void onProgressChange(int current, int max);
}
