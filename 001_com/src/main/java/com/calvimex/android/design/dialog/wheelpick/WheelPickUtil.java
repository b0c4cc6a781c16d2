/*
 * Collects wheel-picker settings through a chained Builder and turns them into one of two dialogs.
 * Setters only store values. create() checks that a list was given and a listener is set, then
 * picks TqWheelPickDialog for types LEVEL_2 and LEVEL_3 and TqSingleWheelPickDialog for every
 * other type. Each dialog gets an anonymous ItqWheelPick whose getters read the builder's fields
 * when called, so builder and dialog share that state. Calls must go setters, then create(), then
 * show() or dismiss(), which act only on dialogs that create() built.
 */
package com.calvimex.android.design.dialog.wheelpick;

import android.content.Context;
import android.widget.Toast;

import java.util.Date;
import java.util.List;

public class WheelPickUtil {

    /**
     * Values for setType. LEVEL_2 and LEVEL_3 select the multi-wheel dialog in create(). LEVEL_1,
     * like any other value including the unset 0, selects the single-wheel dialog.
     */
    public final static int LEVEL_1 = 1;
    public final static int LEVEL_2 = 2;
    public final static int LEVEL_3 = 3;


    /**
     * Holds every option as a plain field, and nothing is checked until create(). An option that
     * is never set keeps its Java default (0 for ints and colours, null for strings and lists),
     * except linkage, which starts true.
     */
    public static class Builder {

        private int type;
        private int titleTextSize;
        private int topLeftTextSize;
        private int topRightTextSize;
        private int titleTextColor;
        private String topRightBtnText;
        private String topLeftBtnText;
        private boolean linkage;
        private int leftBtnTextColor;
        /**
         * The list that create() requires: it must be non-null and hold at least one entry, or no
         * dialog is built.
         */
        private List<? extends ItemEntity> list;
        private int rightBtnTextColor;
        private int topControlBackGroundColor;
        private String titleText;
        private int wheelBackGroundColor;
        private LinkItem linkItem;
        private int wheelContentTextSize;
        private int wheelContentColor;
        private List<? extends ItemEntity> defaultList;
        private Context mContext;
        private ItqWheelPickListener listener;
        /**
         * At most one of these two fields is assigned by a single create() call. Both stay null
         * when create() returns early.
         */
        private TqSingleWheelPickDialog mTqSinglePickDialog;
        private TqWheelPickDialog mTqWheelPickDialog;

        /**
         * Keeps the context for the toast and for building the dialog. linkage starts as true
         * here, so the dialog is linked unless setLinkage(false) is called.
         */
        public Builder(Context context) {
            linkage = true;
            this.mContext = context;
        }


        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }


        public Builder setTopLeftBtnText(String topLeftBtnText) {
            this.topLeftBtnText = topLeftBtnText;
            return this;
        }

        public Builder setTopRightBtnText(String topRightBtnText) {
            this.topRightBtnText = topRightBtnText;
            return this;
        }


        public Builder setTitleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder setTopLeftBtnTextColor(int leftBtnTextColor) {
            this.leftBtnTextColor = leftBtnTextColor;
            return this;
        }

        public Builder setTopRightBtnTextColor(int rightBtnTextColor) {
            this.rightBtnTextColor = rightBtnTextColor;
            return this;
        }

        public Builder setWheelContentColor(int wheelContentColor) {
            this.wheelContentColor = wheelContentColor;
            return this;
        }

        public Builder setWheelBackGroundColor(int wheelBackGroundColor) {
            this.wheelBackGroundColor = wheelBackGroundColor;
            return this;
        }

        public Builder setTopControlBackGroundColor(int topControlBackGroundColor) {
            this.topControlBackGroundColor = topControlBackGroundColor;
            return this;
        }


        public Builder setTitleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public Builder setTopLeftTextSize(int topLeftTextSize) {
            this.topLeftTextSize = topLeftTextSize;
            return this;
        }

