/*
 * Holds the fields of a social post (post type, target type and id, and text, image or video
 * content) as strings set one at a time. It also has string constants for the type codes and two
 * small holders for media URLs. The setters store whatever string they get, so the codes are not
 * enforced here.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class SocialPostRequest extends AbstractRequest {

    /**
     * String codes meant to be passed to the type setters. No setter checks that its argument is
     * one of them, and null is accepted.
     */
    public static final String None = "0";
    public static final String Text = "1";
    public static final String Image = "2";
    public static final String Video = "3";
    public static final String WORKER_UDPATED = "7";
    public static final String POST_TO_TYPE_31 = "31";

    protected String postType;
    protected String postToType;
    protected String postToID;
    protected String textContent;
    protected String imageContent;
    protected String videoContent;

    public void setImageContent(String imageContent) {
        this.imageContent = imageContent;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setPostToType(String postToType) {
        this.postToType = postToType;
    }

    public void setPostToID(String postToID) {
        this.postToID = postToID;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setVideoContent(String videoContent) {
        this.videoContent = videoContent;
    }

    /**
     * Pairs an image URL with a uuid. Both values can be replaced after construction through the
     * setters.
     */
    public static class ImageUrl {
        protected String imageUrl;
        protected String uuid;

        public ImageUrl(String imageUrl, String uuid) {
            this.imageUrl = imageUrl;
            this.uuid = uuid;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }

    public static class VideoUrl {
        protected String videoUrl;

        public VideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
