package com.privorio.awesomenote.jobs;

import static com.privorio.awesomenote.jobs.NoteSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.ui.main.v_Note;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.p_Main_MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Jobs of e-mail, print, saving an attachment, and the map and location, each run from the
 * program's start through the views the user taps; the other apps are answered through the
 * intents the note sends them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = GeocoderHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendOutJobsTest {

	/** The mail app gets the title as subject, the text as body and the attachments as files. */
	@Test
	public void emailNote() throws Exception {
		start();
		v_Note note = newTextNote();
		typeTitle(note, "Trip plan");
		typeBody(note, 0, "Pack bags");
		attachFromGallery(note);
		File photo = new File(C.IMAGEFOLDER + G.mImageFileName);

		sendMenu(note).getChildAt(0).performClick();
		AppHost.idle(300);

		Intent mail = nextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("Trip plan", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Pack bags\n"));
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Collections.singletonList(Uri.fromFile(photo)), files);
	}

	/** Printing renders the note to 740x1058 JPEG pages and hands their folder to the print app. */
	@Test
	public void printNote() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Agenda: budget, hiring, offsite");
		File pages = new File(C.PRINTFOLDER);
		deleteAll(pages);

		sendMenu(note).getChildAt(1).performClick();
		Intent print = null;
		for (int i = 0; i < 100 && print == null; i++) {
			Thread.sleep(50);
			AppHost.idle(50);
			print = shadowOf(sActivity).getNextStartedActivity();
		}
		assertNotNull(print);
		assertEquals("com.sec.android.app.mobileprint.PRINT", print.getAction());
		assertEquals(C.PRINTFOLDER + "/", print.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		BitmapFactory.Options page = new BitmapFactory.Options();
		page.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(C.PRINTFOLDER + "/0.jpg", page);
		assertEquals(740, page.outWidth);
		assertEquals(1058, page.outHeight);
	}

	/** An attached photo saved to the SD card lands in the public aNote_Image folder. */
	@Test
	public void saveAttachmentToSdFolder() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Poster");
		attachFromGallery(note);
		File copy = new File(C.SDPath + "/aNote/aNote_Image/" + G.mImageFileName);
		assertFalse(copy.exists());

		note.mNoteBody.get(1).findViewById(R.id.btn_img_export).performClick();
		AppHost.idle(300);
		assertEquals(mgr_Popup.POPUP_TYPE.SELECT_DELETE_MOVE_IMAGE, mgr_Popup.getPopupType());
		popupView(R.id.item_button2).performClick();
		for (int i = 0; i < 100 && !copy.exists(); i++) {
			Thread.sleep(50);
			AppHost.idle(50);
		}
		assertTrue(copy.isFile());
		assertEquals(new File(C.IMAGEFOLDER + G.mImageFileName).length(), copy.length());
		assertTrue(new File(C.IMAGEFOLDER + G.mImageFileName).isFile());
	}

	/**
	 * The map screen takes the device's position; its picture, position and address are
	 * attached to the note and saved with it.
	 */
	@Test
	public void attachMapOfCurrentPosition() throws Exception {
		start();
		here(37.5665, 126.978, "Seoul City Hall");
		v_Note note = newTextNote();
		typeBody(note, 0, "Meeting point");

		Intent map = pickMap(note);
		pickPlace(map, "Seoul City Hall");
		comeBack(map, Activity.RESULT_OK);

		assertEquals(1, note.mMapViewData.size());
		click(note, R.id.btn_icon_back);
		ContentValues c = note("Meeting point");
		String[] saved = c.getAsString("map").split("\\|");
		assertEquals(37.5665, Double.parseDouble(saved[0]), 1e-5);
		assertEquals(126.978, Double.parseDouble(saved[1]), 1e-5);
		assertTrue(new File(C.MAPFOLDER + saved[3]).isFile());
		assertEquals("Seoul City Hall", G.mAddress);
		assertEquals("MAP|13", c.getAsString("attachinfo"));
	}

	/** "draw" on an attached map opens the drawing screen on the map picture, which saves over it. */
	@Test
	public void drawOnAttachedMap() throws Exception {
		start();
		here(51.5007, -0.1246, "Westminster");
		v_Note note = newTextNote();
		typeBody(note, 0, "Route");
		Intent map = pickMap(note);
		pickPlace(map, "Westminster");
		comeBack(map, Activity.RESULT_OK);
		File picture = new File(C.MAPFOLDER + G.mImageFileName);
		long size = picture.length();

		note.mNoteBody.get(1).findViewById(R.id.btn_img_draw).performClick();
		Intent draw = nextStartedActivity();
		assertEquals(2, draw.getIntExtra("drawingType", -1));
		assertEquals(picture.getName(), draw.getStringExtra("drawingFileName"));
		drawAndDone(draw, 100);
		answer(draw, Activity.RESULT_OK, null);

		assertTrue(picture.length() != size);
	}

	/** With no location provider on, the map screen offers the location settings. */
	@Test
	public void mapWithoutLocation_offersLocationSettings() throws Exception {
		start();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		v_Note note = newTextNote();

		Intent map = pickMap(note);
		ActivityController<p_Main_MapView> screen = Robolectric.buildActivity(p_Main_MapView.class, map).create();
		focusMap(screen.get());
		screen.start().postCreate(null).resume().visible();
		AppHost.idle(500);
		PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(offer.isShowing());
		offer.getContentView().findViewById(R.id.item_button2).performClick();

		Intent settings = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		assertFalse(offer.isShowing());
	}

	/**
	 * A saved note shows its map with the address looked up for it, and a tap on the map
	 * opens the map screen at the stored place.
	 */
	@Test
	public void openedNote_showsMapAddressAndOpensMap() throws Exception {
		start();
		here(48.8584, 2.2945, "Champ de Mars");
		v_Note note = newTextNote();
		typeBody(note, 0, "Eiffel tower");
		Intent map = pickMap(note);
		pickPlace(map, "Champ de Mars");
		comeBack(map, Activity.RESULT_OK);
		click(note, R.id.btn_icon_back);
		G.mAddress = "";

		openNote("Eiffel tower");
		TextView address = null;
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			AppHost.idle(20);
			address = (TextView) note.mNoteBody.get(1).findViewById(R.id.text_address);
			if (address != null && address.getText().length() > 0) break;
		}
		assertEquals("Champ de Mars", address.getText().toString());

		note.mNoteBody.get(1).findViewById(R.id.img_photo).performClick();
		Intent show = nextStartedActivity();
		assertEquals(p_Main_MapView.class.getName(), show.getComponent().getClassName());
		assertFalse(show.getBooleanExtra("sendMap", true));
		assertEquals(48858400, show.getIntExtra("LatMap", 0));
		assertEquals(2294500, show.getIntExtra("LonMap", 0));
	}

	// ---- helpers ----

	/** Settings of the open note, then "send": the e-mail (0) and print (1) items. */
	private static android.view.ViewGroup sendMenu(v_Note note) {
		click(note, R.id.btn_icon_doc_setting);
		assertEquals(mgr_Popup.POPUP_TYPE.SELECT_NOTESETTINGS, mgr_Popup.getPopupType());
		popupBody().getChildAt(1).performClick();
		AppHost.idle(300);
		return popupBody();
	}

	/** Attach, "map": the map screen is started for a place to pick. */
	private static Intent pickMap(v_Note note) {
		click(note, R.id.btn_icon_doc_attatch);
		attachItem(2).performClick();
		Intent map = nextStartedActivity();
		assertEquals(p_Main_MapView.class.getName(), map.getComponent().getClassName());
		assertTrue(map.getBooleanExtra("sendMap", false));
		return map;
	}

	/**
	 * Runs the map screen the note started: the pin stands on the device's position, and once the
	 * address of the place is shown, OK.
	 */
	private static void pickPlace(Intent map, String address) throws Exception {
		ActivityController<p_Main_MapView> screen = Robolectric.buildActivity(p_Main_MapView.class, map).create();
		focusMap(screen.get());
		screen.start().postCreate(null).resume().visible();
		for (int i = 0; i < 100 && !address.equals(field(screen.get(), "mAddress")); i++) {
			Thread.sleep(20);
			AppHost.idle(100);
		}
		assertEquals(address, field(screen.get(), "mAddress"));
		screen.get().findViewById(R.id.btn_map).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
		screen.pause().stop().destroy();
	}

	/**
	 * The map screen asks for focus on its map when it is built; the platform then reports that view
	 * as the activity's focus, which Robolectric's ShadowActivity only does when told.
	 */
	private static void focusMap(p_Main_MapView screen) {
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		View map = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertTrue(map.isFocused());
		shadowOf(screen).setCurrentFocus(map);
	}

	/** The note's screen was left for another app and comes back with its result. */
	private static void comeBack(Intent request, int resultCode) {
		sController.pause().stop();
		shadowOf(sActivity).receiveResult(request, resultCode, null);
		sController.restart().start().resume();
		AppHost.idle(500);
	}

	/** The device's position (GPS fix) and what the geocoder says is there. */
	private static void here(double latitude, double longitude, String address) {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address a = new Address(Locale.getDefault());
		a.setAddressLine(0, address);
		a.setLatitude(latitude);
		a.setLongitude(longitude);
		GeocoderHost.answer(Collections.singletonList(a));
	}

	private static void deleteAll(File dir) {
		File[] files = dir.listFiles();
		if (files != null) for (File f : files) f.delete();
	}
}
