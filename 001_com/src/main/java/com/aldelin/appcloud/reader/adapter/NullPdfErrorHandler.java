/*
 * Implements PdfErrorHandler with a handler that discards every error it receives.
 */
package com.aldelin.appcloud.reader.adapter;

class NullPdfErrorHandler implements PdfErrorHandler {

    @Override
    public void onPdfError(Throwable t) {
        // DO NOTHING
    }
}
