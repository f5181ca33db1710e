package com.privorio.awesomenote;

public final class R {
	
	public static final class drawable {

		public static final int new_i = 0x7f0202f8;
		public static final int new_icon = 0x7f0202f9;
		public static final int icon_tag = 0x7f02024e;
		public static final int icon_alarm = 0x7f0201ed;
		public static final int icon_key = 0x7f020223;

		public static final int icon_calendar_highlight = 0x7f0201f1;
		public static final int icon_add_highlight = 0x7f0201ec;
		public static final int icon_search_highlight = 0x7f020236;
		public static final int icon_sync_highlight = 0x7f02024d;
		public static final int icon_sort_as = 0x7f02023a;
		public static final int icon_sort_de = 0x7f02023d;
		public static final int icon_setup_highlight = 0x7f020239;
		public static final int icon_view_diary = 0x7f020251;
		public static final int icon_view_photo = 0x7f020253;
		public static final int icon_view_todo = 0x7f020255;
		public static final int icon_view_list = 0x7f020252;
		public static final int icon_view_detail = 0x7f020250;
		public static final int icon_view_tile = 0x7f020254;
		public static final int icon_docright_highlight = 0x7f020212;
		public static final int icon_docleft_web_highlight = 0x7f02020f;
		public static final int icon_doc_attach_highlight = 0x7f0201fd;
		public static final int icon_doc_lockon_highlight = 0x7f020203;
		public static final int icon_doc_lockoff_highlight = 0x7f020200;
		public static final int icon_doc_setting_highlight = 0x7f020206;
		public static final int icon_docright_web_highlight = 0x7f020215;
		public static final int icon_docleft_highlight = 0x7f02020c;
		public static final int icon_doc_trash_highlight = 0x7f020209;
		public static final int icon_edit_highlight = 0x7f020219;
		public static final int icon_back_highlight = 0x7f0201ef;
		
		public static final int imgbg1 = 0x7f020259;
		public static final int imgbg2 = 0x7f02025a;
		public static final int imgbg3 = 0x7f02025b;
		public static final int imgbg4 = 0x7f02025c;
		public static final int imgbg5 = 0x7f02025d;
		public static final int imgbg6 = 0x7f02025e;
		public static final int imgbg7 = 0x7f02025f;
		public static final int imgbg8 = 0x7f020260;
		public static final int memo_bg_blue = 0x7f0202f4;
		public static final int memo_bg_red = 0x7f0202f6;
		public static final int memo_bg_green = 0x7f0202f5;
		public static final int memo_bg_yellow = 0x7f0202f7;

		/** main **/
		public static final int main_back_1 = 0x7f0202d1;

		//main folder
		public static final int icon_docleft_web = 0x7f02020e;
		public static final int main_folder0 = 0x7f0202d4;
		public static final int main_folder1 = 0x7f0202d5;
		public static final int main_folder2 = 0x7f0202e0;
		public static final int main_folder_on_bg = 0x7f0202f1;
		public static final int main_folder_on = 0x7f0202f0;
		public static final int main_folder_drag = 0x7f0202ef;
		public static final int main_dot = 0x7f0202d2;
		public static final int main_dot_a = 0x7f0202d3;
		public static final int main_folder3 = 0x7f0202e8;
		public static final int main_folder4 = 0x7f0202e9;
		public static final int main_folder5 = 0x7f0202ea;
		public static final int main_folder6 = 0x7f0202eb;
		public static final int main_folder7 = 0x7f0202ec;
		public static final int main_folder8 = 0x7f0202ed;
		public static final int main_folder9 = 0x7f0202ee;
		public static final int main_folder10 = 0x7f0202d6;
		public static final int main_folder11 = 0x7f0202d7;
		public static final int main_folder12 = 0x7f0202d8;
		public static final int main_folder13 = 0x7f0202d9;
		public static final int main_folder14 = 0x7f0202da;
		public static final int main_folder15 = 0x7f0202db;
		public static final int main_folder16 = 0x7f0202dc;
		public static final int main_folder17 = 0x7f0202dd;
		public static final int main_folder18 = 0x7f0202de;
		public static final int main_folder19 = 0x7f0202df;
		public static final int main_folder20 = 0x7f0202e1;
		public static final int main_folder21 = 0x7f0202e2;
		public static final int main_folder22 = 0x7f0202e3;
		public static final int main_folder23 = 0x7f0202e4;
		public static final int main_folder24 = 0x7f0202e5;
		public static final int main_folder25 = 0x7f0202e6;
		public static final int main_folder26 = 0x7f0202e7;
		
