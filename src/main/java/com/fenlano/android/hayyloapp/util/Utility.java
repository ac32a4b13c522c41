/*
 * Static helpers shared by many screens. Image display goes through displayImage, which builds
 * Universal Image Loader options with the placeholder for the loading, empty and failed states
 * and, for the crop variant, a post-processor calling scaleCenterCrop. Picked content is resolved
 * to a file path or copied into the media folder from Utils. Files are read whole into Base64,
 * optionally re-encoded upright from EXIF. Check-in timing is decided by parsing UTC times with
 * one format, and the check-in call posts a CheckInLocationRequest through Volley and reports to
 * an AutocheckinApiListener.
 */
package com.fenlano.android.hayyloapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.core.content.pm.PackageInfoCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.CheckInLocationRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialPostToTypeList;
import com.fenlano.android.hayyloapp.util.listener.AutocheckinApiListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * App-wide helpers: image download and centre-crop through Universal Image Loader (its disk cache
 * is what other screens look logos up in), network state, app version, file and Base64 reading,
 * the one-hour re-check-in rule and the check-in API call.
 */
public class Utility {

    private static final String TAG = Utility.class.getSimpleName();

    /**
     * Pixel size that list avatars are decoded and cropped to, whatever their view size.
     */
    public static final int IMAGE_SIZE_AVATAR_LIST = 200;

    /**
     * Format of check-in times stored by the app (DateUtils.getCurrentUTCTime) and sent by the
     * server (ClientLocationData.serverDateTime).
     */
    private static final String CHECKIN_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Kept long so that hourLimit * ONE_HOUR_MS is computed in long arithmetic; 24 hours is
     * 86,400,000 ms.
     */
    private static final long ONE_HOUR_MS = 60L * 60L * 1000L;

    /**
     * Any percent sign followed by two hex digits counts as an escape; decodeUTF8 decodes only
     * text that contains one.
     */
    private static final Pattern URL_ESCAPE = Pattern.compile("%[0-9a-fA-F]{2}");

    private Utility() {
    }

    // ############# Images

    /**
     * Loads the image into the view through the shared image loader (disk cached), showing the
     * placeholder while loading, for an empty url and on failure.
     */
    public static void downloadImage(String url, ImageView imageView, int placeholderResId) {
        // Passes no processor, so the bitmap is shown as loaded.
        displayImage(url, imageView, placeholderResId, null);
    }

