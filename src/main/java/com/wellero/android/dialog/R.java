package com.wellero.android.dialog;

/**
 * Class that contains all resources
 *
 */
public final class R {

	public static final class styleable {

		public static final int ListViewSelectorAdapter_listTitleTextBackground = 0;
		public static final int ListViewSelectorAdapter_listTitleTextColor = 1;
		public static final int ListViewSelectorAdapter_listTitleTextFont = 2;
		public static final int ListViewSelectorAdapter_listTitleTextSize = 3;

		public static final int SimpleSelectorAdapter_elementTextBackground = 0;
		public static final int SimpleSelectorAdapter_elementTextColor = 1;
		public static final int SimpleSelectorAdapter_elementTextFont = 2;
		public static final int SimpleSelectorAdapter_elementTextSize = 3;

		public static final int[] ListViewSelectorAdapter = new int[] {
			2130968826,
			2130968827,
			2130968828,
			2130968829
		};

		public static final int[] SimpleSelectorAdapter = new int[] {
			2130968700,
			2130968701,
			2130968702,
			2130968703
		};

		private styleable() {
		}
	}

	public static final class style {

		public static final int SimpleSelectorStyle = 2131755203;

		private style() {
		}
	}

	public static final class string {

		public static final int debug_hash_key = 2131689563;
		public static final int tool_alert_dialog_cancel = 2131689617;
		public static final int tool_alert_dialog_no = 2131689618;
		public static final int tool_alert_dialog_ok = 2131689619;
		public static final int tool_alert_dialog_yes = 2131689620;

		private string() {
		}
	}

	public static final class layout {

		public static final int selector_layout = 2131427415;
		public static final int true_dialog_layout = 2131427431;
		public static final int true_progress_dialog_layout = 2131427432;

		private layout() {
		}
	}

	public static final class id {

		public static final int selector_layout_linearlayout_body = 2131296490;
		public static final int selector_layout_linearlayout_title = 2131296491;
		public static final int true_dialog_layout_button_negative = 2131296544;
		public static final int true_dialog_layout_button_neutral = 2131296545;
		public static final int true_dialog_layout_button_positive = 2131296546;
		public static final int true_dialog_layout_linearlayout_btn_body = 2131296547;
		public static final int true_dialog_layout_textview_message = 2131296548;
		public static final int true_progress_dialog_layout_textview_message = 2131296549;
		public static final int true_progress_dialog_layout_textview_title = 2131296550;

		private id() {
		}
	}

	public static final class attr {

		public static final int elementTextBackground = 2130968700;
		public static final int elementTextColor = 2130968701;
		public static final int elementTextFont = 2130968702;
		public static final int elementTextSize = 2130968703;
		public static final int listTitleTextBackground = 2130968826;
		public static final int listTitleTextColor = 2130968827;
		public static final int listTitleTextFont = 2130968828;
		public static final int listTitleTextSize = 2130968829;

		private attr() {
		}
	}

	public static final class array {

		public static final int tool_alert_choices_ok = 2130903043;
		public static final int tool_alert_choices_ok_cancel = 2130903044;
		public static final int tool_alert_choices_yes_no = 2130903045;

		private array() {
		}
	}

	private R() {
	}
}
