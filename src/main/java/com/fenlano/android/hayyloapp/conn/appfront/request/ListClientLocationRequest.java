/*
 * Adds no fields or methods, so it carries only what AbstractRequest holds.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ListClientLocationRequest extends AbstractRequest {
}
