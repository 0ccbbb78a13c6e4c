package cn.zalvotec.PermissionD;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int shape_time_select_bg = 2131231265;

        private drawable() {
        }
    }

    public static final class id {
        public static final int tv_cancel = 2131297117;
        public static final int tv_confirm = 2131297140;
        public static final int tv_time_select_msg = 2131297258;
        public static final int tv_time_select_title = 2131297259;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_open_permission_setting = 2131492984;

        private layout() {
        }
    }

    public static final class string {

        public static final int app_name = 2131689535;
        public static final int cancel = 2131689616;
        public static final int permission_msg = 2131690087;
        public static final int request_permission = 2131690189;
        public static final int text_open_setting = 2131690267;

        private string() {
        }
    }

    public static final class style {
        public static final int AlertDialogTheme = 2131755011;
        public static final int Translucent = 2131755413;

        private style() {
        }
    }
}
