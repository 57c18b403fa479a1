package com.neusoft.HotAsiancarswallpapers;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int solid_blue=0x7f040001;
        public static final int solid_green=0x7f040002;
        public static final int solid_red=0x7f040000;
        public static final int solid_yellow=0x7f040003;
    }
    public static final class drawable {
        public static final int blue=0x7f020005;
        public static final int green=0x7f020006;
        public static final int icon=0x7f020000;
        public static final int more1=0x7f020001;
        public static final int mylibrary1=0x7f020002;
        public static final int mywallpaper1=0x7f020003;
        public static final int red=0x7f020004;
        public static final int screen_background_black=0x7f020008;
        public static final int translucent_background=0x7f020009;
        public static final int transparent_background=0x7f02000a;
        public static final int yellow=0x7f020007;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f06000b;
        public static final int adgoogle=0x7f060004;
        public static final int frameLayout1=0x7f060000;
        public static final int gallery1=0x7f060001;
        public static final int gridView1=0x7f060002;
        public static final int linearlayout1=0x7f060006;
        public static final int listView1=0x7f060005;
        public static final int listView1Layout=0x7f060003;
        public static final int mywebview_relative=0x7f06000a;
        public static final int tablinelayout1=0x7f060007;
        public static final int tablinelayout2=0x7f060008;
        public static final int tablinelayout3=0x7f060009;
        public static final int webView1=0x7f06000c;
    }
    public static final class layout {
        public static final int gallery=0x7f030000;
        public static final int gird=0x7f030001;
        public static final int listview=0x7f030002;
        public static final int tabs1=0x7f030003;
        public static final int webview1=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int collect_album=0x7f050007;
        public static final int collect_album2setwp_web_notice=0x7f050011;
        public static final int collect_album_notice=0x7f050009;
        public static final int collect_album_web_notice=0x7f050010;
        public static final int collectting=0x7f050008;
        public static final int delete_album=0x7f05000c;
        public static final int delete_album_notice=0x7f05000d;
        public static final int exit_app=0x7f050004;
        public static final int more_www_name=0x7f05000e;
        public static final int progress_dialog_message=0x7f05000a;
        public static final int setWallpaper=0x7f050005;
        public static final int setWallpaper_notice=0x7f050006;
        public static final int tab1=0x7f050001;
        public static final int tab2=0x7f050002;
        public static final int tab3=0x7f050003;
        public static final int web_refesh=0x7f05000f;
        public static final int www_name=0x7f05000b;
    }
}
