package com.privorio.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.db.t_Recent_Data;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: keyboard, dates, files, bitmaps, the recent-note lists,
 * fonts, network and the to-do repeat rule. Day bounds are epoch seconds, as the note table stores.
 */
public class util {
	private static final long DAY_MS				= 24L * 60 * 60 * 1000;
	private static final int THUMB_SIZE				= 200;		// longest side of a "_" thumbnail, px
	private static final int RECENT_MAX				= 20;		// entries kept per recent list
	private static final String RECENT_FILE			= "note_recent.awe";
	private static final String RECENT_EDIT_FILE	= "note_recent_edit.awe";

	//<Keyboard>
	public static void hideKeyboard(Context context, View view) {
		if (view == null)
			return;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyPad(Context context, View view) {
		if (view == null)
			return;
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * InputMethodManager.isAccessoryKeyboardState() exists only on one maker's phones (non-zero
	 * while a hardware keyboard accessory is attached). Elsewhere this reads 0.
	 */
	public static int isAccessoryKeyboardState(InputMethodManager imm) {
		try {
			Method m = InputMethodManager.class.getMethod("isAccessoryKeyboardState");
			Object ret = m.invoke(imm);
			return (ret instanceof Integer) ? (Integer) ret : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	//<Date text>
	private static int timeFlag(Context context) {
		return DateFormat.is24HourFormat(context) ? DateUtils.FORMAT_24HOUR : DateUtils.FORMAT_12HOUR;
	}

	/** Date and time, e.g. "Mar 5, 2013 3:20 PM". */
	public static String getDateTimeFormatString(Context context, Date date) {
		return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH
				| DateUtils.FORMAT_SHOW_TIME | timeFlag(context));
	}

	/** Date with weekday and no time (all-day event labels). */
	public static String getDateTimeFormatString2(Context context, Date date) {
		return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL);
	}

	/** Month and year (list section titles). */
	public static String getDateTimeFormatString3(Context context, Date date) {
		return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
	}

	public static String getDateFormatString(Context context, Date date) {
		return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
	}

	public static String getTimeFormatString(Context context, Date date) {
		return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME | timeFlag(context));
	}

