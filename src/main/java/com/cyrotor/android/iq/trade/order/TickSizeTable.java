/*
 * Builds, in its constructor, a fixed table of three TickGroup objects with categories 1, 2 and 3,
 * each holding an ordered list of ExchangeRule rows. Each row is created with the table itself,
 * its group's category, a lower bound, an upper bound, a third numeric value, the integer 3, the
 * string "SEHK", and a boolean that is true only on the first row of its group. Within a group the
 * rows run in ascending order, and each lower bound equals the previous row's upper bound. The
 * rows therefore cover one unbroken span with no gaps or overlaps. Nothing is computed or looked
 * up here; all data is written inline.
 */
package com.cyrotor.android.iq.trade.order;

import java.util.ArrayList;

/**
 * 报价沽阶表
 */
public class TickSizeTable {
    /**
     * Groups are appended in category order 1, 2, 3, so the group at index i has category i + 1.
     * For example, groups.get(1) is category 2. The list is public and mutable, so callers can
     * change it after construction.
     */
    public ArrayList<TickGroup> groups;

    public TickSizeTable() {
        groups = new ArrayList<>();
        // Both locals are reused for every group. ticks is given a fresh ArrayList before each
        // group, so each TickGroup owns a separate list. Calling clear() on one shared list
        // instead would empty the earlier groups too.
        TickGroup group = null;
        ArrayList<ExchangeRule> ticks = null;
        // 组 1
        ticks = new ArrayList<>();
        // First row of group 1; it is the only row here built with true, and its lower bound is
        // 0.01 rather than zero. Each row is passed this, so it can refer back to the table under
        // construction.
        ticks.add(new ExchangeRule(this, 1, 0.01,    0.100, 0.001,   3, "SEHK", true));
        ticks.add(new ExchangeRule(this, 1, 0.100,   0.200,  0.001,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 0.200,   0.250,  0.001,   3, "SEHK", false));
        // The third value rises from 0.001 to 0.005 at 0.25. In every group, each bound is a whole
        // multiple of its row's third value, for example 0.25 / 0.005 = 50 and 0.4 / 0.005 = 80.
        // An edit that changes a bound or a third value should keep that true.
        ticks.add(new ExchangeRule(this, 1, 0.250,   0.400,  0.005,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 0.400,   0.500,  0.005,   3, "SEHK", false));
        // From 0.5 up to 10 every row carries 0.010. The span is split into many rows, but the
        // third value stays the same across them, so merging or splitting these rows does not
        // change it.
        ticks.add(new ExchangeRule(this, 1, 0.500,   0.750,  0.010,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 0.750,   1.000,  0.010,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 1.000,   1.250,  0.010,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 1.250,   1.500,  0.010,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 1.500,   1.750,  0.010,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 1.750,   2.000,  0.010,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 2.000,   2.500,  0.010,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 2.500,   3.000,  0.010,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 3.000,   3.500,  0.010,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 3.500,   4.000,  0.010,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 4.000,   4.500,  0.010,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 4.500,   5.000,  0.010,   3, "SEHK", false));
        // A single row covers the whole span from 5 to 10.
        ticks.add(new ExchangeRule(this, 1, 5.000,   10.000, 0.010,   3, "SEHK", false));
        // The third value becomes 0.020 at 10. For example, 12.34 lies between this row's bounds
        // of 10 and 15, and 12.34 / 0.02 = 617 is a whole number, while 12.35 / 0.02 = 617.5 is
        // not.
        ticks.add(new ExchangeRule(this, 1, 10.000,  15.000, 0.020,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 15.000,  20.000, 0.020,   3, "SEHK", false));
        // From 20 up to 100 the third value is 0.050, spread over sixteen rows of width 5.
        ticks.add(new ExchangeRule(this, 1, 20.000,  25.000, 0.050,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 25.000,  30.000, 0.050,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 30.000,  35.000, 0.050,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 35.000,  40.000, 0.050,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 40.000,  45.000, 0.050,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 45.000,  50.000, 0.050,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 50.000,  55.000, 0.050,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 55.000,  60.000, 0.050,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 60.000,  65.000, 0.050,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 65.000,  70.000, 0.050,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 70.000,  75.000, 0.050,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 75.000,  80.000, 0.050,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 80.000,  85.000, 0.050,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 85.000,  90.000, 0.050,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 90.000,  95.00, 0.050,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 95.000,  100.00, 0.050,  3, "SEHK", false));
        // The third value becomes 0.100 from 100 to 200, then 0.200 from 200 to 500.
        ticks.add(new ExchangeRule(this, 1, 100.000, 150.000,0.100,  3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 150.000, 200.000,0.100,  3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 200.000, 300.000,0.200,  3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 300.000, 400.000,0.200,  3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 400.000, 500.000,0.200,  3, "SEHK", false));
        // 0.500 applies from 500 to 1000, in two rows that meet at 750.
        ticks.add(new ExchangeRule(this, 1, 500.000, 750.000,0.500,  3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 750.000, 1000.00,0.500,  3, "SEHK", false));
        // From 1000 on, the third value is written as a whole number: 1 up to 2000, then 2 up to
        // 5000.
        ticks.add(new ExchangeRule(this, 1, 1000.000, 1500.00, 1,    3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 1500.000, 2000.00, 1,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 2000.000, 3000.000, 2,    3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 3000.000, 4000.00, 2,    3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 4000.000, 5000.00, 2,   3, "SEHK", false));
        // 5 applies from 5000 upward. The last upper bound is 9995, which equals 10000 - 5 and is
        // 1999 × 5, so it is still a whole multiple of the row's third value.
        ticks.add(new ExchangeRule(this, 1, 5000.00, 7500.00, 5,   3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 1, 7500.00, 9995.000, 5,   3, "SEHK", false));
        // The category given to TickGroup must match the category passed to each row in its list.
        // Here both are 1, and this group lands at index 0 of groups.
        group = new TickGroup(this, 1, ticks);
        groups.add(group);
        // 组 2
        ticks = new ArrayList<>();
        // Group 2 starts at 0.5 instead of 0.01, and this first row is built with true. Every row
        // in this group carries the same third value, 0.125. That value is 1/8, so it is held
        // exactly as a double, and every bound below is a whole multiple of it.
        ticks.add(new ExchangeRule(this, 2, 0.500, 20.000   , 0.125, 3, "SEHK", true));
        ticks.add(new ExchangeRule(this, 2, 20.000, 30.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 30.000, 40.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 40.000, 50.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 50.000, 60.000   , 0.125, 3, "SEHK", false));
        // Row width narrows from 10 to 5 here (60 to 90), then to 1 from 90 to 105.
        ticks.add(new ExchangeRule(this, 2, 60.000, 65.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 65.000, 70.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 70.000, 75.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 75.000, 80.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 80.000, 85.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 85.000, 90.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 90.000, 91.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 91.000, 92.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 92.000, 93.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 93.000, 94.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 94.000, 95.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 95.000, 96.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 96.000, 97.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 97.000, 98.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 98.000, 99.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 99.000, 100.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 100.000, 101.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 101.000, 102.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 102.000, 103.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 103.000, 104.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 104.000, 105.000   , 0.125, 3, "SEHK", false));
        // From 105 the rows widen again: 2.5 up to 115, 5 up to 130, 10 up to 150, then 50, 100,
        // 500 and 1000 in the higher rows.
        ticks.add(new ExchangeRule(this, 2, 105.000, 107.500   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 107.500, 110.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 110.000, 112.500   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 112.500, 115.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 115.000, 120.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 120.000, 125.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 125.000, 130.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 130.000, 140.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 140.000, 150.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 150.000, 200.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 200.000, 300.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 300.000, 400.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 400.000, 500.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 500.000, 1000.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 1000.000, 2000.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 2000.000, 3000.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 3000.000, 4000.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 4000.000, 5000.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 5000.000, 6000.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 6000.000, 7000.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 7000.000, 8000.000   , 0.125, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 2, 8000.000, 9000.000   , 0.125, 3, "SEHK", false));
        // The top bound 9999.875 equals 10000 - 0.125, one step of this group's third value below
        // 10000.
        ticks.add(new ExchangeRule(this, 2, 9000.000, 9999.875   , 0.125, 3, "SEHK", false));
        // Category 2 is appended second, so it sits at index 1 of groups.
        group = new TickGroup(this, 2, ticks);
        groups.add(group);
        // 组 3
        ticks = new ArrayList<>();
        // Group 3 also starts at 0.5 with true on its first row, and it carries 0.050 in every
        // row. Unlike 0.125, the value 0.05 has no exact binary double form, so sums or quotients
        // built from it can show small rounding errors.
        ticks.add(new ExchangeRule(this, 3, 0.500, 10.000   , 0.050, 3, "SEHK", true));
        ticks.add(new ExchangeRule(this, 3, 10.000, 20.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 20.000, 30.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 30.000, 40.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 40.000, 50.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 50.000, 55.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 55.000, 60.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 60.000, 65.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 65.000, 70.000   , 0.050, 3, "SEHK", false));
        // Rows between 70 and 90 are 2.5 wide, between 90 and 110 they are 2 wide, and between 110
        // and 130 they are 2.5 wide again.
        ticks.add(new ExchangeRule(this, 3, 70.000, 72.500   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 72.500, 75.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 75.000, 77.500   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 77.500, 80.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 80.000, 82.500   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 82.500, 85.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 85.000, 87.500   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 87.500, 90.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 90.000, 92.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 92.000, 94.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 94.000, 96.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 96.000, 98.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 98.000, 100.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 100.000, 102.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 102.000, 104.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 104.000, 106.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 106.000, 108.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 108.000, 110.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 110.000, 112.500   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 112.500, 115.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 115.000, 117.500   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 117.500, 120.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 120.000, 122.500   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 122.500, 125.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 125.000, 127.500   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 127.500, 130.000   , 0.050, 3, "SEHK", false));
        // Widths grow to 5 up to 150 and 10 up to 200. After that come rows of 100, 500, 1500,
        // 2500, 4000, and finally 999.95.
        ticks.add(new ExchangeRule(this, 3, 130.000, 135.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 135.000, 140.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 140.000, 145.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 145.000, 150.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 150.000, 160.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 160.000, 170.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 170.000, 180.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 180.000, 190.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 190.000, 200.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 200.000, 300.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 300.000, 400.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 400.000, 500.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 500.000, 1000.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 1000.000, 2500.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 2500.000, 5000.000   , 0.050, 3, "SEHK", false));
        ticks.add(new ExchangeRule(this, 3, 5000.000, 9000.000   , 0.050, 3, "SEHK", false));
        // The top bound 9999.95 equals 10000 - 0.05. For example, 9999.95 / 0.05 = 199999, a whole
        // number.
        ticks.add(new ExchangeRule(this, 3, 9000.000, 9999.950   , 0.050, 3, "SEHK", false));
        // Category 3 is appended last, at index 2 of groups.
        group = new TickGroup(this, 3, ticks);
        groups.add(group);
    }

}
