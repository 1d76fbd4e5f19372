package com.teltatra.chungju_client.base;

import android.os.Bundle;

import com.teltatra.chungju_client.info.MenuInfo;

/**
 * Base of the fragments shown in a CommonSlideActivity: they open menus through the activity and
 * open or close its slide menu. A fragment that must not be left through the menu returns false
 * from isCanGoMenu and then receives the menu request in parsingGoMenuData.
 */
public abstract class CommonSlideFragment extends CommonBaseFragment {

    /**
     * Whether the menu may replace this fragment while it is on top. Default true.
     */
    public boolean isCanGoMenu() {
        return true;
    }

    /**
     * Receives the menu request refused by isCanGoMenu. Default: the request is dropped.
     */
    public void parsingGoMenuData(MenuInfo.MENU menu, Bundle data, boolean newTaskMenu) {
    }

    protected void goSubMenu(MenuInfo.MENU menu, Bundle data, boolean newTaskMenu) {
        if (getActivity() instanceof CommonSlideActivity) {
            ((CommonSlideActivity) getActivity()).goSubMenu(menu, data, newTaskMenu);
        }
    }

    protected void toggleSlideMenu() {
        if (getActivity() instanceof CommonSlideActivity) {
            ((CommonSlideActivity) getActivity()).toggleSlideMenu();
        }
    }
}
