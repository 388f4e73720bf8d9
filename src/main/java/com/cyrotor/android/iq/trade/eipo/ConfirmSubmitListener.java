/*
 * Sends the subscription once the confirm dialog is accepted. It shows the loading dialog, has the
 * fragment work out its amounts, then sends one subscribe request whose margin flag, loan ratio
 * and listener pair depend on marginSelected. The listeners receive this instance and reach the
 * fragment through its field.
 */
package com.cyrotor.android.iq.trade.eipo;

import com.cyrotor.android.iq.trade.TradeApi;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.external.TradeMsgDialog.ConfirmListener;
import com.talrotia.library.external.utils.MainHelper;

import java.text.ParseException;

class ConfirmSubmitListener implements ConfirmListener {

    final EipoSubscriptionFragment fragment;

    ConfirmSubmitListener(EipoSubscriptionFragment eipoSubscriptionFragment) {
        this.fragment = eipoSubscriptionFragment;
    }

    @Override
    public void doConfirm() {
        fragment.showLoading(fragment.getActivity());
        // calculateAmounts must run first because totalAmount and loanRatio are read from the
        // fragment right after it.
        fragment.calculateAmounts();
        if (fragment.marginSelected) {
            int quantity = 0;
            // If the quantity text does not parse, the stack trace is printed and the request
            // still goes out with a quantity of 0.
            try {
                quantity = TradeHelper.parseGroupedInt(fragment.selectedQuantityText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            TradeApi.sendSubscribeIpo(new SubmitYesResponseListener(this),
                    new SubmitYesErrorListener(this), fragment.sessionId, fragment.stockInfo.getBrokerCode(),
                    "HK", fragment.stockInfo.getStatus(), MainHelper.getAccountId(),
                    TradeHelper.formatPlainTwoDecimal(quantity), TradeHelper.formatPlainTwoDecimal(fragment.totalAmount),
                    "Y", TradeHelper.formatPlainTwoDecimal(fragment.loanRatio), "");
        } else {
            int quantity = 0;
            try {
                quantity = TradeHelper.parseGroupedInt(fragment.selectedQuantityText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Without margin the flag is N and the loan ratio is sent as an empty string.
            TradeApi.sendSubscribeIpo(new SubmitNoResponseListener(this),
                    new SubmitNoErrorListener(this), fragment.sessionId, fragment.stockInfo.getBrokerCode(),
                    "HK", fragment.stockInfo.getStatus(), MainHelper.getAccountId(),
                    TradeHelper.formatPlainTwoDecimal(quantity), TradeHelper.formatPlainTwoDecimal(fragment.totalAmount),
                    "N", "", "");
        }
    }
}
