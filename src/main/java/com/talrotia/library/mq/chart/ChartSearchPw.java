package com.talrotia.library.mq.chart;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;

import com.talrotia.library.android.mq.KeyboardPopupWindow;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.staticdata.IndexBaseInfo;

/**
 * Code search of the full-screen charts: the stock search keyboard, whose picks go to the chart
 * as onFinishSearchCode(code, type) and whose typed text goes to onSearchChanged. On the
 * "ProsticksChart" screen a picked index is given in its ProSticks form.
 */
public class ChartSearchPw extends KeyboardPopupWindow {

    public interface SearchCodeInterface {
        void onSearchChanged(String entry);

        void onFinishSearchCode(String code108, ChartCommand.ReqTypeOfChart type);
    }

    /**
     * The popup is built over CommonUtils.curActivity, which is the activity passed here.
     */
    public ChartSearchPw(FragmentActivity activity, SearchCodeInterface frag, String screen) {
        this(new Relay(), frag, screen);
    }

    private ChartSearchPw(Relay relay, final SearchCodeInterface frag, String screen) {
        super(relay, false, false, false);
        relay.pw = this;
        relay.frag = frag;
        relay.screen = screen;
        getEdit().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // dismiss clears the text; that is no entry of the user's
                if (isShowing()) {
                    frag.onSearchChanged(s.toString());
                }
            }
        });
    }

    /**
     * The code the chart shows when the search opens; it is offered as the hint.
     */
    public void setCurChartCode(String code) {
        setTextHint(code);
    }

    private static class Relay implements OnChangeListener {
        ChartSearchPw pw;
        SearchCodeInterface frag;
        String screen;

        @Override
        public void onChange(String code) {
            ChartCommand.ReqTypeOfChart type = ChartCommand.getTypeForChart(code);
            if ("ProsticksChart".equals(screen)) {
                IndexBaseInfo info = DataLoadScreen.getProsticByTalrotiaCode(code);
                if (info != null) {
                    code = info.getCode();
                    type = ChartCommand.ReqTypeOfChart.Index;
                }
            }
            frag.onFinishSearchCode(code, type);
        }

        @Override
        public void onDismiss() {
            pw.dismiss();
        }

        @Override
        public String getSearchStrType() {
            return "";
        }
    }
}
