package com.twilio.sync;

// Contextual information on a change event.
public final class EventContext {
    private boolean local_;

    /**
     * The constructor is private, so instances come only from outside Java code such as the native
     * layer.
     */
    private EventContext(boolean local) {
        this.local_ = local;
    }

    // Returns true if the event was received locally and not
    // from the server.
    public boolean isLocal() {
        return local_;
    }
}
