// Stand-in for the resource class touchwiz.R of the TouchWiz framework (no registry serves it):
// the ids of the colours, dimensions, drawables and the TwIndexView styleable that this project's
// TwLangIndexScrollView reads. They belong to the TouchWiz framework package (id 0x03), which
// only Samsung firmware has: the app's resources do not define them, so a TwLangIndexScrollView
// can only be built on such firmware (elsewhere Resources throws NotFoundException).
package touchwiz;

public final class R {

	private R() {
	}

	public static final class color {
		public static final int tw_color002 = 0x03060000;
		public static final int tw_index_scroll_index_divider_color = 0x03060001;
		public static final int tw_index_scroll_index_divider_color_light = 0x03060002;
		public static final int tw_index_scroll_index_second_depth_text_color = 0x03060003;
		public static final int tw_index_scroll_index_second_depth_text_color_light = 0x03060004;
		public static final int tw_index_scroll_index_second_depth_text_color_pressed = 0x03060005;
		public static final int tw_index_scroll_index_second_depth_text_color_pressed_light = 0x03060006;
		public static final int tw_index_scroll_index_text_color = 0x03060007;
		public static final int tw_index_scroll_index_text_color_dimmed = 0x03060008;
		public static final int tw_index_scroll_index_text_color_dimmed_light = 0x03060009;
		public static final int tw_index_scroll_index_text_color_light = 0x0306000a;
		public static final int tw_index_scroll_index_text_color_pressed = 0x0306000b;
		public static final int tw_index_scroll_index_text_color_pressed_light = 0x0306000c;
		public static final int tw_index_scroll_popup_text_color = 0x0306000d;
		public static final int tw_index_scroll_popup_text_color_dimmed = 0x0306000e;
		public static final int tw_index_scroll_popup_text_color_dimmed_light = 0x0306000f;
		public static final int tw_index_scroll_popup_text_color_light = 0x03060010;
	}

	public static final class dimen {
		public static final int tw_indexview_characters_width = 0x03050000;
		public static final int tw_indexview_first_handle_textgap = 0x03050001;
		public static final int tw_indexview_first_handle_textsize = 0x03050002;
		public static final int tw_indexview_first_handle_top_margin = 0x03050003;
		public static final int tw_indexview_first_handle_toppading = 0x03050004;
		public static final int tw_indexview_first_handle_width = 0x03050005;
		public static final int tw_indexview_first_handle_width_clock = 0x03050006;
		public static final int tw_indexview_index_textsize = 0x03050007;
		public static final int tw_indexview_second_handle_gap = 0x03050008;
		public static final int tw_indexview_second_handle_toppading = 0x03050009;
		public static final int tw_indexview_second_handle_width = 0x0305000a;
	}

	public static final class drawable {
		public static final int tw_scroll_popup_bg_holo_dark = 0x03020000;
		public static final int tw_scroll_popup_bg_holo_light = 0x03020001;
		public static final int tw_scrollbar_handle_bg_holo_dark = 0x03020002;
		public static final int tw_scrollbar_handle_bg_holo_light = 0x03020003;
		public static final int tw_scrollbar_handle_left_bg_holo_dark = 0x03020004;
		public static final int tw_scrollbar_handle_left_bg_holo_light = 0x03020005;
		public static final int tw_scrollbar_handle_left_bg_press_holo_dark = 0x03020006;
		public static final int tw_scrollbar_handle_left_bg_press_holo_light = 0x03020007;
		public static final int tw_scrollbar_handle_right_bg_holo_dark = 0x03020008;
		public static final int tw_scrollbar_handle_right_bg_holo_light = 0x03020009;
		public static final int tw_scrollbar_handle_right_bg_press_holo_dark = 0x0302000a;
		public static final int tw_scrollbar_handle_right_bg_press_holo_light = 0x0302000b;
		public static final int tw_scrollbar_handle_top_left_bg_default_holo_dark = 0x0302000c;
		public static final int tw_scrollbar_handle_top_left_bg_default_holo_light = 0x0302000d;
		public static final int tw_scrollbar_handle_top_right_bg_default_holo_dark = 0x0302000e;
		public static final int tw_scrollbar_handle_top_right_bg_default_holo_light = 0x0302000f;
	}

	public static final class styleable {
		/**
		 * Attribute ids of TwIndexView: entry 0 is the handle position, entry 6 the index interval;
		 * this project reads no other entry.
		 */
		public static final int[] TwIndexView = { 0x03010000, 0x03010001, 0x03010002, 0x03010003, 0x03010004,
				0x03010005, 0x03010006 };
	}
}
