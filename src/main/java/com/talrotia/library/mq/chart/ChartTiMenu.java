/*
 * Drives a technical-indicator picker view. It highlights the entries for the indicators already
 * in the upper and lower lists, fills in each entry's title and description text, and turns taps
 * into add or remove requests sent to the outer chart listener. The upper selection is single, so
 * picking a new upper entry moves the one highlight. Lower entries are toggled one at a time, and
 * between one and four can be selected. Both lists are kept by reference and read on every tap, so
 * changes made to them elsewhere are seen here. The settings button is forwarded to the settings
 * callback.
 */
package com.talrotia.library.mq.chart;

import android.view.View;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.aoschart.TiConfigManager;
import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.BBollParameter;
import com.talrotia.library.chart.ui.ti.parameter.DmiParameter;
import com.talrotia.library.chart.ui.ti.parameter.MaParameter;
import com.talrotia.library.chart.ui.ti.parameter.MacdParameter;
import com.talrotia.library.chart.ui.ti.parameter.ObvParameter;
import com.talrotia.library.chart.ui.ti.parameter.RocParameter;
import com.talrotia.library.chart.ui.ti.parameter.SarParameter;
import com.talrotia.library.chart.ui.ti.parameter.SriParameter;
import com.talrotia.library.chart.ui.ti.parameter.StcParameter;
import com.talrotia.library.chart.ui.ti.parameter.VolParameter;
import com.talrotia.library.chart.ui.ti.parameter.WillianParameter;
import com.talrotia.library.components.CustomToast;
import com.talrotia.library.components.TransTextView;

import java.util.List;

public class ChartTiMenu {
    /**
     * Resource ids used as keys for View.setTag, under which initViews caches each entry's title
     * and text views; Android requires such keys to be id resources.
     */
    public final int KEY_TITLE = R.id.com_talrotia_tag_first;
    public final int KEY_TEXT = R.id.com_talrotia_tag_second;
    /**
     * The one highlighted upper entry; each new upper selection clears it before replacing it.
     */
    protected View selectedUpTv; //主指标组件视图

    /**
     * Colour ints resolved once in initViews and reused for every highlight change.
     */
    int titleInactive; //非激活标题字体颜色
    int textInactive; //非激活文字字体颜色
    int titleActive; //激活标题字体颜色
    int textActive; //激活文字字体颜色
    ChartOutCtrlListener outCtrlListener;
    /**
     * 上方指标的列表: MA,SAR,BB.
     */
    List<TiParameter> upTiList;
    /**
     * 下方指标的列表： DMI,MACD,OBV,RSI,ROC,STC,StochasticLine,VOL,WILL.
     */
    List<TiParameter> downTiList;
    /**
     * Supplies the parameter object sent for each tapped entry; while it is null every entry tap
     * is ignored.
     */
    TiConfigManager.TiConfig tiConfig;
    ChartSettingPW.ChartSettingInterface mCall;

    private View contentView;

    /**
     * All wiring happens here, so the content view must already contain every entry id listed in
     * initViews plus the setting button.
     */
    public ChartTiMenu(View content, List<TiParameter> upTiList, List<TiParameter> downTiList,
                       ChartOutCtrlListener outCtrlListener,
                       TiConfigManager.TiConfig config, ChartSettingPW.ChartSettingInterface mCall) {
        this.contentView = content;
        this.upTiList = upTiList;
        this.downTiList = downTiList;
        this.outCtrlListener = outCtrlListener;
        this.tiConfig = config;
        this.mCall = mCall;
        initViews(contentView);
    }

