/*
 * Stand-in for android-pdf-viewer's OnErrorListener, which no registry here serves: told why a
 * document could not be loaded. Written from the call in PDFViewDialog.
 */
package com.github.barteksc.pdfviewer.listener;

/**
 * Called when PDFView cannot load a document.
 */
public interface OnErrorListener {

    void onError(Throwable t);
}
