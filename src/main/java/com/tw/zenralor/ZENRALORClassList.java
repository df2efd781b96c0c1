/*
 * Shows five card kinds as rows of an icon and a label and starts a screen for the tapped row.
 * Rows 3 and 4 open their own screens. Every other row opens the image list and passes the row's
 * label as CARD_KIND.
 */
package com.tw.zenralor;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Home: lists the five kinds of card and opens the chosen one.
 */
public class ZENRALORClassList extends ListActivity {
	/**
	 * ICONS and labels are matched by index, so both must keep five entries in the same order, or
	 * the loop in onCreate runs past ICONS.
	 */
	private static final int[] ICONS = {R.drawable.icon_wedding, R.drawable.icon_birth,
			R.drawable.icon_real, R.drawable.icon_user, R.drawable.icon_web};
	private String[] labels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.public_bg_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.poki_custom_title);

		labels = new String[] {getString(R.string.WeddingCard), getString(R.string.FirstBirthDayCard),
				getString(R.string.RealCard), "내 사진 카드", "웹 카드"};
		ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < labels.length; i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("icon", ICONS[i]);
			row.put("text", labels[i]);
			rows.add(row);
		}
		setListAdapter(new SimpleAdapter(this, rows, R.layout.list_item_icon_text,
				new String[] {"icon", "text"}, new int[] {R.id.icon, R.id.text}));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent;
		// The position is the row index, which is also the index into labels; rows 0 to 2 share
		// the image list screen and differ only in the label they pass.
		switch (position) {
		case 3:
			intent = new Intent(this, ZENRALORUserImageCard.class);
			break;
		case 4:
			intent = new Intent(this, ZENRALORWebCardActivity.class);
			break;
		default:
			intent = new Intent(this, ImageListActivity.class);
			intent.putExtra("CARD_KIND", labels[position]);
			break;
		}
		startActivity(intent);
	}
}
