/*
 * Gson-mapped response listing documents, each with an id, last-updated text, file name and URL
 * under the JSON keys named in the annotations.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentListResponse {
    /**
     * Stays null when the JSON has no "documentList" key, so callers must check for null as well
     * as for an empty list.
     */
    @SerializedName("documentList")
    @Expose
    public List<DocumentListResponse.Document> documentList = null;

    /**
     * Non-static inner class, so Java code that creates a Document outside this class needs an
     * enclosing DocumentListResponse instance.
     */
    public class Document {
        @SerializedName("documentID")
        @Expose
        public String documentID;

        @SerializedName("lastUpdated")
        @Expose
        public String lastUpdated;

        @SerializedName("filename")
        @Expose
        public String filename;

        @SerializedName("url")
        @Expose
        public String url;

    }
}
