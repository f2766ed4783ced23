/*
 * Drives a one-screen percentage calculator. Two text fields and a slider supply the operands, and
 * the result is written to both the main and the share result views. Text watchers, the slider
 * listener and the type grid in a dialog all end in updateResult. updateResult parses the inputs
 * into the shared firstValue/secondValue fields before showResult runs the formula chosen by
 * pageType. Discounts mode takes its percentage from the slider and shows indicatorLayout, while
 * the other modes read yEditText and show sliderLayout, swapped by animatePanels. A Rebound spring
 * scales the result on touch and on resume, and the share button passes the current values to
 * PercentShare.
 */
package com.cyvevo.percent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gc.materialdesign.views.Slider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import me.grantland.widget.MenuGridAdapter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

public class PercentMainStandActivity extends Activity implements View.OnClickListener {
	GridView gridView;
	TextView resultView;
	TextView resultShareView;
	EditText xEditText;
	EditText yEditText;
	TextView percentNumberView;
	TextView percentNumberShareView;
	TextView menuText;
	ImageView xMinusButton;
	ImageView xAddButton;
	ImageView yAddButton;
	ImageView yMinusButton;
	ImageView menuTitleImage;
	ImageView shareImage;
	Slider slider;
	TextView titleView;
	TextView denominatorView;
	TextView numeratorShareView;
	RelativeLayout indicatorLayout;
	RelativeLayout menuLayout;
	RelativeLayout sliderLayout;
	/**
	 * Parsed operands shared by updateResult and calculate. They stay 0 until the first successful
	 * parse and keep their last good values when a later parse fails.
	 */
	private float firstValue = 0.0f;
	private float secondValue = 0.0f;
	Dialog dialog;
	/**
	 * selectType maps grid positions 0 to 4 onto these constants in declaration order.
	 */
	public enum PercentType { PERCENT_DISCOUNTS, PERCENT_SIMPLE, PERCENT_FIND_THE_VALUE, PERCENT_FIND_THE_COST, PERCENT_INCREASE_DECREASE }
	/**
	 * Spring behind the scale pulse; ResultScaler turns its position 0..1 into a scale of 1..0.5.
	 */
	private Spring controller;
	AdView adView;
	private PercentType pageType;

	NumberFormat numberFormat;
	DecimalFormat decimalFormat;

	Handler handler;

	private final BaseSpringSystem springSystem = SpringSystem.create();
	private final ResultScaler scaleListener = new ResultScaler();
	
