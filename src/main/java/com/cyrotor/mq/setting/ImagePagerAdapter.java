/*
 * Pages the fragment's guide screens in a ViewPager. Page views, their image views and their image
 * resource ids sit in parallel collections on the fragment, indexed by page position, so all three
 * must have matching lengths. A page's bitmap is decoded when the pager instantiates it and
 * recycled when the pager destroys it, so only the pages the pager keeps alive hold image memory.
 */
package com.cyrotor.mq.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.talrotia.library.external.utils.AuxiliaryUtil;

class ImagePagerAdapter extends PagerAdapter {
    /**
     * One options object is shared by every decode on this adapter.
     */
    final private BitmapFactory.Options opt = new BitmapFactory.Options();
    final private SettingFragment host;

    ImagePagerAdapter(SettingFragment host) {
        this.host = host;
    }

    @Override
    public int getCount() {
        // Page count comes from the page views alone; guideImages and guideImageIds must hold at
        // least as many entries.
        return host.guidePages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes the drawable is a BitmapDrawable, which setPageImage installs through
        // setImageBitmap; recycling frees the pixels now, and the image is decoded again if the
        // page is instantiated later.
        BitmapDrawable bd = (BitmapDrawable) ((ImageView) (host.guideImages.get(position))).getDrawable();
        if (bd != null) {
            Bitmap bm = bd.getBitmap();
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
        }
        container.removeView(host.guidePages.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = host.guidePages.get(position);
        // A page view that still has a parent is detached first, since addView throws
        // IllegalStateException for a child that already has one.
        ViewParent vp =  view.getParent();
        if(vp != null) {
            if (vp instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
        }
        container.addView(host.guidePages.get(position));
        // Decoding happens on every instantiation, because destroyItem recycled the previous
        // bitmap.
        setPageImage((ImageView) host.guideImages.get(position), host.guideImageIds[position]);
        return host.guidePages.get(position);
    }

    void setPageImage(ImageView view, int resId) {
        // RGB_565 stores two bytes per pixel instead of four and drops alpha, halving the memory
        // of each guide image.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;

        view.setImageBitmap(BitmapFactory.decodeResource(AuxiliaryUtil.getGlobalResources(), resId, opt));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "title";
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Page keys are the views themselves, because instantiateItem returns the page view.
        return arg0 == arg1;
    }
}
