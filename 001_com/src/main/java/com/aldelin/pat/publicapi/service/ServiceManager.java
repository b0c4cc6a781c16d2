/*
 * Keeps a static registry from action names to CommonActionImpl handlers that APIService looks up.
 * Registering a name again replaces the earlier handler, and an unregistered name yields null,
 * which APIService turns into RemoteException.
 */
package com.aldelin.pat.publicapi.service;

import com.aldelin.pat.publicapi.CommonActionImpl;

import java.util.HashMap;

public final class ServiceManager {
    private static HashMap<String, CommonActionImpl> maps = new HashMap<>();

    private ServiceManager() {

    }

    public static void register(String actionName, CommonActionImpl stub) {
        maps.put(actionName, stub);
    }

    public static CommonActionImpl get(String actionName) {
        return maps.get(actionName);
    }
}