	/**
	 * Reads the firstValue/secondValue fields rather than any argument, so updateResult must have
	 * parsed them first. Float division by zero gives Infinity or NaN instead of throwing, and
	 * showResult turns that into 0.
	 */
	private float calculate(PercentType pageType) {
		float result = 0f;
		switch (pageType) {
		case PERCENT_DISCOUNTS:
			// With first 200 and second 25 this gives 200 - 0.25*200 = 150, the price after the
			// discount.
			result = (((firstValue) - (secondValue / 100) * (firstValue)));
			break;
		case PERCENT_SIMPLE:
			// With first 200 and second 25 this gives 2*25 = 50.
			result = ((firstValue / 100) * (secondValue));
			break;
        case PERCENT_FIND_THE_VALUE:
			// Ratio of first to second as a percent: first 50 and second 200 give 25.
			result = ((firstValue / secondValue) * 100);
			break;
		case PERCENT_FIND_THE_COST:
			// Value of which first is second percent: first 50 and second 25 give 50 / 0.25 = 200.
			result = (firstValue / (secondValue / 100));
			break;
		case PERCENT_INCREASE_DECREASE:
			// Percent change from first to second: 200 to 250 gives 25, and 250 to 200 gives -20.
			// A first value of 0 yields Infinity or NaN.
			result = (((secondValue) - (firstValue)) / firstValue) * 100;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * true swaps sliderLayout (rel_edt2) out for indicatorLayout (rel_indicator), and false does
	 * the reverse. Each roll animation lasts 700 ms.
	 */
	private void animatePanels(boolean show){

		if(!show){
			YoYo.with(Techniques.RollOut)
	        .duration(700)
	        .playOn(findViewById(R.id.rel_indicator));

			// The 700 ms delay equals the roll-out duration, so visibility flips only after the
			// outgoing panel has finished animating.
			handler.postDelayed(new Runnable() {

			      	public void run() {

			      		indicatorLayout.setVisibility(View.GONE);
			      		YoYo.with(Techniques.RollIn)
						        .duration(700)
						        .playOn(findViewById(R.id.rel_edt2));

			      		sliderLayout.setVisibility(View.VISIBLE);
			      	}

			    }, 700);
			// In these modes the percentage comes from yEditText, so the label drops the slider
			// value.
			percentNumberView.setText("%");
		}else{
			percentNumberView.setText(slider.getValue() + "%");
			YoYo.with(Techniques.RollOut)
			.duration(700)
	        .playOn(findViewById(R.id.rel_edt2));

			handler.postDelayed(new Runnable() {

			      	public void run() {

			      		sliderLayout.setVisibility(View.GONE);
			      		YoYo.with(Techniques.RollIn)
						        .duration(700)
						        .playOn(findViewById(R.id.rel_indicator));

			      		indicatorLayout.setVisibility(View.VISIBLE);
			      	}

			    }, 700);
		}
	}

	/**
	 * Does nothing when no view has focus, since the window token is taken from the focused view.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View currentView = activity.getCurrentFocus();
		if (currentView != null) {
			inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
		}
	}

	/**
	 * Only position 0 shows indicatorLayout, and positions 1 to 4 show sliderLayout. Each guard
	 * skips the animation when the wanted panel is already shown, so choosing another mode of the
	 * same kind does not replay it. The result is recomputed for every position.
	 */
	private void selectType(int position) {
		switch (position) {
		case 0:
			pageType = PercentType.PERCENT_DISCOUNTS;
			denominatorView.setText(getString(R.string.text_percent_percent_off_of));
			if(!indicatorLayout.isShown()){
				animatePanels(true);
			}
			break;
		case 1:
			pageType = PercentType.PERCENT_SIMPLE;
			denominatorView.setText(getString(R.string.text_percent_description_case2));
			if(!sliderLayout.isShown()){
				animatePanels(false);
			}
			break;
		case 2:
			pageType = PercentType.PERCENT_FIND_THE_VALUE;
			denominatorView.setText(getString(R.string.text_percent_description_case3));
			if(!sliderLayout.isShown()){
				animatePanels(false);
			}
			break;
		case 3:
			pageType = PercentType.PERCENT_FIND_THE_COST;
			denominatorView.setText(getString(R.string.text_percent_description_case4));
			if(!sliderLayout.isShown()){
				animatePanels(false);
			}
			break;
		case 4:
			pageType = PercentType.PERCENT_INCREASE_DECREASE;
			denominatorView.setText(getString(R.string.text_percent_description_case5));
			if(!sliderLayout.isShown()){
				animatePanels(false);
			}
			break;
		default:
			break;
		}
		updateResult();
	}

	/**
	 * Discounts mode takes the second operand from the slider, so slider 30 with x "80" gives 80 -
	 * 24 = 56. Empty fields count as "0". Text Float cannot parse, such as "." or "1,000", is
	 * swallowed by the catch, leaving the fields and result views at their previous values.
	 */
	private void updateResult() {
		String x = xEditText.getText().toString();
		String y = "";
		if (pageType != PercentType.PERCENT_DISCOUNTS) {
			y = yEditText.getText().toString();
		} else {
			y = String.valueOf(slider.getValue());
		}
		if (x.length() == 0) {
			x = "0";
		}
		if (y.length() == 0){
			y = "0";
		}
		if (x != null && x.length() > 0 && y != null && y.length() > 0) {
			try {
				firstValue = new Float(x.trim());
				secondValue = new Float(y.trim());
				// The share numerator gets the raw trimmed text, while the result views get
				// numberFormat output.
				numeratorShareView.setText(x.trim());
				showResult(firstValue, secondValue, pageType);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The result comes from calculate, which reads the fields. Infinity or NaN is shown as 0.00,
	 * and only find-the-value appends " %" because its result is itself a percentage.
	 */
	public void showResult(Float firstValue, Float secondValue, PercentType pageType) {
		Float result = calculate(pageType);
		if (Float.isInfinite(result) || Float.isNaN(result)) {
			result = 0f;
		}
		if(pageType == PercentType.PERCENT_FIND_THE_VALUE){
			resultView.setText(String.valueOf(numberFormat.format(result)) + " %");
			resultShareView.setText(String.valueOf(numberFormat.format(result)) + " %");
		}else{
			resultView.setText(String.valueOf(numberFormat.format(result)));
			resultShareView.setText(String.valueOf(numberFormat.format(result)));
		}
	}

	/**
	 * Both fields are parsed with decimalFormat before the switch, whichever view was clicked. An
	 * empty or non-numeric field raises ParseException and that operand stays ZERO. Every setText
	 * below fires the field's TextWatcher, which reruns updateResult.
	 */
	@Override
	public void onClick(View v) {
		BigDecimal decimalX = BigDecimal.ZERO;
		BigDecimal decimalY = BigDecimal.ZERO;
		try {
			decimalX =  (BigDecimal) decimalFormat.parse(xEditText.getText().toString());
		}catch (NumberFormatException nfe) {
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		try {
			decimalY =  (BigDecimal) decimalFormat.parse(yEditText.getText().toString());
		}catch (NumberFormatException nfe) {
		}catch (ParseException e1) {
			e1.printStackTrace();
		}
		switch (v.getId()) {
		// Clearing a field makes updateResult treat it as 0.
		case R.id.img_x_edt1:
			String valx = xEditText.getText().toString().trim();
			if(valx != null){
				xEditText.setText("");
			}
			break;
		case R.id.img_x_edt2:
			String valy = yEditText.getText().toString().trim();
			if(valy != null){
				yEditText.setText("");
			}
			break;
		case R.id.img_x_add:
			// For example "1,234.5" parses to 1234.5 and is written back as "1235.5", without the
			// grouping comma.
			xEditText.setText(String.valueOf(decimalX.add(BigDecimal.ONE)));
			break;
		case R.id.img_x_minus:
			// Ignored at 0 or below. Values between 0 and 1 clamp to 0, so 0.4 becomes 0 rather
			// than -0.6.
			if(decimalX.compareTo(BigDecimal.ZERO)>0){
				BigDecimal tempAnswer = decimalX.subtract(BigDecimal.ONE);
				if(tempAnswer.compareTo(BigDecimal.ZERO)<0){
					tempAnswer = BigDecimal.ZERO;
				}
				xEditText.setText(String.valueOf(tempAnswer));
			}
			break;
		case R.id.img_y_add:
			yEditText.setText(String.valueOf(decimalY.add(BigDecimal.ONE)));
			break;
		case R.id.img_y_minus:
			if(decimalY.compareTo(BigDecimal.ZERO)>0){
				BigDecimal tempAnswer = decimalY.subtract(BigDecimal.ONE);
				if(tempAnswer.compareTo(BigDecimal.ZERO)<0){
					tempAnswer = BigDecimal.ZERO;
				}
				yEditText.setText(String.valueOf(tempAnswer));
			}
			break;
		case R.id.text_menu:
			dialog.show();
			break;
		case R.id.img_menu_title:
			dialog.show();
			break;
		case R.id.img_share:
			// All three extras are strings. messageX is x at two decimals, messageY is the
			// percentage plus " %", and messageZ is the result text as displayed, so it reflects
			// the last successful updateResult.
			Intent intent = new Intent(PercentMainStandActivity.this, PercentShare.class);
			String valxShare = xEditText.getText().toString();
			if (valxShare != null && valxShare.length() > 0) {
				try {
					BigDecimal decNum = new BigDecimal(valxShare);
					// numberFormat follows the default locale, so 1234.5 becomes "1,234.50" in an
					// English locale.
					valxShare = String.valueOf(numberFormat.format(decNum));
				} catch (NumberFormatException nfe) {
					// A lone "." or "-" counts as 0, as an empty field does.
					valxShare = "0";
				}
			}else{
				valxShare = "0";
			}
			String valyShare = "";
			// Matches updateResult: discounts mode shares the slider value rather than yEditText.
			if(pageType != PercentType.PERCENT_DISCOUNTS) {
				valyShare = yEditText.getText().toString();
			} else {
				valyShare = String.valueOf(slider.getValue());
			}
			try{
				if(valyShare != null) {
					valyShare += " " + "%";
				}
			} catch (Exception e) {
				Log.v(PercentMainStandActivity.class.getSimpleName(), "ShareValue");
			}
			String valueZShare = resultView.getText().toString();
			intent.putExtra("messageX", valxShare);
			intent.putExtra("messageY", valyShare);
			intent.putExtra("messageZ", valueZShare);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * numberFormat is created before any showResult call. The text watchers are attached only
	 * after saved text is put back, so the restore does not run updateResult through them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_home);

		controller = springSystem.createSpring();
		handler = new Handler();
		// Starts in discounts mode, which matches the indicator panel setup and the initial
		// showResult at the end.
		pageType = PercentType.PERCENT_DISCOUNTS;

		numberFormat = DecimalFormat.getInstance();
		// Fixed at two decimals, so 0 shows as "0.00" and 1.5 as "1.50".
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);

		menuText = (TextView) findViewById(R.id.text_menu);
		xEditText = (EditText) findViewById(R.id.editText_x);
		yEditText = (EditText) findViewById(R.id.editText_y);
		resultView = (TextView) findViewById(R.id.text_result);
		percentNumberView = (TextView) findViewById(R.id.text_show_percent_numuber);
		titleView = (TextView) findViewById(R.id.text_first_title);
		denominatorView = (TextView) findViewById(R.id.text_denominator);
		resultShareView = (TextView) findViewById(R.id.text_result_share);
		percentNumberShareView = (TextView) findViewById(R.id.text_show_percent_numuber_share);
		numeratorShareView = (TextView) findViewById(R.id.text_numerator_share);
		RelativeLayout editXLayout = (RelativeLayout) findViewById(R.id.rel_edtx);
		sliderLayout = (RelativeLayout) findViewById(R.id.rel_edt2);
		indicatorLayout = (RelativeLayout) findViewById(R.id.rel_indicator);
		menuLayout = (RelativeLayout) findViewById(R.id.rel_menu);

		slider = (Slider) findViewById(R.id.slider);
		// Slider values are ints. Each change recomputes the result and mirrors the value into
		// both percent labels.
		slider.setOnValueChangedListener(new Slider.OnValueChangedListener() {
			
			@Override
			public void onValueChanged(int value) {
				updateResult();
				percentNumberView.setText(value + "%");
				percentNumberShareView.setText(value + "%");
			}
		});

		if (savedInstanceState != null) {
			// Enum constants compare by identity. For any non-DISCOUNTS type, the title and
			// description come back and the panels are switched directly without animation,
			// matching what animatePanels(false) leaves behind.
			if(savedInstanceState.getSerializable("KEY_TYPE") != PercentType.PERCENT_DISCOUNTS) {
				pageType = (PercentType) savedInstanceState.getSerializable("KEY_TYPE");
				titleView.setText(savedInstanceState.getString("KEY_TITLE"));
				denominatorView.setText(savedInstanceState.getString("KEY_DESC"));
				yEditText.setText(savedInstanceState.getString("KEY_EY_VAL"));
				indicatorLayout.setVisibility(View.GONE);
				sliderLayout.setVisibility(View.VISIBLE);
				percentNumberView.setText("%");
			}
			// x and the slider are restored for every type. KEY_Y_VAL holds the slider's int as a
			// string, which Integer.parseInt requires.
			xEditText.setText(savedInstanceState.getString("KEY_X_VAL"));
			slider.setValue(Integer.parseInt(savedInstanceState.getString("KEY_Y_VAL")));
			percentNumberView.setText(savedInstanceState.getString("KEY_Y_VAL") + "%");

		}
		
		// Set up touch listener for non-text box views to hide keyboard. It runs before
		// resultView's own listener below, which replaces it so that a press springs the result.
		setupUI(findViewById(R.id.rel_root_view));

		// Returning true consumes the touch, so only the spring reacts. Down drives it toward 1
		// (half size), and up or cancel drives it back to 0 (full size).
		resultView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					controller.setEndValue(1);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					controller.setEndValue(0);
					break;
				}
				return true;
			}
		});
		
		adView = (AdView) this.findViewById(R.id.adView);
		// Requests from the emulator are registered as test-device requests.
		AdRequest request = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();

		adView.loadAd(request);
		
		xMinusButton = (ImageView) findViewById(R.id.img_x_minus);
		xAddButton = (ImageView) findViewById(R.id.img_x_add);
		yAddButton = (ImageView) findViewById(R.id.img_y_add);
		yMinusButton = (ImageView) findViewById(R.id.img_y_minus);
		menuTitleImage = (ImageView) findViewById(R.id.img_menu_title);
		
		menuTitleImage.setOnClickListener(this);
		xMinusButton.setOnClickListener(this);
		xAddButton.setOnClickListener(this);
		yAddButton.setOnClickListener(this);
		yMinusButton.setOnClickListener(this);
		menuText.setOnClickListener(this);
		shareImage = (ImageView) findViewById(R.id.img_share);
		shareImage.setOnClickListener(this);
		// Clear buttons for the two fields, handled by the img_x_edt1 and img_x_edt2 cases in
		// onClick.
		findViewById(R.id.img_x_edt1).setOnClickListener(this);
		findViewById(R.id.img_x_edt2).setOnClickListener(this);

		// Hide the menu bar while the soft keyboard takes up part of the screen.
		final View rootView = findViewById(R.id.rel_root_view);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Gap between the window height and the content height. Above 100 pixels the
				// keyboard is taken to be open.
				int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
				if (heightDiff > 100) {
					menuLayout.setVisibility(View.GONE);
					Log.i("MyActivity", "Case#1 ");
				} else {
					menuLayout.setVisibility(View.VISIBLE);
					Log.i("MyActivity", "Case#2 ");
				}
			}
		});

		// Runs on every edit, including setText from the +/- and clear buttons.
		xEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateResult();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		yEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateResult();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Used only by onClick's +/- parsing, with ',' grouping and '.' decimal regardless of
		// locale. setParseBigDecimal makes parse return BigDecimal, which onClick's cast relies
		// on, and keeps steps of 1 exact.
		DecimalFormatSymbols fmtSymbols = new DecimalFormatSymbols();
		fmtSymbols.setGroupingSeparator(',');
		fmtSymbols.setDecimalSeparator('.');
		decimalFormat = new DecimalFormat("#,##0.0#", fmtSymbols);
		decimalFormat.setParseBigDecimal(true);

		// Built once here and reused; the menu clicks in onClick only show it.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_grid);

		final String[] stringArray = getResources().getStringArray(R.array.type_content);
		
		gridView = (GridView) dialog.findViewById(R.id.PhoneImageGrid);
		gridView.setAdapter(new MenuGridAdapter(getApplicationContext(), stringArray));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dialog.dismiss();
				// Labels may contain line breaks, which are stripped for the one-line title. The
				// grid position goes unchanged to selectType.
				String newText = stringArray[position].replace("\n", "").replace("\r", "");
				titleView.setText(newText);
				selectType(position);
			}
		});

		// Both fields are still 0 here, so the result views start at "0.00".
		showResult(firstValue, secondValue, PercentType.PERCENT_DISCOUNTS);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_type, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * These items only set pageType and toast the constant's name. Unlike selectType, they do not
	 * change the panels, the description or the result until the next updateResult.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.selecta:
			item.setChecked(true);
			pageType = PercentType.PERCENT_DISCOUNTS;
			Toast.makeText(getApplicationContext(), "Selected :: " + pageType, Toast.LENGTH_LONG).show();
			return true;
		case R.id.selectb:
			item.setChecked(true);
			pageType = PercentType.PERCENT_SIMPLE;
			Toast.makeText(getApplicationContext(), "Selected :: " + pageType, Toast.LENGTH_LONG).show();
			return true;
		case R.id.selectc:
			item.setChecked(true);
			pageType = PercentType.PERCENT_FIND_THE_VALUE;
			Toast.makeText(getApplicationContext(), "Selected :: " + pageType, Toast.LENGTH_LONG).show();
			return true;
		case R.id.selectd:
			item.setChecked(true);
			pageType = PercentType.PERCENT_FIND_THE_COST;
			Toast.makeText(getApplicationContext(), "Selected :: " + pageType, Toast.LENGTH_LONG).show();
			return true;
		case R.id.selecte:
			item.setChecked(true);
			pageType = PercentType.PERCENT_INCREASE_DECREASE;
			Toast.makeText(getApplicationContext(), "Selected :: " + pageType, Toast.LENGTH_LONG).show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Detaching the listener stops spring updates from scaling views while paused; onResume adds
	 * it back.
	 */
	@Override
	public void onPause() {
		super.onPause();
		controller.removeListener(scaleListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with controller.removeListener(scaleListener) in onPause.
		controller.addListener(scaleListener);
		// Pulse on each resume: the spring heads to 1 (half scale), and after 300 ms back to 0
		// (full size).
		controller.setEndValue(1);
		new Handler().postDelayed(new Runnable() {
			
			public void run() {
				controller.setEndValue(0);
			}
		}, 300);
	}

	/**
	 * These keys are the ones onCreate reads back. KEY_Y_VAL is the slider value and KEY_EY_VAL
	 * the second text field.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("KEY_X_VAL", xEditText.getText().toString());
		outState.putString("KEY_Y_VAL", String.valueOf(slider.getValue()));
		outState.putString("KEY_EY_VAL", yEditText.getText().toString());
		outState.putSerializable("KEY_TYPE", pageType);
		outState.putString("KEY_TITLE", titleView.getText().toString());
		outState.putString("KEY_DESC", denominatorView.getText().toString());
	}

	/**
	 * Walks the view tree depth-first. The listener returns false, so hiding the keyboard does not
	 * stop the touch from reaching the view's own handling.
	 */
	public void setupUI(View view) {

		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard(PercentMainStandActivity.this);
					return false;
				}
			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	/**
	 * Maps spring position 0..1 to scale 1..0.5 for the result and menu text; for example 0.5
	 * gives 0.75.
	 */
	private class ResultScaler extends SimpleSpringListener {

		@Override
		public void onSpringUpdate(Spring controller) {
			// The config is set again on every update, to tension 159 and friction 4.2.
			controller.setSpringConfig(new ScalePoint(159, 4.2));
			double value = controller.getCurrentValue();
			double mappedValue = SpringUtil.mapValueFromRangeToRange(value, 0, 1, 1, 0.5);
			resultView.setScaleX((float) mappedValue);
			resultView.setScaleY((float) mappedValue);
			menuText.setScaleX((float) mappedValue);
			menuText.setScaleY((float) mappedValue);
		}
	}

	/**
	 * Only exposes SpringConfig's tension/friction constructor.
	 */
	class ScalePoint extends SpringConfig {

		public ScalePoint(double tension, double friction) {
			super(tension, friction);
		}
	}
}