        public Builder setTopRightTextSize(int topRightTextSize) {
            this.topRightTextSize = topRightTextSize;
            return this;
        }

        public Builder setWheelContentTextSize(int wheelContentTextSize) {
            this.wheelContentTextSize = wheelContentTextSize;
            return this;
        }


        public Builder setLinkage(boolean linkage) {
            this.linkage = linkage;
            return this;
        }

        /**
         * Leaves linkItem as it was, so a value set earlier through the two-argument overload is
         * kept.
         */
        public Builder setLinkList(List<? extends ItemEntity> linkList) {
            this.list = linkList;
            return this;
        }

        /**
         * Replaces both the list and the LinkItem in one call. Passing null for linkItem clears an
         * earlier one.
         */
        public Builder setLinkList(List<? extends ItemEntity> linkList, LinkItem linkItem) {
            this.list = linkList;
            this.linkItem = linkItem;
            return this;
        }

        public Builder setItqWheelPickListener(ItqWheelPickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Expected to be one of the LEVEL_ constants. create() compares it only against LEVEL_2
         * and LEVEL_3.
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }


        /**
         * Stored as given and handed to the dialog through getDefaultList(). Nothing here checks
         * it against the main list.
         */
        public Builder setDefaultList(List<? extends ItemEntity> defaultList) {
            this.defaultList = defaultList;
            return this;
        }


