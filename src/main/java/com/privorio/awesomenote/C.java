package com.privorio.awesomenote;

import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.view.ViewGroup;

/**
 * App-wide constants: storage folders, calendar provider URIs, canvas sizes and the image,
 * colour, sound and string tables that note types, themes and settings index into.
 */
public class C {
	//<Storage>
	// External storage root, without a trailing "/"; callers append "/aNote/aNote_Image/" etc.
	public static final String SDPath				= Environment.getExternalStorageDirectory().getAbsolutePath();
	// The app's own folder on external storage; the folders below end with "/" because callers
	// append file names directly.
	public static final String DB_PATH				= SDPath + "/Android/data/com.privorio.awesomenote/";
	public static final String IMAGEFOLDER			= DB_PATH + "image/";
	public static final String DRAWFOLDER			= DB_PATH + "draw/";
	public static final String MAPFOLDER			= DB_PATH + "map/";
	public static final String RECENTFOLDER			= DB_PATH + "recent/";
	public static final String SHAREFOLDER			= DB_PATH + "share/";
	public static final String PRINTFOLDER			= DB_PATH + "print";		// callers append "/"
	// Folders the user sees (shown on screen, or filled by the user).
	public static final String FONTFOLDER			= SDPath + "/aNote/aNote_Font/";
	public static final String BACKUP_DATA_PATH		= SDPath + "/aNote/aNote_Backup/";
	public static final String BLUETOOTH_DATA_PATH	= SDPath + "/aNote/aNote_Bluetooth/";

	//<Calendar provider>
	public static final Uri URI_CALENDARS			= CalendarContract.Calendars.CONTENT_URI;
	public static final Uri URI_EVENTS				= CalendarContract.Events.CONTENT_URI;
	public static final Uri URI_CALENDAR_INSTANCES	= CalendarContract.Instances.CONTENT_URI;
	// Read with event_id / minutes / method, i.e. the reminders table.
	public static final Uri URI_CALENDAR_ALERT		= CalendarContract.Reminders.CONTENT_URI;

	//<Canvas sizes (px)>
	// The drawing canvas is one note page (the printed page is 740 x 1058); the quick memo canvas
	// is the 460-wide memo area, centred on the drawing canvas when saved as a note.
	public static final int CANVAS_DRAWING_WIDTH		= 740;
	public static final int CANVAS_DRAWING_HEIGHT		= 1058;
	public static final int CANVAS_QUICK_MEMO_WIDTH		= 460;
	public static final int CANVAS_QUICK_MEMO_HEIGHT	= 676;

	public static final ViewGroup.LayoutParams VIEWGROUP_LAYOUTPARAMS =
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	//<Note type icons> index = note type (0 note, 1 to-do, 2 event, 3 anniversary, 4 diary,
	// 5 photo), 6 = checked to-do
	public static final int[] img_list_notetype = {
		R.drawable.list, R.drawable.check_s_normal, R.drawable.list_event, R.drawable.list_aniv,
		R.drawable.list_diary, R.drawable.list_image, R.drawable.check_s_done };
	public static final int[] img_list_notetype2 = {
		R.drawable.list, R.drawable.check_s2_normal, R.drawable.list_event, R.drawable.list_aniv2,
		R.drawable.list_diary, R.drawable.list_image, R.drawable.check_s2_done };
	// Index = t_Recent_Data.getNoteImageId(), written by util.addNoteRecent with the same meaning
	// as img_list_notetype.
	public static final int[] recent_image = img_list_notetype;