		public static final int folder0 = 0x7f0201b5;
		public static final int folder0_theme1 = 0x7f0201b6;
		public static final int folder0_theme2 = 0x7f0201b7;
		public static final int folder_allnote = 0x7f0201d2;
		public static final int folder_allnote_theme1 = 0x7f0201d3;
		public static final int folder_allnote_theme2 = 0x7f0201d4;

		public static final int icon_main_num = 0x7f02022a;
		public static final int pin = 0x7f020312;

		// small book
		public static final int m_book_cover = 0x7f0202ba;
		public static final int m_book_cover_on = 0x7f0202bb;
		public static final int m_book_left = 0x7f0202bd;
		public static final int m_book_left_on = 0x7f0202be;
		public static final int m_book_right = 0x7f0202c1;
		public static final int m_book_right_on = 0x7f0202c2;
		public static final int m_book_paper = 0x7f0202bf;
		public static final int m_book_paper_on = 0x7f0202c0;
		
		public static final int m_color_blue = 0x7f0202c5;
		public static final int m_color_gray = 0x7f0202c6;
		public static final int m_color_red = 0x7f0202c7;

		public static final int m_sticky = 0x7f0202ca;
		public static final int m_sticky_on = 0x7f0202cb;
		public static final int m_calendar = 0x7f0202c3;
		public static final int m_calendar_on = 0x7f0202c4;
		public static final int m_today = 0x7f0202cc;

		public static final int icon_setup = 0x7f020238;

		public static final int list_aniv = 0x7f020288;
		public static final int list_aniv2 = 0x7f020289;

		public static final int icon_d_s = 0x7f0201f9;
		public static final int icon_d_overdue = 0x7f0201f5;
		public static final int icon_d_overdue_s = 0x7f0201f6;
		public static final int icon_d_today = 0x7f0201fa;
		public static final int icon_d_today_s = 0x7f0201fb;
		public static final int icon_d_quick = 0x7f0201f7;
		public static final int icon_d_quick_highlight = 0x7f0201f8;

		// 아이콘
		public static final int icon = 0x7f0201ea;

		// 아이콘
		public static final int icon_m_photo = 0x7f020227;
		public static final int icon_m_draw = 0x7f020225;
		public static final int icon_m_map = 0x7f020226;
		public static final int icon_m_tag = 0x7f020228;
		public static final int icon_m_tag_off = 0x7f020229;

		public static final int icon_edit = 0x7f020218;
		public static final int icon_search = 0x7f020235;
		public static final int icon_search_on = 0x7f020237;
		public static final int icon_editlist = 0x7f020220;
		public static final int icon_editlist_white = 0x7f020222;
		public static final int icon_editlist_highlight = 0x7f020221;
		public static final int icon_editfolder = 0x7f02021a;
		public static final int icon_editfolder_highlight = 0x7f02021b;
		public static final int icon_editfolder_on = 0x7f02021c;
		public static final int icon_editfolder_on_highlight = 0x7f02021d;
		public static final int icon_editfolder_white_on = 0x7f02021f;
		public static final int icon_editfolder_white = 0x7f02021e;

		public static final int icon_docright_web = 0x7f020214;

		// 리스트 이미지
		public static final int list = 0x7f020287;

		public static final int m_drawing_btn = 0x7f0202c8;
		public static final int m_today_bg = 0x7f0202cd;
		public static final int m_today_icon = 0x7f0202ce;
		public static final int list_today_menu = 0x7f0202b3;
		public static final int list_today_menu_on = 0x7f0202b4;
		public static final int list_top_allnotes_btn_left_on = 0x7f0202b6;
		public static final int list_top_allnotes_btn_right = 0x7f0202b7;

		public static final int m_book_drag = 0x7f0202bc;

		public static final int icon_sync = 0x7f020241;

		// 내보내기
		public static final int img_export = 0x7f020258;

		public static final int folder_info_check = 0x7f0201d5;
		public static final int folder_info_edit_highlight = 0x7f0201d7;
		public static final int folder_info_edit_white = 0x7f0201d8;

		public static final int icon_tag_list = 0x7f02024f;
		public static final int img_drawing = 0x7f020257;

