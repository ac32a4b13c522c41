package com.twilio.sync;

public final class R {
    private R() {
    }

    public static final class raw {
        /**
         * Root certificates required to connect to a TSS server
         */
        public static final int rootcert = 2131820545;

        private raw() {
        }
    }
}
