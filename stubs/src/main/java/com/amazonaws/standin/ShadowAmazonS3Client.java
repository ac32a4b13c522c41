/*
 * Stand-in for Amazon S3 (the service behind the served AWS SDK 2.15.2's AmazonS3Client, which can be
 * pointed at no HTTP endpoint on this machine and needs Cognito credentials from AWS): a Robolectric
 * shadow of AmazonS3Client.putObject, the one S3 call the app makes (through TransferUtility's upload
 * task). The object goes to the upload stand-in of the app's own server on this machine: an HTTP PUT to
 * <server_domain_appfront>/s3/<bucket>/<key>, which stores it and serves it back.
 */
package com.amazonaws.standin;

import android.content.Context;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * AmazonS3Client under Robolectric: putObject sends the object to the S3 stand-in, reporting the bytes
 * sent to the request's progress listener as the SDK does.
 */
@Implements(value = AmazonS3Client.class, isInAndroidSdk = false)
public class ShadowAmazonS3Client {

    @Implementation
    protected PutObjectResult putObject(PutObjectRequest request) {
        ProgressListener progress = request.getGeneralProgressListener();
        report(progress, ProgressEvent.STARTED_EVENT_CODE, 0);
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(endpoint() + request.getBucketName() + "/" + request.getKey()).openConnection();
            con.setRequestMethod("PUT");
            con.setDoOutput(true);
            con.setChunkedStreamingMode(8192);
            // Of the metadata, only the content type and the canned ACL below become headers,
            // whereas the SDK also sends the content length and user metadata and signs the
            // request with credentials.
            String type = request.getMetadata() != null ? request.getMetadata().getContentType() : null;
            if (type == null && request.getFile() != null) type = java.net.URLConnection.guessContentTypeFromName(request.getFile().getName());
            if (type != null) con.setRequestProperty("Content-Type", type);
            if (request.getCannedAcl() != null) con.setRequestProperty("x-amz-acl", request.getCannedAcl().toString());
            try (InputStream in = request.getFile() != null ? new FileInputStream(request.getFile()) : request.getInputStream();
                 OutputStream out = con.getOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    report(progress, 0, n); // a bytes-transferred event
                }
            }
            int status = con.getResponseCode();
            if (status / 100 != 2) {
                AmazonServiceException e = new AmazonServiceException("S3 stand-in refused the object: HTTP " + status);
                e.setStatusCode(status);
                report(progress, ProgressEvent.FAILED_EVENT_CODE, 0);
                throw e;
            }
            PutObjectResult result = new PutObjectResult();
            String etag = con.getHeaderField("ETag");
            if (etag != null) {
                // The quote-stripped ETag also fills the content MD5, and nothing is compared,
                // whereas the SDK fills that field from the digest it computes of the sent data
                // and throws when the ETag does not match it.
                result.setETag(etag.replace("\"", ""));
                result.setContentMd5(etag.replace("\"", ""));
            }
            con.disconnect();
            report(progress, ProgressEvent.COMPLETED_EVENT_CODE, 0);
            return result;
        } catch (IOException e) {
            report(progress, ProgressEvent.FAILED_EVENT_CODE, 0);
            throw new AmazonClientException("Unable to reach the S3 stand-in: " + e.getMessage(), e);
        }
    }

    /** The S3 stand-in lives on the app's own server on this machine. */
    private static String endpoint() {
        Context app = android.app.ActivityThread.currentApplication();
        int id = app.getResources().getIdentifier("server_domain_appfront", "string", app.getPackageName());
        return app.getString(id) + "/s3/";
    }

    private static void report(ProgressListener listener, int code, long bytes) {
        if (listener == null) return;
        ProgressEvent event = new ProgressEvent(bytes);
        event.setEventCode(code);
        listener.progressChanged(event);
    }
}
