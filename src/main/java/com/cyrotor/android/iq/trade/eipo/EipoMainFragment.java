/*
 * Hosts the IPO screen's two tab buttons and the frame that holds the shared EipoListFragment.
 * Building the view wires the tab listeners and clicks the subscription tab, so the list fragment
 * is created and shown at once. The tab listeners set the static selectedTab through
 * updateTabState, and EipoListFragment and TabUpdateHandler read it to choose which list to fetch
 * and draw.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.SortableTradeFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;

public class EipoMainFragment extends SortableTradeFragment {

    View rootView;

    Button subTabButton;
    Button appTabButton;

    /**
     * Created by the first tab click and reused by both tabs afterwards.
     */
    EipoListFragment eipoListFragment = null;

    /**
     * The current selected tab, 0 - subscription tab, 1 - application tab.
     */
    protected static int selectedTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eipo_main, null);

        updateSortTitle();
        // By now the performClick in updateSortTitle has set selectedTab to 0, so this repaints
        // tab 0.
        updateTabState(selectedTab);

        return createView(rootView);
    }

    /**
     * Initialises the tab buttons and opens the subscription tab.
     */
    private void updateSortTitle() {
        final String[] tabTitles = new String[] {
                AuxiliaryUtil.getString(R.string.eipo_tab_sub),
                AuxiliaryUtil.getString(R.string.eipo_tab_app) };

        subTabButton = (Button) rootView.findViewById(R.id.eipo_tab_sub);
        subTabButton.setOnClickListener(new SubTabClickListener(this));
        appTabButton = (Button) rootView.findViewById(R.id.eipo_tab_app);
        appTabButton.setOnClickListener(new AppTabClickListener(this));

        // Simulates a tap on the subscription tab, so each new view opens on tab 0 whatever
        // selectedTab held before.
        subTabButton.performClick();
    }
    /**
     * Stores the index in selectedTab. The chosen button gets the app background colour and white
     * text, and the other gets the disabled colour and gray text. Indexes other than 0 and 1
     * change nothing.
     */
    void updateTabState(final int tabIndex) {
        switch (tabIndex) {
        case 0:
            selectedTab = 0;

            subTabButton.setBackgroundColor(getResources().getColor(R.color.cyrotor_bg_color));
            subTabButton.setTextColor(0xFFffffff);
            appTabButton.setBackgroundColor(getResources().getColor(R.color.disable));
            appTabButton.setTextColor(getResources().getColor(R.color.gray));

            break;
        case 1:
            selectedTab = 1;
            subTabButton.setBackgroundColor(getResources().getColor(R.color.disable));
            subTabButton.setTextColor(getResources().getColor(R.color.gray));
            appTabButton.setBackgroundColor(getResources().getColor(R.color.cyrotor_bg_color));
            appTabButton.setTextColor(0xFFffffff);
            break;

        }
    }

	@Override
	public void sendRequest() {
		// The host loads nothing itself; the list fragment sends the requests.
		setLoadingVisibility(false);
	}
	@Override
	protected void refreshData() {
		setLoadingVisibility(false);
	}
}
