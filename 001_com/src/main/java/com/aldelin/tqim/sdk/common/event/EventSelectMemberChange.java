/*
 * Event object for a change in the contact selection; it holds the caller's list itself rather
 * than a copy.
 */
package com.aldelin.tqim.sdk.common.event;

import com.aldelin.tqim.sdk.common.bean.TQimContacts;

import java.util.ArrayList;

public class EventSelectMemberChange {
    public ArrayList<TQimContacts> mSelectedData;

    public EventSelectMemberChange(ArrayList<TQimContacts> data){
        mSelectedData = data;
    }
}
