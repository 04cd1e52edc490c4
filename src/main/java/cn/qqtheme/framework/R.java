package cn.qqtheme.framework;

/**
 * Typed constants to the defined resources.
 */
@SuppressWarnings("ALL")
public final class R {
    public static final class style {
        public static final int Animation_Popup = 2131689480;
    }

    public static final class drawable {
        public static final int color_picker_cursor_bottom = 2131165309;
        public static final int color_picker_cursor_top = 2131165310;
        public static final int file_picker_file = 2131165319;
        public static final int file_picker_folder = 2131165320;
        public static final int file_picker_home = 2131165321;
        public static final int file_picker_updir = 2131165322;
    }
}
