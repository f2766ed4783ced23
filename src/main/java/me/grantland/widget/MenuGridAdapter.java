package me.grantland.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Adapter of the menu dialog's grid: one text cell per entry.
 */
public class MenuGridAdapter extends ArrayAdapter<String> {

	public MenuGridAdapter(Context context, String[] entries) {
		super(context, android.R.layout.simple_list_item_1, entries);
	}
}