		public static final int list_top_allnotes_btn_right_on = 0x7f0202b8;
		public static final int list_paper_bg = 0x7f0202ae;
		public static final int list_paper_bottom = 0x7f0202af;
		public static final int list_paper_top = 0x7f0202b0;
		public static final int icon_sync_google = 0x7f020248;
		public static final int icon_sync_google_on = 0x7f02024c;
		public static final int icon_sync_evernote = 0x7f020242;
		public static final int icon_sync_evernote_on = 0x7f020247;
		
		public static final int note_cell_event = 0x7f02030c;
		public static final int m_todayno_icon = 0x7f0202d0;
		public static final int icon_d_event = 0x7f0201f4;
		public static final int popup_cell_next = 0x7f02034c;
		public static final int popup_diary_picker = 0x7f02034f;

		public static final int guide_direction01 = 0x7f0201df;
		public static final int guide_direction02 = 0x7f0201e0;
		public static final int guide_direction03 = 0x7f0201e1;
		public static final int guide_direction04 = 0x7f0201e2;
		public static final int guide_direction05 = 0x7f0201e3;
		public static final int guide_direction06 = 0x7f0201e4;
		public static final int guide_direction07 = 0x7f0201e5;
		public static final int guide_direction08 = 0x7f0201e6;
		public static final int guide_direction09 = 0x7f0201e7;
		public static final int guide_direction10 = 0x7f0201e8;
		public static final int keypad_bg_bottom = 0x7f020282;

		public static final int icon_docright = 0x7f020211;
		public static final int icon_doc_trash_w = 0x7f02020a;
		public static final int icon_doc_trash = 0x7f020208;
		public static final int icon_doc_setting_w = 0x7f020207;
		public static final int icon_doc_setting = 0x7f020205;
		public static final int icon_doc_lockon_w = 0x7f020204;
		public static final int icon_doc_lockon = 0x7f020202;
		public static final int icon_doc_lockoff_w = 0x7f020201;
		public static final int icon_doc_lockoff = 0x7f0201ff;
		public static final int icon_d = 0x7f0201f3;
		public static final int icon_docright_w = 0x7f020213;
		public static final int icon_docright_web_w = 0x7f020216;

		public static final int icon_doc_attach = 0x7f0201fc;
		public static final int icon_doc_attach_w = 0x7f0201fe;
		public static final int icon_docleft_web_w = 0x7f020210;

		public static final int key_cursor_l = 0x7f020269;
		public static final int key_cursor_l_highlight = 0x7f02026a;
		public static final int key_cursor_r = 0x7f02026b;
		public static final int key_cursor_r_highlight = 0x7f02026c;
		public static final int key_undo = 0x7f020275;
		public static final int key_undo_highlight = 0x7f020276;
		public static final int key_redo = 0x7f020271;
		public static final int key_redo_highlight = 0x7f020272;

		// 메모 용지
		public static final int note_cell0 = 0x7f0202fa;
		public static final int note_cell1 = 0x7f0202fb;
		public static final int note_cell10 = 0x7f0202fc;
		public static final int note_cell11 = 0x7f0202fd;
		public static final int note_cell12 = 0x7f0202fe;
		public static final int note_cell13 = 0x7f0202ff;
		public static final int note_cell14 = 0x7f020300;
		public static final int note_cell15 = 0x7f020301;
		public static final int note_cell16 = 0x7f020302;
		public static final int note_cell17 = 0x7f020303;
		public static final int note_cell2 = 0x7f020304;
		public static final int note_cell3 = 0x7f020305;
		public static final int note_cell4 = 0x7f020306;
		public static final int note_cell5 = 0x7f020307;
		public static final int note_cell6 = 0x7f020308;
		public static final int note_cell7 = 0x7f020309;
		public static final int note_cell8 = 0x7f02030a;
		public static final int note_cell9 = 0x7f02030b;

		public static final int key_attach = 0x7f020261;
		public static final int key_check = 0x7f020267;

