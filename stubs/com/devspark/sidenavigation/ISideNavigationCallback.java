/*
 * Stand-in for the SideNavigation library's callback, which no registry serves; written from
 * MainActivity's calls.
 */
package com.devspark.sidenavigation;

public interface ISideNavigationCallback {

	/** Called with the menu item id of the row that was clicked. */
	void onSideNavigationItemClick(int itemId);
}
