/*
 * Declares a single callback that receives a reported Throwable.
 */
package com.aldelin.appcloud.reader.adapter;

public interface PdfErrorHandler {

    public void onPdfError(Throwable e);
}
