/*
 * Gson exclusion rule dropping only the uuid field of SocialPostRequest.ImageUrl from serialized
 * JSON.
 */
package com.fenlano.android.hayyloapp.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.fenlano.android.hayyloapp.conn.appfront.request.SocialPostRequest;

/**
 * Tells Gson to leave out only the uuid field declared in SocialPostRequest.ImageUrl; all other
 * fields and classes are serialized as usual.
 */
public class ImageUrlUuidExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes fa) {
        // Matched by declaring class identity, so a field named uuid declared in any other class
        // is still written.
        return fa.getDeclaringClass() == SocialPostRequest.ImageUrl.class && fa.getName().equals("uuid");
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
