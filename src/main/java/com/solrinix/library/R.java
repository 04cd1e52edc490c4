package com.solrinix.library;

public final class R {
    public static final class attr {
        public static final int border_alpha = 2130903101;
        public static final int border_color = 2130903102;
        public static final int border_width = 2130903103;
        public static final int radius = 2130903413;
        public static final int shadow_color = 2130903427;
    }
    
    public static final class styleable {
        public static final int RoundImageView_border_alpha = 0;
        public static final int RoundImageView_border_color = 1;
        public static final int RoundImageView_border_width = 2;
        public static final int RoundImageView_radius = 3;
        public static final int RoundImageView_shadow_color = 4;
        public static final int RoundImageView_type = 5;
        public static final int[] RoundImageView = { 2130903101, 2130903102, 2130903103, 2130903413, 2130903427, 2130903573};
    }
}