		// 키패드
		public static final int keypad_0 = 0x7f020277;
		public static final int keypad_1 = 0x7f020278;
		public static final int keypad_2 = 0x7f020279;
		public static final int keypad_3 = 0x7f02027a;
		public static final int keypad_4 = 0x7f02027b;
		public static final int keypad_5 = 0x7f02027c;
		public static final int keypad_6 = 0x7f02027d;
		public static final int keypad_7 = 0x7f02027e;
		public static final int keypad_8 = 0x7f02027f;
		public static final int keypad_9 = 0x7f020280;
		public static final int keypad_back = 0x7f020281;
		public static final int keypad_btn = 0x7f020283;
		public static final int keypad_btn_on = 0x7f020284;
		public static final int keypad_key = 0x7f020285;
		public static final int popup_drawing_down_right = 0x7f020352;
		public static final int key_tab = 0x7f020273;
		public static final int key_tab_highlight = 0x7f020274;
		public static final int key_dot = 0x7f02026f;
		public static final int key_dot_highlight = 0x7f020270;
		public static final int key_dash = 0x7f02026d;
		public static final int key_dash_highlight = 0x7f02026e;
		public static final int key_bg = 0x7f020263;
		public static final int key_bg_split = 0x7f020264;
		public static final int key_btn = 0x7f020265;
		public static final int key_btn_highlight = 0x7f020266;
		public static final int key_attach_highlight = 0x7f020262;

		public static final int list_btn_down = 0x7f02028a;

		public static final int list_cell = 0x7f02028b;
		public static final int list_cell_on = 0x7f02028c;
		public static final int list_diary = 0x7f02028f;
		public static final int list_divider = 0x7f020290;
		public static final int list_header0 = 0x7f020292;
		public static final int list_header1 = 0x7f020293;
		public static final int list_header10 = 0x7f020294;
		public static final int list_header11 = 0x7f020295;
		public static final int list_header12 = 0x7f020296;
		public static final int list_header13 = 0x7f020297;
		public static final int list_header14 = 0x7f020298;
		public static final int list_header15 = 0x7f020299;
		public static final int list_header16 = 0x7f02029a;
		public static final int list_header17 = 0x7f02029b;
		public static final int list_header18 = 0x7f02029c;
		public static final int list_header19 = 0x7f02029d;
		public static final int list_header2 = 0x7f02029e;
		public static final int list_header20 = 0x7f02029f;
		public static final int list_header21 = 0x7f0202a0;
		public static final int list_header22 = 0x7f0202a1;
		public static final int list_header23 = 0x7f0202a2;
		public static final int list_header24 = 0x7f0202a3;
		public static final int list_header25 = 0x7f0202a4;

		public static final int list_event = 0x7f020291;

		public static final int list_header26 = 0x7f0202a5;
		public static final int list_header3 = 0x7f0202a6;
		public static final int list_header4 = 0x7f0202a7;
		public static final int list_header5 = 0x7f0202a8;
		public static final int list_header6 = 0x7f0202a9;
		public static final int list_header7 = 0x7f0202aa;
		public static final int list_header8 = 0x7f0202ab;
		public static final int list_header9 = 0x7f0202ac;
		public static final int list_image = 0x7f0202ad;
		public static final int list_cell_todo = 0x7f02028d;
		public static final int list_cell_todo_on = 0x7f02028e;
		public static final int list_section_todo = 0x7f0202b2;
		public static final int list_section = 0x7f0202b1;
		public static final int popup_cell2 = 0x7f02034a;
		public static final int popup_cell = 0x7f020349;
		public static final int popup_btn_add = 0x7f020340;
		public static final int popup_btn_add_highlight = 0x7f020341;
		public static final int popup_btn_bottom = 0x7f020342;
		public static final int popup_btn_bottom_highlight = 0x7f020343;
		public static final int popup_btn_input = 0x7f020346;
		public static final int popup_btn_input_side = 0x7f020347;
		public static final int popup_btn_top_highlight = 0x7f020348;
		public static final int popup_cell_check = 0x7f02034b;
		public static final int popup_bg_arrow_right_down = 0x7f020324;
		public static final int popup_bg_arrow_right = 0x7f020321;
		public static final int popup_bg_arrow_down_right3 = 0x7f020317;
		public static final int popup_btn_indialog_highlight = 0x7f020345;
		public static final int popup_btn_indialog = 0x7f020344;
		public static final int popup_cell_on = 0x7f02034d;
		public static final int popup_btn3_right_highlight = 0x7f02033d;
		public static final int popup_btn3_middle = 0x7f020337;
		public static final int popup_btn3_left_highlight = 0x7f020334;
		public static final int popup_btn3_middle_input = 0x7f020339;
		public static final int popup_btn3_middle_highlight = 0x7f020338;
		public static final int popup_btn3_middle_on = 0x7f02033a;

