/*
 * Base parameter object for indicators and a registry of legend titles. setPara adds titles under
 * a group key and maps each title to the line it labels. getTitle and getLineName read them back,
 * and RemovePara drops a group and its mappings. The maps and name fields are transient, so
 * serialization keeps only the indicator name and preferenceLinesList.
 */
package com.talrotia.library.chart.ui.ti;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TiParameter implements Serializable{
    transient int[] sma = null;
    transient String[] smaName = null;
    transient String[] subTiName = null;

    /**
     * mapToPara maps a group key to its ordered titles, and mapToLine maps a title to its line
     * key. mapToLine is shared by all groups, so the same title in two groups points to one line.
     */
    transient Map<String, List<String>> mapToPara = new HashMap<String, List<String>>();
    transient Map<String, String> mapToLine = new HashMap<String, String>();

    private String TiNmae = null;

    public List<String> preferenceLinesList = new ArrayList<String>();


    /**
     * Each title of the group is removed from mapToLine before the group is dropped. A group that
     * was never set leaves both maps unchanged.
     */
    public void RemovePara(String TitleKey) {
        List<String> pList = mapToPara.get(TitleKey);
        if (pList == null) {
            mapToPara.remove(TitleKey);
            return;
        }
        for (int i = 0; i < pList.size(); i++) {
            mapToLine.remove(pList.get(i));
        }
        mapToPara.remove(TitleKey);
    }

    public void setPara(String TitleKey, String title, String lineName) {
        List<String> pList = mapToPara.get(TitleKey);
        if (pList == null) {
            pList = new ArrayList<String>();
            mapToPara.put(TitleKey, pList);
        }
        // The duplicate check on titles ignores case, but mapToLine is keyed exactly. Adding
        // "20-sma" after "20-SMA" keeps one list entry but adds a second line mapping, and the
        // last lineName for an exact title wins.
        boolean exit = false;
        for (int i = 0; i < pList.size(); i++) {
            if (title.equalsIgnoreCase(pList.get(i))) {
                exit = true;
                break;
            }
        }
        if (!exit)
            pList.add(title);
        mapToLine.put(title, lineName);
    }

    public List<String> getTitle(String TitleKey) {
        if (TitleKey == null) return null;
        return mapToPara.get(TitleKey);
    }

    public String getLineName(String Title) {
        if (Title == null) return null;
        return mapToLine.get(Title);
    }

    public int[] getSma() {
        return sma;
    }

    public void setSma(int[] sma) {
        this.sma = sma;
    }

    public String[] getSmaName() {
        return smaName;
    }

    public void setSmaName(String[] smaName) {
        this.smaName = smaName;
    }

    public String getTiNmae() {
        return TiNmae;
    }

    public void setTiNmae(String tiNmae) {
        TiNmae = tiNmae;
    }

    public String[] getSubTiName() {
        return subTiName;
    }

    public void setSubTiName(String[] subTiName) {
        this.subTiName = subTiName;
    }

}
