/*
 * Stand-in for NIM's LoginInfo (the NIM SDK is served only with native code for devices): the
 * account a client signs in with; the app hands none at start.
 */
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
}