	//<Folder themes> folder colour t (1..26) is [t-1]; the "all notes" header follows the app theme
	public static final int[] img_main_folder = {
		R.drawable.main_folder1, R.drawable.main_folder2, R.drawable.main_folder3, R.drawable.main_folder4,
		R.drawable.main_folder5, R.drawable.main_folder6, R.drawable.main_folder7, R.drawable.main_folder8,
		R.drawable.main_folder9, R.drawable.main_folder10, R.drawable.main_folder11, R.drawable.main_folder12,
		R.drawable.main_folder13, R.drawable.main_folder14, R.drawable.main_folder15, R.drawable.main_folder16,
		R.drawable.main_folder17, R.drawable.main_folder18, R.drawable.main_folder19, R.drawable.main_folder20,
		R.drawable.main_folder21, R.drawable.main_folder22, R.drawable.main_folder23, R.drawable.main_folder24,
		R.drawable.main_folder25, R.drawable.main_folder26 };
	public static final int[] img_folder = {
		R.drawable.folder1, R.drawable.folder2, R.drawable.folder3, R.drawable.folder4,
		R.drawable.folder5, R.drawable.folder6, R.drawable.folder7, R.drawable.folder8,
		R.drawable.folder9, R.drawable.folder10, R.drawable.folder11, R.drawable.folder12,
		R.drawable.folder13, R.drawable.folder14, R.drawable.folder15, R.drawable.folder16,
		R.drawable.folder17, R.drawable.folder18, R.drawable.folder19, R.drawable.folder20,
		R.drawable.folder21, R.drawable.folder22, R.drawable.folder23, R.drawable.folder24,
		R.drawable.folder25, R.drawable.folder26 };
	// Index = app theme (G.Config.getTheme(), 0..2)
	public static final int[] img_folder0 = {
		R.drawable.folder0, R.drawable.folder0_theme1, R.drawable.folder0_theme2 };
	// Index = folder theme 0..26
	public static final int[] img_ilist_header = {
		R.drawable.list_header0, R.drawable.list_header1, R.drawable.list_header2, R.drawable.list_header3,
		R.drawable.list_header4, R.drawable.list_header5, R.drawable.list_header6, R.drawable.list_header7,
		R.drawable.list_header8, R.drawable.list_header9, R.drawable.list_header10, R.drawable.list_header11,
		R.drawable.list_header12, R.drawable.list_header13, R.drawable.list_header14, R.drawable.list_header15,
		R.drawable.list_header16, R.drawable.list_header17, R.drawable.list_header18, R.drawable.list_header19,
		R.drawable.list_header20, R.drawable.list_header21, R.drawable.list_header22, R.drawable.list_header23,
		R.drawable.list_header24, R.drawable.list_header25, R.drawable.list_header26 };
	// Index = folder icon idx
	public static final int[] img_main_folder_icon = {
		R.drawable.f_0, R.drawable.f_1, R.drawable.f_2, R.drawable.f_3, R.drawable.f_4, R.drawable.f_5,
		R.drawable.f_6, R.drawable.f_7, R.drawable.f_8, R.drawable.f_9, R.drawable.f_10, R.drawable.f_11,
		R.drawable.f_12, R.drawable.f_13, R.drawable.f_14, R.drawable.f_15, R.drawable.f_16, R.drawable.f_17,
		R.drawable.f_18, R.drawable.f_19, R.drawable.f_20, R.drawable.f_21, R.drawable.f_22, R.drawable.f_23,
		R.drawable.f_24, R.drawable.f_25, R.drawable.f_26, R.drawable.f_27, R.drawable.f_28, R.drawable.f_29,
		R.drawable.f_30, R.drawable.f_31, R.drawable.f_32, R.drawable.f_33, R.drawable.f_34, R.drawable.f_35,
		R.drawable.f_36, R.drawable.f_37, R.drawable.f_38, R.drawable.f_39, R.drawable.f_40, R.drawable.f_41,
		R.drawable.f_42, R.drawable.f_43, R.drawable.f_44, R.drawable.f_45, R.drawable.f_46, R.drawable.f_47,
		R.drawable.f_48, R.drawable.f_49, R.drawable.f_50, R.drawable.f_51, R.drawable.f_52, R.drawable.f_53,
		R.drawable.f_54, R.drawable.f_55, R.drawable.f_56, R.drawable.f_57, R.drawable.f_58, R.drawable.f_59,
		R.drawable.f_60, R.drawable.f_61, R.drawable.f_62, R.drawable.f_63, R.drawable.f_64, R.drawable.f_65,
		R.drawable.f_66, R.drawable.f_67, R.drawable.f_68, R.drawable.f_69, R.drawable.f_70, R.drawable.f_71,
		R.drawable.f_72, R.drawable.f_73, R.drawable.f_74, R.drawable.f_75, R.drawable.f_76, R.drawable.f_77,
		R.drawable.f_78, R.drawable.f_79, R.drawable.f_80, R.drawable.f_81, R.drawable.f_82, R.drawable.f_83,
		R.drawable.f_84, R.drawable.f_85, R.drawable.f_86, R.drawable.f_87, R.drawable.f_88, R.drawable.f_89 };
	// Main screen tile, index = app theme 0..2
	public static final int[] img_main_back = {
		R.drawable.ptn_01, R.drawable.ptn_02, R.drawable.ptn_03 };

