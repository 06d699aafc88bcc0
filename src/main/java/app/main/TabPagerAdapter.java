/*
 * Supplies pager pages by instantiating each position's fragment class through reflection, with a
 * title per position.
 */
package app.main;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter {

	Class[] fragmentClasses;
	String[] titles;
	
	public TabPagerAdapter(FragmentManager fragmentManager, Class[] fragments, String[] titles) {
		super(fragmentManager);
		this.fragmentClasses = fragments;
		this.titles = titles;
	}


	@Override
	public int getCount() {
		// The count comes from `titles`, so `fragmentClasses` needs at least as many entries.
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.titles[position];
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		try {
			// Each class needs a public no-argument constructor. If creation fails, the error is
			// logged and null is returned.
			fragment = (Fragment)fragmentClasses[position].newInstance();
		} catch (Exception e) {
			Log.i("applog","初始化fragment失败");
			e.printStackTrace();
		}

		return fragment;
	}

}
