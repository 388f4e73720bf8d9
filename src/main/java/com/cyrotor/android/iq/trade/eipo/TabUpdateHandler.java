/*
 * Redraws one tab of EipoListFragment after its response listener stores new data: what=0 is the
 * subscription tab and what=1 the application tab. Each branch first checks
 * EipoMainFragment.selectedTab and does nothing if the user has since switched tabs. It then shows
 * that tab's frame and hides the other. A null list shows the no-data text; otherwise the adapter
 * is created once and refreshed with each later list.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class TabUpdateHandler extends Handler {

    final EipoListFragment fragment;

    TabUpdateHandler(EipoListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Updates the displayed tab.
     *
     * @param msg The message passed to the handler.
     */
    @Override
    public void handleMessage(final Message msg) {

        // Any other what value is ignored.
        switch (msg.what) {
        case 0:
            // A subscription response that arrives after the user has moved to the application tab
            // is not drawn; subList keeps the stored data.
            if (EipoMainFragment.selectedTab != 0)
                break;
            fragment.subFrame.setVisibility(View.VISIBLE);
            fragment.appFrame.setVisibility(View.GONE);
            // Only null counts as no data; an empty list from buildEipoList still shows the list
            // view.
            if (fragment.subList == null) {
                fragment.noSubDataText.setVisibility(View.VISIBLE);
                fragment.subListView.setVisibility(View.GONE);
            }
            else {
                fragment.noSubDataText.setVisibility(View.GONE);
                fragment.subListView.setVisibility(View.VISIBLE);
                // The first data after the adapters are cleared builds a new adapter; later data
                // reuses it through updateItems.
                if (fragment.subAdapter == null) {
                    fragment.subAdapter = new EipoSubAdapter(fragment, fragment.subList, fragment.subListView);
                    fragment.subListView.setAdapter(fragment.subAdapter);
                }
                else
                    fragment.subAdapter.updateItems(fragment.subList);
            }
            break;
        case 1:
            if (EipoMainFragment.selectedTab != 1)
                break;
            fragment.appFrame.setVisibility(View.VISIBLE);
            fragment.subFrame.setVisibility(View.GONE);
            // appList is null before any successful parse or after a return code other than
            // RTN00000.
            if (fragment.appList == null) {
                fragment.noAppDataText.setVisibility(View.VISIBLE);
                fragment.appListView.setVisibility(View.GONE);
            }
            else {
                fragment.noAppDataText.setVisibility(View.GONE);
                fragment.appListView.setVisibility(View.VISIBLE);
                // Same create-once pattern, with later lists passed through setItems.
                if (fragment.appAdapter == null) {
                    final EipoAppListAdapter adapter = new EipoAppListAdapter(fragment, fragment.appList);
                    fragment.appListView.setAdapter(adapter);
                    fragment.appAdapter = adapter;
                }
                else
                    fragment.appAdapter.setItems(fragment.appList);
            }
            break;

        }
    }
}
