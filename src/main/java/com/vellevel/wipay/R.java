package com.vellevel.wipay;

public final class R {

    public static final class id {
        public static final int banner = 2131296309;
        public static final int down_progress_bar = 2131296315;
        public static final int down_progress_info = 2131296316;
        public static final int down_title = 2131296314;
        public static final int event_info = 2131296312;
        public static final int event_title = 2131296311;
        public static final int image = 2131296307;
        public static final int panel_download = 2131296313;
        public static final int panel_event = 2131296310;
        public static final int panel_image = 2131296308;
    }

    public static final class layout {
        public static final int wy_sdk_notification = 2130903057;
    }

    public static final class string {
        public static final int libName = 2130968576;
    }
}
