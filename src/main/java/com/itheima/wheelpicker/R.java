package com.itheima.wheelpicker;

public final class R {
	public static final class array {
		public static final int WheelArrayDefault = 2130837504;
		public static final int WheelArrayWeek = 2130837505;
	}

	public static final class attr {
		public static final int wheel_atmospheric = 2130903374;
		public static final int wheel_indicator_color = 2130903381;
		public static final int wheel_indicator_size = 2130903382;
		public static final int wheel_curtain = 2130903375;
		public static final int wheel_curtain_color = 2130903376;
		public static final int wheel_curved = 2130903377;
		public static final int wheel_cyclic = 2130903378;
		public static final int wheel_data = 2130903379;
		public static final int wheel_indicator = 2130903380;
		public static final int wheel_item_align = 2130903383;
		public static final int wheel_item_space = 2130903384;
		public static final int wheel_item_text_color = 2130903385;
		public static final int wheel_item_text_size = 2130903386;
		public static final int wheel_maximum_width_text = 2130903387;
		public static final int wheel_maximum_width_text_position = 2130903388;
		public static final int wheel_same_width = 2130903389;
		public static final int wheel_selected_item_position = 2130903390;
		public static final int wheel_selected_item_text_color = 2130903391;
		public static final int wheel_visible_item_count = 2130903392;
	}

	public static final class dimen {
		public static final int WheelIndicatorSize = 2131099648;
		public static final int WheelItemSpace = 2131099649;
		public static final int WheelItemTextSize = 2131099650;
		public static final int WheelMargins = 2131099651;
	}

	public static final class id {
		public static final int center = 2131230812;
		public static final int left = 2131230966;
		public static final int right = 2131231263;
		public static final int wheel_date_picker_day = 2131231617;
		public static final int wheel_date_picker_day_tv = 2131231618;
		public static final int wheel_date_picker_month = 2131231619;
		public static final int wheel_date_picker_month_tv = 2131231620;
		public static final int wheel_date_picker_year = 2131231621;
		public static final int wheel_date_picker_year_tv = 2131231622;
	}

	public static final class layout {
		public static final int view_wheel_date_picker = 2131362098;
	}

	public static final class string {
		public static final int Day = 2131558400;
		public static final int Month = 2131558401;
		public static final int Year = 2131558406;
	}

	public static final class styleable {
		public static final int[] WheelPicker = { 2130903374, 2130903375, 2130903376, 2130903377, 2130903378, 2130903379, 2130903380, 2130903381, 2130903382, 2130903383, 2130903384, 2130903385, 2130903386, 2130903387, 2130903388, 2130903389, 2130903390, 2130903391, 2130903392 };
		public static final int WheelPicker_wheel_atmospheric = 0;
		public static final int WheelPicker_wheel_indicator_color = 7;
		public static final int WheelPicker_wheel_indicator_size = 8;
		public static final int WheelPicker_wheel_curtain = 1;
		public static final int WheelPicker_wheel_curtain_color = 2;
		public static final int WheelPicker_wheel_curved = 3;
		public static final int WheelPicker_wheel_cyclic = 4;
		public static final int WheelPicker_wheel_data = 5;
		public static final int WheelPicker_wheel_indicator = 6;
		public static final int WheelPicker_wheel_item_align = 9;
		public static final int WheelPicker_wheel_item_space = 10;
		public static final int WheelPicker_wheel_item_text_color = 11;
		public static final int WheelPicker_wheel_item_text_size = 12;
		public static final int WheelPicker_wheel_maximum_width_text = 13;
		public static final int WheelPicker_wheel_maximum_width_text_position = 14;
		public static final int WheelPicker_wheel_same_width = 15;
		public static final int WheelPicker_wheel_selected_item_position = 16;
		public static final int WheelPicker_wheel_selected_item_text_color = 17;
		public static final int WheelPicker_wheel_visible_item_count = 18;
	}
}
