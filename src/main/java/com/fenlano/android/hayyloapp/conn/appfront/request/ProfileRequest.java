/*
 * Adds no fields or methods, carrying only what AbstractRequest holds.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ProfileRequest extends AbstractRequest {

}
