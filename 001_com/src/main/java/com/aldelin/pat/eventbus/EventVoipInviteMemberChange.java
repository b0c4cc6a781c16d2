/*
 * Wraps the selected contacts; the public field keeps the same list reference passed in, so later
 * edits to that list show through.
 */
package com.aldelin.pat.eventbus;

import com.aldelin.pat.bean.Contacts;

import java.util.ArrayList;

/**
 * voip 邀请人员
 */
public class EventVoipInviteMemberChange {
    public ArrayList<Contacts> mSelectedData;

    public EventVoipInviteMemberChange(ArrayList<Contacts> selectedData) {
        this.mSelectedData = selectedData;
    }
}
