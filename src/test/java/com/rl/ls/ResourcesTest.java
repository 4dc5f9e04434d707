package com.rl.ls;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource apk that aapt builds gives each resource the value that the hand-written R classes hold. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void resourceValuesMatchTheHandWrittenR() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// R.string.app_name must resolve to the entry named app_name. A shifted id in the
		// hand-written R would name another entry.
		assertEquals("app_name", res.getResourceEntryName(R.string.app_name));
	}
}
