package com.android.devlib.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * A BaseFragmentAcitivty that swaps fragments in one container, as BaseFragment does with its
 * child fragments.
 */
public abstract class BaseTabFragmentAcitivty extends BaseFragmentAcitivty {
	public int contentId;
	public Fragment fragment;

	/**
	 * Replaces the container's content with to and remembers the container for switchContent.
	 */
	public void changeContent(Fragment to, int id) {
		contentId = id;
		if (!isFinishing())
			getSupportFragmentManager().beginTransaction().replace(id, to).commitAllowingStateLoss();
	}

	/**
	 * Hides from and shows to (adding it on first use) in the container of the last
	 * changeContent; to becomes fragment. No-op while finishing or when from == to.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (isFinishing()) return;
		if (from != to) {
			fragment = to;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) {
				transaction.hide(from).add(contentId, to).commitAllowingStateLoss();
			} else {
				transaction.hide(from).show(to).commitAllowingStateLoss();
			}
		}
	}
}
