/*
 * Holds a single private string field, with no accessors or constructor.
 */
package com.aldelin.pat.bean;

public class UpdatePassWord {

    private String filed;

}
