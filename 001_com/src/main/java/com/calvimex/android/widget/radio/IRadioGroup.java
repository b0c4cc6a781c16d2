/*
 * Declares the contract for a radio-button group widget. The group shows a list of option strings,
 * tracks which one is checked by name or by index, can be turned off or made read-only, and
 * notifies check-change listeners. It also exposes setters for text and icon styling, and the int
 * constants paired with @IntDef annotations let lint limit what those setters accept.
 */
package com.calvimex.android.widget.radio;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IRadioGroup {

    @IntDef({STYLE_DEFAULT, STYLE_RECTANGLE_CHECKBOX, STYLE_CIRCLE_CHECKBOX})
    @interface RadioIconStyle {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LEFT, RIGHT})
    @interface RadioTextGravity {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VERTICAL, HORIZONTAL})
    @interface RadioOrientation {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({GRAVITY_LEFT, GRAVITY_CENTER, GRAVITY_RIGHT})
    @interface OrientationType {
    }

    int LEFT = 0x00, RIGHT = 0x01;
    int VERTICAL = 0x01, HORIZONTAL = 0x00;
    int GRAVITY_LEFT = 0x00, GRAVITY_CENTER = 0x01, GRAVITY_RIGHT = 0x02;

    int STYLE_DEFAULT = 0x00, STYLE_RECTANGLE_CHECKBOX = 0x01, STYLE_CIRCLE_CHECKBOX = 0x02;

    List<String> getDataList();
    void setDataList(List<String> dataList);

    String getCheckedName();
    /**
     * This overload chooses the checked item by its string value rather than by its index.
     */
    void setCheckedPosition(String checkedValue);

    int getCheckedPosition();
    void setCheckedPosition(int checkedIndex);
    void clearCheckedPosition();

    void setEnabled(boolean enable);
    void setEditable(boolean editable);

    void addOnCheckChangedListener(IRadioCheckChangedListener listener);
    void removeOnCheckChangedListener(IRadioCheckChangedListener listener);
    void removeAllOnCheckChangedListener();

    void setRadioTextColor(@ColorInt int color);
    void setRadioTextSize(float textSize);
    void setRadioIconCheckedColor(@ColorInt int iconCheckedColor);
    void setRadioGroupOrientation(@RadioOrientation int orientation);
    void setRadioTextGravity(@RadioTextGravity int textGravity);
    void setRadioIconOrientation(@OrientationType int orientation);

}
