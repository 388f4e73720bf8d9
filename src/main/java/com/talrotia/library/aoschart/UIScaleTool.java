/*
 * Rescales a view tree laid out for a design size to the size actually measured on screen. The
 * caller builds it with the design width and height, sets the real size directly or through
 * scheduleMeasureByViewOnce, and only then calls configView or configViewKeepWHRatio. Until
 * setRealSize runs every ratio is 0, so scaling then would shrink margins and text to zero. Each
 * scaling pass multiplies the current values, so running it twice on the same tree compounds the
 * scale.
 */
package com.talrotia.library.aoschart;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class UIScaleTool {
    float designW, designH;
    /**
     * Horizontal and vertical scale factors, real size divided by design size.
     */
    float ratioH, ratioV;
    /**
     * Smaller of the two factors, used where both axes must scale equally.
     */
    float ratio;
    /**
     * Extra multiplier applied only to compound drawable sizes.
     */
    float iRatio;

    /**
     * @param dimW width of our android dimension
     * @param dimH height of our android dimension
     */
    public UIScaleTool(float dimW, float dimH) {
        // An iRatio of 1 leaves drawables scaled by the common ratio alone.
        this(dimW, dimH, 1.f);
    }

    public UIScaleTool(float dimW, float dimH, float iRatio) {
        designW = dimW;
        designH = dimH;
        this.iRatio = iRatio;
    }

    /**
     * set real hand-set LCD size,
     * @param realW real width in px
     * @param realH real height in px
     */
    public void setRealSize(float realW, float realH) {
        // Design 360x640 on a real 1080x1600 gives ratioH 3 and ratioV 2.5, so ratio is 2.5; a
        // zero design size yields an infinite or NaN factor.
        ratioH = realW / designW;
        ratioV = realH / designH;
        ratio = Math.min(ratioH, ratioV);
    }

    public void scheduleMeasureByViewOnce(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing itself first makes the listener fire on a single pre-draw pass only.
                view.getViewTreeObserver().removeOnPreDrawListener(this);

                setRealSize(view.getWidth(), view.getHeight());
                if(runnable != null) {
                    runnable.run();
                }

                // Returning false cancels this frame's drawing, so the runnable's changes are laid
                // out before anything is shown.
                return false;
            }
        });
    }

    /**
     * Margins are scaled on every view, root included, while text is scaled only on leaves;
     * horizontal margins use ratioH and vertical ones ratioV, so spacing may stretch unevenly.
     */
    public void configView(View view) {
        if(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            configMargin((ViewGroup.MarginLayoutParams)view.getLayoutParams());
        }

        if(view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup)view;
            for(int i = 0; i < container.getChildCount(); i ++) {
                configView(container.getChildAt(i));
            }
        } else {
            configLeafView(view);
        }
    }

    private void configMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
        // The int casts truncate: a margin of 5 at ratio 1.5 becomes 7, not 8.
        marginLayoutParams.setMargins(
                (int)(marginLayoutParams.leftMargin * ratioH),
                (int)(marginLayoutParams.topMargin * ratioV),
                (int)(marginLayoutParams.rightMargin * ratioH),
                (int)(marginLayoutParams.bottomMargin * ratioV)
        );
    }

    private void configLeafView(View view) {
        if(view instanceof TextView) {
            TextView textView = (TextView)view;
            // getTextSize returns pixels, so the new size is set in px to avoid applying density a
            // second time; 42px at ratio 2.5 becomes 105px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * ratio);
        }
    }

    /**
     * Same traversal as configView, but margins and drawables use the single ratio so proportions
     * stay fixed.
     */
    public void configViewKeepWHRatio(View view) {
        if(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            configMarginKeepWHRatio((ViewGroup.MarginLayoutParams)view.getLayoutParams());
        }

        if(view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup)view;
            for(int i = 0; i < container.getChildCount(); i ++) {
                configViewKeepWHRatio(container.getChildAt(i));
            }
        } else {
            configLeafViewKeepWHRatio(view);
        }
    }

    private void configMarginKeepWHRatio(ViewGroup.MarginLayoutParams marginLayoutParams) {
        marginLayoutParams.setMargins(
                (int)(marginLayoutParams.leftMargin * ratio),
                (int)(marginLayoutParams.topMargin * ratio),
                (int)(marginLayoutParams.rightMargin * ratio),
                (int)(marginLayoutParams.bottomMargin * ratio)
        );
    }

    private void configLeafViewKeepWHRatio(View view) {
        if(view instanceof TextView) {
            TextView textView = (TextView)view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * ratio);
            BitmapDrawable bd = null;
            // The array holds the left, top, right and bottom drawables, with null for empty
            // slots.
            Drawable d[] = textView.getCompoundDrawables();
            for(int i = 0; i < d.length; i ++) {
                if(d[i] != null && d[i] instanceof BitmapDrawable) {
                    bd = (BitmapDrawable)d[i];

                    Rect rect = bd.getBounds();
                    // Keeps the top-left corner and sizes from the intrinsic size; a 24px icon at
                    // ratio 2.5 and iRatio 1 becomes 60px square.
                    bd.setBounds(
                            rect.left,
                            rect.top,
                            rect.left + Math.round(bd.getIntrinsicWidth() * ratio * iRatio),
                            rect.top + Math.round(bd.getIntrinsicHeight() * ratio * iRatio)
                    );
                }
            }

            if(bd != null) {
                // Setting the drawables again makes the view use the new bounds; this runs only
                // when at least one BitmapDrawable was resized.
                textView.setCompoundDrawables(d[0], d[1], d[2], d[3]);
            }
        }
    }

    public float hRatio() {
        return ratioH;
    }

    public float vRatio() {
        return ratioV;
    }

    public float ratio() {
        return ratio;
    }
}
