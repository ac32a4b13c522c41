package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

public class LocationLocal {
    private String dataLocal;
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDataLocal(String dataLocal) {
        this.dataLocal = dataLocal;
    }

    public String getUserId() {
        return userId;
    }

    public String getDataLocal() {
        return dataLocal;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof already rejects null; the explicit null check only makes that visible.
        if (o == null || !(o instanceof LocationLocal))
            return false;
        LocationLocal dataLocal = (LocationLocal) o;
        // Equality looks only at userId, so two entries with different dataLocal are equal. A null
        // userId equals only another null userId, and hashCode follows the same rule.
        return this.userId == null ? dataLocal.getUserId() == null : this.userId.equals(dataLocal.getUserId());
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
