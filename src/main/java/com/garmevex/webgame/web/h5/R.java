package com.garmevex.webgame.web.h5;

public final class R {
    private R() {

    }

    public static final class string {

        private string() {

        }

        public static final int app_name = 0x7f060000;
    }

    public static final class layout {

        private layout() {

        }

        public static final int loading_view = 0x7f050000;
    }
}
