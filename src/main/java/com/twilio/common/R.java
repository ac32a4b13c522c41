package com.twilio.common;

public final class R {
    /**
     * Only used internally, to prohibit the creation of an object of this class.
     */
    private R() {}
}
