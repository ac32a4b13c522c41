/*
 * Turns a video reference, usually a content URI, into a local file path. getVideoFromIntent tries
 * three ways in order and stops at the first that returns a string no longer starting with
 * "content:". First it reads the path from the MediaStore DATA column. If that fails, it copies
 * the bytes through a file descriptor, and after that through an input stream. The MediaStore
 * query also records the MIME type on the instance and the display name in a static field, and
 * later copies take their file name from that field.
 */
package com.fenlano.android.hayyloapp.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class VideoGallery {

    private Context context;
    private static final String TAG = VideoGallery.class.getSimpleName();
    private String mimeType;
    /**
     * Static, so all instances share it; it holds the last display name read and names the copy
     * made by getOutputMediaFile.
     */
    private static String nameFile;

    public VideoGallery(Context c) {
        context = c;
    }

    /**
     * Builds the copy target inside the folder from Utils.getOutputMediaFile; if no display name
     * has been read, the string join gives a file named "null".
     */
    private static File getOutputMediaFile() {
        final File file = Utils.getOutputMediaFile();
        final String name = nameFile == null ? null : new File(nameFile).getName();
        return new File(file.getPath() + File.separator + name);
    }

    private String getAbsolutePathIfAvailable(String original) {

        String[] proj = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
        };
        if (original.startsWith("content://")) {
            try {
                Cursor cursor = context.getContentResolver().query(Uri.parse(original),
                        proj, null, null, null);
                // If the cursor is empty, the getString calls below throw, and the catch blocks
                // leave the original string.
                cursor.moveToFirst();

                try {
                    // The Samsung gallery provider keeps its content URI instead of the data path.
                    if (!original.contains("com.sec.android.gallery3d.provider")) {
                        String tempCheck = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        Log.d(TAG, "processFile: Path: " + original);
                        // A null DATA value keeps the URI, so the caller falls through to copying.
                        if (tempCheck != null) original = tempCheck;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Read in its own try, so a missing name does not stop the MIME type read.
                    nameFile = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return original;
    }

    /**
     * Each step runs only while the value still starts with "content:", so a real path from an
     * earlier step skips the copies.
     */
    public String getVideoFromIntent(String videoFilePath) {
        if (videoFilePath.startsWith("content:")) {
            videoFilePath = getAbsolutePathIfAvailable(videoFilePath);
        }
        if (videoFilePath.startsWith("content:")) {
            videoFilePath = getFromContentProvider(videoFilePath);
        }
        if (videoFilePath.startsWith("content:")) {
            videoFilePath = getFromContentProviderAlternate(videoFilePath);
        }
        return videoFilePath;
    }

    protected String getFromContentProvider(String videoFilePath) {
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        String fileName = null;
        boolean b = true;
        FileDescriptor input;
        try {
            fileName = getOutputMediaFile().getAbsolutePath();
            ParcelFileDescriptor pfdInput = context.getContentResolver().openFileDescriptor(Uri.parse(videoFilePath), "r");
            input = pfdInput.getFileDescriptor();
            in = new BufferedInputStream(new FileInputStream(input));
            // The buffered stream supports mark and reset, so the bytes read to guess the type are
            // put back, and the copy below still starts at the first byte.
            URLConnection.guessContentTypeFromStream(in);
            in = new BufferedInputStream(in);
            out = new BufferedOutputStream(new FileOutputStream(fileName));
            byte[] buffer = new byte[2048];
            // Copies 2048 bytes at a time until read returns -1; a 5000-byte video takes three
            // reads of 2048, 2048 and 904 bytes.
            for (int len; (len = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, len);
            }
            flush(out);
            // The path is swapped in only after the whole copy; on an IOException the URI is
            // returned, so the alternate copy runs next.
            videoFilePath = fileName;
        } catch (final IOException e) {

            flush(out);
            close(out);
            close(in);

            // Clearing the flag keeps the finally block from closing the streams a second time.
            b = false;
        } finally {
            if (b) {
                flush(out);

                close(out);
                close(in);

            }

        }
        return videoFilePath;
    }


    /**
     * Same copy as getFromContentProvider, but the bytes come from openInputStream instead of a
     * file descriptor.
     */
    protected String getFromContentProviderAlternate(String videoFilePath) {
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        String fileName = null;
        boolean b = true;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(Uri.parse(videoFilePath));
            in = new BufferedInputStream(inputStream);
            URLConnection.guessContentTypeFromStream(inputStream);
            fileName = getOutputMediaFile().getAbsolutePath();
            out = new BufferedOutputStream(new FileOutputStream(fileName));
            byte[] buffer = new byte[2048];
            for (int len; (len = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, len);
            }
            videoFilePath = fileName;
        } catch (final IOException e) {
            flush(out);
            close(in);
            close(out);
            b = false;

        } finally {
            if (b) {
                flush(out);
                close(in);
                close(out);
            }
        }
        return videoFilePath;
    }



    public static void close(final Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (final IOException localIoException) {
            }
        }
    }

    /**
     * Closes the stream instead of calling flush, and ignores any IOException; closing a
     * BufferedOutputStream writes out its buffer first.
     */
    public static void flush(final OutputStream out) {
        if (null != out) {
            try {
                out.close();
            } catch (final IOException localIoException) {
            }
        }

    }

    public String getMimeType() {
        return mimeType;
    }
}
