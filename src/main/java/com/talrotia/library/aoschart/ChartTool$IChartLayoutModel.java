package com.talrotia.library.aoschart;

/**
 * Gives the left, top, right and bottom pixel edge of each plot by plot index.
 */
public interface ChartTool$IChartLayoutModel {
    int bottom(int plotIndex);

    int getPlotCount();

    int left(int plotIndex);

    int right(int plotIndex);

    int top(int plotIndex);
}
