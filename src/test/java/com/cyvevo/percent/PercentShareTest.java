/*
 * Tests the share screen using the exact intent that the main screen's share button starts, so the
 * screen reads the extras the main screen really sends. It checks that the values are shown and
 * survive recreation. The OK button writes a PNG snapshot to external storage and opens a titled
 * chooser around a send intent that points at that file. Cancel finishes the screen, and on resume
 * the root springs above its normal scale.
 */
package com.cyvevo.percent;

import static com.cyvevo.percent.PercentMainStandActivityTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class PercentShareTest {

	/** The share screen as the main screen's share button starts it, for x = 200 at 0 % off. */
	private static ActivityController<PercentShare> share() {
		PercentMainStandActivity main = PercentMainStandActivityTest.launch().get();
		((TextView) main.findViewById(R.id.editText_x)).setText("200");
		main.findViewById(R.id.img_share).performClick();
		// Returns the controller before setup, so each test can choose its own lifecycle path,
		// such as setup followed by recreate.
		return Robolectric.buildActivity(PercentShare.class, shadowOf(main).getNextStartedActivity());
	}

	private static String text(PercentShare activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsValues() {
		// Extras are read on first creation only; the views keep their text across a rotation.
		PercentShare activity = share().setup().recreate().get();
		assertEquals("200.00", text(activity, R.id.text_numerator_share));
		assertEquals("0 %", text(activity, R.id.text_show_percent_numuber_share));
		assertEquals("200.00", text(activity, R.id.text_result_share));
	}

	@Test
	public void okSavesSnapshotAndShares() throws IOException {
		PercentShare activity = share().setup().get();
		activity.findViewById(R.id.text_ok).performClick();
		// The snapshot lands in a fixed folder and file under external storage, and the send
		// intent below points at it.
		File image = new File(Environment.getExternalStorageDirectory(), "percentapp/share_percent.png");
		byte[] head = new byte[4];
		try (FileInputStream in = new FileInputStream(image)) {
			assertEquals(4, in.read(head));
		}
		// The first four bytes of every PNG are 0x89 followed by the letters P, N and G.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, head);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share To", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared stream is a file URI for the same image the button just wrote.
		assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void cancelCloses() {
		PercentShare activity = share().setup().get();
		activity.findViewById(R.id.text_cancel).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void resumeSprings() {
		// Frames run only as the clock moves, so the spring can be seen before it rests.
		ShadowChoreographer.setPaused(true);
		PercentShare activity = share().setup().get();
		idle(100);
		// After 100 ms the spring has carried the root past full size; the test does not check
		// where it settles.
		assertTrue(activity.findViewById(R.id.rel_root_share_view).getScaleX() > 1);
	}
}
