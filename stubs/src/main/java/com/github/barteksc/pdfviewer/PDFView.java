/*
 * Stand-in for android-pdf-viewer's PDFView, which no registry here serves: a view that reads a
 * PDF without rendering it. It checks the %PDF header, counts the page objects ("/Type /Page",
 * not "/Pages") and reports the count to onLoad, or calls onError for data that is not a PDF.
 * Written from the calls in PDFViewDialog (dialog_view_pdf layout).
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PDF view: load a document with fromStream(...).onLoad(...).onError(...).load().
 */
public class PDFView extends View {

    /** A page object's type entry; the lookahead leaves out "/Pages", the page tree nodes. */
    private static final Pattern PAGE_TYPE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public PDFView(Context context, AttributeSet attrs) {
        // Draws nothing, whereas the real view renders pages through PDFium.
        super(context, attrs);
    }

    /** Starts a load from the stream, which load() reads to the end and closes. */
    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /**
     * Reads the document and returns its page count; throws when the data is not a PDF or has no
     * page that can be found without decompressing it.
     */
    private static int countPages(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        } finally {
            stream.close();
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        // The header must open the data, whereas PDFium, behind the real view, also finds it after
        // some leading bytes.
        if (!text.startsWith("%PDF")) {
            throw new IOException("File is not a PDF: no %PDF header");
        }
        int pages = 0;
        Matcher matcher = PAGE_TYPE.matcher(text);
        // Each match counts, so a page object rewritten by an incremental update counts once per
        // copy, whereas the real view counts the pages its page tree lists.
        while (matcher.find()) {
            pages++;
        }
        if (pages == 0) {
            throw new IOException("No page found in the PDF");
        }
        return pages;
    }

    /** Settings of one load. */
    public class Configurator {

        private final InputStream stream;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.onErrorListener = listener;
            return this;
        }

        /** Reads the document now; the listener is called afterwards on the main thread. */
        public void load() {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            try {
                final int pages = countPages(stream);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onLoadCompleteListener != null) {
                            onLoadCompleteListener.loadComplete(pages);
                        }
                    }
                });
            } catch (final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onErrorListener != null) {
                            onErrorListener.onError(e);
                        }
                    }
                });
            }
        }
    }
}
