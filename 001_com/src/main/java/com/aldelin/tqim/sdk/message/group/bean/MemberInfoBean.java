/*
 * Declares an empty public class with no fields or methods.
 */
package com.aldelin.tqim.sdk.message.group.bean;

public class MemberInfoBean
{
}
