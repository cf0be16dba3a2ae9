/*
 * The constructor parses the whole resource once into parallel lists of provinces and their
 * cities, then builds the two WheelViews. Choosing a province rebuilds the city wheel and resets
 * city to 0, and choosing a city stores its index. getCity_string joins the two chosen names.
 */
package com.seltatix.anxinxueche.xueyuanduan.view.citypop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two wheels, a province and one of its cities, from the array resource "cities" (each entry
 * "province:city,city,...").
 */
public class CityPicker extends LinearLayout {
	private final List<String> provinces = new ArrayList<String>();
	private final List<List<String>> cities = new ArrayList<List<String>>();
	private final WheelView provinceWheel;
	private final WheelView cityWheel;
	private int province;
	private int city;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (String entry : context.getResources().getStringArray(R.array.cities)) {
			// Each entry must contain a colon, or parts[1] throws. A city part with no commas
			// gives a one-item list.
			String[] parts = entry.split(":");
			provinces.add(parts[0]);
			cities.add(Arrays.asList(parts[1].split(",")));
		}
		provinceWheel = new WheelView(context, null);
		cityWheel = new WheelView(context, null);
		addView(provinceWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(cityWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		provinceWheel.setItems(provinces);
		cityWheel.setItems(cities.get(0));
		provinceWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Both wheels keep WheelView's default offset of 1, so the reported row index is
				// one past the data index: row 3 means province 2.
				province = selectedIndex - 1;
				city = 0;
				cityWheel.setItems(cities.get(province));
			}
		});
		cityWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				city = selectedIndex - 1;
			}
		});
	}

	public String getCity_string() {
		// Joins the names with no separator, so province A and city B give AB. Before any choice
		// both indexes are 0, which gives the first province's first city.
		return provinces.get(province) + cities.get(province).get(city);
	}
}
