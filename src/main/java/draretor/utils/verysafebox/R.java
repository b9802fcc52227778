package draretor.utils.verysafebox;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int text_navibutton=0x7f080000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int actionbar_background=0x7f020000;
        public static final int arrow_next=0x7f020001;
        public static final int background=0x7f020002;
        public static final int baseline=0x7f020003;
        public static final int bootscreen=0x7f020004;
        public static final int button_back=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int icon_about=0x7f020007;
        public static final int icon_music=0x7f020008;
        public static final int icon_note=0x7f020009;
        public static final int icon_photos=0x7f02000a;
        public static final int icon_resetfakepassword=0x7f02000b;
        public static final int icon_resetpassword=0x7f02000c;
        public static final int icon_tips=0x7f02000d;
        public static final int icon_usage=0x7f02000e;
        public static final int icon_video=0x7f02000f;
        public static final int image0=0x7f020010;
        public static final int image1=0x7f020011;
        public static final int img_bg=0x7f020012;
        public static final int navigationbar_background=0x7f020013;
        public static final int password2_password_area=0x7f020014;
        public static final int password_image=0x7f020015;
        public static final int password_mask=0x7f020016;
        public static final int password_number=0x7f020017;
        public static final int password_pickerarea=0x7f020018;
        public static final int play_default=0x7f020019;
        public static final int play_press=0x7f02001a;
        public static final int pw_0=0x7f02001b;
        public static final int pw_1=0x7f02001c;
        public static final int pw_2=0x7f02001d;
        public static final int pw_3=0x7f02001e;
        public static final int pw_4=0x7f02001f;
        public static final int pw_5=0x7f020020;
        public static final int pw_6=0x7f020021;
        public static final int pw_7=0x7f020022;
        public static final int pw_8=0x7f020023;
        public static final int pw_9=0x7f020024;
        public static final int select=0x7f020025;
        public static final int selector_pw_done=0x7f020026;
        public static final int selector_selection=0x7f020027;
        public static final int set_password_normal=0x7f020028;
        public static final int set_password_press=0x7f020029;
        public static final int stub=0x7f02002a;
        public static final int unselect=0x7f02002b;
        public static final int video_play=0x7f02002c;
        public static final int wheel_bg=0x7f02002d;
        public static final int wheel_val=0x7f02002e;
    }
    public static final class id {
        public static final int actionbar=0x7f050010;
        public static final int actions=0x7f050017;
        public static final int adbanner=0x7f050029;
        public static final int add=0x7f050015;
        public static final int arrow_back=0x7f05000d;
        public static final int btn_back=0x7f050012;
        public static final int btn_cancel=0x7f05000e;
        public static final int btn_done=0x7f05002b;
        public static final int btn_import=0x7f05001b;
        public static final int cell_audio=0x7f05001f;
        public static final int cell_doc=0x7f050020;
        public static final int cell_photo=0x7f05001d;
        public static final int cell_video=0x7f05001e;
        public static final int container=0x7f05001a;
        public static final int date=0x7f050036;
        public static final int delete=0x7f050018;
        public static final int done=0x7f050026;
        public static final int edit=0x7f050013;
        public static final int editbar=0x7f050016;
        public static final int event_cancel=0x7f050003;
        public static final int event_delete=0x7f050006;
        public static final int event_done=0x7f050005;
        public static final int event_itemselected=0x7f050004;
        public static final int event_note_add=0x7f05000b;
        public static final int event_note_fetchall=0x7f05000a;
        public static final int event_restore=0x7f050007;
        public static final int fragment=0x7f05002a;
        public static final int fragment_album=0x7f050000;
        public static final int fragment_note=0x7f050009;
        public static final int fragment_note_list=0x7f050008;
        public static final int fragment_picker=0x7f050001;
        public static final int fragment_viewer=0x7f050002;
        public static final int grid_albums=0x7f050011;
        public static final int grid_gallery=0x7f050019;
        public static final int hint=0x7f050028;
        public static final int hint2=0x7f050027;
        public static final int icon1=0x7f050038;
        public static final int icon2=0x7f05003a;
        public static final int icon3=0x7f05003c;
        public static final int icon4=0x7f05003e;
        public static final int icon5=0x7f050040;
        public static final int icon_play=0x7f050032;
        public static final int image=0x7f05002f;
        public static final int indicator=0x7f050033;
        public static final int input=0x7f050041;
        public static final int list=0x7f05002e;
        public static final int lock=0x7f050021;
        public static final int name=0x7f050034;
        public static final int navigationbar=0x7f05000c;
        public static final int next=0x7f050035;
        public static final int note=0x7f05002d;
        public static final int note_title=0x7f05002c;
        public static final int opt_restore=0x7f050043;
        public static final int opt_share=0x7f050042;
        public static final int passw_1=0x7f050022;
        public static final int passw_2=0x7f050023;
        public static final int passw_3=0x7f050024;
        public static final int passw_4=0x7f050025;
        public static final int section_about=0x7f05003f;
        public static final int section_fake_pw=0x7f050039;
        public static final int section_reset_pw=0x7f050037;
        public static final int section_tips=0x7f05003b;
        public static final int section_usage=0x7f05003d;
        public static final int section_video=0x7f050030;
        public static final int setting=0x7f05001c;
        public static final int title=0x7f050014;
        public static final int title_album=0x7f05000f;
        public static final int video=0x7f050031;
    }
    public static final class layout {
        public static final int albums=0x7f030000;
        public static final int files=0x7f030001;
        public static final int fragment_container=0x7f030002;
        public static final int gallery=0x7f030003;
        public static final int home=0x7f030004;
        public static final int lock_classic=0x7f030005;
        public static final int main=0x7f030006;
        public static final int note=0x7f030007;
        public static final int note_list=0x7f030008;
        public static final int opening=0x7f030009;
        public static final int photoviewer=0x7f03000a;
        public static final int row_file=0x7f03000b;
        public static final int row_folder=0x7f03000c;
        public static final int row_notelist=0x7f03000d;
        public static final int setting_menu=0x7f03000e;
        public static final int tips=0x7f03000f;
    }
    public static final class menu {
        public static final int menu_viewphoto=0x7f090000;
    }
    public static final class string {
        public static final int actions=0x7f06000a;
        public static final int add=0x7f060005;
        public static final int admob_id=0x7f060033;
        public static final int albums=0x7f060015;
        public static final int app_name=0x7f060000;
        public static final int bugsense_id=0x7f060034;
        public static final int cancel=0x7f060006;
        public static final int count_imported=0x7f060012;
        public static final int delete=0x7f06000b;
        public static final int done=0x7f060009;
        public static final int edit=0x7f060008;
        public static final int ext_storage_not_available=0x7f060035;
        public static final int hint_confirm_pw=0x7f060027;
        public static final int hint_confirm_pw2=0x7f060028;
        public static final int hint_create_pw=0x7f060025;
        public static final int hint_create_pw2=0x7f060026;
        public static final int hint_note_content=0x7f060031;
        public static final int hint_note_title=0x7f060030;
        public static final int hint_pw=0x7f060022;
        public static final int hint_pw2=0x7f060023;
        public static final int hint_pw_wrong=0x7f060024;
        public static final int hint_tips=0x7f060021;
        public static final int import_done=0x7f060013;
        public static final int import_failed=0x7f060014;
        public static final int information=0x7f06001d;
        public static final int media_import=0x7f060011;
        public static final int menu=0x7f060017;
        public static final int menu_opt_export=0x7f060029;
        public static final int menu_opt_restore=0x7f06002b;
        public static final int menu_opt_share=0x7f06002a;
        public static final int msg_delete=0x7f06000d;
        public static final int msg_delete_note=0x7f060032;
        public static final int msg_export=0x7f06002c;
        public static final int msg_pw_done=0x7f06002f;
        public static final int notes=0x7f060019;
        public static final int notification=0x7f06000c;
        public static final int password=0x7f060018;
        public static final int select_all=0x7f06000f;
        public static final int send=0x7f06002d;
        public static final int setting_about=0x7f06001f;
        public static final int setting_fake_pw=0x7f06001b;
        public static final int setting_reset_pw=0x7f06001a;
        public static final int setting_tips=0x7f06001c;
        public static final int setting_usage=0x7f06001e;
        public static final int settings=0x7f060016;
        public static final int skip=0x7f060007;
        public static final int tips=0x7f060020;
        public static final int toast_failed_open_file=0x7f06002e;
        public static final int type_audio=0x7f060003;
        public static final int type_doc=0x7f060004;
        public static final int type_photo=0x7f060001;
        public static final int type_video=0x7f060002;
        public static final int unselect_all=0x7f060010;
        public static final int yes=0x7f06000e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int button_left_navigation=0x7f070002;
        public static final int button_right_navigation=0x7f070003;
        public static final int title_navigation=0x7f070004;
    }
}