	//<Note backgrounds> index = note bgidx 0..17
	public static final int[] img_note_cell = {
		R.drawable.note_cell0, R.drawable.note_cell1, R.drawable.note_cell2, R.drawable.note_cell3,
		R.drawable.note_cell4, R.drawable.note_cell5, R.drawable.note_cell6, R.drawable.note_cell7,
		R.drawable.note_cell8, R.drawable.note_cell9, R.drawable.note_cell10, R.drawable.note_cell11,
		R.drawable.note_cell12, R.drawable.note_cell13, R.drawable.note_cell14, R.drawable.note_cell15,
		R.drawable.note_cell16, R.drawable.note_cell17 };
	public static final int[] img_note_bg = {
		R.drawable.bg_doc0, R.drawable.bg_doc1, R.drawable.bg_doc2, R.drawable.bg_doc3,
		R.drawable.bg_doc4, R.drawable.bg_doc5, R.drawable.bg_doc6, R.drawable.bg_doc7,
		R.drawable.bg_doc8, R.drawable.bg_doc9, R.drawable.bg_doc10, R.drawable.bg_doc11,
		R.drawable.bg_doc12, R.drawable.bg_doc13, R.drawable.bg_doc14, R.drawable.bg_doc15,
		R.drawable.bg_doc16, R.drawable.bg_doc17 };
	// Text colours (RGB, callers add the alpha), index = note bgidx 0..17
	public static final int[] color_note_cell_title = {
		0x463830, 0x463830, 0x463830, 0x463830, 0x463830, 0x463830, 0x463830, 0x463830, 0x463830,
		0x463830, 0x463830, 0x463830, 0x463830, 0x463830, 0x463830, 0x463830, 0x463830, 0x463830 };
	public static final int[] color_note_cell_body = {
		0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C,
		0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C };
	public static final int[] color_note_title = {
		0x422905, 0x422905, 0x422905, 0x422905, 0x422905, 0x422905, 0x422905, 0x422905, 0x422905,
		0x422905, 0x422905, 0x422905, 0x422905, 0x422905, 0x422905, 0x422905, 0x422905, 0x422905 };
	public static final int[] color_note_folder = {
		0x8C7B6B, 0x8C7B6B, 0x8C7B6B, 0x8C7B6B, 0x8C7B6B, 0x8C7B6B, 0x8C7B6B, 0x8C7B6B, 0x8C7B6B,
		0x8C7B6B, 0x8C7B6B, 0x8C7B6B, 0x8C7B6B, 0x8C7B6B, 0x8C7B6B, 0x8C7B6B, 0x8C7B6B, 0x8C7B6B };
	public static final int[] color_note_body = {
		0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C,
		0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C, 0x3C3C3C };

	//<Priority> img_check_priority index = priority 0..5, img_check_s_priority index = priority-1
	public static final int[] img_check_priority = {
		R.drawable.check_priority_0, R.drawable.check_priority_1, R.drawable.check_priority_2,
		R.drawable.check_priority_3, R.drawable.check_priority_4, R.drawable.check_priority_5 };
	public static final int[] img_check_s_priority = {
		R.drawable.check_s_priority_1, R.drawable.check_s_priority_2, R.drawable.check_s_priority_3,
		R.drawable.check_s_priority_4, R.drawable.check_s_priority_5 };

