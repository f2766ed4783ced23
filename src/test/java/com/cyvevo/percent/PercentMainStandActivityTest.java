package com.cyvevo.percent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PercentMainStandActivityTest {

	/** Starts the app as a launcher does: the MAIN/LAUNCHER activity of the manifest, resumed. */
	static ActivityController<PercentMainStandActivity> launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cyvevo.percent");
		assertEquals(PercentMainStandActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(PercentMainStandActivity.class, launcher).setup();
	}

	@Test
	public void start() {
		PercentMainStandActivity activity = launch().get();
		assertEquals("0.00", ((TextView) activity.findViewById(R.id.text_result)).getText().toString());
		assertTrue(((AdView) activity.findViewById(R.id.adView)).getTag() instanceof b_2);
	}
}
