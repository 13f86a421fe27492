package com.cyvaria.fastbackup.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.cyvaria.contactbackup.R;

import d.b.c.j;
import d.l.b.c0;
import d.l.b.j0;

public class TutorialActivity extends j {

	private ViewPager pager;
	private d.y.a.a pagerAdapter;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_tutorial);
		
		pager = (ViewPager) findViewById(R.id.pager);
		// The pager adapter is built with the fragment manager returned by z().
		pagerAdapter = new TutorialPagerAdapter(z());
		pager.setAdapter(pagerAdapter);
	}
	

	
/**
 * Unlike ShareContactScreen, this back handler does not call finish() or super, so pressing back
 * only runs BackHandler.handleBack().
 */
@Override
public void onBackPressed() {
	BackHandler.handleBack();
}
private class TutorialPagerAdapter extends j0{

	public TutorialPagerAdapter(c0 fragmentManager) {
		super(fragmentManager);
		
	}
	
}
}