	//<Diary> mood = extraint2, weather = extraint1; the strings follow the diary picker's
	// headings _38_17 (mood) and _38_07 (weather)
	public static final int[] img_diary_face = {
		R.drawable.diary_f_happy, R.drawable.diary_f_excited, R.drawable.diary_f_calm,
		R.drawable.diary_f_surprised, R.drawable.diary_f_confused, R.drawable.diary_f_boring,
		R.drawable.diary_f_gloomy, R.drawable.diary_f_sad, R.drawable.diary_f_stressed,
		R.drawable.diary_f_angry };
	public static final int[] img_diary_face_small = {
		R.drawable.diary_f_happy_s, R.drawable.diary_f_excited_s, R.drawable.diary_f_calm_s,
		R.drawable.diary_f_surprised_s, R.drawable.diary_f_confused_s, R.drawable.diary_f_boring_s,
		R.drawable.diary_f_gloomy_s, R.drawable.diary_f_sad_s, R.drawable.diary_f_stressed_s,
		R.drawable.diary_f_angry_s };
	public static final int[] str_diary_face = {
		R.string._38_18, R.string._38_19, R.string._38_20, R.string._38_21, R.string._38_22,
		R.string._38_23, R.string._38_24, R.string._38_25, R.string._38_26, R.string._38_27 };
	public static final int[] img_diary_weather = {
		R.drawable.diary_w_sunny, R.drawable.diary_w_pcloudly, R.drawable.diary_w_cloudly,
		R.drawable.diary_w_foggy, R.drawable.diary_w_rainy, R.drawable.diary_w_showers,
		R.drawable.diary_w_thunder, R.drawable.diary_w_snowy, R.drawable.diary_w_windy };
	public static final int[] img_diary_weather_s = {
		R.drawable.diary_w_sunny_s, R.drawable.diary_w_pcloudly_s, R.drawable.diary_w_cloudly_s,
		R.drawable.diary_w_foggy_s, R.drawable.diary_w_rainy_s, R.drawable.diary_w_showers_s,
		R.drawable.diary_w_thunder_s, R.drawable.diary_w_snowy_s, R.drawable.diary_w_windy_s };
	public static final int[] str_diary_weather = {
		R.string._38_08, R.string._38_09, R.string._38_10, R.string._38_11, R.string._38_12,
		R.string._38_13, R.string._38_14, R.string._38_15, R.string._38_16 };

	//<Folder / list>
	// Index = folder default note type (0 note, 1 to-do, 2 event, 3 anniversary, 4 diary)
	public static final int[] str_folder_type = {
		R.string._21_18, R.string._21_19, R.string._103_02, R.string._38_01, R.string._23_20 };
	// Index = list view mode, as in the view picker (p_Note_View)
	public static final int[] NOTELIST_VIEW_ICON = {
		R.drawable.icon_view_tile, R.drawable.icon_view_list, R.drawable.icon_view_todo,
		R.drawable.icon_view_diary, R.drawable.icon_view_detail, R.drawable.icon_view_photo };
	// Index = list order, as in the sort picker (p_Note_Sortby)
	public static final int[] NOTELIST_SORT_ICON = {
		R.drawable.icon_sort_date_e, R.drawable.icon_sort_name, R.drawable.icon_sort_date_c,
		R.drawable.icon_sort_duedate, R.drawable.icon_sort_priority };
	// Index = Calendar.DAY_OF_WEEK - 1 (Sunday first); the names are the repeat screen's
	// Monday..Sunday strings _22_42.._22_48
	public static final int[] DAY_OF_WEEK = {
		R.string._22_48, R.string._22_42, R.string._22_43, R.string._22_44,
		R.string._22_45, R.string._22_46, R.string._22_47 };

	//<Events>
	// Index = reminder unit: 0 at time, 1 minutes, 2 hours, 3 days
	public static final int[] EVENT_REMINDER_TIME_TYPE = {
		R.string._22_61, R.string._22_58, R.string._22_59, R.string._22_60 };
	// Index = availability: 0 busy, 1 free
	public static final int[] EVENT_SHOWMEAS = {
		R.string._107_17, R.string._107_18 };
	// Index = access level: 1 default, 2 private, 3 public ([0] unused, same as default)
	public static final int[] EVENT_PRIVATE = {
		R.string._107_19, R.string._107_19, R.string._107_20, R.string._107_21 };

	// Shown in the time zone picker; the matching TimeZone id is WORLD_TIMEZONE_VALUE[i].
	public static final String[] WORLD_TIMEZONE_NAME = {
		"(GMT-10:00) Honolulu", "(GMT-09:00) Anchorage", "(GMT-08:00) Los Angeles",
		"(GMT-07:00) Denver", "(GMT-06:00) Chicago", "(GMT-05:00) New York",
		"(GMT-04:00) Halifax", "(GMT-03:00) Sao Paulo", "(GMT-01:00) Azores",
		"(GMT+00:00) London", "(GMT+01:00) Paris", "(GMT+01:00) Berlin",
		"(GMT+02:00) Athens", "(GMT+02:00) Cairo", "(GMT+03:00) Moscow",
		"(GMT+04:00) Dubai", "(GMT+05:00) Karachi", "(GMT+05:30) Kolkata",
		"(GMT+06:00) Dhaka", "(GMT+07:00) Bangkok", "(GMT+08:00) Beijing",
		"(GMT+08:00) Singapore", "(GMT+09:00) Seoul", "(GMT+09:00) Tokyo",
		"(GMT+10:00) Sydney", "(GMT+12:00) Auckland" };
	public static final String[] WORLD_TIMEZONE_VALUE = {
		"Pacific/Honolulu", "America/Anchorage", "America/Los_Angeles",
		"America/Denver", "America/Chicago", "America/New_York",
		"America/Halifax", "America/Sao_Paulo", "Atlantic/Azores",
		"Europe/London", "Europe/Paris", "Europe/Berlin",
		"Europe/Athens", "Africa/Cairo", "Europe/Moscow",
		"Asia/Dubai", "Asia/Karachi", "Asia/Kolkata",
		"Asia/Dhaka", "Asia/Bangkok", "Asia/Shanghai",
		"Asia/Singapore", "Asia/Seoul", "Asia/Tokyo",
		"Australia/Sydney", "Pacific/Auckland" };

