/*
 * Builds a full-screen, focusable overlay that shows one of several guide layouts over the app.
 * The constructor picks the layout from guideType, then sizes and pads its parts from screen
 * metrics held in CommonUtils and from the position in Guide.loction. The inflated content gets
 * setTouchListener, so the first touch on the content closes the overlay through clearGuide.
 * getPadding supplies the right-hand offsets for the watchlist layout, and those offsets change
 * with whether the current main fragment's refresh view is visible.
 */
package com.talrotia.library.mq.guide;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;

public class GuidePopupWindow extends PopupWindow {
    /**
     * Shared by the whole content view, so a press anywhere on the guide closes it.
     */
    public View.OnTouchListener setTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Action 0 is MotionEvent.ACTION_DOWN, so the guide closes as the finger goes down
            // rather than when it lifts.
            if (event.getAction() == 0) {
                clearGuide();
            }
            // Returning false leaves the event unconsumed; the guide is already dismissed by this
            // point.
            return false;
        }

    };

    /**
     * Stays null when guideType matches no case, and then no content view is set.
     */
    private View view;

    /**
     * Each case inflates one guide layout into view and adjusts only the children that layout
     * contains; the window settings after the switch apply to every guideType.
     */
    public GuidePopupWindow(Context mContext, int guideType) {
        super(mContext);
        switch (guideType) {
            case 3: {
                view = LayoutInflater.from(mContext).inflate(R.layout.com_talrotia_guide_watchlist, null);

                LinearLayout ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
                LinearLayout ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
                LinearLayout ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);
                ImageView image_1 = (ImageView) view.findViewById(R.id.image1);
                ImageView image_2 = (ImageView) view.findViewById(R.id.image2);
                ImageView image_3 = (ImageView) view.findViewById(R.id.image3);
                ImageView image_4 = (ImageView) view.findViewById(R.id.image4);

                CommonUtils.reSizeView(image_1, 0, 60);
                CommonUtils.reSizeView(image_2, 0, 60);
                CommonUtils.reSizeView(image_3, 0, 110);
                CommonUtils.reSizeView(image_4, 0, 150);

                // The two rows get different right offsets: getPadding(0) is larger than
                // getPadding(1) by 28 * resize * density, e.g. 56 px at resize 1 and density 2.
                ll_2.setPadding(0, 0, getPadding(0), 0);
                ll_3.setPadding(0, 0, getPadding(1), 0);
                break;
            }
            case 5: {
                view = LayoutInflater.from(mContext).inflate(R.layout.com_talrotia_guide_forex, null);

                ImageView img_f1 = (ImageView) view.findViewById(R.id.image1);
                LinearLayout forex_ll = (LinearLayout) view.findViewById(R.id.forex_ll);
                CommonUtils.reSizeView(img_f1, 45, 45);
                // The top padding is taken from the second entry of Guide.loction, so that entry
                // must be set before this window is built.
                forex_ll.setPadding(0, Guide.loction[1], 0, 0);

                break;
            }
            case 0: {
                view = LayoutInflater.from(mContext).inflate(R.layout.com_talrotia_guide_dashboard, null);
                LinearLayout bottom_ll = (LinearLayout) view.findViewById(R.id.bottom_ll);
                RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                par.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                par.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The bottom margin is a fraction of the app height, e.g. 1800 / 18 = 100 px above
                // the bottom edge.
                par.setMargins(0, 0, 0, CommonUtils.appScreenHeight / 18);
                bottom_ll.setLayoutParams(par);

                ImageView img_down = (ImageView) view.findViewById(R.id.img_down);
                ImageView img_down_right = (ImageView) view.findViewById(R.id.img_down_right);

                ImageView imgGuide = (ImageView) view.findViewById(R.id.img_guide);
                // The division is done on integers before the multiply, e.g. 1920 / 5 = 384, then
                // * 2 = 768 px, and any remainder is dropped.
                LinearLayout.LayoutParams parImg5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.screenHeight / 5 * 2);
                parImg5.setMargins(0, 0, 0, CommonUtils.appScreenHeight / 40);
                imgGuide.setLayoutParams(parImg5);

                TransTextView menu = (TransTextView) view.findViewById(R.id.text_menu);
                TransTextView top = (TransTextView) view.findViewById(R.id.text_top);
                TransTextView bottom = (TransTextView) view.findViewById(R.id.text_bottom);
                LinearLayout.LayoutParams par2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The right margin is a twelfth of the screen width less 15 px, e.g. 1080 / 12 -
                // 15 = 75 px.
                par2.setMargins(0, 0, CommonUtils.screenWidth / 12 - 15, 0);
                img_down_right.setLayoutParams(par2);
                CommonUtils.reSizeView(img_down, 30, 54);
                CommonUtils.reSizeView(img_down_right, 68, 50);
                break;
            }
            case 6: {
                view = LayoutInflater.from(mContext).inflate(R.layout.com_talrotia_guide_future_record, null);

                ImageView add_image = (ImageView) view.findViewById(R.id.image1);
                CommonUtils.reSizeView(add_image, 0, 60);
                // measure(0, 0) passes an UNSPECIFIED spec, so getMeasuredWidth returns the
                // natural width before the view is laid out.
                add_image.measure(0, 0);
                int addHalf = add_image.getMeasuredWidth() / 2;

                TransTextView add = (TransTextView) view.findViewById(R.id.add);
                add.measure(0, 0);
                int desHalf = add.getMeasuredWidth() / 2;

                // The left padding places the middle of the text at Guide.loction[0]. For example,
                // x = 300 and a text width of 120 give desHalf 60 and a padding of 240, so the
                // text spans 240 to 360. Inside ly2, an image 40 wide (addHalf 20) gets 40 more
                // padding, which puts it at 280 to 320, centred on the same x.
                view.setPadding(Guide.loction[0] - desHalf, -1, -1, -1);
                view.findViewById(R.id.ly2).setPadding(desHalf - addHalf, -1, -1, -1);

                break;
            }
            case 4: {
                view = LayoutInflater.from(mContext).inflate(R.layout.com_talrotia_guide_menu, null);
                LinearLayout bottom_ll = (LinearLayout) view.findViewById(R.id.bottom_ll);
                LinearLayout localgpost = (LinearLayout) view.findViewById(R.id.ll_5);
                ImageView image_1 = (ImageView) view.findViewById(R.id.image1);
                ImageView image_2 = (ImageView) view.findViewById(R.id.image2);
                ImageView image_3 = (ImageView) view.findViewById(R.id.image3);
                ImageView image_4 = (ImageView) view.findViewById(R.id.image4);
                ImageView imgDown = (ImageView) view.findViewById(R.id.image5);
                CommonUtils.reSizeView(image_1, 0, 60);
                CommonUtils.reSizeView(image_2, 0, 60);
                CommonUtils.reSizeView(image_3, 0, 60);
                CommonUtils.reSizeView(image_4, 0, 60);
                CommonUtils.reSizeView(imgDown, 30, 54);
                // Both bars are raised by the same amount: an eleventh of the app height plus 20
                // scaled dp, e.g. 1760 / 11 + 20 * 1 * 2 = 200 px.
                bottom_ll.setPadding(0, 0, 0,
                        CommonUtils.appScreenHeight / 11 + (int) (20 * CommonUtils.getResize() * CommonUtils.density));
                localgpost.setPadding(0, 0, 0, CommonUtils.appScreenHeight / 11 +
                        (int) (20 * CommonUtils.getResize() * CommonUtils.density));
                break;
            }
            case 1: {
                view = LayoutInflater.from(mContext).inflate(R.layout.com_talrotia_guide_quote, null);
                ImageView imgQuoteGuide = (ImageView) view.findViewById(R.id.image1);
                // The same value is used as left and right padding, e.g. 40 * 1 * 3 = 120 px on
                // each side at density 3.
                int top = (int) (40 * CommonUtils.getResize() * CommonUtils.density);
                imgQuoteGuide.setPadding(top, 0, top, 0);
                break;
            }
            case 2: {
                view = LayoutInflater.from(mContext).inflate(R.layout.com_talrotia_guide_news, null);

                LinearLayout ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
                LinearLayout ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
                LinearLayout ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);
                ImageView image_1 = (ImageView) view.findViewById(R.id.image1);
                ImageView image_2 = (ImageView) view.findViewById(R.id.image2);
                ImageView image_3 = (ImageView) view.findViewById(R.id.image3);
                ImageView image_left = (ImageView) view.findViewById(R.id.left_arrow);
                ImageView image_right = (ImageView) view.findViewById(R.id.right_arrow);

                // The layout params are changed in place instead of being replaced with new ones,
                // so the margins stay on the object the view already holds.
                LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) image_1.getLayoutParams();
                par.setMargins(0, 0, (int) (16 * CommonUtils.getResize() * CommonUtils.density), 0);
                LinearLayout.LayoutParams par2 = (LinearLayout.LayoutParams) image_2.getLayoutParams();
                par2.setMargins(0, 0, (int) (21 * CommonUtils.getResize() * CommonUtils.density), 0);
                LinearLayout.LayoutParams par3 = (LinearLayout.LayoutParams) image_3.getLayoutParams();
                par3.setMargins(0, 0, (int) (21 * CommonUtils.getResize() * CommonUtils.density), 0);

                CommonUtils.reSizeView(image_1, 0, 130);
                CommonUtils.reSizeView(image_2, 0, 95);
                CommonUtils.reSizeView(image_3, 0, 60);
                CommonUtils.reSizeView(image_left, 72, 40);
                CommonUtils.reSizeView(image_right, 72, 40);

                ll_2.setPadding(0, 0, (int) (15 * CommonUtils.getResize() * CommonUtils.density), 0);
                ll_3.setPadding(0, 0, (int) (43 * CommonUtils.getResize() * CommonUtils.density), 0);
                break;
            }
            // Unknown types leave view null; the window is still sized and made focusable, but it
            // has no content.
            default:
                break;
        }

        if (view != null) {
            setContentView(view);
            view.setOnTouchListener(setTouchListener);
        }

        // MATCH_PARENT in both directions makes the overlay cover the whole window under it.
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Being focusable makes the popup take input focus from the window below while it is
        // shown.
        this.setFocusable(true);
    }

    final void clearGuide() {
        this.dismiss();
    }

    /**
     * Returns a right padding in pixels for the watchlist rows. With refresh visible, resize 1 and
     * density 2, pos 0 gives 3.5 * 28 * 2 + 60 = 256 and pos 1 gives 200. With refresh hidden, the
     * results are 2.5 * 28 * 2 + 40 = 180 and 124. The cast truncates toward zero.
     */
    private int getPadding(int pos) {
        if (CommonUtils.currentMainFragment.refresh.getVisibility() == View.VISIBLE) {
            return (int) ((pos == 0 ? 3.5 : 2.5) * 28 * CommonUtils.getResize() * CommonUtils.density + 30 * CommonUtils.density);
        } else {
            return (int) ((pos == 0 ? 2.5 : 1.5) * 28 * CommonUtils.getResize() * CommonUtils.density + 20 * CommonUtils.density);
        }
    }


}
