/*
 * Callback invoked to request loading more items.
 */
package com.talrotia.library.utilities;

public interface OnLoadingMoreListener {

	 void onLoadingMore(); 
}
