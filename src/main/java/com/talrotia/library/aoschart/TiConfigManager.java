/*
 * Builds per-indicator parameter sets for the chart, overlays values saved in SharedPreferences,
 * writes them back through an editor, and copies one set into another. Reading goes
 * getTiUsedConfig, then getHardCodeConfig for fresh objects, then fillConfigByPerformence under a
 * page-specific key prefix; writing goes setTiUsedConfig to fillEditorByConfig with the same
 * prefix. The read and write methods must use identical key strings and value types, or a saved
 * setting is silently ignored or read with the wrong type.
 */
package com.talrotia.library.aoschart;

import android.content.SharedPreferences;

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

public class TiConfigManager {

    /**
     * Plain holder of the twelve parameter objects; stc and stcl share a class but hold different
     * day fields.
     */
    public static class TiConfig {
        public MaParameter ma;
        public BBollParameter bb;
        public SarParameter sar;
        public DmiParameter dmi;
        public MacdParameter macd;
        public ObvParameter obv;
        public RocParameter roc;
        public SriParameter rsi;
        public StcParameter stc;
        public StcParameter stcl;
        public VolParameter vol;
        public WillianParameter will;

        /**
         * Protected, so code outside the package or subclasses gets instances through
         * getHardCodeConfig; a bare instance has every field null.
         */
        protected TiConfig() {
        }
    }

    /**
     * Returns a fresh set of parameter objects with their own default values; each call allocates
     * new objects, so callers can mutate the result freely.
     */
    public static TiConfig getHardCodeConfig() {
        TiConfig config = new TiConfig();
        config.ma = new MaParameter();
        config.bb = new BBollParameter();
        config.sar = new SarParameter();
        config.dmi = new DmiParameter();
        config.macd = new MacdParameter();
        config.obv = new ObvParameter();
        config.roc = new RocParameter();
        config.rsi = new SriParameter();
        config.stc = new StcParameter();
        // Only stc gets this type value; stcl keeps whatever its class defaults to.
        config.stc.setType(1);
        config.stcl = new StcParameter();
        config.vol = new VolParameter();
        config.will = new WillianParameter();
        return config;
    }
    /**
     * The hard-coded defaults act as fallbacks: any key absent from mPref leaves that field at its
     * default.
     */
    public static TiConfig getTiUsedConfig(String pageName, SharedPreferences mPref) {
        TiConfig config = getHardCodeConfig();
        fillConfigByPerformence(getPrefix(pageName), config, mPref);
        return config;
    }

    /**
     * Copies values into the objects already held by config rather than replacing them, so other
     * references to those objects see the change; every parameter object in both arguments must be
     * non-null. For stc only the K and D days are copied, so the target keeps its own type.
     */
    public static void fillConfigByConfig(TiConfig config, TiConfig cfg){
        config.ma.setType(cfg.ma.getType());
        config.ma.setDay1(cfg.ma.getDay1());
        config.ma.setDay2(cfg.ma.getDay2());
        config.ma.setDay3(cfg.ma.getDay3());
        config.ma.setDay4(cfg.ma.getDay4());
        config.ma.setSma1(cfg.ma.getSma1());
        config.ma.setSma2(cfg.ma.getSma2());
        config.ma.setSma3(cfg.ma.getSma3());
        config.ma.setSma4(cfg.ma.getSma4());
        config.bb.setBollDays(cfg.bb.getBollDays());
        config.bb.setNoStdDev(cfg.bb.getNoStdDev());
        config.sar.setMinSpeed(cfg.sar.getMinSpeed());
        config.sar.setMaxSpeed(cfg.sar.getMaxSpeed());
        config.dmi.setDayInterval(cfg.dmi.getDayInterval());
        config.dmi.setShowADXR(cfg.dmi.getShowADXR());
        config.macd.setMacd1(cfg.macd.getMacd1());
        config.macd.setMacd2(cfg.macd.getMacd2());
        config.macd.setDiff(cfg.macd.getDiff());
        config.obv.setbWc(cfg.obv.getbWc());
        config.roc.setDayInterval(cfg.roc.getDayInterval());
        config.rsi.setDay(cfg.rsi.getDay());
        config.rsi.setSmaDay(cfg.rsi.getSmaDay());
        config.stc.setKDay(cfg.stc.getKDay());
        config.stc.setDDay(cfg.stc.getDDay());
        config.stcl.setpKDay(cfg.stcl.getpKDay());
        config.stcl.setpDDay(cfg.stcl.getpDDay());
        config.vol.setSmaDay(cfg.vol.getSmaDay());
        config.will.setN_diff(cfg.will.getN_diff());
        config.will.setSmaDay(cfg.will.getSmaDay());
    }

