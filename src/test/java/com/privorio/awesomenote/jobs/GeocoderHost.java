package com.privorio.awesomenote.jobs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The network geocoder behind android.location.Geocoder, as the map jobs need it: every Geocoder
 * the app makes answers with the addresses the test put there (Robolectric's own shadow keeps its
 * answers per instance, so the app's instances would find nothing).
 */
@Implements(Geocoder.class)
public class GeocoderHost {

	private static volatile List<Address> sAddresses = new ArrayList<Address>();

	/** What the geocoder finds from now on, for any position. */
	static void answer(List<Address> addresses) {
		sAddresses = new ArrayList<Address>(addresses);
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> found = sAddresses;
		return new ArrayList<Address>(found.subList(0, Math.min(maxResults, found.size())));
	}

	@Resetter
	public static void reset() {
		sAddresses = new ArrayList<Address>();
	}
}
