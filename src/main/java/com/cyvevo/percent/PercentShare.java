/*
 * Shows a card with the x value, percentage and result received as the messageX, messageY and
 * messageZ extras from PercentMainStandActivity. OK renders rel_root_share_view to a PNG on
 * external storage and opens a share chooser for it; Cancel just finishes. A Rebound spring is
 * attached in onResume and removed in onPause, and it scales that same layout briefly on each
 * resume.
 */
package com.cyvevo.percent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

import java.io.File;
import java.io.FileOutputStream;

public class PercentShare extends Activity implements View.OnClickListener {

	TextView numeratorText;
	TextView resultText;
	TextView percentText;
	TextView okButton;
	TextView cancelButton;

	RelativeLayout rootShareLayout;

	private Spring controller;

	private final BaseSpringSystem springSystem = SpringSystem.create();
	private final ShareScaler scaleListener = new ShareScaler();

	/**
	 * The bitmap is taken before the drawing cache is disabled. Each share overwrites
	 * percentapp/share_percent.png. Any failure, including a file that cannot be written, only
	 * prints a stack trace, and no chooser opens.
	 */
	private void saveAndShare(View view){
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);
		Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false); // clear drawing cache
		File sdCardDirectory = Environment.getExternalStorageDirectory();
		File image = new File(sdCardDirectory.getAbsolutePath()+"/percentapp/");
		image.mkdirs();
		File f = new File(image, "share_percent.png");
		try
		{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);

			String mimeType = "image/png";
			shareIntent.setType(mimeType);

			FileOutputStream outstr = new FileOutputStream(f);
			// The finally block closes the stream even if compress or flush throws. PNG is
			// lossless, so the 70 quality hint has no effect.
			try {
				b.compress(Bitmap.CompressFormat.PNG,70, outstr);
				outstr.flush();
			} finally {
				outstr.close();
			}

			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
			startActivity(Intent.createChooser(shareIntent, "Share To"));
		}catch (Exception ex){
			ex.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.text_ok:
			saveAndShare(findViewById(R.id.rel_root_share_view));
			break;
		case R.id.text_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_share);

		resultText = (TextView) findViewById(R.id.text_result_share);
		numeratorText = (TextView) findViewById(R.id.text_numerator_share);
		percentText = (TextView) findViewById(R.id.text_show_percent_numuber_share);
		
		// Extras are applied only on first creation and are not read again after recreation.
		if(savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if(extras != null) {
				String zValue = extras.getString("messageZ");
				resultText.setText(zValue);
				String xValue = extras.getString("messageX");
				numeratorText.setText(xValue);
				String yValue = extras.getString("messageY");
				percentText.setText(yValue);
			}
		}
		
		controller = springSystem.createSpring();

		okButton=(TextView) findViewById(R.id.text_ok);
		okButton.setOnClickListener(this);

		cancelButton=(TextView) findViewById(R.id.text_cancel);
		cancelButton.setOnClickListener(this);
		
		rootShareLayout=(RelativeLayout) findViewById(R.id.rel_root_share_view);

		try {
			// Blocks the main thread for one second before onCreate returns.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		
	}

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
		controller.setEndValue(1);
		new Handler().postDelayed(new Runnable() {

			public void run() {
				controller.setEndValue(0);
			}
		}, 300);
	}

	/**
	 * Same pattern as the calculator's scaler, but applied to the whole share layout.
	 */
	private class ShareScaler extends SimpleSpringListener {

		@Override
		public void onSpringUpdate(Spring controller) {
			controller.setSpringConfig(new SharePoint(159, 4.2));
			double value = controller.getCurrentValue();
			// Maps 0..159 onto 1..4.2, so the spring's travel from 0 to 1 scales the layout only
			// from 1 to about 1.02 (1 + 3.2/159).
			double mappedValue = SpringUtil.mapValueFromRangeToRange(value, 0, 159, 1, 4.2);
			rootShareLayout.setScaleX((float) mappedValue);
			rootShareLayout.setScaleY((float) mappedValue);
		}
	}

	class SharePoint extends SpringConfig {

		public SharePoint(double tension, double friction) {
			super(tension, friction);
		}
	}
}
