/*
 * Feeds the prebuilt guide views to the ViewPager. Each position adds and returns the same view
 * from the list and removes it again when destroyed. A page object matches a view only when they
 * are the same instance.
 */
package com.fentelor.mds;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class LeadPagerAdapter extends PagerAdapter{

	final LeadMainActivity activity;
	
	private List pages;
	public LeadPagerAdapter(LeadMainActivity activity,List pages){
		this.activity = activity;
		this.pages = pages;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)this.pages.get(position));
	}
 
	@Override
	public int getCount() {
		return this.pages.size();
	}
 
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View)this.pages.get(position));
		return this.pages.get(position);
	}
 
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return (arg0 == arg1);
	}
 
}
