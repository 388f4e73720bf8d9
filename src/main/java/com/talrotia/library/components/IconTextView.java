package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;

/**
 * a {@link android.widget.LinearLayout} with an image and a {@link TransTextView}
 */

public class IconTextView extends LinearLayout
{
    private ImageView icon;
    private TransTextView textView;
    private Drawable imgDrawable;
    private String location;

    /**
     * @param context
     * @param attrs   this must be fullfilled to initial the component
     */
    public IconTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        icon = new ImageView(context);
        // The text view is built from the same attrs, so text attributes set in XML apply to it.
        textView = new TransTextView(context, attrs);

        // These layout params are applied only to the icon. The text view keeps its own
        // parameters.
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The gap between icon and text is 5 times resize times density. For example, resize 1.0
        // and density 2.0 give 10 px.
        int width = (int) (5 * CommonUtils.getResize() * CommonUtils.density);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TestView);
        imgDrawable = typedArray.getDrawable(R.styleable.TestView_iconVisible);
        location = typedArray.getString(R.styleable.TestView_gravity);
        setOrientation(LinearLayout.HORIZONTAL);
        // "right" puts the text first and the icon after it, with the gap on the icon's left. Any
        // other value, or no value (null), puts the icon first with the gap on its right.
        if ("right".equals(location))
        {
            addView(textView);
            params.setMargins(width, 0, 0, 0);
            icon.setLayoutParams(params);
            addView(icon);
        } else
        {
            addView(icon);
            params.setMargins(0, 0, width, 0);
            icon.setLayoutParams(params);
            addView(textView);
        }

        // The icon is sized to 25x25 only when a drawable comes from XML. setImage does not
        // resize.
        if (imgDrawable != null)
        {
            icon.setImageDrawable(imgDrawable);
            CommonUtils.reSizeView(icon, 25, 25);
        }
        // Every attribute is read before the recycle; the TypedArray must not be touched after it.
        typedArray.recycle();
    }

    /**
     * set the text of the {@link TransTextView}
     *
     * @param text the texte string
     */

    public void setText(String text)
    {
        textView.setText(text);
    }

    /**
     * set the text color of the {@link TransTextView}
     *
     * @param textcolor the text color
     */
    public void setTextColor(int textcolor)
    {
        textView.setTextColor(textcolor);
        invalidate();
    }

    /**
     * set the {@link TransTextView} size
     *
     * @param textSize text size
     */
    public void setTextSize(float textSize)
    {
        textView.setTextSize(textSize);
    }

    /**
     * set the image
     *
     * @param imgDrawable the image
     */
    public void setImage(Drawable imgDrawable)
    {
        this.imgDrawable = imgDrawable;
        icon.setImageDrawable(imgDrawable);
    }

    /**
     * set the image shows or not
     *
     * @param visible show the image or not, true = shows , false= not shows
     */
    public void setIconVisible(boolean visible)
    {
        icon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVisibility(int visible)
    {
        // Visibility is forwarded to the text view. The icon's own visibility is left to
        // setIconVisible.
        super.setVisibility(visible);
        textView.setVisibility(visible);
    }
}