		public static final int popup_btn1_red_highlight = 0x7f020332;
		public static final int popup_btn1_red = 0x7f020331;
		public static final int popup_btn1_highlight = 0x7f02032f;
		public static final int popup_btn1 = 0x7f02032e;
		public static final int popup_btn3_left = 0x7f020333;
		public static final int popup_bg_bottom = 0x7f02032c;
		public static final int popup_bg_type_head = 0x7f02032d;
		public static final int popup_bg_arrow_up_right2 = 0x7f02032b;
		public static final int popup_bg_arrow_up_right = 0x7f020329;
		public static final int popup_bg_arrow_up_left2 = 0x7f020328;
		public static final int popup_bg_arrow_up_left = 0x7f020327;
		public static final int popup_bg_arrow_up = 0x7f020326;
		public static final int popup_bg_arrow_right_white = 0x7f020325;
		public static final int popup_bg_arrow_right_c = 0x7f020323;
		public static final int popup_bg_arrow_right_bottom_white = 0x7f020322;
		public static final int popup_bg_arrow_none_white = 0x7f020320;
		public static final int popup_bg_arrow_none3 = 0x7f02031f;
		public static final int popup_bg_arrow_none2 = 0x7f02031e;
		public static final int popup_bg_arrow_none = 0x7f02031d;
		public static final int popup_bg_arrow_left_down = 0x7f02031c;
		public static final int popup_bg_arrow_left2 = 0x7f02031b;
		public static final int popup_bg_arrow_left = 0x7f02031a;
		public static final int popup_bg_arrow_down_white = 0x7f020319;
		public static final int popup_bg_arrow_down_right4 = 0x7f020318;
		public static final int popup_bg_arrow_down_right2 = 0x7f020316;
		public static final int popup_bg_arrow_down_right = 0x7f020315;
		public static final int popup_drawing_down_left = 0x7f020351;
		public static final int popup_btn3_right = 0x7f02033c;
		public static final int popup_btn3_left_on_check = 0x7f020336;
		public static final int popup_btn3_left_on = 0x7f020335;
		public static final int popup_btn3_right_on_check = 0x7f02033f;
		public static final int popup_btn1_on = 0x7f020330;
		public static final int popup_drawing_down = 0x7f020350;
		public static final int popup_btn3_right_on = 0x7f02033e;
		public static final int popup_btn3_middle_on_check = 0x7f02033b;
		public static final int popup_bg_arrow_down_left = 0x7f020314;
		public static final int popup_bg_arrow_down = 0x7f020313;
		
		public static final int photo_frame = 0x7f02030f;
		public static final int photo_frame_l = 0x7f020310;
		public static final int photo_frame_s = 0x7f020311;
		public static final int popup_cell_sh = 0x7f02034e;
		public static final int photo_cell_on = 0x7f02030e;

		/** map icon **/
		public static final int map_background = 0x7f0202f2;

