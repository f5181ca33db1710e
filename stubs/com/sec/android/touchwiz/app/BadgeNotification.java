// Stand-in for the TouchWiz class com.sec.android.touchwiz.app.BadgeNotification (no registry
// serves it): the launcher badge (the number shown on the app icon). This plain stand-in keeps the
// count given per package and activity class instead of handing it to a launcher.
package com.sec.android.touchwiz.app;

import android.content.ContentResolver;

import java.util.HashMap;

public final class BadgeNotification {

	private BadgeNotification() {
	}

	public static final class Apps {

		private static final HashMap<String, Integer> sBadgeCounts = new HashMap<String, Integer>();

		private Apps() {
		}

		/**
		 * Sets the badge of the launcher icon of packageName/className; 0 removes it.
		 */
		public static void setBadgeCount(ContentResolver resolver, String packageName, String className, int count) {
			synchronized (sBadgeCounts) {
				if (count <= 0)
					sBadgeCounts.remove(packageName + "/" + className);
				else
					sBadgeCounts.put(packageName + "/" + className, count);
			}
		}

		/**
		 * The badge count last set for packageName/className, 0 when there is none.
		 */
		public static int getBadgeCount(ContentResolver resolver, String packageName, String className) {
			synchronized (sBadgeCounts) {
				Integer count = sBadgeCounts.get(packageName + "/" + className);
				return count != null ? count : 0;
			}
		}
	}
}
