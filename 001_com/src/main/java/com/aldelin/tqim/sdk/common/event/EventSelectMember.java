/*
 * Event object carrying the selected contacts; the list reference is stored as given, not copied.
 */
package com.aldelin.tqim.sdk.common.event;

import com.aldelin.tqim.sdk.common.bean.TQimContacts;

import java.util.ArrayList;

public class EventSelectMember {
    public ArrayList<TQimContacts> mSelectedData;

    public EventSelectMember(ArrayList<TQimContacts> data){
        mSelectedData = data;
    }
}
