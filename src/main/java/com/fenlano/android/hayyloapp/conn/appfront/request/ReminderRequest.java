/*
 * Adds nothing to AbstractRequest, so it carries only that base class's data.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ReminderRequest extends AbstractRequest {

}
