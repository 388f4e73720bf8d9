/*
 * Draws a single-series bar chart as a Drawable, with date labels under every third bar, a centred
 * one-entry legend and six horizontal gridlines labelled from zero up to the largest visible
 * value. `setChartData` stores reversed copies of the value and label strings and marks them for
 * parsing. `setBounds` marks the layout dirty whenever the bounds change. Each `draw` call then
 * runs these steps in order: lay out the plot box, parse strings into doubles, fit the y range,
 * draw axes and grid, and draw the bars. The bar colour comes from the market type passed to the
 * constructor.
 */
package com.talrotia.library.mq.ashare;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.aoschart.ChartTool;
import com.talrotia.library.aoschart.ChartTool.NumberAxisMapper;
import com.talrotia.library.aoschart.ChartTool.VerticalChartLayoutModel;
import com.talrotia.library.external.utils.SettingHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmallChartForQuota extends Drawable {
    Rect chartArea;
    boolean needLayout;
    private boolean needParseData;
    /**
     * `chartArea` holds the bounds used at the last layout; `setBounds` compares against it to
     * decide whether `layout` must run again.
     */
    double[] yValues = new double[6];
    public NumberAxisMapper xMapper;
    public NumberAxisMapper yMappers[];
    public VerticalChartLayoutModel layoutModel;
    private List<String> dqList = new ArrayList<>();
    private List<String> timerList = new ArrayList<>();
    private DecimalFormat df;
    private List<Integer> xData;
    private Paint axisTxtPaint;
    private Paint dqPaint, aqPaint, gridlinePaint;
    private Paint legendTxtPaint;
    private String dailyTxt, totalTxt;
    private List<Double> yDatas[];
    private final int SH = 0, HK_SH = 1, SZ = 2, HK_SZ = 3;

    /**
     * Reads seven theme colours by index from the current activity; any colour that is missing
     * stays -1. The type selects the bar colour: `SH` and `SZ` get their own colours, both HK
     * types share one, and any other value leaves the paint's default colour.
     */
    public SmallChartForQuota(int type) {
        int fontColor2 = -1, shColor = -1, szColor = -1, hkColor = -1, totalColor = -1, legendColor = -1, gridlineC = -1;
        TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_quota_graph_history, R.attr.com_talrotia_quota_a_graph_bar,
                R.attr.com_talrotia_quota_a_sz_graph_bar, R.attr.com_talrotia_quota_hk_graph_bar, R.attr.com_talrotia_quota_graph_accumulated, R.attr.com_talrotia_quota_graph_legend, R.attr.com_talrotia_quota_graph_line});
        fontColor2 = ta.getColor(0, fontColor2);
        shColor = ta.getColor(1, shColor);
        szColor = ta.getColor(2, szColor);
        hkColor = ta.getColor(3, hkColor);
        totalColor = ta.getColor(4, totalColor);
        legendColor = ta.getColor(5, legendColor);
        gridlineC = ta.getColor(6, gridlineC);
        ta.recycle();
        layoutModel = new VerticalChartLayoutModel(1);
        layoutModel.setPlotCount(1);
        xMapper = new NumberAxisMapper();
        yMappers = new NumberAxisMapper[2];
        for (int i = 0; i < yMappers.length; i++) {
            yMappers[i] = new NumberAxisMapper();
        }
        // Only slot 0 is ever filled; it stays null until data is parsed or when there are no
        // labels.
        yDatas = new ArrayList[1];
        gridlinePaint = ChartTool.createFillPaint(gridlineC, false);
        axisTxtPaint = ChartTool.createTextPaint(fontColor2, true, 11.5f * CommonUtils.getResize() * CommonUtils.density);
        legendTxtPaint = ChartTool.createTextPaint(legendColor, true, 14.0f * CommonUtils.getResize() * CommonUtils.density);
        df = new DecimalFormat("0.000");
        xData = new ArrayList<Integer>(75);
        dqPaint = new Paint();
        dqPaint.setAntiAlias(true);
        dqPaint.setTextSize(11.5f * CommonUtils.getResize() * CommonUtils.density);
        if (type == SH) {
            dqPaint.setColor(shColor);
        } else if (type == SZ) {
            dqPaint.setColor(szColor);
        } else if (type == HK_SH || type == HK_SZ) {
            dqPaint.setColor(hkColor);
        }
        aqPaint = new Paint();
        aqPaint.setAntiAlias(true);
        aqPaint.setTextSize(11.5f * CommonUtils.getResize() * CommonUtils.density);
        aqPaint.setColor(totalColor);
        dailyTxt = CommonUtils.getString(R.string.com_talrotia_ashare_dqt);
        totalTxt = CommonUtils.getString(R.string.com_talrotia_ashare_aqt);
    }

    /**
     * Copies both lists before reversing them, so the caller's lists keep their order; the last
     * input element ends up at index 0, the leftmost bar.
     */
    public void setChartData(List<String> list, List<String> list2) {
        dqList.clear();
        timerList.clear();
        dqList.addAll(list);
        timerList.addAll(list2);
        Collections.reverse(this.dqList);
        Collections.reverse(this.timerList);
        needParseData = true;
    }

    /**
     * Layout must run before the empty-area check, because `chartArea` is only set by `layout`;
     * parsing must run before the range is read, because it resets `xMapper`'s value range.
     */
    protected void drawChart(Canvas canvas) {
        if (needLayout) {
            layout(canvas);
        }
        if (chartArea.width() <= 0 || chartArea.height() <= 0) {
            return;
        }
        if (needParseData) {
            initDrawChartData();
        }
        double xValueRange[] = xMapper.getValueRange();
        // With data present this is overwritten with 0..size-1. For example, with 10 labels the
        // value range is -1..10, the visible range becomes 0..9, and `configChart` gets
        // max(0,-1)=0 and min(9,10)=9.
        int xVisibleRange[] = new int[]{(int) (xValueRange[0] - 1), (int) (xValueRange[1] + 1.5)};
        if (yDatas[0] != null) {
            xVisibleRange[0] = 0;
            xVisibleRange[1] = yDatas[0].size() - 1;
        }
        configChart(canvas, new int[]{
                Math.max(xVisibleRange[0], (int) Math.round(xValueRange[0])),
                Math.min(xVisibleRange[1], (int) Math.round(xValueRange[1]))});
        drawAxisAndGrid(canvas);
        drawSerie(canvas, xVisibleRange);
    }

    /**
     * Reserves the width of "0000.000" plus 4 on the left for y labels and the width of "0000" on
     * the right. At the bottom it reserves one axis-label height plus 10 and one legend-line
     * height plus 10.
     */
    private void layout(Canvas canvas) {
        chartArea = copyBounds();
        layoutModel.setPlotCount(1);
        layoutModel.setLeft(chartArea.left + 4 + ChartTool.strWidth(dqPaint, "0000.000"));
        layoutModel.setRight(chartArea.right - ChartTool.strWidth(dqPaint, "0000"));
        layoutModel.setTop(0, chartArea.top + 4);
        layoutModel.setBottom(0, chartArea.bottom - ChartTool.strHeight(axisTxtPaint, "27/01") - 10
                - (ChartTool.strHeight(legendTxtPaint, dailyTxt) + 10));
        int totalH = layoutModel.bottom(0) - layoutModel.top(0);
        // Zero sits at the plot bottom, and the maximum maps to 1/20 of the plot height below the
        // top, leaving headroom. For example, with a plot 200 px tall the top value lands 10 px
        // under the top.
        yMappers[0].setPixelRange(layoutModel.bottom(0), layoutModel.top(0) + totalH / 20F);
        yMappers[1].setPixelRange(layoutModel.bottom(0), layoutModel.top(0) + totalH / 20F);
        xMapper.setPixelRange(layoutModel.left(0), layoutModel.right(0));
    }

    /**
     * The x value range -1..n leaves one empty slot before the first bar and after the last. With
     * no labels it falls back to 0..1 and leaves no series, so nothing is parsed. Values are
     * parsed from `dqList` independently of `timerList`'s length.
     */
    private void initDrawChartData() {
        xData.clear();
        yDatas[0] = null;
        xMapper.setValueRange(0, 1);
        if (timerList == null || timerList.size() <= 0) {
            return;
        }
        xMapper.setValueRange(-1, timerList.size());
        for (int i = 0; i < timerList.size(); i++) {
            xData.add(i);
        }
        yDatas[0] = new ArrayList<>();
        for (int j = 0; j < dqList.size(); j++) {
            Double dqDoubleValue = StringUtil.parseDouble(dqList.get(j));
            yDatas[0].add(dqDoubleValue);
        }
    }

    private void configChart(Canvas canvas, int visibleRange[]) {
        double yValueRange[];
        yValueRange = ChartTool.findRange(visibleRange[0], visibleRange[1], yDatas[0], null);
        // The axis always starts at zero; only the upper bound of the visible data is used.
        yMappers[0].setValueRange(0, yValueRange[1]);
    }

    private void drawAxisAndGrid(Canvas canvas) {
        int labelH = ChartTool.strHeight(axisTxtPaint, "27/01");
        float baseY = layoutModel.bottom(0) + labelH + 2;
        for (int i = 0; i < timerList.size(); i++) {
            // Only every third label is drawn, centred under its bar and clamped so it never
            // starts left of x=0.
            if (i % 3 == 0) {
                String label = timerList.get(i);
                float x = Math.max(0.0f, xMapper.toPixel(i) - ChartTool.strWidth(axisTxtPaint, label) / 2);
                canvas.drawText(label, x, baseY, axisTxtPaint);
            }
        }
        int lineHeight = ChartTool.strHeight(legendTxtPaint, dailyTxt);
        int lightH = ChartTool.strWidth(legendTxtPaint, dailyTxt);
        baseY += lineHeight + 3.3f * CommonUtils.getResize() * CommonUtils.density;
        float colorW = 10.0f * CommonUtils.getResize() * CommonUtils.density;
        float colorH = 4.0f * CommonUtils.getResize() * CommonUtils.density;
        float space = 10.0f * CommonUtils.getResize() * CommonUtils.density;
        // Centres the swatch, gap and text as one block in the chart width.
        float x = chartArea.left + (chartArea.width()
                - lightH - colorW - space) / 2;
        canvas.drawRect(x, baseY - colorH - 4.0f * CommonUtils.getResize() * CommonUtils.density, x + colorW, baseY - 3.0f * CommonUtils.getResize() * CommonUtils.density, dqPaint);
        canvas.drawText(dailyTxt, x + colorW + 2.0f, baseY, legendTxtPaint);
        float ys[] = yMappers[0].getPixelRange();
        double yValueRange[] = yMappers[0].getValueRange();
        // Six lines split the pixel span and the value span into fifths. For example, with a
        // maximum of 500 the labels read 0, 100, 200, 300, 400 and 500. Values start from
        // `i*deltaY2`, relying on the range's lower bound being zero.
        float deltaY1 = (ys[0] - ys[1]) / 5F;
        double deltaY2 = (yValueRange[1] - yValueRange[0]) / 5;
        for (int i = 0; i < 6; i++) {
            float y = ys[0] - i * deltaY1;
            canvas.drawLine(layoutModel.left(0), y, layoutModel.right(0), y,
                    gridlinePaint);
            double yAxisValue = i * deltaY2;
            if (dqList.size() > 0) {
                String s = "";
                // The value is rounded to three decimals by `df` and re-parsed, then shortened
                // with K/B/M suffixes in English or with Chinese units otherwise.
                if (SettingHelper.checkLan(SettingHelper.ENG))
                    s = StringUtil.formatToKBM(StringUtil.parseDouble(df.format(yAxisValue)), 2);
                else
                    s = StringUtil.formatToChineseUnit(StringUtil.parseDouble(df.format(yAxisValue)), 2);
                // Right-aligned 5 px left of the plot. The baseline is clamped to the plot bottom
                // so the zero label does not drop into the date row.
                canvas.drawText(s, layoutModel.left(0) - 5 - ChartTool.strWidth(dqPaint, s),
                        Math.min(layoutModel.bottom(0), y + labelH / 2), dqPaint);
            }
        }
    }

    private void drawSerie(Canvas canvas, int[] xRange) {
        if (yDatas[0] != null) {
            int yBase = layoutModel.bottom(0);
            for (int j = 0; j < yDatas[0].size(); j++) {
                float x = xMapper.toPixel(j);
                float y = yMappers[0].toPixel(yDatas[0].get(j));
                // Each bar's half-width is 20% of one x step minus one pixel. For example, with a
                // 21 px step the half-width is 4 px, so the bar is 8 px wide and centred on its
                // slot, drawn from its value down to the plot bottom.
                float barWidth = Math.max(0, xMapper.toPixel(1) - xMapper.toPixel(0) - 1) * 0.2f;
                canvas.drawRect(x - barWidth, y, x + barWidth, yBase, dqPaint);

            }
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // `chartArea` is null before the first layout, so the first call always requests one.
        needLayout = !getBounds().equals(chartArea);
    }

    @Override
    public void draw(Canvas canvas) {
        drawChart(canvas);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // 0 equals `PixelFormat.UNKNOWN`.
        return 0;
    }
}
