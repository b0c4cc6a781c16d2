/*
 * Event object carrying the one organisation that was picked.
 */
package com.aldelin.tqim.sdk.common.event;

import com.aldelin.tqim.sdk.common.bean.TQimOrg;

public class EventOrgPick {
    public TQimOrg mOrg;

    public EventOrgPick(TQimOrg o){
        mOrg = o;
    }
}
