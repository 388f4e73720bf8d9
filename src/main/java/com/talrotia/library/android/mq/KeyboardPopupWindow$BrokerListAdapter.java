package com.talrotia.library.android.mq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.utilities.CharSort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists broker names in the current language. transName is sorted for display, and both maps keep
 * the code and name pairs from the source list.
 */
class KeyboardPopupWindow$BrokerListAdapter extends BaseAdapter {
    public String[] transName;
    final KeyboardPopupWindow keyboardPopupWindow;
    public Map<String, String> code2NameMap = new HashMap();
    public Map<String, String> name2CodeMap = new HashMap();
    public String[] transCode;

    public KeyboardPopupWindow$BrokerListAdapter(KeyboardPopupWindow keyboardPopupWindow) {
        super();
        this.keyboardPopupWindow = keyboardPopupWindow;
        ArrayList<String[]> brokerNames;
        new ArrayList();
        // checkLan(0) selects the TC list and checkLan(1) the SC list. Any other setting falls
        // back to the English list.
        if (SettingHelper.checkLan(0)) {
            brokerNames = DataLoadScreen.brokerTCNames;
        } else {
            if (SettingHelper.checkLan(1)) {
                brokerNames = DataLoadScreen.brokerSCNames;
            } else {
                brokerNames = DataLoadScreen.brokerENNames;
            }
        }
        // A null or empty source gives two empty arrays, so the fill loop below runs zero times.
        if (brokerNames == null || brokerNames.size() == 0) {
            this.transName = new String[0];
            this.transCode = new String[0];
        } else {
            this.transName = new String[brokerNames.size()];
            this.transCode = new String[brokerNames.size()];
        }
        int i = 0;
        while (i < this.transName.length) {
            // Each entry is read as [code, name]. If a name appears twice, name2CodeMap keeps the
            // code of the later entry.
            this.transCode[i] = ((String[]) brokerNames.get(i))[0];
            this.transName[i] = ((String[]) brokerNames.get(i))[1];
            this.name2CodeMap.put(this.transName[i], this.transCode[i]);
            this.code2NameMap.put(this.transCode[i], this.transName[i]);
            i++;
        }
        // Only transName is re-sorted, so transCode stays in source order and indexes no longer
        // pair up. Look codes up through name2CodeMap.
        this.transName = new CharSort(SettingHelper.globalLan).doSort(this.transName);
    }

    public int getCount() {
        // This counts distinct codes, which equals transName.length only while codes are unique.
        return this.code2NameMap.size();
    }

    public Object getItem(int position) {
        return this.transName[position];
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        KeyboardPopupWindow$BrokerListAdapter$SelectHolder holder;
        if (convertView == null) {
            holder = new KeyboardPopupWindow$BrokerListAdapter$SelectHolder(this);
            convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_broker_kb_select_list_item, null);
            holder.tv = (TransTextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        }
        ((KeyboardPopupWindow$BrokerListAdapter$SelectHolder) convertView.getTag()).tv.setText(this.transName[position]);
        return convertView;
    }
}
