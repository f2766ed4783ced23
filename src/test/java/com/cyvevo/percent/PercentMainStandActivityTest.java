/*
 * Drives the calculator's launcher screen under Robolectric the way a user would: typing into the
 * two edit fields, tapping steppers and icons, dragging the slider, and choosing a calculation
 * type from the grid dialog or the options menu, then reading the result text. Before each test,
 * setUp launches a fresh resumed activity. The static helpers launch, idle and touch are also used
 * by the share-screen test. Spring animations are checked by pausing the Choreographer and
 * advancing the main looper with idle, so scales can be read before they settle.
 */
package com.cyvevo.percent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.TextView;

import com.gc.materialdesign.views.Slider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PercentMainStandActivityTest {

	/**
	 * Kept so that tests can recreate the activity or pause and resume it; after recreate,
	 * activity must be fetched again.
	 */
	private ActivityController<PercentMainStandActivity> controller;
	private PercentMainStandActivity activity;

	/** Starts the app as a launcher does: the MAIN/LAUNCHER activity of the manifest, resumed. */
	static ActivityController<PercentMainStandActivity> launch() {
		// Resolves the intent through the manifest; if no launcher entry exists this is null and
		// the next line fails.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cyvevo.percent");
		// Fails here if the manifest's launcher entry moves to another class, instead of failing
		// obscurely in every test.
		assertEquals(PercentMainStandActivity.class.getName(), launcher.getComponent().getClassName());
		// setup takes the activity through create, start and resume and makes it visible, so its
		// views are laid out and have a real width for slide.
		return Robolectric.buildActivity(PercentMainStandActivity.class, launcher).setup();
	}

	/** Moves the clock a frame at a time, as a paused Choreographer needs. */
	static void idle(long millis) {
		// Steps 10 ms at a time and rounds up: idle(100) runs 10 steps, while idle(15) runs 2
		// steps and so advances 20 ms.
		for (long time = 0; time < millis; time += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	static void touch(View view, int action, float x) {
		// Both times are 0, and y is the view's vertical middle, so the event lands inside the
		// view at the given x.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
	}

	@Before
	public void setUp() {
		controller = launch();
		activity = controller.get();
		// On a device the edit field that takes focus at start is the current focus.
		shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.editText_x));
	}

	/**
	 * Works for the edit fields too, because EditText extends TextView.
	 */
	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The tests assert the result right after this call, so they rely on the activity reacting to
	 * text changes just as it would to typing.
	 */
	private void type(int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void slide(int percent) {
		Slider slider = activity.findViewById(R.id.slider);
		// Maps a percentage onto the track between the paddings; for example, width 500 with 20 px
		// padding on each side and 25 % gives 20 + 0.25 × 460 = 135.
		float x = slider.getPaddingLeft() + percent / 100f * (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight());
		touch(slider, MotionEvent.ACTION_DOWN, x);
		// A down followed by an up at the same x makes a tap, which the seek bar handles by
		// setting its progress to that position.
		touch(slider, MotionEvent.ACTION_UP, x);
	}

	private void pick(int position) {
		click(R.id.text_menu);
		// Reads the dialog that the click above opened, so pick only works while that menu text
		// opens the type grid.
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.PhoneImageGrid);
		// performItemClick needs a row view; getView with no convertView builds a new one, and the
		// position also serves as the item id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// Advances the clock 800 ms so that work the pick posts with a delay of up to that long
		// has run before the caller asserts.
		idle(800);
	}

	@Test
	public void start() {
		// With both fields empty at start, the result shows zero with two decimals.
		assertEquals("0.00", text(R.id.text_result));
		// The ad view stores its request as its tag, so an AdRequest here shows that loading the
		// ad was requested at start.
		assertTrue(((AdView) activity.findViewById(R.id.adView)).getTag() instanceof AdRequest);
	}

	@Test
	public void discount() {
		type(R.id.editText_x, "200");
		slide(25);
		// At type 0 the slider takes a discount: 200 − 25 % of 200 = 150.00.
		assertEquals("150.00", text(R.id.text_result));
		assertEquals("25%", text(R.id.text_show_percent_numuber));
	}

	@Test
	public void menuDialogPicksType() {
		type(R.id.editText_x, "200");
		click(R.id.img_menu_title);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.PhoneImageGrid);
		// Five grid cells, matching the five calculation types indexed 0 to 4.
		assertEquals(5, grid.getAdapter().getCount());
		pick(1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Simple percent", text(R.id.text_first_title));
		assertEquals(activity.getString(R.string.text_percent_description_case2), text(R.id.text_denominator));
		// The simple-percent type hides the slider row and shows the second edit field.
		assertEquals(View.GONE, activity.findViewById(R.id.rel_indicator).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_edt2).getVisibility());
		type(R.id.editText_y, "25");
		// 25 % of 200 = 50.00.
		assertEquals("50.00", text(R.id.text_result));
		pick(0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_indicator).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rel_edt2).getVisibility());
		// Type 0 with the slider untouched at 0 % leaves 200 unchanged.
		assertEquals("200.00", text(R.id.text_result));
	}

	@Test
	public void otherTypes() {
		// With x = 200 and y = 25, these are 25 % of 200, then 200 / 25 × 100 both with and
		// without a percent sign, then (25 − 200) / 200 × 100 = −87.50.
		String[] results = { "50.00", "800.00 %", "800.00", "-87.50" };
		type(R.id.editText_x, "200");
		type(R.id.editText_y, "25");
		for (int type = 1; type <= 4; type++) {
			pick(type);
			assertEquals(results[type - 1], text(R.id.text_result));
		}
	}

	@Test
	public void unparsedInputEmptyFieldsAndZeroDivisor() {
		pick(3);
		type(R.id.editText_x, "200");
		type(R.id.editText_y, "25");
		// A lone dot does not parse, so the result keeps its last value, 800.00, rather than
		// changing.
		type(R.id.editText_y, ".");
		assertEquals("800.00", text(R.id.text_result));
		type(R.id.editText_y, "");
		// An empty divisor gives 0.00 instead of a division by zero.
		assertEquals("0.00", text(R.id.text_result));
		pick(1);
		type(R.id.editText_y, "25");
		type(R.id.editText_x, "");
		// An empty x under type 1 also yields zero.
		assertEquals("0.00", text(R.id.text_result));
	}

	@Test
	public void steppersAndClearButtons() {
		click(R.id.img_x_add);
		click(R.id.img_x_add);
		// The steppers change the value by 1 and show whole numbers without decimals.
		assertEquals("2", text(R.id.editText_x));
		click(R.id.img_x_minus);
		assertEquals("1", text(R.id.editText_x));
		type(R.id.editText_x, "0.5");
		click(R.id.img_x_minus);
		click(R.id.img_x_minus);
		// Two decrements from 0.5 end at 0, not at a negative value.
		assertEquals("0", text(R.id.editText_x));
		click(R.id.img_y_add);
		click(R.id.img_y_add);
		click(R.id.img_y_minus);
		assertEquals("1", text(R.id.editText_y));
		click(R.id.img_x_edt1);
		click(R.id.img_x_edt2);
		// The two clear icons empty both fields completely, leaving no zero behind.
		assertEquals("", text(R.id.editText_x));
		assertEquals("", text(R.id.editText_y));
	}

	@Test
	public void optionsMenuSetsType() {
		activity.openOptionsMenu();
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals(5, menu.size());
		// Choosing an item checks it and toasts its name; y is typed before x here, so the order
		// of input must not matter.
		menu.performIdentifierAction(R.id.selectc, 0);
		assertTrue(menu.findItem(R.id.selectc).isChecked());
		assertEquals("Selected :: PERCENT_FIND_THE_VALUE", ShadowToast.getTextOfLatestToast());
		type(R.id.editText_y, "25");
		type(R.id.editText_x, "200");
		// Matches the second type from the grid: 200 as a percentage of 25.
		assertEquals("800.00 %", text(R.id.text_result));
	}

	@Test
	public void recreationKeepsValuesAndType() {
		slide(30);
		pick(1);
		type(R.id.editText_x, "200");
		type(R.id.editText_y, "25");
		// recreate builds a new activity instance, so the field is replaced and later lookups use
		// the new views.
		activity = controller.recreate().get();
		assertEquals("200", text(R.id.editText_x));
		assertEquals("25", text(R.id.editText_y));
		assertEquals(30, ((Slider) activity.findViewById(R.id.slider)).getValue());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_edt2).getVisibility());
		// The result is computed again from the restored fields and type: 25 % of 200.
		assertEquals("50.00", text(R.id.text_result));
		assertEquals("Simple percent", text(R.id.text_first_title));
		assertEquals(activity.getString(R.string.text_percent_description_case2), text(R.id.text_denominator));
	}

	@Test
	public void springs() {
		View result = activity.findViewById(R.id.text_result);
		View menuText = activity.findViewById(R.id.text_menu);
		// Frames run only as the clock moves, so the springs can be seen between rest points.
		ShadowChoreographer.setPaused(true);
		// Pausing and resuming restarts the entrance spring, which shrinks the result below 0.9
		// and lets it settle back at 1.
		controller.pause().resume();
		idle(100);
		assertTrue(result.getScaleX() < 0.9f);
		idle(3000);
		assertEquals(1f, result.getScaleX(), 0.01f);
		touch(result, MotionEvent.ACTION_DOWN, 0);
		idle(100);
		assertTrue(result.getScaleX() < 0.9f);
		// While pressed, the menu text follows the result's spring exactly, so their scales match
		// with no tolerance.
		assertEquals(result.getScaleY(), menuText.getScaleX(), 0f);
		touch(result, MotionEvent.ACTION_UP, 0);
		idle(3000);
		assertEquals(1f, menuText.getScaleY(), 0.01f);
	}

	@Test
	public void keyboard() {
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(activity.findViewById(R.id.editText_x), 0);
		touch(activity.findViewById(R.id.text_denominator), MotionEvent.ACTION_DOWN, 0);
		// Touching a non-edit area while an edit field holds focus hides the keyboard.
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		shadowOf(activity).setCurrentFocus(null);
		// The same touch must also work when nothing holds focus.
		touch(activity.findViewById(R.id.text_denominator), MotionEvent.ACTION_DOWN, 0);
		View root = activity.findViewById(R.id.rel_root_view);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_menu).getVisibility());
		// Taking 300 px off the root's height imitates a keyboard opening; the global-layout
		// callback then hides the bottom menu bar.
		root.layout(0, 0, root.getWidth(), root.getHeight() - 300);
		root.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(View.GONE, activity.findViewById(R.id.rel_menu).getVisibility());
	}

	@Test
	public void share() {
		type(R.id.editText_x, "200");
		slide(25);
		click(R.id.img_share);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PercentShare.class.getName(), intent.getComponent().getClassName());
		assertEquals("200.00", intent.getStringExtra("messageX"));
		// The percentage extra carries a space before the sign, unlike the on-screen label.
		assertEquals("25 %", intent.getStringExtra("messageY"));
		assertEquals("150.00", intent.getStringExtra("messageZ"));
		type(R.id.editText_x, "");
		pick(3);
		type(R.id.editText_y, "40");
		click(R.id.img_share);
		intent = shadowOf(activity).getNextStartedActivity();
		// An empty x is sent as a bare "0", without decimals.
		assertEquals("0", intent.getStringExtra("messageX"));
		assertEquals("40 %", intent.getStringExtra("messageY"));
		assertEquals("0.00", intent.getStringExtra("messageZ"));
		type(R.id.editText_x, ".");
		click(R.id.img_share);
		// An unparsable x is also sent as "0".
		assertEquals("0", shadowOf(activity).getNextStartedActivity().getStringExtra("messageX"));
	}
}
