/*
 * A Drawable that paints a navigation item: a resource icon scaled to half the menu height and
 * filled with one color, with a bold label centered below it and shrunk to fit the icon width.
 * Sizes come from MenuFragment constants and the CommonUtils density and resize factors. The
 * bitmap is decoded and scaled again on every draw.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.mq.MenuFragment;

public class NaviIconDrawable extends Drawable {

	/**
	 * Static and rewritten on each draw, so it holds the size used by whichever instance drew
	 * last.
	 */
	public static float textSize = 10;
	
	private int iconResId;
	private String label;
	private int color;
	private Context context;

	public NaviIconDrawable(Context context, int iconResId, String label, int color) {
		this.context = context;
		this.iconResId = iconResId;
		this.label = label;
		this.color = color;
	}

	@Override
	public void draw(Canvas canvas) {
		// When the resource can't be decoded, nothing is drawn.
		Bitmap image = BitmapFactory.decodeResource(context.getResources(), iconResId);
		if(image == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.reset();
		// One factor for both axes keeps the aspect ratio; e.g. a MENU_HEIGHT of 100 and a
		// 200-px-wide image give 0.25, a 50-px-wide icon.
		float scaleWidth = (MenuFragment.MENU_HEIGHT / 2.0F) / (float) image.getWidth();
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap icon = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
		// extractAlpha keeps only the alpha channel, so drawing with the paint fills the icon's
		// shape in the given color.
		icon = icon.extractAlpha();
		
		float left = 2 * CommonUtils.density * CommonUtils.getResize();
		int imageWidth = icon.getWidth();
		int imageHeight = icon.getHeight();
		// The icon is centered within ICON_WIDTH after a left inset of 2 dp times the resize
		// factor.
		float iconLeft = left + (MenuFragment.ICON_WIDTH - imageWidth) / 2;
		float iconTop = MenuFragment.PADDING_HEIGHT + (MenuFragment.MENU_HEIGHT / 20.0F);

		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(true);
		canvas.drawBitmap(icon, iconLeft, iconTop, paint);
		
		textSize = MenuFragment.TEXT_HEIGHT;
		textSize = refitTextSize(label, textSize, MenuFragment.ICON_WIDTH, paint);

		paint.setFakeBoldText(true);
		paint.setTextSize(textSize);
		float textWidth = paint.measureText(label);
		float textLeft = left + (MenuFragment.ICON_WIDTH - textWidth) / 2;
		// The baseline sits one text size below the icon's bottom edge.
		float textBaseline = iconTop + imageHeight + textSize;
		canvas.drawText(label, textLeft, textBaseline, paint);
	}

	/**
	 * Shrinks the size by 0.3 until the text fits targetWidth, never going below 1; e.g. starting
	 * at 10, if the text first fits at 9.4 that value is returned after two steps.
	 */
	private float refitTextSize(String text, float customSize, float targetWidth, Paint paint) {
		paint.setTextSize(customSize);
		boolean flag = true;
		while (flag && customSize > 0.7) {
			if (paint.measureText(text) > targetWidth) {
				if (customSize - 0.3 > 1) {
					customSize -= 0.3;
					paint.setTextSize(customSize);
				} else {
					customSize = 1;
					flag = false;
				}
			} else {
				flag = false;
			}
		}
		return customSize;
	}

	/**
	 * Alpha and color filter requests are ignored; the constructor's color is always used.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}

}
