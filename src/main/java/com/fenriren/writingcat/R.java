package com.fenriren.writingcat;

/**
 * 资源文件
 */
public final class R {

    /**
     * 颜色资源
     */
    public static final class color {
        public static int black = 2130837506;
        public static int purple_200 = 2130837511;
        public static int purple_500 = 2130837512;
        public static int purple_700 = 2130837513;
        public static int teal_200 = 2130837514;
        public static int teal_700 = 2130837515;
        public static int white = 2130837518;

        private color() {}
    }

    /**
     * Drawable 资源
     */
    public static final class drawable {
        public static int abbreviation = 2130968577;
        public static int ai_duplicate_check = 2130968578;
        public static int ai_text_correction = 2130968579;
        public static int app_icon = 2130968580;
        public static int automatic_spacing = 2130968581;
        public static int background = 2130968582;
        public static int capitalized_rmb_amount = 2130968583;
        public static int chain_deduplicator = 2130968584;
        public static int convert_case = 2130968585;
        public static int default_avatar = 2130968586;
        public static int foreground = 2130968587;
        public static int ic_launcher_background = 2130968594;
        public static int ic_launcher_foreground = 2130968595;
        public static int lunar_to_gregorian = 2130968596;
        public static int pinyin_conversion = 2130968610;
        public static int remove_code_comments = 2130968611;
        public static int simple_trad_conversion = 2130968612;
        public static int special_symbol = 2130968613;
        public static int text_comparison = 2130968614;
        public static int word_count = 2130968615;

        private drawable() {}
    }

    /**
     * Mipmap 资源
     */
    public static final class mipmap {
        public static int ic_launcher = 2131230720;
        public static int ic_launcher_round = 2131230721;
        public static int logo = 2131230722;

        private mipmap() {}
    }

    /**
     * 字符串资源
     */
    public static final class string {
        public static int app_name = 2131296257;

        private string() {}
    }

    /**
     * 样式资源
     */
    public static final class style {
        public static int Theme_WritingCat = 2131361802;

        private style() {}
    }

    /**
     * XML 资源
     */
    public static final class xml {
        public static int backup_rules = 2131492864;
        public static int data_extraction_rules = 2131492865;
        public static int network_security_config = 2131492866;

        private xml() {}
    }

    private R() {}
}