    private void initViews(View contentView) {
        //取颜色
        titleInactive = CommonUtils.getColor(R.color.com_talrotia_chart_ti_inactive_title_text);
        textInactive = CommonUtils.getColor(R.color.com_talrotia_chart_ti_inactive_text);
        titleActive = CommonUtils.getColor(R.color.com_talrotia_chart_ti_active_title_text);
        textActive = CommonUtils.getColor(R.color.com_talrotia_chart_ti_active_text);
        //主指标:初始化选中状态
        for (int i = 0; i < upTiList.size(); i++) {
            if (upTiList.get(i) instanceof MaParameter) {
                selectedUpTv = contentView.findViewById(R.id.tiTvMA);
                selectedUpTv.setBackgroundResource(R.drawable.com_talrotia_roundrect_bg);
            } else if (upTiList.get(i) instanceof SarParameter) {
                selectedUpTv = contentView.findViewById(R.id.tiTvSAR);
                selectedUpTv.setBackgroundResource(R.drawable.com_talrotia_roundrect_bg);
            } else if (upTiList.get(i) instanceof BBollParameter) {
                selectedUpTv = contentView.findViewById(R.id.tiTvBB);
                selectedUpTv.setBackgroundResource(R.drawable.com_talrotia_roundrect_bg);
            }
            getTagAndSetTextColor(selectedUpTv, titleActive, textActive);
        }
        //副指标：初始化选中状态
        for (int i = 0; i < downTiList.size(); i++) {
            View v = null;
            if (downTiList.get(i)instanceof DmiParameter) {
                v = contentView.findViewById(R.id.tiTvDMI);
            } else if (downTiList.get(i)instanceof MacdParameter) {
                v = contentView.findViewById(R.id.tiTvMACD);
            } else if (downTiList.get(i)instanceof ObvParameter) {
                v = contentView.findViewById(R.id.tiTvOBV);
            } else if (downTiList.get(i)instanceof SriParameter) {
                v = contentView.findViewById(R.id.tiTvRSI);
            } else if (downTiList.get(i)instanceof RocParameter) {
                v = contentView.findViewById(R.id.tiTvROC);
            } else if (downTiList.get(i)instanceof StcParameter && ((StcParameter) downTiList.get(i)).getType() == 1) {
                v = contentView.findViewById(R.id.tiTvSTC);
            } else if (downTiList.get(i)instanceof StcParameter && ((StcParameter) downTiList.get(i)).getType() != 1) {
                v = contentView.findViewById(R.id.tiTvSTCL);
            } else if (downTiList.get(i)instanceof VolParameter) {
                v = contentView.findViewById(R.id.tiTvVOL);
            } else if (downTiList.get(i)instanceof WillianParameter) {
                v = contentView.findViewById(R.id.tiTvWILL);
            }
            v.setBackgroundResource(R.drawable.com_talrotia_roundrect_bg);
            getTagAndSetTextColor(v, titleActive, textActive);
        }
        // ids, titleString and TextString are parallel arrays, with index i of each naming the
        // same entry. The ROC-before-RSI order must match in all three, and any new entry needs a
        // slot in each.
        int[] ids = new int[]{
                R.id.tiTvMA, R.id.tiTvSAR, R.id.tiTvBB, R.id.tiTvDMI, R.id.tiTvMACD,
                R.id.tiTvOBV, R.id.tiTvROC, R.id.tiTvRSI, R.id.tiTvSTC, R.id.tiTvSTCL, R.id.tiTvVOL, R.id.tiTvWILL
        };

        String[] titleString = new String[]{CommonUtils.getString(R.string.com_talrotia_chart_optTiMa),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiSar),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiBb),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiDmi),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiMacd),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiObv),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiRoc),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiRsi),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiStc),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiStcl),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiVol),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiWill)};

        String[] TextString = new String[]{CommonUtils.getString(R.string.com_talrotia_chart_optTiMa2),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiSar2),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiBb2),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiDmi2),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiMacd2),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiObv2),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiRoc2),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiRsi2),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiStc2),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiStcl2),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiVol2),
                CommonUtils.getString(R.string.com_talrotia_chart_optTiWill2)};
        View tv;
        for (int i = 0; i < ids.length; i++) {
            tv = contentView.findViewById(ids[i]);
            tv.setOnClickListener(onClickListener);
            TransTextView titleTv = (TransTextView) tv.findViewById(R.id.ti_title);
            titleTv.setText(titleString[i]);
            TransTextView textTv = (TransTextView) tv.findViewById(R.id.ti_text);
            textTv.setText(TextString[i]);
            // Caching the two text views on the entry lets later colour changes skip the child
            // lookup.
            tv.setTag(KEY_TITLE, titleTv);
            tv.setTag(KEY_TEXT, textTv);
        }
        // The settings tap is dropped when no callback was given.
        contentView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.setting) {
                    if (mCall != null) {
                        mCall.showTiSetting();
                    }
                }
            }
        });
    }

    /**
     * One handler serves all twelve entries and dispatches on view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (tiConfig == null) {
                return;
            } else if (v.getId() == R.id.tiTvMA) {
                boolean isUp = true;
                TiParameter p = tiConfig.ma;
                // Tapping the already-selected upper indicator does nothing. Otherwise the list is
                // emptied and the old highlight removed before the new one is set. This handler
                // never adds p to upTiList itself; it only passes p to addTi with isUp true.
                if (isContainTi(upTiList, p)) {
                    return;
                }
                //多余的数组移除
                upTiList.clear();
                //原组件背景色变回原色
                if (selectedUpTv != null) {
                    CommonUtils.setBackgroundDrawable(selectedUpTv, null);

                    getTagAndSetTextColor(selectedUpTv, titleInactive, textInactive);
                }
                //列表中加入新选中指标参数
                //变换背景色
                selectedUpTv = v;
                selectedUpTv.setBackgroundResource(R.drawable.com_talrotia_roundrect_bg);
                getTagAndSetTextColor(selectedUpTv, titleActive, textActive);
                outCtrlListener.addTi(isUp, p);
            } else if (v.getId() == R.id.tiTvSAR) {
                boolean isUp = true;
                TiParameter p = tiConfig.sar;
                if (isContainTi(upTiList, p)) {
                    return;
                }
                //多余的数组移除
                upTiList.clear();
                //原组件背景色变回原色
                if (selectedUpTv != null) {
                    CommonUtils.setBackgroundDrawable(selectedUpTv, null);

                    getTagAndSetTextColor(selectedUpTv, titleInactive, textInactive);
                }
                //列表中加入新选中指标参数
                //变换背景色
                selectedUpTv = v;
                selectedUpTv.setBackgroundResource(R.drawable.com_talrotia_roundrect_bg);
                getTagAndSetTextColor(selectedUpTv, titleActive, textActive);
                outCtrlListener.addTi(isUp, p);
            } else if (v.getId() == R.id.tiTvBB) {
                boolean isUp = true;
                TiParameter p = tiConfig.bb;
                if (isContainTi(upTiList, p)) {
                    return;
                }
                upTiList.clear();
                //原组件背景色变回原色
                if (selectedUpTv != null) {
                    CommonUtils.setBackgroundDrawable(selectedUpTv, null);

                    getTagAndSetTextColor(selectedUpTv, titleInactive, textInactive);
                }
                //列表中加入新选中指标参数
                //变换背景色
                selectedUpTv = v;
                selectedUpTv.setBackgroundResource(R.drawable.com_talrotia_roundrect_bg);
                getTagAndSetTextColor(selectedUpTv, titleActive, textActive);
                outCtrlListener.addTi(isUp, p);
            } else {
                boolean isUp = false;
                // p stays null if the id matches none of the lower entries.
                TiParameter p = null;
                if (v.getId() == R.id.tiTvDMI) {
                    p = tiConfig.dmi;
                } else if (v.getId() == R.id.tiTvMACD) {
                    p = tiConfig.macd;
                } else if (v.getId() == R.id.tiTvOBV) {
                    p = tiConfig.obv;
                } else if (v.getId() == R.id.tiTvRSI) {
                    p = tiConfig.rsi;
                } else if (v.getId() == R.id.tiTvROC) {
                    p = tiConfig.roc;
                } else if (v.getId() == R.id.tiTvSTC) {
                    p = tiConfig.stc;
                } else if (v.getId() == R.id.tiTvSTCL) {
                    p = tiConfig.stcl;
                } else if (v.getId() == R.id.tiTvVOL) {
                    p = tiConfig.vol;
                } else if (v.getId() == R.id.tiTvWILL) {
                    p = tiConfig.will;
                }
                // A selected lower indicator is toggled off only while at least one other is also
                // selected. With exactly one selected, the tap returns early, so this handler
                // never removes the last one.
                if (isContainTi(downTiList, p)) {
                    int size = downTiList.size();
                    if (size <= 1) {
                        return;
                    } else {
                        outCtrlListener.removeTi(isUp, p);
                        //原副指标组件背景色变回原色
                        CommonUtils.setBackgroundDrawable(v, null);
                        getTagAndSetTextColor(v, titleInactive, textInactive);
                    }
                } else {
                    //如果数量未满
                    if (downTiList.size() < 4) {//最多四个
                        outCtrlListener.addTi(isUp, p);
                        v.setBackgroundResource(R.drawable.com_talrotia_roundrect_bg);
                        getTagAndSetTextColor(v, titleActive, textActive);
                    } else {
                        //提示
                        CustomToast.makeText(CommonUtils.globalContext, CommonUtils.globalResources.getString(R.string.com_talrotia_chart_warnTiMain_Fulled), 300L).show();
                    }
                }
            }
        }
    };

    /**
     * Matching uses List.contains, so equals on the parameter objects decides membership, not
     * which entry view was clicked.
     */
    protected boolean isContainTi(List<TiParameter> list, TiParameter p) {
        return list.contains(p);
    }

    /**
     * Uses the views cached under KEY_TITLE and KEY_TEXT, and falls back to a findViewById lookup
     * when either tag is missing, as happens during the first two loops of initViews.
     */
    final void getTagAndSetTextColor(View v, int title, int text) {
        TransTextView textTv = null, titleTv = null;
        textTv = (TransTextView) v.getTag(KEY_TEXT);
        titleTv = (TransTextView) v.getTag(KEY_TITLE);
        if (titleTv == null || textTv == null) {
            findAndSetTextColor(v, title, text);
        } else {
            textTv.setTextColor(text);
            titleTv.setTextColor(title);
        }
    }

    /**
     * Looks up both children by id on each call, so the entry view must contain ti_title and
     * ti_text.
     */
    private void findAndSetTextColor(View v, int title, int text) {
        TransTextView textTv = null, titleTv = null;
        titleTv = (TransTextView) v.findViewById(R.id.ti_title);
        textTv = (TransTextView) v.findViewById(R.id.ti_text);
        titleTv.setTextColor(title);
        textTv.setTextColor(text);
    }
}
