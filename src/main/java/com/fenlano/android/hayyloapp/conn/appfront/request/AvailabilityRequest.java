/*
 * Adds no fields, so it sends only the userID and workerID inherited from AbstractRequest.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class AvailabilityRequest extends AbstractRequest {
}