    /**
     * Only stages the values; nothing is persisted until the caller runs apply() or commit() on
     * the editor.
     */
    public static void setTiUsedConfig(String pageName, TiConfig config, SharedPreferences.Editor editor) {
        fillEditorByConfig(getPrefix(pageName), config, editor);
    }

    /**
     * For pageName "Main" this yields "Chart Main Ti-", giving keys such as "Chart Main
     * Ti-MA_Type"; a null pageName becomes the text "null" through string concatenation.
     */
    private static String getPrefix(String pageName) {
        return "Chart " + pageName + " Ti-";
    }

    private static void fillEditorByConfig(String prefix, TiConfig config, SharedPreferences.Editor editor) {

        editor.putInt(prefix + "MA_Type" , config.ma.getType());
        editor.putInt(prefix + "MA_ma1" , config.ma.getDay1());
        editor.putInt(prefix + "MA_ma2" , config.ma.getDay2());
        editor.putInt(prefix + "MA_ma3" , config.ma.getDay3());
        editor.putInt(prefix + "MA_ma4" , config.ma.getDay4());
        editor.putBoolean(prefix + "MA_en_ma1" , config.ma.getSma1());
        editor.putBoolean(prefix + "MA_en_ma2" , config.ma.getSma2());
        editor.putBoolean(prefix + "MA_en_ma3" , config.ma.getSma3());
        editor.putBoolean(prefix + "MA_en_ma4" , config.ma.getSma4());


        editor.putInt(prefix + "BB_interval" , config.bb.getBollDays());
        // SharedPreferences has no double storage, so these values are narrowed to float and come
        // back float-rounded on the next read.
        editor.putFloat(prefix + "BB_noStdDev" , (float)config.bb.getNoStdDev());

        editor.putFloat(prefix + "SAR_minSpeed" , (float)config.sar.getMinSpeed());
        editor.putFloat(prefix + "SAR_maxSpeed" , (float)config.sar.getMaxSpeed());

        editor.putInt(prefix + "DMI_interval" , config.dmi.getDayInterval());
        editor.putBoolean(prefix + "DMI_showAdxr" , config.dmi.getShowADXR());

        editor.putInt(prefix + "MACD_macd1" , config.macd.getMacd1());
        editor.putInt(prefix + "MACD_macd2" , config.macd.getMacd2());
        editor.putInt(prefix + "MACD_diff" , config.macd.getDiff());

        editor.putBoolean(prefix + "OBV_bwc" , config.obv.getbWc());

        editor.putInt(prefix + "ROC_interval", config.roc.getDayInterval());

        editor.putInt(prefix + "RSI_interval", config.rsi.getDay());
        editor.putInt(prefix + "RSI_sma", config.rsi.getSmaDay());

        editor.putInt(prefix + "STC_K", config.stc.getKDay());
        editor.putInt(prefix + "STC_D", config.stc.getDDay());
        // stcl is stored from its pK and pD days under separate keys, so it does not overwrite the
        // stc values.
        editor.putInt(prefix + "STCL_K", config.stcl.getpKDay());
        editor.putInt(prefix + "STCL_D", config.stcl.getpDDay());

        editor.putInt(prefix + "VOL_sma", config.vol.getSmaDay());

        editor.putInt(prefix + "WILL_interval", config.will.getN_diff());
        editor.putInt(prefix + "WILL_sma", config.will.getSmaDay());
    }

