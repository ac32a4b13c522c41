/*
 * Declares no fields or methods and extends only Object, so it carries no data.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ServiceRequestRatingRequest {
}