		public static final int f_59 = 0x7f020192;
		public static final int f_6 = 0x7f020193;
		public static final int f_60 = 0x7f020194;
		public static final int f_61 = 0x7f020195;
		public static final int f_62 = 0x7f020196;
		public static final int f_63 = 0x7f020197;
		public static final int f_64 = 0x7f020198;
		public static final int f_65 = 0x7f020199;
		public static final int f_66 = 0x7f02019a;
		public static final int f_67 = 0x7f02019b;
		public static final int f_68 = 0x7f02019c;
		public static final int f_69 = 0x7f02019d;
		public static final int f_7 = 0x7f02019e;
		public static final int f_70 = 0x7f02019f;
		public static final int f_71 = 0x7f0201a0;
		public static final int f_72 = 0x7f0201a1;
		public static final int f_73 = 0x7f0201a2;
		public static final int f_74 = 0x7f0201a3;
		public static final int f_75 = 0x7f0201a4;
		public static final int f_76 = 0x7f0201a5;
		public static final int f_77 = 0x7f0201a6;
		public static final int f_78 = 0x7f0201a7;
		public static final int f_79 = 0x7f0201a8;
		public static final int f_8 = 0x7f0201a9;
		public static final int f_80 = 0x7f0201aa;
		public static final int f_81 = 0x7f0201ab;
		public static final int f_82 = 0x7f0201ac;
		public static final int f_83 = 0x7f0201ad;
		public static final int f_84 = 0x7f0201ae;
		public static final int f_85 = 0x7f0201af;
		public static final int f_86 = 0x7f0201b0;
		public static final int f_87 = 0x7f0201b1;
		public static final int f_88 = 0x7f0201b2;
		public static final int f_89 = 0x7f0201b3;
		public static final int f_9 = 0x7f0201b4;
		public static final int folder1 = 0x7f0201b8;
		public static final int folder10 = 0x7f0201b9;
		public static final int folder11 = 0x7f0201ba;
		public static final int folder12 = 0x7f0201bb;
		public static final int folder13 = 0x7f0201bc;
		public static final int folder14 = 0x7f0201bd;
		public static final int folder15 = 0x7f0201be;
		public static final int folder16 = 0x7f0201bf;
		public static final int folder17 = 0x7f0201c0;
		public static final int folder18 = 0x7f0201c1;
		public static final int folder19 = 0x7f0201c2;
		public static final int folder2 = 0x7f0201c3;
		public static final int folder20 = 0x7f0201c4;
		public static final int folder21 = 0x7f0201c5;
		public static final int folder22 = 0x7f0201c6;
		public static final int folder23 = 0x7f0201c7;
		public static final int folder24 = 0x7f0201c8;
		public static final int folder25 = 0x7f0201c9;
		public static final int folder26 = 0x7f0201ca;
		public static final int folder3 = 0x7f0201cb;
		public static final int folder4 = 0x7f0201cc;
		public static final int folder5 = 0x7f0201cd;
		public static final int folder6 = 0x7f0201ce;
		public static final int folder7 = 0x7f0201cf;
		public static final int folder8 = 0x7f0201d0;
		public static final int folder9 = 0x7f0201d1;
		public static final int folder_info_edit = 0x7f0201d6;
		public static final int folder_today = 0x7f0201d9;
		public static final int folder_type_aniv = 0x7f0201da;
		public static final int folder_type_diary = 0x7f0201db;
		public static final int folder_type_event = 0x7f0201dc;
		public static final int folder_type_note = 0x7f0201dd;
		public static final int folder_type_todo = 0x7f0201de;
		public static final int guide_input = 0x7f0201e9;
		public static final int icon_add = 0x7f0201eb;
		public static final int icon_back = 0x7f0201ee;
		public static final int icon_calendar = 0x7f0201f0;
		public static final int icon_calendar_on = 0x7f0201f2;
		public static final int icon_docleft = 0x7f02020b;
		public static final int icon_docleft_w = 0x7f02020d;
		public static final int icon_drag_popup_today = 0x7f020217;
		public static final int icon_m_camera = 0x7f020224;
		public static final int icon_memo = 0x7f02022b;
		public static final int icon_memo_drawing = 0x7f02022c;
		public static final int icon_memo_text = 0x7f02022d;
		public static final int icon_notification = 0x7f02022e;
		public static final int icon_reload = 0x7f02022f;
		public static final int icon_reload_highlight = 0x7f020230;
		public static final int icon_repeat = 0x7f020231;
		public static final int icon_s_draw = 0x7f020232;
		public static final int icon_s_img = 0x7f020233;
		public static final int icon_s_map = 0x7f020234;
		public static final int icon_sort_date_c = 0x7f02023b;
		public static final int icon_sort_date_e = 0x7f02023c;
		public static final int icon_sort_duedate = 0x7f02023e;
		public static final int icon_sort_name = 0x7f02023f;
		public static final int icon_sort_priority = 0x7f020240;
		public static final int icon_sync_evernote_ani = 0x7f020243;
		public static final int icon_sync_evernote_error = 0x7f020244;
		public static final int icon_sync_evernote_error_highlight = 0x7f020245;
		public static final int icon_sync_evernote_highlight = 0x7f020246;
		public static final int icon_sync_google_error = 0x7f020249;
		public static final int icon_sync_google_error_highlight = 0x7f02024a;
		public static final int icon_sync_google_highlight = 0x7f02024b;
		public static final int img_bg = 0x7f020256;
		public static final int key_check_highlight = 0x7f020268;
		public static final int keypad_key_on = 0x7f020286;
		public static final int list_top_allnotes_btn_left = 0x7f0202b5;
		public static final int m_book_bg = 0x7f0202b9;
		public static final int m_drawing_btn_on = 0x7f0202c9;
		public static final int m_today_on = 0x7f0202cf;
		public static final int memo_bg = 0x7f0202f3;
		public static final int note_cell_on = 0x7f02030d;
		public static final int popup_bg_arrow_up_right1 = 0x7f02032a;
	}
}
