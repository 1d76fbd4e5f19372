/*
 * Adds a left slide-out drawer to CommonBaseActivity screens and routes menu navigation through
 * it. onCreate finds the DrawerLayout and its container and menu panes, then registers the
 * activity as the drawer's listener. The drawer's lock mode follows the parent's isCanSideMenuOpen
 * answer, and the back key and the menu button close or toggle the drawer. goSubRealMenu holds
 * navigation back until a closing drawer comes to rest, using a one-shot listener fed by
 * onDrawerStateChanged.
 */
package com.teltatra.chungju_client.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.info.BaseSlideUIInfo;
import com.teltatra.chungju_client.info.BaseUIInfo;
import com.teltatra.chungju_client.info.MenuInfo;

public abstract class CommonSlideActivity extends CommonBaseActivity implements DrawerLayout.DrawerListener {
	private final String TAG = CommonSlideActivity.class.getName();


	
	protected BaseSlideUIInfo mSlideBaseUIInfo = null;
	private DrawerLayout mDrawerLayout = null;
	private FrameLayout mContainer = null;
	private FrameLayout mLeftSlideMenu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the parent's mBaseUIInfo to be a BaseSlideUIInfo or null; any other type
		// throws ClassCastException here.
		mSlideBaseUIInfo = (BaseSlideUIInfo) mBaseUIInfo;

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		mContainer = (FrameLayout) findViewById(R.id.container);
		mLeftSlideMenu = (FrameLayout) findViewById(R.id.leftSlideMenu);
		
		mDrawerLayout.addDrawerListener(this);
	}

	/**
	 * Besides returning the parent's answer, this keeps the drawer in step with it: unlocked when
	 * the side menu is allowed, and locked closed (no swipe to open) when it is not.
	 */
	@Override
	public boolean isCanSideMenuOpen() {
		if (super.isCanSideMenuOpen()) {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		} else {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		return super.isCanSideMenuOpen();
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		if (isCanSideMenuOpen()) {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		} else {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// An open drawer stays unlocked so the user can swipe it shut even when opening is not
		// currently allowed.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first and only leaves the screen when the drawer is already
		// closed.
		if (mDrawerLayout.isDrawerOpen(mLeftSlideMenu)) {
			mDrawerLayout.closeDrawer(mLeftSlideMenu);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	protected BaseUIInfo makeBaseUIInfo() {
		return null;
	}

	/**
	 * Saves nothing. The override skips super, so the framework's default view and fragment state
	 * are not written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private float lastTranslate = 0.0f;

	/**
	 * Forwards each drawer state change to the pending navigation listener, if goSubRealMenu has
	 * set one.
	 */
	public void onDrawerStateChanged(int newState) {
		if (mSlideStatusChangeListener != null) {
			mSlideStatusChangeListener.onSlideChange(newState);
		}
	}

	private interface SlideStatusChangeListener {
		void onSlideChange(int newState);
	}

	private SlideStatusChangeListener mSlideStatusChangeListener;

	public void toggleSlideMenu() {
		if (mDrawerLayout.isDrawerOpen(mLeftSlideMenu)) {
			mDrawerLayout.closeDrawer(mLeftSlideMenu);
		} else {
			mDrawerLayout.openDrawer(mLeftSlideMenu);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOpenMenu) {
			toggleSlideMenu();
		} else {
			super.onClick(v);
		}
	}

	public void goSubMenu(final MenuInfo.MENU menu, final Bundle data, final boolean newTaskMenu) {

		final FragmentManager fragmentManager = getSupportFragmentManager();
		final int stackCount = fragmentManager.getBackStackEntryCount();
		
		// With an empty back stack there is no step fragment to consult, so navigation goes
		// straight ahead.
		if(stackCount == 0) {
			goSubRealMenu(menu, data, newTaskMenu);
		}
		else if (stackCount > 0) {
			try {
				// This assumes the back stack entry name equals the fragment tag. A top fragment
				// that is not a CommonSlideFragment does not block navigation; any exception is
				// only logged and no navigation happens.
				String tagFragmentName = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(tagFragmentName);
				CommonSlideFragment topFragment = fragment instanceof CommonSlideFragment ? (CommonSlideFragment) fragment : null;
				
				if(topFragment != null && !topFragment.isCanGoMenu()) {
					topFragment.parsingGoMenuData(menu, data, newTaskMenu);
					return;
				}
				goSubRealMenu(menu, data, newTaskMenu);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	public void goSubRealMenu(final MenuInfo.MENU menu, final Bundle data, final boolean newTaskMenu) {
		
		// 오픈상태이면, 닫히고 이동
		if (mDrawerLayout.isDrawerOpen(mLeftSlideMenu)) {
			mDrawerLayout.closeDrawer(mLeftSlideMenu);
			// Navigation waits until the closing animation ends at STATE_IDLE, and the listener
			// clears itself after firing once. If a second call arrives before then, it replaces
			// this listener, so only the latest requested menu opens.
			mSlideStatusChangeListener = new SlideStatusChangeListener() {
				@Override
				public void onSlideChange(int newState) {
					if (newState == DrawerLayout.STATE_IDLE) {
						goMenu(menu, data, newTaskMenu);
						mSlideStatusChangeListener = null;
					}
				}
			};
		} else {
			// 아닌 경우 그냥 이동
			goMenu(menu, data, newTaskMenu);
		}
	}
	
}
