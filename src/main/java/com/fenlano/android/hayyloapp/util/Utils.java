/*
 * Static helpers around the device and the app's media folder. getOutputMediaFile is the one place
 * that folder is chosen, and the file creators, copiers, reducers and deleteFileInMedia all work
 * against it. Its choice of external or internal storage therefore decides where every temporary
 * picture lives. Pictures are decoded with a power-of-two sample size, turned upright by EXIF,
 * scaled or cropped, and written as JPEG through saveJpeg. Phone numbers are reduced to their
 * national digits before an E.164 form is built, and contact values are read through one
 * parameterised query.
 */
package com.fenlano.android.hayyloapp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;

import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Device and media helpers: screen size, tablet and network checks, the app's media folder (camera
 * output, picked and reduced pictures, video previews), number and phone formatting, and contact
 * lookups.
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Longest side, in pixels, of a picture after reduceQualityImage.
     */
    private static final int REDUCED_IMAGE_MAX_SIDE = 1280;
    /**
     * JPEG quality, out of 100, used when reduceQualityImage writes its result.
     */
    private static final int REDUCED_IMAGE_QUALITY = 80;

    private Utils() {
    }

    // ############# Screen and device

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        // A null context falls back to the application context.
        Context ctx = context != null ? context : FenlanoApplication.getContext();
        return ctx.getResources().getDisplayMetrics();
    }

    /**
     * Reads R.bool.isTablet, which the resources set to true for large screens.
     */
    public static boolean isTablet(Context context) {
        // There is no fallback here, so context must not be null.
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Default for BaseActivity.showTabletMenu: the side menu is shown on tablets only.
     */
    public static boolean showTabletMenu() {
        return isTablet(FenlanoApplication.getContext());
    }

    /**
     * Null activities are ignored before handing over to UiUtils.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            UiUtils.hideSoftKeyboard(activity);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        Context ctx = context != null ? context : FenlanoApplication.getContext();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Only a connected active network counts; one that is still connecting gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when GPS or network location is switched on.
     */
    public static boolean hasLocationServices(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        try {
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            LogEx.w(TAG, e);
            return false;
        }
    }

    /**
     * For this app the foreground state kept by AppLifecycleHandler is used; for another package
     * the running processes are asked.
     */
    public static boolean isAppRunningForeGround(Context context, String packageName) {
        if (context.getPackageName().equals(packageName)) {
            // The flag is read as it stands; this method does not refresh it.
            return FenlanoApplication.isAppForegrounded;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only processes at foreground importance count, and the package may be any of the
            // process's packages.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    if (pkg.equals(packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ############# Formatting

    /**
     * Example: 5 gives "05", 12 gives "12".
     */
    public static String twoDigitFormatter(int value) {
        // Negative values keep their sign within the width, so -5 gives "-5".
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * DecimalFormat with the given pattern, half-up rounding. Example: ("$0.00", 5) gives "$5.00".
     * A null value gives "".
     */
    public static String numberFormat(String pattern, Number value) {
        if (value == null) {
            return "";
        }
        // US symbols keep a dot for decimals and a comma for grouping on every device locale. For
        // example, ("0.00", 0.125) rounds half-up to "0.13".
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value.doubleValue());
    }

    /**
     * As numberFormat(pattern, value) with at most maxFractionDigits decimals. Example:
     * ("$###,###.##", 1234.567, 2) gives "$1,234.57".
     */
    public static String numberFormat(String pattern, Number value, int maxFractionDigits) {
        if (value == null) {
            return "";
        }
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        // This limit overrides the pattern's own fraction digit count.
        format.setMaximumFractionDigits(maxFractionDigits);
        return format.format(value.doubleValue());
    }

    /**
     * A duration in hours as text. Example: 1.5 gives "1hr 30min", 2 gives "2hr", 0.25 gives
     * "15min".
     */
    public static String floatToHourMinute(float hours) {
        // Rounds to whole minutes first, so 1.999 hours is 120 minutes and gives "2hr"; 0 gives
        // "0hr".
        int totalMinutes = Math.round(hours * 60);
        int h = totalMinutes / 60;
        int m = totalMinutes % 60;
        if (h > 0 && m > 0) {
            return String.format(Locale.US, "%dhr %dmin", h, m);
        } else if (m > 0) {
            return String.format(Locale.US, "%dmin", m);
        }
        return String.format(Locale.US, "%dhr", h);
    }

    // ############# Phone numbers and contacts

    /**
     * National significant number, without the country code and trunk 0. Example with "61":
     * "+61 412 345 678", "0061412345678", "61412345678" and "0412 345 678" all give "412345678".
     */
    public static String parsePhoneNumber(String phone, String countryCode) {
        if (phone == null) {
            return "";
        }
        // Only the digits of the code are kept, so "+61" and "61" behave alike.
        String cc = countryCode == null ? "" : countryCode.replaceAll("\\D", "");
        // A leading plus sign marks the number as already international.
        boolean international = phone.trim().startsWith("+");
        String digits = phone.replaceAll("\\D", "");
        // Example: "0061412345678" starts with "00" plus "61", so four digits are dropped, leaving
        // "412345678".
        if (digits.startsWith("00") && !cc.isEmpty() && digits.startsWith("00" + cc)) {
            digits = digits.substring(2 + cc.length());
        } else if (!cc.isEmpty() && digits.startsWith(cc)
                && (international || digits.length() - cc.length() >= 9)) {
            digits = digits.substring(cc.length());
        }
        // Every leading zero is removed, including the trunk 0 of "0412 345 678".
        while (digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        return digits;
    }

    /**
     * E.164 form for phone verification. Example: ("0412 345 678", "61") gives "+61412345678".
     */
    public static String formatPhoneNumber(String phone, String countryCode) {
        String cc = countryCode == null ? "" : countryCode.replaceAll("\\D", "");
        // The cleaned code is passed on so parsePhoneNumber strips the same digits; a null code
        // gives just "+" and the national digits.
        return "+" + cc + parsePhoneNumber(phone, cc);
    }

    /**
     * First phone number of the contact with the given id, or null. contactCursor is the picked
     * contact's row; when it says the contact has no number, no lookup is made.
     */
    public static String getPhone(ContentResolver resolver, Cursor contactCursor, String contactId, Context context) {
        if (contactCursor != null) {
            int hasPhoneIndex = contactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
            // A missing HAS_PHONE_NUMBER column does not stop the lookup; only an explicit 0 does.
            if (hasPhoneIndex >= 0 && contactCursor.getInt(hasPhoneIndex) == 0) {
                return null;
            }
        }
        return queryContactData(resolver, context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contactId);
    }

    /**
     * First email address of the contact with the given id, or null.
     */
    public static String getEmail(ContentResolver resolver, Cursor contactCursor, String contactId, Context context) {
        return queryContactData(resolver, context, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID, contactId);
    }

    private static String queryContactData(ContentResolver resolver, Context context, Uri uri, String column,
                                           String contactIdColumn, String contactId) {
        // An empty id returns null before any query.
        if (TextUtils.isEmpty(contactId)) {
            return null;
        }
        // A null resolver is replaced by the context's.
        ContentResolver cr = resolver != null ? resolver : context.getContentResolver();
        Cursor cursor = null;
        try {
            // The id is passed as a selection argument rather than built into the selection text.
            cursor = cr.query(uri, new String[]{column}, contactIdColumn + " = ?", new String[]{contactId}, null);
            // No sort order is given, so the first non-empty value in the provider's row order is
            // returned.
            while (cursor != null && cursor.moveToNext()) {
                String value = cursor.getString(0);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        } catch (Exception e) {
            LogEx.e(TAG, "contact lookup failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // ############# Media files

    /**
     * The app's media folder (created if needed): camera output, copies of picked pictures,
     * reduced pictures and video previews.
     */
    public static File getOutputMediaFile() {
        Context context = FenlanoApplication.getContext();
        // This is the app-specific external pictures folder; when external storage is unavailable,
        // the internal files directory is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // A failed mkdirs is only logged; the folder is still returned, and creating files in it
        // then fails.
        if (!dir.exists() && !dir.mkdirs()) {
            LogEx.e(TAG, "cannot create media folder " + dir);
        }
        return dir;
    }

    /**
     * A new empty file in the media folder, e.g. "IMG_20240510_143000_123.jpeg" for ".jpeg".
     */
    public static File createGalleryImageFile(String suffix) throws IOException {
        // createTempFile adds its own random part after the prefix, so calls within the same
        // millisecond still get distinct files.
        return File.createTempFile("IMG_" + timeStamp() + "_", suffix, getOutputMediaFile());
    }

    /**
     * file:// URI of the given file, handed to the camera or video recorder.
     */
    public static Uri getOutputMediaFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    /**
     * file:// URI of a new file in the media folder for the given type
     * (Navigator.MEDIA_TYPE_VIDEO gives an .mp4 file, anything else a .jpg), or null if it can't
     * be created.
     */
    public static Uri getOutputMediaFileUri(Context context, int type) {
        // Any type other than MEDIA_TYPE_VIDEO is treated as an image.
        String prefix = type == Navigator.MEDIA_TYPE_VIDEO ? "VID_" : "IMG_";
        String suffix = type == Navigator.MEDIA_TYPE_VIDEO ? ".mp4" : ".jpg";
        try {
            // Example: MEDIA_TYPE_VIDEO gives a VID_ file ending in .mp4, and the file already
            // exists, empty, when the URI is returned.
            return Uri.fromFile(File.createTempFile(prefix + timeStamp() + "_", suffix, getOutputMediaFile()));
        } catch (IOException e) {
            LogEx.e(TAG, "cannot create media file", e);
            return null;
        }
    }

    /** True for a non-empty text that is an email address or a phone number (a person's contact). */
    public static boolean isEmailOrPhone(String value) {
        return !TextUtils.isEmpty(value)
                && (Patterns.EMAIL_ADDRESS.matcher(value).matches() || Patterns.PHONE.matcher(value).matches());
    }

    /**
     * True when the file exists and is not empty.
     */
    public static boolean isImageExist(File file) {
        // Directories and zero-length files count as missing.
        return file != null && file.isFile() && file.length() > 0;
    }

    /**
     * Copies picked content into a new file in the media folder. Never null; if the copy fails
     * the returned file is empty or missing.
     */
    public static File pickedExistingPicture(Context context, Uri uri) {
        File target;
        try {
            // A new empty .jpg in the media folder receives the copy.
            target = createGalleryImageFile(".jpg");
        } catch (IOException e) {
            LogEx.e(TAG, "cannot create media file", e);
            // This fallback file is not created, so isImageExist on it is false.
            return new File(getOutputMediaFile(), "IMG_" + timeStamp() + ".jpg");
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(target);
            // A null stream leaves the new file empty.
            if (in != null) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (Exception e) {
            LogEx.e(TAG, "copy of " + uri + " failed", e);
        } finally {
            Misc.closeQuietly(in);
            Misc.closeQuietly(out);
        }
        return target;
    }

    /**
     * Deletes a temporary copy in the app's media folder; paths outside that folder (the user's
     * own pictures) are never deleted.
     */
    public static void deleteFileInMedia(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // Both sides are compared as absolute paths, so a relative path is first resolved against
        // the working directory.
        File mediaDir = getOutputMediaFile();
        // Only files directly inside the media folder match; a path in a subfolder of it, or
        // anywhere else such as the cache folder, is kept.
        if (!mediaDir.getAbsolutePath().equals(file.getAbsoluteFile().getParent())) {
            LogEx.w(TAG, "not in media folder, kept: " + path);
            return;
        }
        if (file.exists() && !file.delete()) {
            LogEx.w(TAG, "cannot delete " + path);
        }
    }

    /**
     * File path of a video: file URIs and plain paths as they are, content URIs resolved or copied
     * through VideoGallery.
     */
    public static String getPathVideo(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A URI without a scheme is taken as a plain path.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Content URIs are handed to VideoGallery in their string form.
        return new VideoGallery(activity).getVideoFromIntent(uri.toString());
    }

    /**
     * Saves a frame of the video as a JPEG in the media folder and returns its path, or null when
     * no frame can be read.
     */
    public static String createPreviewImage(String videoPath) {
        // An empty path returns null without reading anything.
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        // MINI_KIND asks for a reduced-size frame.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumb == null) {
            LogEx.w(TAG, "no preview frame for " + videoPath);
            return null;
        }
        // Written at quality 90 into the media folder, so deleteFileInMedia can remove it.
        File file = new File(getOutputMediaFile(), "PREVIEW_" + timeStamp() + ".jpg");
        return saveJpeg(thumb, file, 90) ? file.getAbsolutePath() : null;
    }

    /**
     * Re-encodes a picture for upload: at most REDUCED_IMAGE_MAX_SIDE pixels on its longest side,
     * turned upright by its EXIF orientation, JPEG quality 80, as a new file in the media folder.
     * Returns the new path, or the original path when it can't be decoded or written.
     */
    public static String reduceQualityImage(Context context, String path) {
        // Decoding at a reduced sample size keeps memory use near the target before the exact
        // scale below.
        Bitmap bitmap = decodeSampled(path, REDUCED_IMAGE_MAX_SIDE);
        if (bitmap == null) {
            return path;
        }
        // Example: a 4000 x 3000 file decodes at sample 2 to 2000 x 1500, then scale 1280 / 2000 =
        // 0.64 gives 1280 x 960; smaller pictures keep scale 1.
        float scale = Math.min(1f, (float) REDUCED_IMAGE_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Rotation comes after scaling in the matrix, so the upright result keeps the limited
        // longest side.
        matrix.postRotate(getExifRotation(path));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File file = new File(getOutputMediaFile(), "REDUCED_" + timeStamp() + ".jpg");
        // If the write fails, the original path is returned, so callers always get an existing
        // picture path.
        return saveJpeg(result, file, REDUCED_IMAGE_QUALITY) ? file.getAbsolutePath() : path;
    }

    /**
     * Saves an upright width x height centre crop of the picture as a JPEG in the cache folder and
     * returns its path (a thumbnail, deleted after upload). If the picture can't be decoded, a
     * plain copy is saved instead, so deleting the result never touches the original.
     */
    public static String saveLocalImageCrop(Context context, String path, int width, int height) {
        // Uses the external cache when available, otherwise the internal cache.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // The original file name follows the prefix and timestamp.
        File file = new File(dir, "THUMB_" + timeStamp() + "_" + new File(path).getName());
        // Decoded with at least twice the larger target side, for example 400 px for a 200 x 200
        // thumbnail, leaving pixels for the crop.
        Bitmap bitmap = decodeSampled(path, Math.max(width, height) * 2);
        if (bitmap != null) {
            int degrees = getExifRotation(path);
            // Turned upright before cropping, so the crop keeps the visible centre.
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            // scaleCenterCrop takes height before width, and its result is exactly width x height
            // when both are positive.
            if (saveJpeg(Utility.scaleCenterCrop(bitmap, height, width), file, 90)) {
                return file.getAbsolutePath();
            }
        }
        // Reached when decoding or writing the crop fails. A copy error is only logged, and the
        // path is returned even if no file exists there.
        try {
            copyFile(new File(path), file);
        } catch (IOException e) {
            LogEx.e(TAG, "saveLocalImageCrop failed for " + path, e);
        }
        return file.getAbsolutePath();
    }

    // ############# Private

    private static String timeStamp() {
        // Millisecond timestamp shared by all generated names.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the longest side at or above
     * maxSide, or null when the file is not a readable picture.
     */
    private static Bitmap decodeSampled(String path, int maxSide) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Example: with a longest side of 4000 and maxSide 1280, 4000 / 2 = 2000 is still at least
        // 1280 but 4000 / 4 = 1000 is not, so sample is 2. A maxSide of 0 decodes at full size.
        while (maxSide > 0 && longest / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        // The bounds pass reads only the size; the second pass decodes pixels with the chosen
        // sample.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Same mapping as in Utility: only the three pure rotations are recognised, and anything else
     * or a read error gives 0.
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

    private static boolean saveJpeg(Bitmap bitmap, File file, int quality) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when encoding fails, which callers treat like a write error.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogEx.e(TAG, "cannot write " + file, e);
            return false;
        } finally {
            // The stream is closed whether or not compress succeeded.
            Misc.closeQuietly(out);
        }
    }

    private static void copyFile(File from, File to) throws IOException {
        InputStream in = new java.io.FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            Misc.closeQuietly(in);
            Misc.closeQuietly(out);
        }
    }
}
