/*
 * Wraps the list of client profiles; the list stays null until something assigns it.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class HealthTeamResponse {
    public List<HealthTeamData> clientList = null;
}
