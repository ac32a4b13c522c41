/*
 * Handles one post or task per intent. For media types it uploads the listed files to S3 one at a
 * time, collects the public URLs of the finished originals, and then sends a single POST to either
 * the social post API or the task create API. Other types go straight to the API call. Progress is
 * sent as local broadcasts on ACTION. The total is DURATION_PROGRESS_POST plus the byte length of
 * every queued file, and the API response adds the last DURATION_PROGRESS_POST. The listFile queue
 * links the steps: its head is the transfer in flight, each finished or failed transfer removes
 * the head and starts the next, and an empty queue triggers the API call.
 */
package com.fenlano.android.hayyloapp.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.BuildMode;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.SocialPostRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.TaskCreateRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainerArray;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.FileData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ImageFile;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.JsonUtil;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utils;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UploadSocialFeedService extends IntentService {
    /**
     * Public static flag read by stopUploadPost in every transfer callback; while true, the next
     * callback cancels all uploads and stops the service.
     */
    public static boolean stopService;

    private static final String TAG = "UploadSocialFeedService";
    /**
     * Used as both width and height when a thumbnail is made for each image.
     */
    public static final int IMAGE_SIZE = 350;

    public static final String RESULT_CODE = "result_code";
    public static final String SEND_FILE_SUCCESS = "send_file_success";
    public static final String SHARE = "share";
    public static final String DUE = "due";
    public static final String KIND_TASK_OR_POST = "kind_task_or_post";
    public static final String TIME = "time";
    public static final String LOCATION = "location";
    public static final String POST_TO_TYPE = "post_to_type";
    public static final String POST_TO_ID = "post_to_id";
    public static final String TOTAL_FILE_SIZE = "total_file_size";
    public static final String CURRENT_FILE_SIZE = "current_file_size";
    public static final String SEND_ERROR_MESSAGE = "send_error_message";
    public static final String TYPE_FILE = "type_file";
    public static final String ACTION = "action";
    /**
     * Set true at the start of each intent. Cleared when a progress broadcast reports current
     * equal to total, or when the upload is stopped.
     */
    public static boolean waitPostUploaded;
    public static final String LIST_FILE = "list_file";

    /**
     * Upload queue in file order; for type "2" each original is followed by its thumbnail.
     */
    private List<FileData> listFile = new ArrayList<>();
    private List<String> listFileImageThumbnail = new ArrayList<>();
    /**
     * Prefix cut off the front of type "2" paths by its length before they are read as local
     * files.
     */
    private String scheme = "file://";
    /**
     * Progress denominator. Example: two images of 1000 bytes with 200-byte thumbnails give 100 +
     * 1000 + 200 + 1000 + 200 = 2500.
     */
    private int totalImageSize = 0;
    /**
     * Progress units kept for the final API call; added to the total at the start and to the
     * current value when the response arrives.
     */
    public static final int DURATION_PROGRESS_POST = 100;

    private TransferUtility transferUtility;
    private TransferObserver observer;
    private List<TransferObserver> observers;
    /**
     * Bytes of transfers already finished or failed, using each transfer's own reported total.
     */
    private int imageListTotalProgress;
    /**
     * Total bytes of the transfer in flight, as last reported by onProgressChanged.
     */
    private int imageTotalProgress;

    /**
     * Maps a transfer id to the public URL of an original file, so a completed transfer can be
     * turned into a post URL.
     */
    private List<ImageFile> imageFiles;
    private DataForm dataForm;
    private String due;
    private String share;
    private String time;
    private String location;
    private Calendar calendar;
    private String typeFile;
    private String postToType;
    private String postToId;

    /**
     * URLs of completed uploads, serialized into the request body by prepareSocialPost or
     * prepareTaskCreateRequest.
     */
    private List<SocialPostRequest.ImageUrl> imageUrl = new ArrayList<>();
    private List<SocialPostRequest.VideoUrl> videoUrl = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The S3 client takes its credentials and configuration from the shared AWSMobileClient
        // instance.
        transferUtility = TransferUtility.builder()
                .context(getApplicationContext())
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider()))
                .build();

        transferUtility.getTransfersWithType(TransferType.UPLOAD);
        imageFiles = new ArrayList<>();
        imageUrl.clear();
        videoUrl.clear();
    }

    public UploadSocialFeedService() {
        super("UploadSocialFeedService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogEx.d(TAG, "onStartCommand " + intent);
        waitPostUploaded = true;
        observers = transferUtility.getTransfersWithType(TransferType.UPLOAD);
        // Reset for each intent; addFileToPost then adds the file sizes to it.
        totalImageSize = DURATION_PROGRESS_POST;
        dataForm = new DataForm(intent);
        share = dataForm.getString(SHARE, null);
        due = dataForm.getString(DUE, null);
        time = dataForm.getString(TIME, null);
        location = dataForm.getString(LOCATION, null);
        postToType = dataForm.getString(POST_TO_TYPE, null);
        postToId = dataForm.getString(POST_TO_ID, null);
        // Base time for file names; addFileToPost moves it one second forward per file so that
        // names within one post differ.
        calendar = Calendar.getInstance();
        // If either extra is missing, nothing is uploaded or posted and no broadcast is sent.
        if (dataForm.containsKey(TYPE_FILE) && dataForm.containsKey(LIST_FILE)) {
            typeFile = dataForm.getString(TYPE_FILE);
            // Type "2" is handled as images (image bucket, ImageUrl list, thumbnails) and "3" as
            // videos; any other type posts without uploading.
            if (typeFile.equals("2") || typeFile.equals("3")) {
                ArrayList<String> listFileString = intent.getStringArrayListExtra(LIST_FILE);
                for (String item : listFileString) {
                    if (typeFile.equals("2")) {
                        addFileToPost(item.substring(scheme.length()), typeFile);
                    } else {
                        addFileToPost(item, typeFile);
                    }
                }
                // Starts only the first transfer; the listener chains the rest.
                uploadImage();
            } else {
                runApiFeed();
            }
        }
    }

    private void runApiFeed() {
        // Without KIND_TASK_OR_POST nothing is sent and no final broadcast is made.
        if (dataForm.containsKey(KIND_TASK_OR_POST)) {
            String kindType = dataForm.getString(KIND_TASK_OR_POST);
            boolean isPostImage = typeFile.equals("3") ||typeFile.equals("2");
            // A media post that gained no URL (every transfer failed, or the list held no usable
            // path) ends here with current equal to total and the error flag set, and no API call
            // is made.
            if(isPostImage && imageUrl.size() == 0 && videoUrl.size() == 0){
                sendBroadcast(totalImageSize, totalImageSize, true);
                return;
            }
            // Only "post" goes to the social post API; any other kind creates a task.
            if (kindType.equals("post")) {
                socialPost();
            } else {
                callApiTaskCreate();
            }
        }
    }

    private void sendBroadcast(int currentSize, int totalSize) {
        sendBroadcast(currentSize, totalSize, false);
    }

    /**
     * Current equal to total marks the end of the job. SEND_FILE_SUCCESS is always true here, so
     * receivers read failure from SEND_ERROR_MESSAGE.
     */
    private void sendBroadcast(int currentSize, int totalSize, boolean isErrorMessage) {
        if (currentSize == totalSize) {
            waitPostUploaded = false;
        }
        Intent localIntent = new Intent(ACTION);
        localIntent.putExtra(RESULT_CODE, Activity.RESULT_OK);
        localIntent.putExtra(SEND_FILE_SUCCESS, true);
        localIntent.putExtra(CURRENT_FILE_SIZE, currentSize);
        localIntent.putExtra(TOTAL_FILE_SIZE, totalSize);
        localIntent.putExtra(SEND_ERROR_MESSAGE, isErrorMessage);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);

    }

    /**
     * Variant without progress values; it is sent with false when a transfer waits for network.
     */
    private void sendBroadcast(boolean isSuccess) {
        Intent localIntent = new Intent(ACTION);
        localIntent.putExtra(RESULT_CODE, Activity.RESULT_OK);
        localIntent.putExtra(SEND_FILE_SUCCESS, isSuccess);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    private void uploadImage() {
        // Always uploads the head, which stays queued until its transfer reaches COMPLETED or
        // FAILED.
        if (listFile.size() > 0) {
            beginUpload(listFile.get(0));
        }
    }

    /**
     * Kiem tra tien trinh huy upload
     *
     * @return neu da yeu cau huy
     */
    private boolean stopUploadPost() {
        if (stopService) {
            // Cancels every upload known to the TransferUtility, then deletes the local thumbnail
            // files still in the queue before stopping the service.
            transferUtility.cancelAllWithType(TransferType.UPLOAD);
            waitPostUploaded = false;
            for (FileData fileData : listFile) {
                if (fileData.isThumbnail()) {
                    try {
                        File file = new File(fileData.getUrlFile());
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            stopSelf();
            return true;
        }
        return false;
    }

    /**
     * Listener to get the status and progress of the upload.
     */
    private class UploadListener implements TransferListener {

        @Override
        public void onError(int id, Exception e) {
            // Only logs; the queue moves on when onStateChanged reports FAILED.
            LogEx.e(TAG, "Error during upload: " + id, e);
        }

        @Override
        public void onProgressChanged(int id, long current, long total) {
            Log.d(TAG, String.format("onProgressChanged: %d, total: %d, current: %d", id, total, current));
            if (stopUploadPost()) return;
            imageTotalProgress = (int) total;
            // Example: a first file of 1000 bytes is finished and the second reports 300 bytes
            // sent, so the broadcast carries 1300 of the total.
            sendBroadcast(imageListTotalProgress + (int) current, totalImageSize);
        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            Log.d(TAG, "onStateChanged: " + id + ", " + state);
            if (stopUploadPost()) return;
            if (state.equals(TransferState.COMPLETED) || state.equals(TransferState.FAILED)) {
                // A failed transfer still adds its total, so progress keeps moving toward the end
                // value.
                imageListTotalProgress += imageTotalProgress;

                // delete thumbnail
                if (listFile.get(0).isThumbnail()) {
                    try {
                        // The head is the transfer that just ended, because only one runs at a
                        // time; its local thumbnail is no longer needed.
                        File thumbnail = new File(listFile.get(0).getUrlFile());
                        thumbnail.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Must come before uploadImage so that the next file becomes the head.
                listFile.remove(0);
                uploadImage();
                if (state.equals(TransferState.FAILED)) {
                    // Only failures broadcast here; a completed transfer's progress was already
                    // sent by onProgressChanged.
                    sendBroadcast(imageListTotalProgress, totalImageSize);
                }
                // Called after the next upload starts, so listFile is empty only once the last
                // transfer has ended.
                runApiSocial(id, state);
            } else if (state.equals(TransferState.WAITING_FOR_NETWORK)) {
                sendBroadcast(false);
            }
        }
    }

    /**
     * Only a COMPLETED transfer adds a URL, found by its transfer id. Thumbnails are not in
     * imageFiles, so they never add one.
     */
    private void runApiSocial(int id, TransferState state) {
        if (state.equals(TransferState.COMPLETED)) {
            for (ImageFile imageFile : imageFiles) {
                if (imageFile.getIdFile() == id) {
                    if (typeFile.equals("2")) {
                        imageUrl.add(new SocialPostRequest.ImageUrl(imageFile.getUrlFile(), null));
                    } else {
                        videoUrl.add(new SocialPostRequest.VideoUrl(imageFile.getUrlFile()));
                    }
                }
            }
        }
        if (listFile.size() == 0) {
            runApiFeed();
        }
    }

    private void beginUpload(FileData fileData) {
        File file = new File(fileData.getUrlFile());
        // A name such as "a.jpg" gives "image/jpeg", so the extension becomes "jpeg". The name
        // must have an extension that URLConnection recognises.
        String infoUrlFile = URLConnection.guessContentTypeFromName(fileData.getUrlFile());
        String[] infoSubStringUrl = infoUrlFile.split("/");
        String extensionFile = infoSubStringUrl[1];
        String fileNameAndExtension = String.format("%s.%s", getImageName(fileData), extensionFile);
        String folder = getFolder();
        // The key looks like "social_feed/42/thumbnailimage_<yyyyMMddHHmmss>.jpeg".
        String urlFile = String.format("%s/%s", folder, fileNameAndExtension);
        String bucketName = typeFile.equals("2") ? getBucketImageName() : getBucketVideoName();
        // Each object is uploaded with public-read access and its own listener; the returned
        // observer supplies the transfer id.
        observer = transferUtility.upload(
                bucketName,
                urlFile,
                file,
                new ObjectMetadata(),
                CannedAccessControlList.PublicRead,
                new UploadListener()
        );

        LogEx.d(TAG, "id file upload " + observer.getId());

        // Public URL built from a fixed regional endpoint, the bucket and the key, which is later
        // sent to the API.
        String urlLocal = String.format("%s%s/%s", "https://s3-ap-southeast-2.amazonaws.com/", bucketName, urlFile);
        LogEx.d(TAG, "urlLocal " + urlLocal);
        // Only originals are recorded, so thumbnails never reach the post.
        if (!fileData.isThumbnail()) {
            imageFiles.add(new ImageFile(observer.getId(), urlLocal));
        }
    }

    /**
     * The prefix is joined with no separator ("thumbnailimage_<date>"), and an original and its
     * thumbnail share the same date. Any type other than "2" is named "video_".
     */
    public String getImageName(FileData fileData) {
        String nameTypeFile = fileData.isThumbnail() ? "thumbnail" : "";
        return (typeFile.equals("2")) ? nameTypeFile + "image_" + fileData.getDate() : nameTypeFile + "video_" + fileData.getDate();
    }

    /**
     * Empty paths are skipped. Each file adds its byte length to the total, and for type "2" the
     * path from Utils.saveLocalImageCrop is queued right after its original as a thumbnail.
     */
    public void addFileToPost(String urlFile, String typePost) {
        if (!TextUtils.isEmpty(urlFile)) {
            File file = new File(urlFile);
            totalImageSize = (int) (totalImageSize + file.length());
            // Moved forward before formatting, so even the first file is one second after the
            // intent was handled.
            calendar.add(Calendar.SECOND, 1);
            String dateName = DateUtils.dateToString(calendar.getTime(), "yyyyMMddHHmmss");
            listFile.add(new FileData(false, urlFile, dateName));
            if (typePost.equals("2")) {
                urlFile = Utils.saveLocalImageCrop(getApplicationContext(), urlFile, IMAGE_SIZE, IMAGE_SIZE);
                File fileThumnail = new File(urlFile);
                totalImageSize = (int) (totalImageSize + fileThumnail.length());
                listFile.add(new FileData(true, urlFile, dateName));
            }
        }
    }

    /**
     * Gives "<task or social_feed>/<user id>" as the object key prefix.
     */
    public String getFolder() {
        return String.format(Locale.getDefault(), "%s/%d", getSocialFeedOrPost(), LoginHelper.userId());
    }

    public String getSocialFeedOrPost() {
        // "task" only when KIND_TASK_OR_POST is exactly "task"; "post" or a missing key gives
        // "social_feed".
        return (dataForm.containsKey(KIND_TASK_OR_POST) && dataForm.getString(KIND_TASK_OR_POST).equals("task")) ? "task" : "social_feed";
    }

    public String getBucketImageName() {
        // Release builds use one bucket and every other build uses the other.
        if (BuildMode.isRelease()) {
            return "example-media-images-au01-prod";
        }
        return "example-media-images-au01-test";
    }

    public String getBucketVideoName() {
        // Release uses a fixed name, while stage and the remaining builds read theirs from string
        // resources.
        if (BuildMode.isRelease()) {
            return "example-media-video-au01-prod";
        }
        if (BuildMode.isStage())
            return getApplicationContext().getString(R.string.bucket_video_stage);
        else {
            return getApplicationContext().getString(R.string.bucket_video_develop);
        }
    }

    public void socialPost() {
        GsonRequest<ResponseContainerArray> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getApplicationContext(), HttpSharedPreference.BaseAPIKind.SOCIAL_POST),
                ResponseContainerArray.class, null,
                prepareSocialPost(),
                new Response.Listener<ResponseContainerArray>() {
                    @Override
                    public void onResponse(ResponseContainerArray response) {
                        // If reading the error flag throws, the post is reported as having no
                        // error.
                        boolean isError = false;
                        try {
                            isError = response.hasError();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // imageListTotalProgress plus DURATION_PROGRESS_POST equals the total when
                        // the reported transfer totals match the file lengths added in
                        // addFileToPost. Without uploads it is 0 + 100 against 100.
                        sendBroadcast(imageListTotalProgress + DURATION_PROGRESS_POST, totalImageSize, isError);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sendBroadcast(imageListTotalProgress + DURATION_PROGRESS_POST, totalImageSize, true);
                    }
                });
        // Sent through the shared Volley queue under its own tag; the response callbacks send the
        // final broadcast.
        VolleyHelper.getInstance(getApplicationContext()).addToRequestQueue(request, "TAG_NAME_SOCIAL_POST");
    }


    private SocialPostRequest prepareSocialPost() {
        SocialPostRequest socialPost = new SocialPostRequest();
        socialPost.setUserID(String.valueOf(LoginHelper.getInstance().userId()));
        socialPost.setPostType(typeFile);
        socialPost.setTextContent(share);
        socialPost.setPostToType(postToType);
        socialPost.setPostToID(postToId);
        // Only the list that matches the type is serialized; the other field stays null.
        socialPost.setVideoContent(typeFile.equals("3") ? JsonUtil.toJsonList(videoUrl) : null);
        socialPost.setImageContent(typeFile.equals("2") ? JsonUtil.toJsonList(imageUrl) : null);
        return socialPost;
    }

    public void callApiTaskCreate() {
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getApplicationContext(), HttpSharedPreference.BaseAPIKind.TASK_CREATE),
                ResponseContainer.class, null,
                prepareTaskCreateRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        // No error flag is set on this broadcast; response errors go to
                        // HandleErrorResponseHelper, but only when an activity is available.
                        sendBroadcast(imageListTotalProgress + DURATION_PROGRESS_POST, totalImageSize);
                        try {
                            if (response.hasError()
                                    && FenlanoApplication.getsInstance().getActivity() != null) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(
                                        FenlanoApplication.getsInstance().getActivity(), response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors also move progress to the total, flagged as an error.
                        sendBroadcast(imageListTotalProgress + DURATION_PROGRESS_POST, totalImageSize, true);
                        // The error dialog needs an activity; without one, the broadcast is the
                        // only signal.
                        if (FenlanoApplication.getsInstance().getActivity() != null) {
                            HandleErrorResponseHelper.getInstance().handleCommonVolleyError(FenlanoApplication.getsInstance().getActivity(), error);
                        }
                    }
                });
        VolleyHelper.getInstance(getApplicationContext()).addToRequestQueue(request, "TAG_NAME_CALL_API_TASK_CREATE");
    }

    private TaskCreateRequest prepareTaskCreateRequest() {
        TaskCreateRequest taskCreateRequest = new TaskCreateRequest();
        taskCreateRequest.setUserID(String.valueOf(LoginHelper.getInstance().userId()));
        taskCreateRequest.setPostType(typeFile);
        taskCreateRequest.setTextContent(share);
        taskCreateRequest.setTaskDate(due);
        taskCreateRequest.setTaskTime(time);
        taskCreateRequest.setTaskLocation(location);
        taskCreateRequest.setVideoContent(typeFile.equals("3") ? JsonUtil.toJsonList(videoUrl) : null);
        taskCreateRequest.setImageContent(typeFile.equals("2") ? JsonUtil.toJsonList(imageUrl) : null);
        // String.valueOf is applied here, while the social post request passes postToType
        // unchanged.
        taskCreateRequest.setPostToType(String.valueOf(postToType));
        taskCreateRequest.setClientUserID(postToId);
        return taskCreateRequest;
    }
}
