/*
 * Reacts to the margin section being shown or hidden. The new visibility enables the ratio field
 * and becomes marginSelected, which chooses the margin branch on submit. Hiding blanks the four
 * margin fields with --- and redraws the quantity; showing resets to the first ratio and redraws
 * the margin figures.
 */
package com.cyrotor.android.iq.trade.eipo;

class SubscriptionStateListener implements VisibilityListener
{

  final EipoSubscriptionFragment fragment;

    SubscriptionStateListener(EipoSubscriptionFragment eipoSubscriptionFragment)
    {
        this.fragment= eipoSubscriptionFragment;
    }

    @Override
    public void onVisibilityChanged(boolean visible)
    {
        fragment.marginRatioText.setEnabled(visible);
        fragment.marginSelected = visible;

        if (!visible)
        {
            fragment.marginDepositText.setText("---");
            fragment.marginLoanText.setText("---");
            fragment.marginInterestRateText.setText("---");
            fragment.marginRatioText.setText("---");
            fragment.refreshQuantity();
        }
        else
        {
            fragment.selectedMarginIndex = 0;
            fragment.refreshMarginDisplay();
        }
    }
}
