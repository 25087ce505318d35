package com.bellara.cascade;

public final class R {
	public static final class anim {
		public static final int slide_bottom_in1 = 2130771995;
		public static final int slide_bottom_out1 = 2130771997;
	}

	public static final class drawable {
		public static final int ic_launcher = 2131165388;
		public static final int wheel_bg = 2131166292;
		public static final int wheel_val = 2131166293;
	}

	public static final class layout {
		public static final int activity_city_select = 2131361819;
	}

	public static final class menu {
		public static final int main = 2131427328;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131099719;
		public static final int activity_vertical_margin = 2131099720;
	}

	public static final class color {
		public static final int province_line_border = 2131034211;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131623942;
		public static final int AppTheme = 2131623943;
	}

	public static final class string {
		public static final int action_settings = 2131558426;
		public static final int app_name = 2131558427;
		public static final int hello_world = 2131558432;
	}

	public static final class id {
		public static final int action_settings = 2131230769;
		public static final int btn_cancel = 2131230782;
		public static final int btn_confirm = 2131230788;
		public static final int id_city = 2131230882;
		public static final int id_district = 2131230888;
		public static final int id_province = 2131230898;
		public static final int ll_city_select = 2131230984;
	}
}
