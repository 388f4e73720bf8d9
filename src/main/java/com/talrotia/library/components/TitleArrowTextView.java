/*
 * Draws one line of text with an optional square arrow bitmap to its left or right, and shrinks
 * the font until the text fits the view. The constructor creates the shared Paint, reads the
 * TestView attributes and posts a task that sizes wrap_content layouts to the text. Each onDraw
 * resets the paint to originalTextSize, builds the arrow bitmap from resId or drawable, and refits
 * the size to the free width and height. It then places text and arrow by the gravity string in
 * isLocation and the side in arrowLocation. Setters change these fields, and most of them call
 * invalidate to redraw.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;

public class TitleArrowTextView extends View {

    /**
     * Text to draw; the constructor and setText keep it non-null, and an empty value makes onDraw
     * draw nothing.
     */
    private String mStr = "";
    /**
     * Scratch measurements rewritten on every onDraw; originalTextSize is the requested size each
     * draw starts from, while textSize holds the refitted result.
     */
    float textSize, ascentDis, textHeight, textWidth, controlHeight, controlWidth, originalTextSize;
    Drawable drawable;
    Bitmap bmp;

    /**
     * Arrow resource id, with -1 meaning none; onDraw checks it before drawable, so it wins even
     * if a drawable was also given.
     */
    int resId = -1;

    /**
     * Side of the arrow: only the exact string "left" puts it before the text, and any other
     * value, including null, puts it after.
     */
    String arrowLocation = "left";
    private String isLocation, isBold;

    /**
     * initTestView runs first because setTextColor and setTextSize below write to mPaint, which it
     * creates.
     */
    public TitleArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initTestView();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TestView);
        this.setTextColor(a.getColor(R.styleable.TestView_textColor, Color.WHITE));


        // Falls back to 22 px when the attribute is absent, then multiplies by
        // CommonUtils.getResize() once; that scaled value becomes both the starting and the
        // original size.
        textSize = a.getDimension(R.styleable.TestView_textSize, 22);
        originalTextSize = textSize * CommonUtils.getResize();
        textSize = originalTextSize;
        this.setTextSize(originalTextSize);

        String string = a.getString(R.styleable.TestView_text);
        // The literal "contain" is replaced by a parenthesized run of spaces rather than shown as
        // text; null or empty text becomes "".
        if (string != null && !string.equals("") && string.equals("contain")) {
            mStr = "(        )";
        } else if (string != null && !string.equals("")) {
            mStr = string;
        } else {
            mStr = "";
        }

        // Gravity is kept as a plain string and matched exactly in onDraw, so combined values must
        // be written in the same order, e.g. "left|center_vertical".
        isLocation = a.getString(R.styleable.TestView_gravity);

        //if no gravity is specified, allign the text center, as vertical
        if (isLocation == null || isLocation.equals("")) {
            isLocation = "center";
        }

        // Only the exact value "bold" turns on fake bold; other styles are ignored.
        isBold = a.getString(R.styleable.TestView_textStyle);
        if (isBold != null && isBold.equals("bold")) {
            mPaint.setFakeBoldText(true);
        }

        // Size for wrap_content: the text width rounded up plus 2 px, and one line height (descent
        // minus ascent, rounded up) plus vertical padding.
        final int width = (mStr.isEmpty() || mStr == null) ? 0 : (int) Math.ceil(mPaint
                .measureText(mStr)) + 2;
        final int heigh = (int) Math.ceil(mPaint.descent() - mPaint.ascent())
                + getPaddingBottom() + getPaddingTop();
        // Posted so it runs after the view is attached and getLayoutParams is non-null; -2 is
        // WRAP_CONTENT, and a zero width from empty text leaves the width unchanged.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params.height == -2 || params.width == -2) {//如果是wrap，才修改
                    if (params.width == -2 && width > 0) {
                        params.width = width;
                    }
                    if (params.height == -2) {
                        params.height = heigh;
                    }
                    setLayoutParams(params);
                }
            }
        });


        a.recycle();
    }


    /**
     * Works on the content area: controlWidth is the view width less 2, controlHeight is the
     * height less vertical padding, and gap is 10 between arrow and text, or 0 without an arrow.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float iconX = 0, iconY = 0;//arrow位置

        float gap = 0;

        // Nothing is drawn for empty text or before the view has a width.
        if (mStr == null || mStr.isEmpty() || getWidth() <= 0) {
            //Invalid or incomplete value
            return;
        } else {
            // Restoring the original size here lets text grow back after a refit shrank it on an
            // earlier draw.
            mPaint.setTextSize(originalTextSize);
            textWidth = mPaint.measureText(mStr);//字符宽度
            textHeight = mPaint.descent() - mPaint.ascent();//字符高度
            ascentDis = mPaint.ascent();//y 轴 的偏移量
            controlWidth = getWidth() - 2;//控件的宽度
            controlHeight = getHeight() - getPaddingBottom() - getPaddingTop();//控件的高度
            gap = 10;

            float arrowWidth = 0, arrowHeight = 0;
            if (resId != -1) {
                // Decoded and scaled to a 20-unit square (times CommonUtils.density and
                // getResize()) on every draw; a drawable is instead rendered at 15 units by
                // drawableToBitamp.
                bmp = BitmapFactory.decodeResource(getResources(), resId);
                bmp = Bitmap.createScaledBitmap(bmp, (int) (CommonUtils.density * 20 * CommonUtils.getResize()), (int) (CommonUtils.density * 20 * CommonUtils.getResize()), true);//set the arrow picture size
                arrowWidth = bmp.getWidth();//width of the arrow
                arrowHeight = bmp.getHeight();//height of the arrow
                // Centers the arrow vertically in controlHeight, e.g. a height of 40 and an arrow
                // of 20 give 10.
                iconY = (controlHeight - arrowHeight) / 2;
            } else if (drawable != null) {
                bmp = drawableToBitamp(drawable);
                arrowWidth = bmp.getWidth();//width of the arrow
                arrowHeight = bmp.getHeight();//height of the arrow
                iconY = (controlHeight - arrowHeight) / 2;
            } else {
                // no arrow, so no gap between arrow and text
                gap = 0;
            }

            // When text does not fit, the gap drops from 10 to 5 and the refit width subtracts
            // both the arrow and the gap.
            if (textWidth > controlWidth - arrowWidth - gap) {               //Current Control Width not enough
                synchronized (this) {
                    gap = Math.max(gap - 5, 0);
                    // Starts from originalTextSize, not the current paint size, and lowers it in
                    // 0.2 steps until the text fits the width left beside the arrow.
                    textSize = refitTextWidth(mStr, originalTextSize, controlWidth - arrowWidth - gap, mPaint);
                    mPaint.setTextSize(textSize);
                }
            }

            // textHeight was measured at the original size, so even when the width refit already
            // shrank the line enough, refitTextHeight is still called and returns at once.
            if (textHeight > controlHeight) { //Current Control Height not enough
                synchronized (this) {
                    textSize = refitTextHeight(mStr, textSize, controlHeight, mPaint);
                    mPaint.setTextSize(textSize);
                }
            }


            // Remeasured at the final size, because the positions below depend on it.
            textWidth = mPaint.measureText(mStr);
            textHeight = mPaint.descent() - mPaint.ascent();

            // Baseline that centers the line box vertically: with controlHeight 40, textHeight 30
            // and descent 6, textY is 40 - 5 - 6 = 29.
            float textX = 0, textY = controlHeight - (controlHeight - textHeight) / 2 - mPaint.descent();

            // The "|center_vertical" variants align flush to the edge, while plain "left" and
            // "right" keep a 2 px inset; in this branch, with a left arrow, iconX stays 0.
            if ("left|center_vertical".equals(isLocation)) {
                if (arrowLocation != null && arrowLocation.equals("left")) {//箭头显示左边
                    textX = 0 + arrowWidth + gap;
                } else {//箭头显示右边
                    textX = 0;
                    iconX = 0 + textWidth + gap;
                }
            } else if ("right|center_vertical".equals(isLocation)) {
                if (arrowLocation != null && arrowLocation.equals("left")) {
                    textX = controlWidth - textWidth;
                    iconX = textX - arrowWidth - gap;
                    if (iconX < 0) {
                        iconX = 0;
                    }
                } else {//箭头显示右边
                    iconX = controlWidth - arrowWidth;
                    textX = iconX - textWidth - gap;
                }
            } else if ("left".equals(isLocation)) {
                if (arrowLocation != null && arrowLocation.equals("left")) {
                    textX = 0 + arrowWidth + 2 + gap;
                    iconX = 0 + 2;
                } else {
                    textX = 0 + 2;
                    iconX = 0 + textWidth + 2 + gap;
                }
            } else if ("right".equals(isLocation)) {
                if (arrowLocation != null && arrowLocation.equals("left")) {
                    textX = controlWidth - textWidth - 2;
                    iconX = textX - arrowWidth - gap;
                } else {//箭头显示右边
                    iconX = controlWidth - arrowWidth - 2;
                    textX = iconX - textWidth - gap;
                }
            } else {
                // Any unmatched gravity, including the default "center", centers text and arrow as
                // one group: width 200, text 100, arrow 20 and gap 10 give iconX 35 and textX 65.
                if (arrowLocation != null && arrowLocation.equals("left")) {
                    iconX = (controlWidth - textWidth - arrowWidth - gap) / 2;
                    textX = arrowWidth + iconX + gap;
                } else {//箭头显示右边
                    textX = (controlWidth - textWidth - arrowWidth - gap) / 2;
                    iconX = textWidth + textX + gap;
                }
            }

            textWidth = mPaint.measureText(mStr);
            textHeight = mPaint.descent() - mPaint.ascent();
            canvas.drawText(mStr, textX, textY, mPaint);

            if (resId != -1 || drawable != null) {//draw arrow
                canvas.drawBitmap(bmp, iconX, iconY, mPaint);
            }
        }

    }

    /**
     * Keeps the width from the spec but caps the height to one text line plus vertical padding; a
     * zero height spec stays 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = widthSize;
        int height = heightSize;

        if (heightSize > 0) {
            height = Math.min(heightSize,
                    Math.round(mPaint.descent() - mPaint.ascent() + getPaddingTop() + getPaddingBottom()));
        }
        setMeasuredDimension(width, height);
    }


    /**
     * Returns the largest size, in 0.2 steps down from textSize, at which the text measures no
     * wider than contentWidth, and leaves that size set on textPaint. If the size would fall to 1
     * or below, it returns 1 without setting it. Example: from 22, text that fits only at 21.6
     * takes two steps.
     */
    private float refitTextWidth(String text, float textSize, float contentWidth, Paint textPaint) {
        textPaint.setTextSize(textSize);

        while (textSize > 0.7) {
            float textWidth = textPaint.measureText(text);
            if (textWidth > contentWidth) {
                textSize = (float) (textSize - 0.2);
                if (textSize > 1.0) {
                    textPaint.setTextSize(textSize);
                } else {
                    textSize = 1;
                    break;
                }
            } else
                break;
        }
        return textSize;
    }

    /**
     * Same search as refitTextWidth, but against the line height (descent minus ascent) and
     * contentHeight.
     */
    private float refitTextHeight(String text, float textSize, float contentHeight, Paint textPaint) {
        textPaint.setTextSize(textSize);

        while (textSize > 0.7) {
            float textHeight = textPaint.descent() - textPaint.ascent();
            if (textHeight > contentHeight) {
                textSize = (float) (textSize - 0.2);
                if (textSize > 1.0)
                    textPaint.setTextSize(textSize);
                else {
                    textSize = 1;
                    break;
                }
            } else
                break;
        }
        return textSize;
    }


    @Override
    public void invalidate() {
        super.invalidate();
    }


    /**
     * Sets only left and top padding, truncated to int; right and bottom become 0.
     */
    public void setPaddings(float l, float t) {
        this.setPadding((int) l, (int) t, 0, 0);
    }

    @Keep
    public void setTextColor(int color) {
        this.mPaint.setColor(color);
        invalidate();
    }

    /**
     * Ignores null or unchanged text. For wrap_content dimensions it resizes the layout to the new
     * text width plus 2 px and one line of height, then redraws. It reads getLayoutParams, so the
     * view must already have layout params.
     */
    public void setText(String str) {
        if (str != null && !mStr.equals(str)) {
            mStr = str;
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params.height == -2 || params.width == -2) {//如果是wrap，才修改
                if (params.width == -2) {
                    params.width = (int) mPaint.measureText(mStr) + 2;
                }
                if (params.height == -2) {
                    mPaint.measureText("9我g");
                    params.height = (int) Math.ceil(mPaint.descent() - mPaint.ascent())
                            + getPaddingBottom() + getPaddingTop();
                }
                setLayoutParams(params);
            }
            invalidate();
        }
    }

    /**
     * A null location is ignored and the current gravity is kept; setLeft below assigns without
     * that check.
     */
    public void setLocation(String Location) {
        if (Location == null)
            return;
        isLocation = Location;
    }

    public String getText() {
        return mStr;
    }


    /**
     * A positive size also becomes originalTextSize, which onDraw restores each frame; a zero or
     * negative size reaches only the paint, until the next draw resets it. No redraw is requested
     * here.
     */
    public void setTextSize(float textSize) {


        if (textSize > 0) {
            originalTextSize = textSize;
        }
        mPaint.setTextSize(textSize);
    }

    public void setFakeBoldText(boolean isbold) {
        if (isbold) {
            mPaint.setFakeBoldText(true);
        } else {
            mPaint.setFakeBoldText(false);
        }
    }

    public void setLeft(String isLocation) {
        this.isLocation = isLocation;
    }


    /**
     * Creates the single anti-aliased Paint that measuring and drawing share, with center gravity
     * and white text until the attributes override them.
     */
    private void initTestView() {
        isLocation = "center";

        mPaint = new Paint();
        // Turn on anti-alias
        mPaint.setAntiAlias(true);
        // set color of text ,or will set it later
        // For simplicity, set it as WHITE.
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Values of 0 or less keep the current layout width or height. The params are replaced by new
     * LinearLayout.LayoutParams, so margins from the old params are not carried over.
     */
    public void setWidth(int width, int height) {
        ViewGroup.LayoutParams params = this.getLayoutParams();
        if (width <= 0) {
            width = params.width;
        }
        if (height <= 0) {
            height = params.height;
        }
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    private Paint mPaint;

    public float getTextSize() {
        return mPaint.getTextSize();
    }

    /**
     * Stores the decimal digits of the given int as the text; no layout update or redraw is
     * requested.
     */
    public void setText(int resID) {
        mStr = Integer.toString(resID);
    }

    /**
     * Leaves any earlier drawable in place; because onDraw checks resId first, the resource is the
     * one drawn.
     */
    public void setArrow(int resId, String isLeft) {
        this.resId = resId;
        arrowLocation = isLeft;
        invalidate();
    }

    /**
     * The drawable is used only while resId is -1, since this setter does not clear resId.
     */
    @Keep
    public void setArrow(Drawable drawable, String isLeft) {
        this.drawable = drawable;
        arrowLocation = isLeft;
        invalidate();
    }

    public void setArrow(int resId) {
        this.resId = resId;
        arrowLocation = "left";
        invalidate();
    }

    /**
     * Renders the drawable into a 15-unit square bitmap, using ARGB_8888 to keep transparency for
     * non-opaque drawables and RGB_565 for opaque ones.
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        int w = (int) (CommonUtils.density * 15 * CommonUtils.getResize());
        int h = (int) (CommonUtils.density * 15 * CommonUtils.getResize());
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;

    }

}