    /**
     * Like downloadImage, but the loaded bitmap is centre-cropped to width x height before it is
     * shown. A size of 0 or less (view not measured yet) shows the bitmap uncropped.
     */
    public static void downloadImageScaleCenterCrop(String url, ImageView imageView, int placeholderResId,
                                                    final int width, final int height) {
        // width and height are captured now and applied to every bitmap this call loads; the
        // processor runs before the bitmap is shown.
        displayImage(url, imageView, placeholderResId, new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap bitmap) {
                return scaleCenterCrop(bitmap, height, width);
            }
        });
    }

    private static void displayImage(String url, ImageView imageView, int placeholderResId, BitmapProcessor processor) {
        if (imageView == null) {
            return;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader needs its configuration before use, so an uninitialised loader just shows the
        // placeholder.
        if (!imageLoader.isInited()) {
            LogEx.e(TAG, "image loader not initialised, showing placeholder for " + url);
            imageView.setImageResource(placeholderResId);
            return;
        }
        // considerExifParams lets the loader apply EXIF orientation, so a processor such as
        // scaleCenterCrop receives an upright bitmap.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888);
        if (processor != null) {
            builder.postProcessor(processor);
        }
        imageLoader.displayImage(url, imageView, builder.build());
    }

    /**
     * Scales the bitmap to cover newWidth x newHeight and crops the centre. Note the order: height
     * first. Returns the source unchanged when a target size is 0 or less, null for a null source.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        if (source == null) {
            return null;
        }
        // Returning the source for a zero size lets callers pass an unmeasured view's 0 x 0
        // without a failure from createBitmap.
        if (newHeight <= 0 || newWidth <= 0 || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return source;
        }
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // The larger factor makes the scaled image cover the whole target; the overflow on the
        // other axis is split evenly and cut off.
        float scale = Math.max((float) newWidth / sourceWidth, (float) newHeight / sourceHeight);
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;
        float left = (newWidth - scaledWidth) / 2f;
        float top = (newHeight - scaledHeight) / 2f;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Always a new ARGB_8888 bitmap; the source is left as it is for the caller.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return dest;
    }

    public static int convertDpToPixel(float dp, Context context) {
        // Example: 16 dp at density 2.0 gives 32 px, and fractional results are rounded to the
        // nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    // ############# Network and app

    public static boolean isNetworkConnected() {
        // Uses the application context, so callers need none.
        return Utils.isNetworkAvailable(FenlanoApplication.getContext());
    }

    /**
     * versionCode of the installed app, or 0 when the package can't be read.
     */
    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        // The long version code is narrowed to int for callers.
        return info == null ? 0 : (int) PackageInfoCompat.getLongVersionCode(info);
    }

    /**
     * versionName of the installed app, or "" when the package can't be read.
     */
    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        Context context = FenlanoApplication.getContext();
        try {
            // Flags 0 asks only for the basic package fields, which include versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogEx.e(TAG, e);
            return null;
        }
    }

    // ############# Text

    /**
     * Decodes URL-encoded UTF-8 text from the server (e.g. "posted%20to%20Anna" gives "posted to
     * Anna"). Text without %XX escapes is returned as it is, so a plain "+" survives; null gives
     * "".
     */
    public static String decodeUTF8(String text) {
        if (text == null) {
            return "";
        }
        // Example: "a+b" has no escape and comes back unchanged, while "a+b%21" is decoded and its
        // plus turns into a space, giving "a b!".
        if (!URL_ESCAPE.matcher(text).find()) {
            return text;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            LogEx.w(TAG, "decodeUTF8 failed: " + text);
            return text;
        }
    }

    /**
     * Position in the "post to" list of the target named by a feed filter key. Keys of the form
     * "type--id" carry the target id after "--"; a key without one, or an id not in the list,
     * gives 0, the first entry.
     */
    public static int findFillKeyInPostToList(String fillKey, List<SocialPostToTypeList> postToList) {
        if (TextUtils.isEmpty(fillKey) || postToList == null) {
            return 0;
        }
        // Example: "group--42" yields the id "42", "a--b--c" takes "b", and "42" alone has one
        // part and gives 0.
        String[] parts = fillKey.split("--");
        if (parts.length < 2) {
            return 0;
        }
        // Whitespace around the id is trimmed, so "group-- 42" still matches.
        String id = parts[1].trim();
        for (int i = 0; i < postToList.size(); i++) {
            // Ids are compared as text, so a numeric postToID of 42 matches "42"; the first
            // matching entry wins.
            if (id.equals(String.valueOf(postToList.get(i).getPostToID()))) {
                return i;
            }
        }
        return 0;
    }

    // ############# Files

    /**
     * Resolves a picked content URI to a file path. first is the path (null when nothing could
     * be resolved or copied); second is true when first is a temporary copy made in the app's
     * media folder, which the caller deletes after use (Utils.deleteFileInMedia).
     */
    public static Pair<String, Boolean> getRealPathFromURI(Uri contentUri) {
        if (contentUri == null) {
            return new Pair<>(null, false);
        }
        // A file URI already carries the path, so no lookup or copy is made and second is false.
        if ("file".equals(contentUri.getScheme())) {
            return new Pair<>(contentUri.getPath(), false);
        }
        Context context = FenlanoApplication.getContext();
        // The DATA column is asked for directly. When the provider gives none, or an empty or
        // unreadable path, the method falls through to copying.
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                // The path is used only when the file can be read, which rules out paths the app
                // has no access to.
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return new Pair<>(path, false);
                }
            }
        } catch (Exception e) {
            // Query errors are only logged; the copy below is still tried.
            LogEx.w(TAG, "no data column for " + contentUri + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // No readable path: copy the content into the media folder.
        InputStream in = null;
        OutputStream out = null;
        File copy = null;
        try {
            in = context.getContentResolver().openInputStream(contentUri);
            if (in == null) {
                return new Pair<>(null, false);
            }
            // The copy always gets a .jpg suffix, whatever the content type.
            copy = Utils.createGalleryImageFile(".jpg");
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return new Pair<>(copy.getAbsolutePath(), true);
        } catch (Exception e) {
            LogEx.e(TAG, "copy of " + contentUri + " failed", e);
            // A partial copy is removed, so a failed call leaves no file behind for the caller to
            // delete.
            if (copy != null) {
                copy.delete();
            }
            return new Pair<>(null, false);
        } finally {
            Misc.closeQuietly(in);
            Misc.closeQuietly(out);
        }
    }

    public static byte[] getBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // Sized from the file length (at least 32) to avoid regrowing. The loop still reads
            // until end of stream, so a file that changes size is read whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            Misc.closeQuietly(in);
        }
    }

    /**
     * The file's bytes as one-line Base64, or null when it can't be read.
     */
    public static String getBase64File(File file) {
        try {
            return Base64.encodeToString(getBytes(file), Base64.NO_WRAP);
        } catch (IOException e) {
            LogEx.e(TAG, "getBase64File " + file, e);
            return null;
        }
    }

    /**
     * Base64 of an image turned upright by its EXIF orientation (re-encoded as JPEG); an image
     * already upright is sent byte for byte. Null when it can't be read.
     */
    public static String getBase64FileFixRotation(File file) {
        int degrees = getExifRotation(file.getAbsolutePath());
        // Upright images keep their original bytes and format; only rotated ones are decoded and
        // re-encoded.
        if (degrees == 0) {
            return getBase64File(file);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // If the picture can't be decoded, the raw bytes are sent without rotation.
        if (bitmap == null) {
            return getBase64File(file);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 or 270 degrees the result has width and height swapped; filtering smooths the
        // rotation.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 JPEG whatever the source format, so a rotated PNG is sent as JPEG.
        rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Only the three pure rotations are recognised; mirrored orientations, a missing tag and read
     * errors all count as 0.
     */
    private static int getExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    // ############# Check-in

    /**
     * One-hour rule against the device clock: true when the last check-in (UTC,
     * "yyyy-MM-dd HH:mm:ss", as stored by DateUtils.getCurrentUTCTime) is at least hourLimit hours
     * ago. An empty or unreadable time allows the check-in.
     */
    public static boolean isAcceptNewCheckin(String lastCheckinTime, int hourLimit) {
        Date last = parseCheckinTime(lastCheckinTime);
        if (last == null) {
            return true;
        }
        // Example: a check-in 90 minutes ago with hourLimit 1 compares 5,400,000 ms to 3,600,000
        // ms and allows it. A last time ahead of the clock gives a negative gap and refuses.
        return System.currentTimeMillis() - last.getTime() >= hourLimit * ONE_HOUR_MS;
    }

    /**
     * The same rule measured on the server's clock: true when serverTime is at least hourLimit
     * hours after the last check-in, both server times in one format and zone. Without a
     * readable serverTime the device clock is used instead.
     */
    public static boolean isAcceptNewCheckin(String serverTime, String lastCheckinTime, int hourLimit) {
        Date last = parseCheckinTime(lastCheckinTime);
        if (last == null) {
            return true;
        }
        // Both times go through the same UTC parser, so only their difference matters, as long as
        // the server writes them in one zone.
        Date now = parseCheckinTime(serverTime);
        if (now == null) {
            // No readable server time falls back to the device-clock rule with the same hourLimit.
            return isAcceptNewCheckin(lastCheckinTime, hourLimit);
        }
        return now.getTime() - last.getTime() >= hourLimit * ONE_HOUR_MS;
    }

    private static Date parseCheckinTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // A new formatter is made per call, since SimpleDateFormat is not safe to share between
        // threads. Locale.US fixes the digits, and UTC matches how the times are stored.
        SimpleDateFormat format = new SimpleDateFormat(CHECKIN_TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time);
        } catch (ParseException e) {
            LogEx.w(TAG, "unreadable check-in time: " + time);
            // An unreadable time is logged and treated as no time, which always allows the
            // check-in.
            return null;
        }
    }

    /**
     * Posts a check-in at the given place for the client (CHECK_IN). isCheckIn picks the type
     * sent: CheckInLocationRequest.TYPE_CHECK_IN when true, TYPE_CHECK when false. The listener
     * gets the reply on success (responseCode 1) and onFail otherwise; when context is an
     * Activity the error is also shown the usual way.
     */
    public static void requestCheckinApi(final Context context, String lon, String lat, String clientId,
                                         boolean isCheckIn, final AutocheckinApiListener listener) {
        CheckInLocationRequest request = new CheckInLocationRequest();
        // The numeric user id is turned into text by concatenation.
        request.setUserID(LoginHelper.userId() + "");
        request.setClientID(clientId);
        request.setLat(lat);
        request.setLon(lon);
        request.setCheckInType(isCheckIn ? CheckInLocationRequest.TYPE_CHECK_IN : CheckInLocationRequest.TYPE_CHECK);

        // Posted to the CHECK_IN address from HttpSharedPreference, with the
        // CheckInLocationRequest passed as the request object and ResponseContainer as the reply
        // type.
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(context, HttpSharedPreference.BaseAPIKind.CHECK_IN),
                ResponseContainer.class,
                null,
                request,
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        // A null reply counts as a failure, as does any reply whose hasError() is
                        // true.
                        if (response != null && !response.hasError()) {
                            if (listener != null) {
                                listener.onSuccess(response);
                            }
                            return;
                        }
                        LogEx.e(TAG, "check-in refused: " + response);
                        // Error handling that shows UI needs an Activity; with any other context
                        // the failure is only logged and passed on.
                        if (response != null && context instanceof Activity) {
                            HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError((Activity) context, response);
                        }
                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogEx.e(TAG, "check-in failed: " + error);
                        // A network or HTTP error takes this path, and Activity contexts get the
                        // common Volley error handling.
                        if (context instanceof Activity) {
                            HandleErrorResponseHelper.getInstance().handleCommonVolleyError((Activity) context, error);
                        }
                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                });
        // The request is queued under the tag "TAG_NAME_CHECK_IN" in the shared Volley queue.
        VolleyHelper.getInstance(context).addToRequestQueue(gsonRequest, "TAG_NAME_CHECK_IN");
    }
}
