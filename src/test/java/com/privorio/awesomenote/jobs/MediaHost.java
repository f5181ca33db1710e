package com.privorio.awesomenote.jobs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media provider (authority "media") as far as the camera job needs it, which
 * Robolectric lacks: an app below target SDK 30 that hands the camera a file:// EXTRA_OUTPUT has it
 * turned into a content:// Uri by the platform (MediaStore.scanFile, the "scan_file" call), and the
 * camera writes the picture through that Uri (openFile) into the file it stands for.
 */
public class MediaHost extends ContentProvider {

	private static final Uri FILES = Uri.parse("content://" + MediaStore.AUTHORITY + "/external/file");

	private final List<File> mFiles = new ArrayList<File>();

	public static MediaHost register() {
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		info.name = MediaHost.class.getName();
		info.exported = true;
		return Robolectric.buildContentProvider(MediaHost.class).create(info).get();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) return null;
		String path = arg != null ? arg : extras.getString(Intent.EXTRA_TEXT);
		mFiles.add(new File(path));
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(FILES, String.valueOf(mFiles.size())));
		return out;
	}

	private File file(Uri uri) throws FileNotFoundException {
		try {
			return mFiles.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
		} catch (Exception e) {
			throw new FileNotFoundException(uri.toString());
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
		try {
			c.addRow(new Object[] { file(uri).getPath() });
		} catch (FileNotFoundException e) {
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