	/**
	 * Public holidays per locale ([0] Korean, [1] en_US), one JSON object each, resolved to a
	 * date of a given year by util.getHoliDayDate. "type": 1 solar date (month/day), 3 lunar date
	 * whose eve and next day are holidays too, 5 lunar date, 7 the "week"-th "dayofweek"
	 * (Calendar.SUNDAY..SATURDAY) of "month", week -1 = last. Months are 1-based. Odd types are
	 * holidays; even types are not marked.
	 */
	public static final String[][] Calender_HolyDay = {
		{
			"{\"name\":\"신정\",\"type\":1,\"month\":1,\"day\":1}",
			"{\"name\":\"설날\",\"type\":3,\"month\":1,\"day\":1}",
			"{\"name\":\"삼일절\",\"type\":1,\"month\":3,\"day\":1}",
			"{\"name\":\"어린이날\",\"type\":1,\"month\":5,\"day\":5}",
			"{\"name\":\"석가탄신일\",\"type\":5,\"month\":4,\"day\":8}",
			"{\"name\":\"현충일\",\"type\":1,\"month\":6,\"day\":6}",
			"{\"name\":\"광복절\",\"type\":1,\"month\":8,\"day\":15}",
			"{\"name\":\"추석\",\"type\":3,\"month\":8,\"day\":15}",
			"{\"name\":\"개천절\",\"type\":1,\"month\":10,\"day\":3}",
			"{\"name\":\"한글날\",\"type\":1,\"month\":10,\"day\":9}",
			"{\"name\":\"성탄절\",\"type\":1,\"month\":12,\"day\":25}"
		},
		{
			"{\"name\":\"New Year's Day\",\"type\":1,\"month\":1,\"day\":1}",
			"{\"name\":\"Martin Luther King Jr. Day\",\"type\":7,\"month\":1,\"week\":3,\"dayofweek\":2}",
			"{\"name\":\"Presidents' Day\",\"type\":7,\"month\":2,\"week\":3,\"dayofweek\":2}",
			"{\"name\":\"Memorial Day\",\"type\":7,\"month\":5,\"week\":-1,\"dayofweek\":2}",
			"{\"name\":\"Independence Day\",\"type\":1,\"month\":7,\"day\":4}",
			"{\"name\":\"Labor Day\",\"type\":7,\"month\":9,\"week\":1,\"dayofweek\":2}",
			"{\"name\":\"Columbus Day\",\"type\":7,\"month\":10,\"week\":2,\"dayofweek\":2}",
			"{\"name\":\"Veterans Day\",\"type\":1,\"month\":11,\"day\":11}",
			"{\"name\":\"Thanksgiving Day\",\"type\":7,\"month\":11,\"week\":4,\"dayofweek\":5}",
			"{\"name\":\"Christmas Day\",\"type\":1,\"month\":12,\"day\":25}"
		}
	};

	//<Alarm sounds> to-do: index extraint3 / idxTodoAlarmSound (0..4); anniversary: 0..2
	public static final int[] sound_todo_alarm = {
		R.raw.standardalarm1, R.raw.standardalarm2, R.raw.alarmclock, R.raw.bell, R.raw.bird };
	public static final int[] sound_todo_alarm_text = {
		R.string._39_05, R.string._39_06, R.string._39_07, R.string._39_08, R.string._39_09 };
	public static final int[] sound_anniversary_alarm = {
		R.raw.happybirthday, R.raw.piano, R.raw.trumpet };
	public static final int[] sound_anniversary_alarm_text = {
		R.string._39_10, R.string._39_11, R.string._39_12 };
}
