/*
 * Holds one Organization, set only in the constructor and read back through getOrg, with no
 * setter.
 */
package com.aldelin.pat.eventbus;

import com.aldelin.hostlib.providers.pojo.Organization;

/**
 * 通过eventBus传递机构信息
 */

public class EventOrgPick {

    private Organization mOrg;

    public EventOrgPick(Organization org) {
        this.mOrg = org;
    }

    public Organization getOrg() {
        return mOrg;
    }
}
