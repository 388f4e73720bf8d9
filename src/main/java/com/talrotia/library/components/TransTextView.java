/*
 * Draws a single line of text on a canvas, shrinking or growing the paint's text size so the
 * string fits the laid-out box. The constructor reads color, size, text, placement, bold and line
 * flags from XML attributes into one shared Paint. onMeasure resets the paint to originalTextSize
 * and sizes the view from the text. onLayout then calls fitTextSize, which adjusts the paint for
 * the final bounds. onDraw uses whatever size the paint holds at that point. Setters that change
 * text or size call requestLayout, so this measure, fit and draw order runs again.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.aoschart.ChartTool;

public class TransTextView extends View {
    private Paint mPaint;
    private String mStr = "";
    private float textHeight;
    private float textheightReal;
    /**
     * bottomLineWidth is two scaled pixels: resize factor times 2 times screen density.
     */
    float textWidth, ascentDis, controlWidth, controlHeight, bottomLineWidth = CommonUtils.getResize() * 2 * CommonUtils.density, textSize, originalTextSize;
    private boolean isBold;
    private String location;
    private boolean isUnderline;
    private boolean isBottomline;
    private boolean isPost = false;

    public TransTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTestView();

        // Every attribute below is read from the TestView styleable, and ta must be recycled once
        // all of them are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TestView);

        setTextColor(ta.getColor(R.styleable.TestView_textColor, Color.WHITE));
        // getDimension returns pixels, so here only the resize factor is applied, and density is
        // not; 22 is the fallback when the attribute is absent.
        textSize = ta.getDimension(R.styleable.TestView_textSize, 22);
        originalTextSize = textSize * CommonUtils.getResize();
        textSize = originalTextSize;
        String text = ta.getString(R.styleable.TestView_text);
        if (text == null || text.equals("")) {
            mStr = "";
        } else if (text.equals("contain")) {
            mStr = "(        )";
        } else {
            mStr = text;
        }

        location = ta.getString(R.styleable.TestView_gravity);

        if (location == null || location.equals("")) {
            // An empty or absent gravity becomes "center", which no onDraw branch names, so it
            // falls through to the centered default.
            location = "center";
        }
        isBold = "bold".equals(ta.getString(R.styleable.TestView_textStyle)) ? true : false;

        if (isBold) {
            mPaint.setFakeBoldText(true);
        }

        isUnderline = "true".equals(ta.getString(R.styleable.TestView_isUnderline)) ? true : false;
        if (isUnderline) {
            mPaint.setUnderlineText(true);
            float w = (CommonUtils.getResize() * 2) / CommonUtils.density;
            mPaint.setStrokeWidth(w);
        }
        isBottomline = "true".equals(ta.getString(R.styleable.TestView_isBottomline)) ? true : false;
        if (isBottomline) {
            mPaint.setUnderlineText(true);
            float w = (CommonUtils.getResize() * 2) / CommonUtils.density;
            mPaint.setStrokeWidth(w);
        }

        ta.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn for empty text or before the view has a width.
        if (mStr == null || mStr.isEmpty() || getWidth() <= 0) {
            return;
        }

        controlWidth = getWidth();
        controlHeight = getHeight();
        textWidth = getTextWidth(mPaint, mStr);
        // textHeight is only set here, so getTextHeight returns 0 until the first draw.
        setTextHeight(mPaint.descent() - mPaint.ascent());
        if (isUnderline) {
            float w = (CommonUtils.getResize() * 2) * CommonUtils.density;
            mPaint.setStrokeWidth(w);
            // The underline sits a quarter of the free vertical space above the bottom, less the
            // descent. Example: height 40 and text height 20 give 40 - 5 - descent.
            canvas.drawLine(0,
                    (controlHeight - (controlHeight - getTextHeight()) / 4.0F) - mPaint.descent(),
                    controlWidth,
                    (controlHeight - (controlHeight - getTextHeight()) / 4.0F) - mPaint.descent(),
                    mPaint);
        }
        if (isBottomline) {
            float w = (CommonUtils.getResize() * 2) * CommonUtils.density;
            mPaint.setStrokeWidth(w);
            // The bottom line is drawn one stroke width above the bottom edge.
            canvas.drawLine(0, (controlHeight - w), getWidth(), (controlHeight - w), mPaint);
        }

        if ("left|center_vertical".equals(location)) {
            // Baseline y = H - (H - th) / 2 - descent centers the glyph box vertically. Example:
            // H=40, th=20, descent 5 gives 25, so with ascent -15 the text spans 10 to 30.
            canvas.drawText(mStr, getPaddingLeft(),
                    (controlHeight - (controlHeight - getTextHeight()) / 2.0F) - mPaint.descent(), mPaint);
        } else if ("right|center_vertical".equals(location)) {
            canvas.drawText(mStr, controlWidth - textWidth - getPaddingRight(),
                    (controlHeight - (controlHeight - getTextHeight()) / 2.0F) - mPaint.descent(), mPaint);
        } else if ("left|center_bottom".equals(location)) {
            // Unlike the other branches, the descent is not subtracted here, so the text sits one
            // descent lower than centered.
            canvas.drawText(mStr, getPaddingLeft(), controlHeight - (controlHeight - getTextHeight()) / 2.0F, mPaint);
        } else if ("realRight".equals(location)) {
            canvas.drawText(mStr, controlWidth - textWidth - getPaddingRight(),
                    (controlHeight - (controlHeight - getTextHeight()) / 2.0F) - mPaint.descent(), mPaint);
        } else if ("realLeft".equals(location)) {
            canvas.drawText(mStr, getPaddingLeft(),
                    (controlHeight - (controlHeight - getTextHeight()) / 2.0F) - mPaint.descent(), mPaint);
        }

        else if ("left".equals(location)) {
            canvas.drawText(mStr, getPaddingLeft(),
                    (controlHeight - (controlHeight - getTextHeight()) / 2.0F) - mPaint.descent(), mPaint);
        } else if ("right".equals(location)) {
            canvas.drawText(mStr, controlWidth - textWidth - getPaddingRight(),
                    (controlHeight - (controlHeight - getTextHeight()) / 2.0F) - mPaint.descent(), mPaint);
        } else if ("contain".equals(location)) {
            // "(" is drawn at the left padding. The text plus ")" is right-aligned with a further
            // 4px gap, so the space between them widens with the view.
            float rWidth = getTextWidth(mPaint, ")");
            canvas.drawText("(", getPaddingLeft(), (controlHeight - (controlHeight - getTextHeight()) / 2.0F) - mPaint.descent(), mPaint);
            canvas.drawText(mStr + ")",
                    controlWidth - textWidth - rWidth - getPaddingRight() - 4,
                    (controlHeight - (controlHeight - getTextHeight()) / 2.0F) - mPaint.descent(), mPaint);
        } else {
            mPaint.setStrokeWidth(10);
            canvas.drawText(mStr, (controlWidth - textWidth) / 2.0F,
                    (controlHeight - (controlHeight - getTextHeight()) / 2.0F) - mPaint.descent(), mPaint);
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are starting points; they are narrowed below only when the layout params
        // are WRAP_CONTENT or a positive fixed size.
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);

        ViewGroup.LayoutParams params = getLayoutParams();

        if (originalTextSize > 0) {
            // Measuring always starts from the unfitted size, undoing any shrink that fitTextSize
            // left on the paint.
            mPaint.setTextSize(originalTextSize);
            if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (mWidth > 0) {
                    // For wrapped width, the size is the summed glyph width plus horizontal
                    // padding, capped by the parent's offered size when that is positive.
                    mWidth = Math.min(mWidth, Math.round(getTextWidth(mPaint, mStr) + getPaddingLeft() + getPaddingRight()));
                } else {
                    mWidth = Math.round(getTextWidth(mPaint, mStr) + getPaddingLeft() + getPaddingRight());
                }
            } else if (params.width > 0) {
                if (mWidth > 0) {
                    mWidth = Math.min(mWidth, params.width);
                } else {
                    mWidth = params.width;
                }
            }

            if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (getParent() != null) {
                    // The parent's measured height is taken as a floor first. The min below then
                    // limits the result to one line height plus vertical padding.
                    mHeight = Math.max(mHeight, ((View) getParent()).getMeasuredHeight());
                }

                if (mHeight > 0) {
                    mHeight = Math.min(mHeight, Math.round(mPaint.descent() - mPaint.ascent() + getPaddingTop() + getPaddingBottom()));
                } else {
                    mHeight = Math.round(mPaint.descent() - mPaint.ascent() + getPaddingTop() + getPaddingBottom());
                }
            } else if (params.height > 0) {
                if (mHeight > 0) {
                    mHeight = Math.min(mHeight, params.height);
                } else {
                    mHeight = params.height;
                }
            }
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Fitting runs on every layout pass with the final width and height.
        fitTextSize(right - left, bottom - top);
    }

    private void fitTextSize(int width, int height) {
        // Empty text or a zero-sized box leaves the paint size untouched.
        if ("".equals(mStr) || width < 1 || height < 1) {
            return;
        }
        float srcWidth = width - getPaddingLeft() - getPaddingRight();
        float srcHeight = height - getPaddingTop() - getPaddingBottom();
        // The local textSize holds a measured width in pixels, not a font size.
        float direction = -1;
        float textSize = 0;
        float fontSize;

        if (originalTextSize > 0) {
            fontSize = originalTextSize;
            mPaint.setTextSize(fontSize);
            textSize = getTextWidth(mPaint, mStr);
            if (textSize > srcWidth || ((mPaint.descent() - mPaint.ascent()) > srcHeight)) {
                // The size steps down by 1 until both width and line height fit. Example: width
                // 120 at size 30 with 100 available keeps decrementing until the width is 100 or
                // less, or the size reaches 0.
                do {
                    fontSize = fontSize + direction;
                    if (fontSize <= 0)
                        break;
                    mPaint.setTextSize(fontSize);
                    textSize = getTextWidth(mPaint, mStr);
                } while (textSize > srcWidth || ((mPaint.descent() - mPaint.ascent()) > srcHeight));
            }
        } else {
            // With no configured size, growth starts at 5 and goes up by 1 until the text reaches
            // the box. It then steps back one size if it overshot.
            fontSize = 5.0f;
            mPaint.setTextSize(fontSize);
            textSize = getTextWidth(mPaint, mStr);

            do {
                if (textSize >= srcWidth || ((mPaint.descent() - mPaint.ascent()) >= srcHeight))
                    break;
                fontSize++;
                mPaint.setTextSize(fontSize);
                textSize = getTextWidth(mPaint, mStr);
            } while (true);
            if (textSize > srcWidth || ((mPaint.descent() - mPaint.ascent()) > srcHeight)) {
                fontSize = fontSize + direction;
                mPaint.setTextSize(fontSize);
            }
        }
        // The smallest size ever applied is 1.
        if (fontSize < 1)
            mPaint.setTextSize(1.0f);
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setText(String mStr) {
        if (mStr == null)
            mStr = "";

        // Layout and redraw happen only when the text actually changes; null is treated as empty.
        if (!this.mStr.equals(mStr)) {
            this.mStr = mStr;
            requestLayout();
            invalidate();
        }
    }

    public void setLocation(String location) {
        if (null == location) {
            return;
        }
        this.location = location;
    }

    public String getText() {
        return mStr;
    }

    public void setTextSize(float textSize) {
        // Unlike the constructor, the caller's value is scaled by both the resize factor and
        // density. Layout reruns only when the result differs.
        textSize = textSize * CommonUtils.getResize();
        textSize = textSize * CommonUtils.density;
        if (originalTextSize != textSize) {
            originalTextSize = textSize;
            mPaint.setTextSize(textSize);
            requestLayout();
            invalidate();
        }

    }

    public void setFakeBoldText(boolean flag) {
        if (flag) {
            mPaint.setFakeBoldText(true);
        } else {
            mPaint.setFakeBoldText(false);
        }
    }

    public void setUnderlineText(boolean isUnderline) {

        // Only the flag changes, and onDraw reads it on the next draw. The paint's underline style
        // set in the constructor is not touched.
        if (this.isUnderline != isUnderline) {
            this.isUnderline = isUnderline;
            invalidate();
        }
    }

    public void setBottomlineText(boolean isBottomline) {
        if (this.isBottomline != isBottomline) {
            this.isBottomline = isBottomline;
            invalidate();
        }

    }

    public void setIsPost(boolean isPost) {
        this.isPost = isPost;
    }

    /**
     * Sets location like setLocation, but without the null check.
     */
    public void setLeft(String mLocation) {
        this.location = mLocation;
    }

    private void initTestView() {
        this.location = "center";
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
    }

    public void setWidth(int startX, int width) {
        // A startX of 0 hides the view. Negative startX or non-positive width fall back to the
        // current layout width and height, and the new params are always LinearLayout ones.
        if (startX == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            if (startX <= 0)
                startX = layoutParams.width;
            if (width <= 0)
                width = layoutParams.height;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(startX, width);
            this.setLayoutParams(params);
        }
    }

    public float getTextSize() {
        return mPaint.getTextSize();
    }

    public void setText(int mStr) {
        setText(Integer.toString(mStr));
    }

    /**
     * Each glyph width is rounded up before summing, so the result is at least the exact width.
     * Example: 3.2 and 4.1 give 4 + 5 = 9.
     */
    public static int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(float textHeight) {
        this.textHeight = textHeight;
    }

    public float getTextheightReal() {
        // The value is recomputed from the current paint and text on every call.
        textheightReal = ChartTool.strHeight(mPaint, mStr);
        return textheightReal;
    }
}
