package com.belrevex.sharesdk;

public final class R {

    public static final class string {
        public static final int app_name = 2131624086;

        private string() { }
    }

    private R() {
    }
}
