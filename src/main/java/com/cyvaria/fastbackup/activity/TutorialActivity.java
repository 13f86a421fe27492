/*
 * Shows the tutorial inside a ViewPager whose FragmentStatePagerAdapter creates a fresh
 * TutorialFragment for each requested page and passes the page index under the "position"
 * argument. Back presses go only to BackHandler.handleBack.
 */
package com.cyvaria.fastbackup.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.cyvaria.contactbackup.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import app.tutorial.TutorialFragment;

public class TutorialActivity extends AppCompatActivity {

	private ViewPager pager;
	private PagerAdapter pagerAdapter;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_tutorial);
		
		pager = (ViewPager) findViewById(R.id.pager);
		// The pager adapter is built with the support fragment manager.
		pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
	}
	

	
@Override
public void onBackPressed() {
	// Neither super nor finish is called here, so a back press has no effect beyond handleBack.
	BackHandler.handleBack();
}
private class TutorialPagerAdapter extends FragmentStatePagerAdapter{

	public TutorialPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
		
	}

	// One page: it steps through all thirteen intro images itself.
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built on every call; with a count of 1, position is always 0.
		TutorialFragment fragment = new TutorialFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}
	
}
}
