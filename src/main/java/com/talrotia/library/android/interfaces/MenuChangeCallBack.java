package com.talrotia.library.android.interfaces;

import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.RefreshContentFragment;

/**
 * Menu Change CallBack Interface
 */
public interface MenuChangeCallBack {
	/**
	 * Change Main Menu
	 * @param mainMenuIndex	main menu
	 */
	 public void changeMainMenu(int mainMenuIndex);
	
	/**
	 * Show the secondary base
	 * @param viewName
	 * @param isShownSearch
	 */
	 public void showSecBase(String viewName,boolean isShownSearch);
	 /**
	  * Counterpart of showSecBase.
	  */
	 public void hideSecBase(boolean isHideCenter);
	 /**
	  * Returns the base fragment for the given id.
	  */
	 public BaseFragment getBase(int id);
	 /**
	  * Returns the refreshable content fragment for the given id.
	  */
	 public RefreshContentFragment getRefreshfrag(int id);
}
