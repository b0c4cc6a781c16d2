/*
 * Stand-in for the ID-card recognition engine's result (kernal.idcard.android.ResultMessage): the
 * field names, the recognised values at the same indexes, and the path of the cut-out photo.
 */
package kernal.idcard.android;

public class ResultMessage {
    public String[] GetFieldName = new String[0];
    public String[] GetRecogResult = new String[0];
    public String lpFileOut;
}
