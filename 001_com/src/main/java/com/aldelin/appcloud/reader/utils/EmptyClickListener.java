/*
 * Handles View clicks by doing nothing, so a listener can be set without any action.
 */
package com.aldelin.appcloud.reader.utils;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {

    }
}
