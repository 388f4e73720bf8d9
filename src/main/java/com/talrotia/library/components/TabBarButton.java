/*
 * Provides a tab-bar radio button whose button image switches between an active and an inactive
 * drawable as it is checked. Both setState overloads build the two drawables, either from
 * RadioStateDrawable instances or from resource ids. Each overload then passes them to
 * setStateImageDrawables, which combines them into a single StateListDrawable.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.talrotia.library.android.mq.R;

public class TabBarButton extends RadioButton {
    Context context;
    public TabBarButton(Context context) {
        super(context);
        this.context = context;
    }

    public TabBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setState(String photoPath,int active,int inactive,int activeTap){
        RadioStateDrawable stateDrawableAc = new RadioStateDrawable(context,active,photoPath,true,activeTap);
        RadioStateDrawable stateDrawableInAc = new RadioStateDrawable(context,active,photoPath,false,inactive);

        setStateImageDrawables(stateDrawableAc,stateDrawableInAc);

    }

    public void setState(String photoPath,int active,int inactive){
        Resources res = getResources();
        Drawable stateDrawableAc = res.getDrawable(active);
        Drawable stateDrawableInAc = res.getDrawable(inactive);

        setStateImageDrawables(stateDrawableAc,stateDrawableInAc);

    }


    /**
     * StateListDrawable uses the first entry whose states all match, so order matters. A checked,
     * pressed button matches the second entry and shows the active image. An unchecked button in
     * an unfocused window matches the first entry and shows the inactive one.
     */
    private void setStateImageDrawables(Drawable stateDrawableAc,Drawable stateDrawableInAc){
        StateListDrawable stateDrawable = new StateListDrawable();

        Drawable drawable = getResources().getDrawable(R.drawable.com_talrotia_bottom_bar_highlight);

        stateDrawable.addState(new int[]{-android.R.attr.state_checked, - android.R.attr.state_window_focused}, stateDrawableInAc);
        stateDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_pressed }, stateDrawableAc);
        stateDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed }, stateDrawableInAc);
        stateDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_focused}, stateDrawableAc);
        stateDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_focused}, stateDrawableInAc);
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, stateDrawableAc);
        stateDrawable.addState(new int[]{-android.R.attr.state_checked}, stateDrawableInAc);
        // An entry with no states matches anything, so it must stay last.
        stateDrawable.addState(new int[]{}, drawable);

        this.setButtonDrawable(stateDrawable);
    }

}