	/** "yyyy-MM-dd HH-mm-ss", the time stamp in backup file names. */
	public static String getDateStrUSFromDate2(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US).format(date);
	}

	/** Writes the AM/PM marker in the current locale's words. */
	public static String replaceAmPm(String str) {
		if (str == null)
			return null;
		String[] ampm = DateFormatSymbols.getInstance().getAmPmStrings();
		return str.replace("AM", ampm[0]).replace("PM", ampm[1])
				.replace("am", ampm[0]).replace("pm", ampm[1]);
	}

	//<Day arithmetic>
	private static Calendar dayStart(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/** Calendar days from today to date: 0 today, 1 tomorrow, negative in the past. */
	public static long getDday(Date date) {
		long diff = dayStart(date).getTimeInMillis() - dayStart(new Date()).getTimeInMillis();
		return Math.round((double) diff / DAY_MS);
	}

	/** Same calendar day. */
	public static boolean isCompareCalendars(Date a, Date b) {
		Calendar ca = dayStart(a), cb = dayStart(b);
		return ca.getTimeInMillis() == cb.getTimeInMillis();
	}

	/** a falls on a later day than b. */
	public static boolean isCompareCalendars1(Date a, Date b) {
		return dayStart(a).getTimeInMillis() > dayStart(b).getTimeInMillis();
	}

	/** a and b fall in different months. */
	public static boolean isCompareCalendars2(Date a, Date b) {
		Calendar ca = Calendar.getInstance(), cb = Calendar.getInstance();
		ca.setTime(a);
		cb.setTime(b);
		return ca.get(Calendar.YEAR) != cb.get(Calendar.YEAR) || ca.get(Calendar.MONTH) != cb.get(Calendar.MONTH);
	}

	/** a and b fall in different years. */
	public static boolean isCompareCalendars3(Date a, Date b) {
		Calendar ca = Calendar.getInstance(), cb = Calendar.getInstance();
		ca.setTime(a);
		cb.setTime(b);
		return ca.get(Calendar.YEAR) != cb.get(Calendar.YEAR);
	}

	/** 00:00:00 of the day, in seconds. */
	public static long getDayBegin(Date date) {
		return dayStart(date).getTimeInMillis() / 1000;
	}

	/** 23:59:59 of the day, in seconds. */
	public static long getDayEnd(Date date) {
		Calendar cal = dayStart(date);
		cal.add(Calendar.DATE, 1);
		return cal.getTimeInMillis() / 1000 - 1;
	}

	public static long getNextDayBegin(Date date) {
		Calendar cal = dayStart(date);
		cal.add(Calendar.DATE, 1);
		return cal.getTimeInMillis() / 1000;
	}

	public static long getNextDayEnd(Date date) {
		Calendar cal = dayStart(date);
		cal.add(Calendar.DATE, 2);
		return cal.getTimeInMillis() / 1000 - 1;
	}

	/** End of the day two months after date, in seconds (the default list range). */
	public static long getDay2Mon(Date date) {
		Calendar cal = dayStart(date);
		cal.add(Calendar.MONTH, 2);
		cal.add(Calendar.DATE, 1);
		return cal.getTimeInMillis() / 1000 - 1;
	}

	/** Days in the month; month is 0-based as in Calendar.MONTH. */
	public static int monthToDay(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Earliest date the pickers offer: the start of the supported lunar range. */
	public static long getMinDate() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(1942, Calendar.JANUARY, 1, 0, 0, 0);
		return cal.getTimeInMillis();
	}

	/** Latest date the pickers offer: the end of the supported lunar range. */
	public static long getMaxDate() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(2042, Calendar.DECEMBER, 31, 23, 59, 59);
		return cal.getTimeInMillis();
	}

	/**
	 * Offset (ms) of the event's time zone from the device zone at the given instant. timeZone is
	 * a TimeZone id or one of C.WORLD_TIMEZONE_NAME; none gives 0.
	 */
	public static int getTimeZoneOffset3(String timeZone, long when) {
		if (timeZone == null || timeZone.length() == 0)
			return 0;
		for (int i = 0; i < C.WORLD_TIMEZONE_NAME.length; i++) {
			if (timeZone.equals(C.WORLD_TIMEZONE_NAME[i])) {
				timeZone = C.WORLD_TIMEZONE_VALUE[i];
				break;
			}
		}
		return TimeZone.getTimeZone(timeZone).getOffset(when) - TimeZone.getDefault().getOffset(when);
	}

	private static final String[] RRULE_DAYS = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

	/** RRULE weekday code of the date ("MO".."SU"). */
	public static String getWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return RRULE_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** RRULE ordinal weekday of the date in its month, e.g. "2TU"; the fifth one is "-1" (last). */
	public static String getWeekGu(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int n = (cal.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1;
		return (n >= 5 ? "-1" : Integer.toString(n)) + RRULE_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Resolves one C.Calender_HolyDay entry to its date in the year of inYear, or null. Types:
	 * 1 solar month/day, 3 and 5 lunar month/day, 7 the week-th dayofweek of month (-1 = last).
	 */
	public static Date getHoliDayDate(JSONObject holiday, Date inYear) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(inYear);
			int year = cal.get(Calendar.YEAR);
			int type = holiday.getInt("type");
			int month = holiday.getInt("month");
			cal.clear();
			switch (type) {
			case 3:
			case 5: {
				String sol = LunarConvert2.LunarTranse(String.format(Locale.US, "%04d%02d%02d",
						year, month, holiday.getInt("day")), false);
				if (sol.length() == 0)
					return null;
				cal.set(Integer.parseInt(sol.substring(0, 4)), Integer.parseInt(sol.substring(4, 6)) - 1,
						Integer.parseInt(sol.substring(6, 8)));
				return cal.getTime();
			}
			case 7: {
				int week = holiday.getInt("week");
				int dayOfWeek = holiday.getInt("dayofweek");
				cal.set(year, month - 1, 1);
				if (week < 0) {
					cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
					while (cal.get(Calendar.DAY_OF_WEEK) != dayOfWeek)
						cal.add(Calendar.DATE, -1);
				} else {
					while (cal.get(Calendar.DAY_OF_WEEK) != dayOfWeek)
						cal.add(Calendar.DATE, 1);
					cal.add(Calendar.DATE, 7 * (week - 1));
				}
				return cal.getTime();
			}
			default:
				cal.set(year, month - 1, holiday.getInt("day"));
				return cal.getTime();
			}
		} catch (Exception e) {
			return null;
		}
	}

	//<To-do repeat>
	/**
	 * Moves a to-do's due date forward, keeping its time of day, until it no longer falls on a
	 * day before today, following the same rule as a_AwesomeNote.repeatInit: repeat mode 1 steps
	 * repeatcount (at least 1) days / weeks / months / years for repeat unit 0 / 1 / 2 / 3,
	 * keeping the day of month (months or years without that day are skipped); mode 2 steps to
	 * the next ticked weekday (repeatdayofweek0 = Monday .. 6 = Sunday). A to-do without a repeat
	 * rule but with the every-day alarm moves a day at a time; any other to-do keeps its date.
	 */
	public static void setTodoRepeatTime(t_Note note) {
		if (note == null || note.getDuedate() == null)
			return;
		if (getDday(note.getDuedate()) >= 0)
			return;

		int mode = note.getRepeatmode();
		int unit = note.getRepeatunit();
		int count = note.getRepeatcount() < 1 ? 1 : note.getRepeatcount();
		boolean[] isWeek = {				// index Calendar.DAY_OF_WEEK - 1
				note.isRepeatdayofweek6(), note.isRepeatdayofweek0(), note.isRepeatdayofweek1(),
				note.isRepeatdayofweek2(), note.isRepeatdayofweek3(), note.isRepeatdayofweek4(),
				note.isRepeatdayofweek5() };
		boolean anyWeek = false;
		for (boolean b : isWeek)
			anyWeek |= b;

		Calendar base = Calendar.getInstance();
		base.setTime(note.getDuedate());
		int day = base.get(Calendar.DAY_OF_MONTH);
		Calendar due = (Calendar) base.clone();
		int step = 0;

		for (int guard = 0; getDday(due.getTime()) < 0 && guard < 100000; guard++) {
			if (mode == 1 && (unit == 2 || unit == 3)) {
				step += count;
				Calendar next = (Calendar) base.clone();
				next.set(Calendar.DAY_OF_MONTH, 1);
				next.add(unit == 2 ? Calendar.MONTH : Calendar.YEAR, step);
				if (day <= next.getActualMaximum(Calendar.DAY_OF_MONTH)) {
					next.set(Calendar.DAY_OF_MONTH, day);
					due = next;
				}
			} else if (mode == 1) {
				due.add(Calendar.DATE, unit == 1 ? 7 * count : count);
			} else if (mode == 2 && anyWeek) {
				do {
					due.add(Calendar.DATE, 1);
				} while (!isWeek[due.get(Calendar.DAY_OF_WEEK) - 1]);
			} else if (note.getAlarmeveryday() == 1) {
				due.add(Calendar.DATE, 1);
			} else {
				return;
			}
		}
		note.setDuedate(new Date(due.getTimeInMillis()));
	}

	//<Text checks and formatting>
	public static boolean isEmailPattern(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/** Human-readable size, e.g. "512 B", "1.5 MB". */
	public static String getByteString(long bytes) {
		if (bytes < 1024)
			return bytes + " B";
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = bytes;
		int i = -1;
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return String.format(Locale.US, "%.1f %s", value, units[i]);
	}

	//<Fonts>
	/**
	 * Font names (file names without ".ttf") from /system/fonts/ and C.FONTFOLDER, sorted, after
	 * the default typeface at index 0.
	 */
	public static ArrayList<String> readAllFonts(Context context) {
		ArrayList<String> fonts = new ArrayList<String>();
		for (String dir : new String[] { "/system/fonts/", C.FONTFOLDER }) {
			File[] files = new File(dir).listFiles();
			if (files == null)
				continue;
			for (File f : files) {
				String name = f.getName();
				if (f.isFile() && name.toLowerCase(Locale.US).endsWith(".ttf")) {
					name = name.substring(0, name.length() - 4);
					if (!fonts.contains(name))
						fonts.add(name);
				}
			}
		}
		Collections.sort(fonts, String.CASE_INSENSITIVE_ORDER);
		fonts.add(0, "Default");
		return fonts;
	}

	//<Folders and files>
	/** Creates the app's storage folders. */
	public static void initFolder() {
		String[] dirs = { C.IMAGEFOLDER, C.DRAWFOLDER, C.MAPFOLDER, C.RECENTFOLDER, C.SHAREFOLDER,
				C.FONTFOLDER, C.BACKUP_DATA_PATH, C.BLUETOOTH_DATA_PATH };
		for (String dir : dirs) {
			File f = new File(dir);
			if (!f.exists())
				f.mkdirs();
		}
	}

	public static void fileCopy(String src, String dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} catch (Exception e) {
			lg.e("fileCopy error", e);
		} finally {
			try { if (in != null) in.close(); } catch (Exception e) { }
			try { if (out != null) out.close(); } catch (Exception e) { }
		}
	}

	/** Deletes a file, or a folder with everything in it. */
	public static boolean deleteDirectory(File path) {
		if (path == null || !path.exists())
			return false;
		File[] files = path.listFiles();
		if (files != null) {
			for (File f : files)
				deleteDirectory(f);
		}
		return path.delete();
	}

	//<Recent notes>
	private static File recentFile(boolean edit) {
		return new File(C.RECENTFOLDER + (edit ? RECENT_EDIT_FILE : RECENT_FILE));
	}

	public static void saveNoteRecent(ArrayList<t_Recent_Data> list, boolean edit) {
		ObjectOutputStream out = null;
		try {
			new File(C.RECENTFOLDER).mkdirs();
			out = new ObjectOutputStream(new FileOutputStream(recentFile(edit)));
			out.writeObject(list);
		} catch (Exception e) {
			lg.e("saveNoteRecent error", e);
		} finally {
			try { if (out != null) out.close(); } catch (Exception e) { }
		}
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<t_Recent_Data> loadNoteRecent(boolean edit) {
		ArrayList<t_Recent_Data> list = null;
		ObjectInputStream in = null;
		try {
			File f = recentFile(edit);
			if (f.isFile()) {
				in = new ObjectInputStream(new FileInputStream(f));
				list = (ArrayList<t_Recent_Data>) in.readObject();
			}
		} catch (Exception e) {
			lg.e("loadNoteRecent error", e);
		} finally {
			try { if (in != null) in.close(); } catch (Exception e) { }
		}
		return list != null ? list : new ArrayList<t_Recent_Data>();
	}

	/**
	 * Puts the note at the top of the viewed (edit false) or edited (edit true) list, once. Events
	 * are kept by their calendar event id, which w_Recent opens with getEventByIdx. The image id
	 * is the index into C.recent_image.
	 */
	public static void addNoteRecent(Context context, t_Note note, boolean edit) {
		if (note == null)
			return;
		int id = note.getNotetype() == 2 ? note.getmEveCalData().get_id() : note.getIdx();
		if (id < 0)
			return;
		int image = note.getNotetype();
		if (note.getNotetype() == 1 && note.getChecked() == 1)
			image = 6;
		else if (note.getNotetype() == 0 && note.getImage() != null && note.getImage().length() > 0)
			image = 5;
		if (image < 0 || image >= C.recent_image.length)
			image = 0;
		String text = note.getTitle();
		if (text == null || text.trim().length() == 0)
			text = note.getSummary() != null ? note.getSummary() : "";

		ArrayList<t_Recent_Data> list = loadNoteRecent(edit);
		removeRecent(list, id, note.getNotetype());
		list.add(0, new t_Recent_Data(id, note.getNotetype(), image, text,
				getDateTimeFormatString(context, new Date()), id));
		while (list.size() > RECENT_MAX)
			list.remove(list.size() - 1);
		saveNoteRecent(list, edit);
	}

	public static void deleteNoteRecent(int noteIdx, int noteType, boolean edit) {
		ArrayList<t_Recent_Data> list = loadNoteRecent(edit);
		if (removeRecent(list, noteIdx, noteType))
			saveNoteRecent(list, edit);
	}

	private static boolean removeRecent(ArrayList<t_Recent_Data> list, int noteIdx, int noteType) {
		boolean removed = false;
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getNoteID() == noteIdx && list.get(i).getNoteType() == noteType) {
				list.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	//<Bitmaps>
	private static int sampleSize(int width, int height, int maxSide) {
		int sample = 1;
		if (maxSide <= 0)
			return sample;
		while (Math.max(width, height) / (sample * 2) >= maxSide)
			sample *= 2;
		return sample;
	}

	/** Decodes path, sampled down so the longer side stays near maxSide, then scaled to fit it. */
	private static Bitmap decodeScaled(String path, int maxSide, Bitmap.Config config) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		if (opt.outWidth <= 0 || opt.outHeight <= 0)
			return null;
		BitmapFactory.Options opt2 = new BitmapFactory.Options();
		opt2.inSampleSize = sampleSize(opt.outWidth, opt.outHeight, maxSide);
		if (config != null)
			opt2.inPreferredConfig = config;
		Bitmap bmp = BitmapFactory.decodeFile(path, opt2);
		return fit(bmp, maxSide);
	}

	private static Bitmap fit(Bitmap bmp, int maxSide) {
		if (bmp == null || maxSide <= 0)
			return bmp;
		int w = bmp.getWidth(), h = bmp.getHeight();
		if (Math.max(w, h) <= maxSide)
			return bmp;
		float scale = (float) maxSide / Math.max(w, h);
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)), true);
		if (scaled != bmp)
			bmp.recycle();
		return scaled;
	}

	private static int screenSide(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.max(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Re-sizes a picture for storing in a note: the longer side is limited by the image quality
	 * setting (0 low, 1 medium, 2 high). width / height may be 0 when unknown.
	 */
	public static Bitmap reQuality(String path, int width, int height, int quality) {
		int maxSide = quality <= 0 ? 800 : (quality == 1 ? 1280 : 1920);
		if (width <= 0 || height <= 0) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opt);
			width = opt.outWidth;
			height = opt.outHeight;
		}
		BitmapFactory.Options opt2 = new BitmapFactory.Options();
		opt2.inSampleSize = sampleSize(width, height, maxSide);
		return fit(BitmapFactory.decodeFile(path, opt2), maxSide);
	}

	/** A note line's picture (drawing or map), no larger than the screen. */
	public static Bitmap loadBitmap(Context context, String path) {
		return decodeScaled(path, screenSide(context), null);
	}

	/** A photo preview in a note line, no larger than the screen, in RGB_565. */
	public static Bitmap loadBitmap2(Context context, String path) {
		return decodeScaled(path, screenSide(context), Bitmap.Config.RGB_565);
	}

	/** Writes folder + "_" + name, the list thumbnail of folder + name. */
	public static void newThumbFile(String folder, String name) {
		Bitmap thumb = decodeScaled(folder + name, THUMB_SIZE, null);
		if (thumb == null)
			return;
		OutputStream out = null;
		try {
			out = new FileOutputStream(folder + "_" + name);
			thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			lg.e("newThumbFile error", e);
		} finally {
			try { if (out != null) out.close(); } catch (Exception e) { }
			thumb.recycle();
		}
	}

	/**
	 * The list thumbnail of folder + name: the "_" file when there is one. Without it, makeThumb
	 * (photos, maps) writes the thumbnail first; otherwise (drawings, whose thumbnail is written
	 * when they are saved) the picture itself is decoded small. Null when the picture is missing.
	 */
	public static Bitmap loadBackgroundBitmap(Context context, String folder, String name, boolean makeThumb) {
		if (name == null || name.length() == 0)
			return null;
		File thumb = new File(folder + "_" + name);
		if (!thumb.isFile()) {
			if (!new File(folder + name).isFile())
				return null;
			if (!makeThumb)
				return decodeScaled(folder + name, THUMB_SIZE, null);
			newThumbFile(folder, name);
		}
		return BitmapFactory.decodeFile(thumb.getPath());
	}

	/** A filled circle in the calendar's colour. */
	public static Bitmap getCircleImg(int color) {
		int size = 20;
		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color | 0xFF000000);
		new Canvas(bmp).drawCircle(size / 2f, size / 2f, size / 2f - 1, paint);
		return bmp;
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	/**
	 * Writes the pictures the seed notes refer to (img_1.jpg, map_1.jpg, draw_1.jpg) and their
	 * thumbnails, from the app's sample drawables.
	 */
	public static void initDatabaseImg(Context context) {
		initFolder();
		writeSeedImage(context, R.drawable.test_img, C.IMAGEFOLDER, "img_1.jpg");
		writeSeedImage(context, R.drawable.map_background, C.MAPFOLDER, "map_1.jpg");
		writeSeedImage(context, R.drawable.img_drawing, C.DRAWFOLDER, "draw_1.jpg");
	}

	private static void writeSeedImage(Context context, int resId, String folder, String name) {
		OutputStream out = null;
		try {
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
			if (bmp == null)
				return;
			out = new FileOutputStream(folder + name);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			out = null;
			bmp.recycle();
			newThumbFile(folder, name);
		} catch (Exception e) {
			lg.e("initDatabaseImg error", e);
		} finally {
			try { if (out != null) out.close(); } catch (Exception e) { }
		}
	}

	//<Network>
	/** The device's IPv4 address on Wi-Fi (or another interface when Wi-Fi reports none). */
	public static String getIpaddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wm != null && wm.getConnectionInfo() != null) {
				int ip = wm.getConnectionInfo().getIpAddress();
				if (ip != 0)
					return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
			}
		} catch (Exception e) { }
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress a = addrs.nextElement();
					if (!a.isLoopbackAddress() && a instanceof Inet4Address)
						return a.getHostAddress();
				}
			}
		} catch (Exception e) { }
		return "";
	}

	/** CRC-16/CCITT (polynomial 0x1021, initial 0xFFFF) of the first length bytes. */
	public static int GenerateCrc(byte[] data, int length) {
		int crc = 0xFFFF;
		for (int i = 0; i < length && i < data.length; i++) {
			crc ^= (data[i] & 0xFF) << 8;
			for (int b = 0; b < 8; b++)
				crc = ((crc & 0x8000) != 0) ? ((crc << 1) ^ 0x1021) : (crc << 1);
			crc &= 0xFFFF;
		}
		return crc;
	}
}
