package com.calvimex.android.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * On/off switch that tells any number of listeners when the user or the code changes its state.
 */
public class TQSwitchButton extends SwitchCompat {

    private final List<OnCheckedListener> mListeners = new ArrayList<>();

    public TQSwitchButton(Context context) {
        this(context, null);
    }

    public TQSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (OnCheckedListener listener : new ArrayList<>(mListeners)) {
                    listener.onCheckedChanged(TQSwitchButton.this, isChecked);
                }
            }
        });
    }

    public void addOnCheckedListener(OnCheckedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public interface OnCheckedListener {
        void onCheckedChanged(TQSwitchButton switchButton, boolean isChecked);
    }
}
