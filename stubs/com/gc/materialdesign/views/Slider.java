package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the Material Design library's Slider, which no registry serves: a 0-100 SeekBar
 * that the user drags, with only the members the app calls.
 */
public class Slider extends SeekBar {

	public interface OnValueChangedListener {
		void onValueChanged(int value);
	}

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getValue() {
		return getProgress();
	}

	public void setValue(int value) {
		setProgress(value);
	}

	public void setOnValueChangedListener(final OnValueChangedListener listener) {
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				listener.onValueChanged(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}
}