    /**
     * Each lookup passes the field's current value as the default, so this must run on a populated
     * config and leaves unsaved fields unchanged. If a key was stored with a different type, such
     * as a float under an int key, SharedPreferences throws ClassCastException.
     */
    private static void fillConfigByPerformence(String prefix, TiConfig config, SharedPreferences preferences) {

        config.ma.setType(preferences.getInt(prefix + "MA_Type" , config.ma.getType()));
        config.ma.setDay1(preferences.getInt(prefix + "MA_ma1" , config.ma.getDay1()));
        config.ma.setDay2(preferences.getInt(prefix + "MA_ma2" , config.ma.getDay2()));
        config.ma.setDay3(preferences.getInt(prefix + "MA_ma3" , config.ma.getDay3()));
        config.ma.setDay4(preferences.getInt(prefix + "MA_ma4" , config.ma.getDay4()));
        config.ma.setSma1(preferences.getBoolean(prefix + "MA_en_ma1" , config.ma.getSma1()));
        config.ma.setSma2(preferences.getBoolean(prefix + "MA_en_ma2" , config.ma.getSma2()));
        config.ma.setSma3(preferences.getBoolean(prefix + "MA_en_ma3" , config.ma.getSma3()));
        config.ma.setSma4(preferences.getBoolean(prefix + "MA_en_ma4" , config.ma.getSma4()));


        config.bb.setBollDays(preferences.getInt(prefix + "BB_interval" , config.bb.getBollDays()));
        // The float read back is widened through the setter; a value written earlier as 2.1 comes
        // back as the float nearest 2.1, not the exact double.
        config.bb.setNoStdDev(preferences.getFloat(prefix + "BB_noStdDev" , (float)config.bb.getNoStdDev()));

        config.sar.setMinSpeed(preferences.getFloat(prefix + "SAR_minSpeed" , (float)config.sar.getMinSpeed()));
        config.sar.setMaxSpeed(preferences.getFloat(prefix + "SAR_maxSpeed" , (float)config.sar.getMaxSpeed()));

        config.dmi.setDayInterval(preferences.getInt(prefix + "DMI_interval" , config.dmi.getDayInterval()));
        config.dmi.setShowADXR(preferences.getBoolean(prefix + "DMI_showAdxr" , config.dmi.getShowADXR()));

        config.macd.setMacd1(preferences.getInt(prefix + "MACD_macd1" , config.macd.getMacd1()));
        config.macd.setMacd2(preferences.getInt(prefix + "MACD_macd2" , config.macd.getMacd2()));
        config.macd.setDiff(preferences.getInt(prefix + "MACD_diff" , config.macd.getDiff()));

        config.obv.setbWc(preferences.getBoolean(prefix + "OBV_bwc" , config.obv.getbWc()));

        config.roc.setDayInterval(preferences.getInt(prefix + "ROC_interval", config.roc.getDayInterval()));

        config.rsi.setDay(preferences.getInt(prefix + "RSI_interval", config.rsi.getDay()));
        config.rsi.setSmaDay(preferences.getInt(prefix + "RSI_sma", config.rsi.getSmaDay()));

        config.stc.setKDay(preferences.getInt(prefix + "STC_K", config.stc.getKDay()));
        config.stc.setDDay(preferences.getInt(prefix + "STC_D", config.stc.getDDay()));
        config.stcl.setpKDay(preferences.getInt(prefix + "STCL_K", config.stcl.getpKDay()));
        config.stcl.setpDDay(preferences.getInt(prefix + "STCL_D", config.stcl.getpDDay()));

        config.vol.setSmaDay(preferences.getInt(prefix + "VOL_sma", config.vol.getSmaDay()));

        config.will.setN_diff(preferences.getInt(prefix + "WILL_interval", config.will.getN_diff()));
        config.will.setSmaDay(preferences.getInt(prefix + "WILL_sma", config.will.getSmaDay()));
    }

}
