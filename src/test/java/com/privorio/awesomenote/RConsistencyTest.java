/*
 * Loads the resource table under a plain Application, so the app's own start-up does not run, and
 * checks the R class against it three ways. Each static int constant of the listed R types is
 * looked up by reflection and its type and entry name compared with the field. The styleable
 * arrays and their indexes are compared with the attributes they list. A few coded strings and one
 * color are read back to check their values and format arguments.
 */
package com.privorio.awesomenote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The hand-kept R class and the compiled resources (res/values/public.xml pins every resource at
 * its R value) must agree: each R constant that has a resource names the same type and entry in
 * the resource table. Only drawables may lack a resource (the ones nothing uses); every other R
 * constant must resolve.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RConsistencyTest {

	/**
	 * styleable is left out because its fields hold int arrays and array positions rather than
	 * resource ids; the second test checks it.
	 */
	private static final Class<?>[] TYPES = {
		R.anim.class, R.array.class, R.attr.class, R.color.class, R.drawable.class, R.id.class,
		R.layout.class, R.raw.class, R.string.class, R.style.class, R.xml.class };

	@Test
	public void everyConstantNamesItsResource() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		List<String> mismatches = new ArrayList<String>();
		int checked = 0;
		int drawablesWithResource = 0;
		for (Class<?> type : TYPES) {
			String typeName = type.getSimpleName();
			for (Field f : type.getDeclaredFields()) {
				// Skips non-static fields and anything that is not a plain int, such as int[]
				// fields.
				if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class)
					continue;
				int id = f.getInt(null);
				String actual;
				try {
					// The lookup yields text like "string/daily", in the same shape as expected
					// below.
					actual = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
				} catch (Resources.NotFoundException e) {
					// Only a drawable without a resource is skipped without a mismatch; it is not
					// counted.
					if (!typeName.equals("drawable"))
						mismatches.add(typeName + "/" + f.getName() + " (0x" + Integer.toHexString(id) + ") has no resource");
					continue;
				}
				checked++;
				if (typeName.equals("drawable"))
					drawablesWithResource++;
				String expected = typeName + "/" + f.getName();
				// Entry names may contain dots while R field names use underscores, so an entry
				// "a.b" matches a field a_b.
				if (!expected.equals(actual.replace('.', '_')))
					mismatches.add(expected + " (0x" + Integer.toHexString(id) + ") is " + actual);
			}
		}
		// All mismatches are gathered first, so one failure lists every bad constant.
		assertEquals("R constants whose resource differs: " + mismatches, 0, mismatches.size());
		// These lower bounds fail the test when the loop compared few constants, for example when
		// most lookups were skipped.
		assertTrue("drawables used by the code are in the table", drawablesWithResource > 100);
		assertTrue(checked > 2000);
	}

	@Test
	public void styleablesListTheirAttributes() {
		// Each styleable array lists attribute ids, and each index constant is that attribute's
		// position in the array.
		assertArrayEquals(new int[] { R.attr.resourcePressed, R.attr.resourceNotPressed }, R.styleable.ImageOnlyButton);
		assertArrayEquals(new int[] { R.attr.buttonPressed, R.attr.buttonNotPressed }, R.styleable.TextButton);
		assertEquals(0, R.styleable.ImageOnlyButton_resourcePressed);
		assertEquals(1, R.styleable.ImageOnlyButton_resourceNotPressed);
		assertEquals(0, R.styleable.TextButton_buttonPressed);
		assertEquals(1, R.styleable.TextButton_buttonNotPressed);
		// The attribute order in the arrays must be the sorted order aapt gives them.
		int[] sorted = R.styleable.ImageOnlyButton.clone();
		// The sorted copy equals the array only when its ids are already ascending.
		Arrays.sort(sorted);
		assertArrayEquals(sorted, R.styleable.ImageOnlyButton);
	}

	@Test
	public void codedStringsCarryTheirFormatArguments() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// The expected texts show these strings hold their own names, with the format arguments
		// filled in after them: _22_07 with 3 gives "_22_07 3".
		assertEquals("_08_05", res.getString(R.string._08_05));
		assertEquals("_22_07 3", res.getString(R.string._22_07, 3));
		assertEquals("_35_08 note", res.getString(R.string._35_08, "note"));
		assertEquals("daily", res.getString(R.string.daily));
		assertEquals(0xFF463830, res.getColor(R.color.notetitle463830));
	}
}
