/*
 * Adds no fields, so it carries only what AbstractRequest holds.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class SocialPostToTypeListRequest extends AbstractRequest {
}
