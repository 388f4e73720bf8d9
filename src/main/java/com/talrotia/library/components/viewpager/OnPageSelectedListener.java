/*
 * Callback that receives the newly selected page index.
 */
package com.talrotia.library.components.viewpager;

public interface OnPageSelectedListener {


	void onPageSelectedListener(int newPosition);

}