        /**
         * Builds the dialog but does not show it. Always returns this, so show() can be chained
         * even when no dialog was made.
         */
        public Builder create() {
            // A null or empty list stops here with a short toast and leaves both dialog fields as
            // they were, so a following show() displays nothing new.
            if (list == null || list.size() == 0) {
                Toast.makeText(mContext, "列表数据不能为空", Toast.LENGTH_SHORT).show();
                return this;
            }

            // Without a listener, no dialog is built and no message is shown, so show() then does
            // nothing.
            if (listener != null) {
                // For example, setType(3) builds the multi-wheel dialog, while setType(1) or no
                // setType call at all falls through to the single-wheel branch.
                if (type == LEVEL_2 || type == LEVEL_3) {
                    // The anonymous ItqWheelPick reads the builder's fields each time one of its
                    // getters is called rather than copying them. A setter called after create()
                    // therefore changes what the dialog sees on its next read.
                    mTqWheelPickDialog = new TqWheelPickDialog(this.mContext, listener, new ItqWheelPick() {
                        @Override
                        public boolean getLinkage() {
                            return linkage;
                        }

                        @Override
                        public List<? extends ItemEntity> linkList() {
                            return list;
                        }

                        @Override
                        public LinkItem getLinkItem() {
                            return linkItem;
                        }

                        @Override
                        public int getType() {
                            return type;
                        }

                        @Override
                        public List<? extends ItemEntity> getDefaultList() {
                            return defaultList;
                        }

                        @Override
                        public String getTitleText() {
                            return titleText;
                        }

                        @Override
                        public String getTopLeftBtnText() {
                            return topLeftBtnText;
                        }

                        @Override
                        public String getTopRightBtnText() {
                            return topRightBtnText;
                        }

                        @Override
                        public int getTitleTextColor() {
                            return titleTextColor;
                        }

                        @Override
                        public int getLeftBtnTextColor() {
                            return leftBtnTextColor;
                        }

                        @Override
                        public int getRightBtnTextColor() {
                            return rightBtnTextColor;
                        }

                        @Override
                        public int getWheelContentTextColor() {
                            return wheelContentColor;
                        }

                        @Override
                        public int getWheelBackGroundColor() {
                            return wheelBackGroundColor;
                        }

                        @Override
                        public int getTopControlBackGroundColor() {
                            return topControlBackGroundColor;
                        }

                        // The builder has no setting for the tab indicator colour, so this getter
                        // returns 0 for both dialog kinds.
                        @Override
                        public int getTabIndicatorColor() {
                            return 0;
                        }

                        @Override
                        public int getTitleTextSize() {
                            return titleTextSize;
                        }

                        @Override
                        public int getTopLeftTextSize() {
                            return topLeftTextSize;
                        }

                        @Override
                        public int getTopRightTextSize() {
                            return topRightTextSize;
                        }

                        @Override
                        public int getWheelContentTextSize() {
                            return wheelContentTextSize;
                        }

                        // The date getters ignore builder settings. Default and max each return a
                        // new Date holding the current time at the moment of the call, and min is
                        // null.
                        @Override
                        public Date getDefaultDate() {
                            return new Date();
                        }

                        @Override
                        public Date getMaxDate() {
                            return new Date();
                        }

                        @Override
                        public Date getMinDate() {
                            return null;
                        }
                    });
                } else {
                    // Wraps the same builder fields as the multi-wheel branch, so both dialog
                    // kinds receive identical settings and only the dialog class differs.
                    mTqSinglePickDialog = new TqSingleWheelPickDialog(this.mContext, listener, new ItqWheelPick() {
                        @Override
                        public boolean getLinkage() {
                            return linkage;
                        }

                        @Override
                        public List<? extends ItemEntity> linkList() {
                            return list;
                        }

                        @Override
                        public LinkItem getLinkItem() {
                            return linkItem;
                        }

                        @Override
                        public int getType() {
                            return type;
                        }

                        @Override
                        public List<? extends ItemEntity> getDefaultList() {
                            return defaultList;
                        }

                        @Override
                        public String getTitleText() {
                            return titleText;
                        }

                        @Override
                        public String getTopLeftBtnText() {
                            return topLeftBtnText;
                        }

                        @Override
                        public String getTopRightBtnText() {
                            return topRightBtnText;
                        }

                        @Override
                        public int getTitleTextColor() {
                            return titleTextColor;
                        }

                        @Override
                        public int getLeftBtnTextColor() {
                            return leftBtnTextColor;
                        }

                        @Override
                        public int getRightBtnTextColor() {
                            return rightBtnTextColor;
                        }

                        @Override
                        public int getWheelContentTextColor() {
                            return wheelContentColor;
                        }

                        @Override
                        public int getWheelBackGroundColor() {
                            return wheelBackGroundColor;
                        }

                        @Override
                        public int getTopControlBackGroundColor() {
                            return topControlBackGroundColor;
                        }

                        @Override
                        public int getTabIndicatorColor() {
                            return 0;
                        }

                        @Override
                        public int getTitleTextSize() {
                            return titleTextSize;
                        }

                        @Override
                        public int getTopLeftTextSize() {
                            return topLeftTextSize;
                        }

                        @Override
                        public int getTopRightTextSize() {
                            return topRightTextSize;
                        }

                        @Override
                        public int getWheelContentTextSize() {
                            return wheelContentTextSize;
                        }

                        @Override
                        public Date getDefaultDate() {
                            return new Date();
                        }

                        @Override
                        public Date getMaxDate() {
                            return new Date();
                        }

                        @Override
                        public Date getMinDate() {
                            return null;
                        }
                    });


                }

            }


            return this;
        }


        /**
         * Shows whichever dialog create() built, and does nothing if none was built. It must
         * follow create(), since no dialog exists before that call.
         */
        public Builder show() {

            if (null != mTqWheelPickDialog)
                mTqWheelPickDialog.show();

            if (null != mTqSinglePickDialog)
                mTqSinglePickDialog.show();

            return this;
        }

        /**
         * Dismisses any dialog that create() built and does nothing when there is none. It returns
         * void, so it ends a call chain.
         */
        public void dismiss() {

            if (null != mTqSinglePickDialog)
                mTqSinglePickDialog.dismiss();

            if (null != mTqWheelPickDialog)
                mTqWheelPickDialog.dismiss();

        }
    }
}
