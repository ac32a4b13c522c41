/*
 * Stand-in for android-pdf-viewer's OnLoadCompleteListener, which no registry here serves: told
 * the page count once a document has loaded. Written from the call in PDFViewDialog.
 */
package com.github.barteksc.pdfviewer.listener;

/**
 * Called when PDFView has loaded a document.
 */
public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
