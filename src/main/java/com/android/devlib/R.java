package com.android.devlib;

public final class R {
    public static final class anim {
        public static final int enteranim = 2130968577;
        public static final int exitanim = 2130968578;
        public static final int exitanim_fromleft = 2130968579;
        public static final int push_bottom_in = 2130968585;
        public static final int push_bottom_out = 2130968586;
        public static final int slide_in_from_bottom = 2130968590;
        public static final int slide_in_from_top = 2130968591;
        public static final int slide_out_to_bottom = 2130968592;
        public static final int slide_out_to_top = 2130968593;
    }
    public static final class attr {
        public static final int colors = 2130772013;
        public static final int column_count = 2130772004;
        public static final int column_count_landscape = 2130772006;
        public static final int column_count_portrait = 2130772005;
        public static final int cornerRadius = 2130772012;
        public static final int direction = 2130772015;
        public static final int gaps = 2130772016;
        public static final int grid_paddingBottom = 2130772011;
        public static final int grid_paddingLeft = 2130772008;
        public static final int grid_paddingRight = 2130772009;
        public static final int grid_paddingTop = 2130772010;
        public static final int horizonGap = 2130772017;
        public static final int item_margin = 2130772007;
        public static final int ptrAdapterViewBackground = 2130772001;
        public static final int ptrAnimationStyle = 2130771997;
        public static final int ptrDrawable = 2130771991;
        public static final int ptrDrawableBottom = 2130772003;
        public static final int ptrDrawableEnd = 2130771993;
        public static final int ptrDrawableStart = 2130771992;
        public static final int ptrDrawableTop = 2130772002;
        public static final int ptrHeaderBackground = 2130771986;
        public static final int ptrHeaderSubTextColor = 2130771988;
        public static final int ptrHeaderTextAppearance = 2130771995;
        public static final int ptrHeaderTextColor = 2130771987;
        public static final int ptrListViewExtrasEnabled = 2130771999;
        public static final int ptrMode = 2130771989;
        public static final int ptrOverScroll = 2130771994;
        public static final int ptrRefreshableViewBackground = 2130771985;
        public static final int ptrRotateDrawableWhilePulling = 2130772000;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130771998;
        public static final int ptrShowIndicator = 2130771990;
        public static final int ptrSubHeaderTextAppearance = 2130771996;
        public static final int selectedIndex = 2130772019;
        public static final int texts = 2130772014;
        public static final int verticalGap = 2130772018;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296256;
        public static final int activity_vertical_margin = 2131296257;
        public static final int header_footer_left_right_padding = 2131296261;
        public static final int header_footer_top_bottom_padding = 2131296262;
        public static final int indicator_corner_radius = 2131296259;
        public static final int indicator_internal_padding = 2131296260;
        public static final int indicator_right_padding = 2131296258;
        public static final int list_padding = 2131296264;
        public static final int shadow_width = 2131296265;
        public static final int slidingmenu_offset = 2131296263;
        public static final int title_hight = 2131296267;
        public static final int title_height_1 = 2131296268;
        public static final int title_height_2 = 2131296269;
        public static final int title_height_3 = 2131296270;
        public static final int title_height_4 = 2131296271;
        public static final int titlebg_hight = 2131296266;
        public static final int top_text_size = 2131296272;
    }
    public static final class drawable {
        public static final int default_ptr_flip = 2130837591;
        public static final int default_ptr_rotate = 2130837592;
        public static final int ic_launcher = 2130837630;
        public static final int ic_pulltorefresh_arrow = 2130837631;
        public static final int ic_pulltorefresh_arrow_up = 2130837632;
        public static final int indicator_arrow = 2130837696;
        public static final int indicator_bg_bottom = 2130837697;
        public static final int indicator_bg_top = 2130837698;
        public static final int progressbg = 2130837774;
    }
    public static final class id {
        public static final int both = 2131361795;
        public static final int cancel_btn = 2131362125;
        public static final int content = 2131361911;
        public static final int disabled = 2131361792;
        public static final int fl_inner = 2131362126;
        public static final int flip = 2131361800;
        public static final int gridview = 2131361801;
        public static final int horizon = 2131361804;
        public static final int maincontent = 2131362123;
        public static final int manualOnly = 2131361796;
        public static final int ok_btn = 2131362124;
        public static final int pullDownFromTop = 2131361797;
        public static final int pullFromEnd = 2131361794;
        public static final int pullFromStart = 2131361793;
        public static final int pullUpFromBottom = 2131361798;
        public static final int pull_to_refresh_image = 2131362127;
        public static final int pull_to_refresh_progress = 2131362128;
        public static final int pull_to_refresh_sub_text = 2131362130;
        public static final int pull_to_refresh_text = 2131362129;
        public static final int rotate = 2131361799;
        public static final int scrollview = 2131361803;
        public static final int text = 2131361922;
        public static final int vertical = 2131361805;
        public static final int webview = 2131361802;
    }
    public static final class layout {
        public static final int promptdialog_layout = 2130903137;
        public static final int pull_to_refresh_header_horizontal = 2130903138;
        public static final int pull_to_refresh_header_vertical = 2130903139;
    }
    public static final class string {
        public static final int app_name = 2131099648;
        public static final int cancel = 2131099805;
        public static final int cancelprised_faild = 2131099809;
        public static final int cancelprised_sucess = 2131099808;
        public static final int confirm_modifypass_check = 2131099810;
        public static final int confirm_modifyphone_check = 2131099811;
        public static final int doubleclickexit = 2131099802;
        public static final int loading = 2131099800;
        public static final int ok = 2131099804;
        public static final int prised_faild = 2131099807;
        public static final int prised_sucess = 2131099806;
        public static final int prompt = 2131099803;
        public static final int pull_to_load = 2131099801;
        public static final int pull_to_more = 2131099799;
        public static final int pull_to_refresh_footer_pull_label = 2131099797;
        public static final int pull_to_refresh_footer_refreshing_label = 2131099798;
        public static final int pull_to_refresh_footer_release_label = 2131099796;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131099793;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131099795;
        public static final int pull_to_refresh_from_bottom_release_label = 2131099794;
        public static final int pull_to_refresh_pull_label = 2131099790;
        public static final int pull_to_refresh_refreshing_label = 2131099792;
        public static final int pull_to_refresh_release_label = 2131099791;
    }
    public static final class style {
        public static final int AnimBottom = 2131165202;
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
        public static final int dialog = 2131165201;
    }
    public static final class styleable {
        public static final int[] PullToRefresh = { 2130771985,  2130771986,  2130771987,  2130771988,  2130771989,  2130771990,  2130771991,  2130771992,  2130771993,  2130771994,  2130771995,  2130771996,  2130771997,  2130771998,  2130771999,  2130772000,  2130772001,  2130772002,  2130772003 };
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] SegmentControl = { 16842901,  2130772012,  2130772013,  2130772014,  2130772015,  2130772016,  2130772017,  2130772018,  2130772019 };
        public static final int SegmentControl_android_textSize = 0;
        public static final int SegmentControl_colors = 2;
        public static final int SegmentControl_cornerRadius = 1;
        public static final int SegmentControl_direction = 4;
        public static final int SegmentControl_gaps = 5;
        public static final int SegmentControl_horizonGap = 6;
        public static final int SegmentControl_selectedIndex = 8;
        public static final int SegmentControl_texts = 3;
        public static final int SegmentControl_verticalGap = 7;
        public static final int[] StaggeredGridView = { 2130772004,  2130772005,  2130772006,  2130772007,  2130772008,  2130772009,  2130772010,  2130772011 };
        public static final int StaggeredGridView_column_count = 0;
        public static final int StaggeredGridView_column_count_landscape = 2;
        public static final int StaggeredGridView_column_count_portrait = 1;
        public static final int StaggeredGridView_grid_paddingBottom = 7;
        public static final int StaggeredGridView_grid_paddingLeft = 4;
        public static final int StaggeredGridView_grid_paddingRight = 5;
        public static final int StaggeredGridView_grid_paddingTop = 6;
        public static final int StaggeredGridView_item_margin = 3;
    }
}
