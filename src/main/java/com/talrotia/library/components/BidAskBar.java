/*
 * Draws a horizontal bar split into coloured segments, one per rate, each labelled with its
 * rounded percentage centred in the segment. setBarRateArray turns the rates into pixel widths
 * from the current view width and measures the labels. onDraw then widens any small non-zero
 * segment to the width of "1%" and rescales the rest so the segments fill the view. setTextSize
 * and setBarColors update the shared paint and arrays and redraw.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.aoschart.ChartTool;

public class BidAskBar extends View {
    private float minWidth;
    private float textSize;
    private Paint paintBar, paintText;

    private int[] barColors;
    private float[] barWidthArray;
    private float[] textWidthArray;
    private String[] textArray;

    public BidAskBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TestView);
        textSize = typedArray.getDimension(R.styleable.TestView_textSize, 14f);
        // The dimension attribute is already in pixels, so only the resize factor is applied here;
        // setTextSize also multiplies by density.
        textSize *= CommonUtils.getResize();
        typedArray.recycle();
        // init must come after the size is read, because the text paint and minWidth are built
        // from textSize.
        init();
    }

    /**
     * Widths come from getWidth() at call time, so calling this before layout gives all-zero
     * widths. The array must not be longer than barColors, which onDraw indexes per bar. A null
     * array is replaced by four zero rates.
     */
    public void setBarRateArray(double[] rateArray) {
        if (rateArray != null) {
            barWidthArray = new float[rateArray.length];
            textArray = new String[rateArray.length];
            textWidthArray = new float[rateArray.length];
            for (int i = 0; i < rateArray.length; i++) {
                barWidthArray[i] = (float) (getWidth() * rateArray[i]);
                textArray[i] = getPercentText(rateArray[i]);
                textWidthArray[i] = ChartTool.strWidth(paintText, textArray[i]);
            }
            invalidate();
        } else {
            setBarRateArray(new double[]{0, 0, 0, 0});
        }
    }

    private String getPercentText(double rate) {
        // Rounds half up to a whole percent: 0.126 gives 12.6 + 0.5 = 13.1, so "13%". Anything
        // that rounds to 0 or below, such as 0.004, gives an empty label, so tiny or empty
        // segments show no text.
        int percentValue = (int) (rate * 100.0 + 0.5);
        return percentValue > 0 ? percentValue + "%" : "";
    }

    private void init() {
        // Four default colours, so by default at most four rates can be drawn.
        barColors = new int[]{Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN};

        paintBar = ChartTool.createFillPaint(Color.RED, true);
        paintText = ChartTool.createTextPaint(Color.BLACK, true, textSize);

        // minWidth is the width of the shortest non-empty label and the smallest width onDraw
        // gives any non-zero segment.
        minWidth = ChartTool.strWidth(paintText, "1%");
    }

    public void setBarColors(int[] barColors) {
        this.barColors = barColors;
        invalidate();
    }

    public void setTextSize(float textSize) {
        textSize = textSize * CommonUtils.getResize() * CommonUtils.density;
        // The comparison is made after scaling, so repeating the same value skips the re-measure
        // and redraw. Bar widths are not recomputed; only minWidth and the label widths change.
        if (this.textSize != textSize) {
            this.textSize = textSize;
            paintText.setTextSize(textSize);
            minWidth = ChartTool.strWidth(paintText, "1%");
            if (textArray != null) {
                for (int i = 0; i < textArray.length; i++) {
                    textWidthArray[i] = ChartTool.strWidth(paintText, textArray[i]);
                }
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas == null) {
            return;
        }
        if (barWidthArray == null || textWidthArray == null) {
            return;
        }
        float aveTextH = ChartTool.strHeight(paintText, "6337%");
        // Centres the text vertically by placing the baseline half the sample string's measured
        // height below the middle.
        float baseline = (getHeight() + aveTextH) / 2;
        float[] tempBarW = new float[barWidthArray.length];
        float sum = 0;
        int count = 0;
        // bars narrower than the minimum get the minimum width; the others share what is left
        for (int i = 0; i < barWidthArray.length; i++) {
            if (barWidthArray[i] > 0 && barWidthArray[i] < minWidth) {
                tempBarW[i] = minWidth;
                count++;
            } else {
                sum += barWidthArray[i];
            }
        }

        // Width left after the forced segments, per unit of the other segments' original width.
        // Example: view 200, minWidth 20, widths 5, 95 and 100. The first becomes 20, count is 1,
        // sum is 195 and r = 180 / 195 ≈ 0.923, so 95 and 100 scale to about 87.7 and 92.3,
        // totalling 200.
        float r = (getWidth() - minWidth * count) / sum;

        float height = getHeight(), curW = 0;
        for (int i = 0; i < tempBarW.length; i++) {
            // At this point only forced entries hold minWidth and all others are still 0, so this
            // scales exactly the non-forced segments.
            if (tempBarW[i] != minWidth) {
                tempBarW[i] = (barWidthArray[i] * r);
            }
            paintBar.setColor(barColors[i]);
            canvas.drawRect(curW, 0, curW + tempBarW[i], height, paintBar);
            curW += tempBarW[i];
        }

        // Labels are drawn after every segment so no later rectangle covers them; each is centred
        // in its segment using the precomputed text width.
        float[] textX = new float[tempBarW.length];
        float curX = 0;
        for (int i = 0; i < tempBarW.length; i++) {
            textX[i] = curX + (tempBarW[i] - textWidthArray[i]) / 2f;
            curX += tempBarW[i];
            canvas.drawText(textArray[i], textX[i], baseline, paintText);
        }
    }

}
