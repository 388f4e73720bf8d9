/*
 * Orders portfolio holdings by the column chosen in sortType. It relies on the numeric, name and
 * value compare helpers and the direction flag of the login SortComparator it extends.
 */
package com.cyrotor.android.iq.trade;

import com.talrotia.library.external.struct.ClientPortfolioStruct;

import java.util.Comparator;

class SortComparator extends com.cyrotor.android.iq.login.SortComparator implements Comparator<ClientPortfolioStruct> {
  final PortfolioFragment fragment;
  int sortType = 0;

  public int compare(ClientPortfolioStruct first, ClientPortfolioStruct second) {
    return compareStructs(first, second);
  }

  /**
   * Order "A" sets descending to true; any other value, null included, sets it to false.
   */
  public SortComparator(PortfolioFragment fragment, int sortType, String order) {
    this.fragment = fragment;
    this.sortType = sortType;
    if ("A".equals(order)) {
      setDescending(true);
      return;
    } else {
      setDescending(false);
      return;
    }
  }

  public int compareStructs(ClientPortfolioStruct first, ClientPortfolioStruct second) {
    // A null holding on either side compares as equal.
    if (first == null || second == null) return 0;
    // Both stock codes are parsed up front, with 0 for unparsable text, and passed along with
    // every numeric compare.
    int i = TradeHelper.parseIntOr(first.getStockCode(), 0);
    int j = TradeHelper.parseIntOr(second.getStockCode(), 0);
    switch (sortType) {
      case 0:
        return compareNumericStrings(first.getStockCode(), second.getStockCode());
      case 1:
        return compareName(first.getStockName(), second.getStockName());
      case 2:
        // Types 2 and 4 both compare nominal values.
        return compareDoubles(Double.valueOf(TradeHelper.parseDoubleOr(first.getNominal(), 0.0D)), Double.valueOf(TradeHelper.parseDoubleOr(second.getNominal(), 0.0D)), i, j);
      case 4:
        return compareDoubles(Double.valueOf(TradeHelper.parseDoubleOr(first.getNominal(), 0.0D)), Double.valueOf(TradeHelper.parseDoubleOr(second.getNominal(), 0.0D)), i, j);
      case 5:
        // Thousands separators are stripped before parsing, so "1,200" is read as "1200".
        return compareIntegers(Integer.valueOf(TradeHelper.parseIntOr(first.getStockOnHand().replace(",", ""), 0)), Integer.valueOf(TradeHelper.parseIntOr(second.getStockOnHand().replace(",", ""), 0)), i, j);
      case 6:
        return compareDoubles(Double.valueOf(TradeHelper.parseDoubleOr(first.getMktValue().replace(",", ""), 0.0D)), Double.valueOf(TradeHelper.parseDoubleOr(second.getMktValue().replace(",", ""), 0.0D)), i, j);
    }
    // Type 3 and any value outside 0 to 6 return 0, treating every pair as equal.
    return 0;
  }
}
