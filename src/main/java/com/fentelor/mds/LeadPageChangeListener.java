/*
 * Attaches the click listener to the image on the third guide page whenever any page is selected.
 * The loop acts only at index 2, so with fewer than three pages nothing is attached.
 */
package com.fentelor.mds;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

class LeadPageChangeListener implements ViewPager.OnPageChangeListener{

	final LeadMainActivity activity;
	
	LeadPageChangeListener(LeadMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		for (int i = 0; i < activity.pages.size(); i++) {
			if (i == 2) {
				ImageView imageView = (ImageView) ((View) activity.pages.get(2))
						.findViewById(R.id.IvLeadIntentMain);
				imageView.setOnClickListener(new PageButtonListener(this));
			}
		}
	}
}
