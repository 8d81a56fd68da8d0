package com.norvario.mariposacocasheriff;

public final class R {
    private R() {}

    public static final class bool {
        private bool() {}

        public static int splashLoading = 0x7f05000a;
        public static int useSplash = 0x7f05000c;
    }

    public static final class color {
        private color() {}

        public static int splashHex = 0x7f060296;
        public static int splashTextColor = 0x7f060297;
    }

    public static final class drawable {
        private drawable() {}

        public static int androidicon = 0x7f08005f;
        public static int ic_launcher_background = 0x7f080163;
        public static int ic_launcher_foreground = 0x7f080164;
        public static int splashImage = 0x7f0802ab;
        public static int splashimage = 0x7f0802ad;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_foreground = 0x7f0f0001;
        public static int ic_launcher_round = 0x7f0f0002;
    }

    public static final class string {
        private string() {}

        public static int appClientId = 0x7f120027;
        public static int appClientSecret = 0x7f120028;
        public static int app_id = 0x7f120029;
        public static int app_label = 0x7f12002a;
        public static int app_name = 0x7f12002b;
        public static int app_secret = 0x7f12002c;
        public static int aws_api_key = 0x7f120031;
        public static int aws_id = 0x7f120032;
        public static int default_web_client_id = 0x7f12007e;
        public static int firebase_database_url = 0x7f1200da;
        public static int gcm_defaultSenderId = 0x7f1200e4;
        public static int google_api_key = 0x7f1200ea;
        public static int google_app_id = 0x7f1200eb;
        public static int google_crash_reporting_api_key = 0x7f1200ec;
        public static int google_storage_bucket = 0x7f1200ed;
        public static int identityPoolId = 0x7f1200f2;
        public static int manifestFeed = 0x7f12013f;
        public static int prod3_api_key = 0x7f1201ce;
        public static int project_id = 0x7f1201cf;
        public static int pushVersion = 0x7f1201d2;
        public static int splashText = 0x7f120204;
        public static int userPoolId = 0x7f120239;
    }
}
