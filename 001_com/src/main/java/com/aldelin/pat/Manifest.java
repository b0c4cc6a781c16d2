/*
 * Holds the app's custom permission names, each built from the package name, for push delivery,
 * push providers and message receiving, as compile-time constants.
 */
package com.aldelin.pat;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.aldelin.pat.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.aldelin.pat.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.aldelin.pat.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.aldelin.pat.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.aldelin.pat.permission.PUSH_WRITE_PROVIDER";
    public static final String RECEIVE_MSG = "com.aldelin.pat.permission.RECEIVE_MSG";
  }
}
