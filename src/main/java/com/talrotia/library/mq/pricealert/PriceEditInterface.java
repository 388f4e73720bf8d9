/*
 * Callbacks an edit screen receives for loaded data, row deletion, loading overlay and finished
 * edits.
 */
package com.talrotia.library.mq.pricealert;

import java.util.List;
import java.util.Map;

public interface PriceEditInterface {

    void setData(Map<String, Object> result, List<String> codes);

    void delPasAtPosition(int position);

    void showLoading(boolean isShow);

    void editSuccess();
}
