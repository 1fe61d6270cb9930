package com.ixdenix.flowwnetwork;

public final class R {
    private R() {}

    public static final class drawable {
        public static int splash_background = 0x7f07006d;

        private drawable() {}
    }

    public static final class color {
        public static int colorPrimary = 0x7f050032;
        public static int colorAccent = 0x7f05002f;
        public static int colorSurface = 0x7f050036;
        public static int colorBackground = 0x7f050030;
        public static int colorSecondary = 0x7f050033;
        public static int colorStatusBar = 0x7f050035;
        public static int colorNavBar = 0x7f050031;
        public static int colorSplashBackground = 0x7f050034;

        private color() {}
    }

    public static final class style {
        public static int Theme_FlowwNetwork = 0x7f0e0111;
        public static int Theme_FlowwNetwork_Splash = 0x7f0e0112;

        private style() {}
    }

    public static final class string {
        public static int app_name = 0x7f0d001c;
        public static int app_name_full = 0x7f0d001d;
        public static int asset_statements = 0x7f0d001e;

        private string() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_foreground = 0x7f0c0001;
        public static int ic_launcher_round = 0x7f0c0002;

        private mipmap() {}
    }
}
