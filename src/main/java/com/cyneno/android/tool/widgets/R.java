package com.cyneno.android.tool.widgets;

public final class R {
    private R() {}
    public static final class anim {
        private anim() {}
        public static final int rotate_0_90=0x7f010013;
        public static final int rotate_180_270=0x7f010014;
        public static final int rotate_270_360=0x7f010015;
        public static final int rotate_90_180=0x7f010016;
    }
    public static final class array {
        private array() {}
        public static final int tool_alert_choices_ok=0x7f030003;
        public static final int tool_alert_choices_ok_cancel=0x7f030004;
        public static final int tool_alert_choices_yes_no=0x7f030005;
    }
    public static final class attr {
        private attr() {}
        public static final int elementTextBackground=0x7f04007c;
        public static final int elementTextColor=0x7f04007d;
        public static final int elementTextFont=0x7f04007e;
        public static final int elementTextSize=0x7f04007f;
        public static final int listTitleTextBackground=0x7f0400fa;
        public static final int listTitleTextColor=0x7f0400fb;
        public static final int listTitleTextFont=0x7f0400fc;
        public static final int listTitleTextSize=0x7f0400fd;
        public static final int toolFont=0x7f04016e;
    }
    public static final class drawable {
        private drawable() {}
        public static final int bt_deletepicture=0x7f08005a;
        public static final int effect_lomo_mask=0x7f080070;
    }
    public static final class id {
        private id() {}
        public static final int camera_view_layout_focusframe=0x7f09004d;
        public static final int camera_view_layout_surfaceview_preview=0x7f09004e;
        public static final int iv_icon=0x7f090096;
        public static final int photoeffecct_choice_layout_imageview_sampleimage=0x7f0900c2;
        public static final int photoeffecct_choice_layout_textview_sampleimagename=0x7f0900c3;
        public static final int photoeffect_layout_imageview_sampleimage=0x7f0900c4;
        public static final int photoeffect_layout_linearlayout_choice_layout=0x7f0900c5;
        public static final int photoeffect_layout_linearlayout_show_image=0x7f0900c6;
        public static final int rotate_activity_button_ok=0x7f0900d7;
        public static final int rotate_activity_button_rotate=0x7f0900d8;
        public static final int rotate_activity_imageview_image=0x7f0900d9;
        public static final int selector_layout_linearlayout_body=0x7f0900ea;
        public static final int selector_layout_linearlayout_title=0x7f0900eb;
        public static final int true_dialog_layout_button_negative=0x7f090120;
        public static final int true_dialog_layout_button_neutral=0x7f090121;
        public static final int true_dialog_layout_button_positive=0x7f090122;
        public static final int true_dialog_layout_linearlayout_btn_body=0x7f090123;
        public static final int true_dialog_layout_textview_message=0x7f090124;
        public static final int true_progress_dialog_layout_textview_message=0x7f090125;
        public static final int true_progress_dialog_layout_textview_title=0x7f090126;
        public static final int tv_name=0x7f090127;
    }
    public static final class layout {
        private layout() {}
        public static final int camera_view_layout=0x7f0b0025;
        public static final int crop_selector=0x7f0b002b;
        public static final int photoeffect_choice_layout=0x7f0b0049;
        public static final int photoeffect_layout=0x7f0b004a;
        public static final int rotate_activity=0x7f0b004e;
        public static final int selector_layout=0x7f0b0057;
        public static final int true_dialog_layout=0x7f0b0067;
        public static final int true_progress_dialog_layout=0x7f0b0068;
    }
    public static final class string {
        private string() {}
        public static final int app_name=0x7f0f002e;
        public static final int debug_hash_key=0x7f0f005b;
        public static final int tool_alert_dialog_cancel=0x7f0f0091;
        public static final int tool_alert_dialog_no=0x7f0f0092;
        public static final int tool_alert_dialog_ok=0x7f0f0093;
        public static final int tool_alert_dialog_yes=0x7f0f0094;
        public static final int uncatch_tracker_recipient=0x7f0f009f;
    }
    public static final class style {
        private style() {}
        public static final int SimpleSelectorStyle=0x7f1000c3;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] ListViewSelectorAdapter={
            0x7f0400fa, 0x7f0400fb, 0x7f0400fc, 0x7f0400fd
        };
        public static final int ListViewSelectorAdapter_listTitleTextBackground=0;
        public static final int ListViewSelectorAdapter_listTitleTextColor=1;
        public static final int ListViewSelectorAdapter_listTitleTextFont=2;
        public static final int ListViewSelectorAdapter_listTitleTextSize=3;
        public static final int[] SimpleSelectorAdapter={
            0x7f04007c, 0x7f04007d, 0x7f04007e, 0x7f04007f
        };
        public static final int SimpleSelectorAdapter_elementTextBackground=0;
        public static final int SimpleSelectorAdapter_elementTextColor=1;
        public static final int SimpleSelectorAdapter_elementTextFont=2;
        public static final int SimpleSelectorAdapter_elementTextSize=3;
        public static final int[] ToolFont={
            0x7f04016e
        };
        public static final int ToolFont_toolFont=0;
    }
}
