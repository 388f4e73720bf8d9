/*
 * Two-state slide switch drawn by hand. It decodes an on background, an off background and a thumb
 * bitmap, and onDraw paints the background, a label and the thumb for the current state. Each
 * touch release flips nowChoose, notifies the VisibilityListener when notifications are on, and
 * redraws. Text size and positions are converted from dp in the constructor, and the labels
 * default to the yes and no strings.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.TradeHelper;

public class MySlipButton extends View implements View.OnTouchListener{

	// 开关按钮的状态
	private boolean nowChoose = false;
	
	// 开关按钮状态监听器
	private VisibilityListener changeListener;
	  
	// 开关按钮背景
	private Bitmap onBitmap;
	 private Bitmap offBitmap;
	 
	// 滑动块
	private Bitmap thumbBitmap;
	 
	/**
	 * The text metrics are static, so all instances share them and the last one constructed sets
	 * them from its context's density.
	 */
	private static int textSize;
	  
	private static int offTextX;
	 
	private static int textY;
	
	private int bgOnId=R.drawable.btn_slider_on;
	
	private static int onTextX;

	private float thumbX;

	private Rect offRect;

	private Rect onRect;

	private boolean dragging = false;
	  
	// 是否设置监听器
	private boolean chgLsnOn = false;
	  
	private String strOn;
	 
	private String strOff;
	
	public MySlipButton(Context context, AttributeSet atts) {
		super(context, atts);
		initBitmaps();
		textSize=TradeHelper.dpToPx(context, 18.0F);
		offTextX=TradeHelper.dpToPx(context, 35.0F);
		textY=TradeHelper.dpToPx(context, 20.0F);
		onTextX=TradeHelper.dpToPx(context, 10.0F);
		strOn=getResources().getString(R.string.yes);
		strOff=getResources().getString(R.string.no);
	}
	
	public int getBgOnId() {
		return bgOnId;
	}
	
	/**
	 * Changing the on background re-decodes all three bitmaps and rebuilds the thumb rectangles
	 * before redrawing.
	 */
	public void setBgOnId(int bgOnId) {
		this.bgOnId = bgOnId;
		initBitmaps();
		invalidate();
	}
	
	public String getStrOn() {
		return strOn;
	}
	
	/**
	 * Takes effect on the next redraw; no invalidate is called here or in setStrOff.
	 */
	public void setStrOn(String strOn) {
		this.strOn = strOn;
	}
	
	public String getStrOff() {
		return strOff;
	}
	
	public void setStrOff(String strOff) {
		this.strOff = strOff;
	}

	public boolean getNowChoose() {
		return nowChoose;
	}

	public void setNowChoose(boolean nowChoose) {
		this.nowChoose = nowChoose;
		invalidate();
	}
	  
	public void setChgLsnOn(boolean chgLsnOn) {
		this.chgLsnOn = chgLsnOn;
		invalidate();
	}
	  
	/**
	 * 初始化位图资源
	 */
	private void initBitmaps(){
		onBitmap= BitmapFactory.decodeResource(getResources(), bgOnId);
		offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_slider_off);
		thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_slider_thumb);
		// offRect puts the thumb at the left edge and onRect at the right edge of the off
		// background; onDraw uses their left values as the resting thumb positions.
		offRect = new Rect (0,0,thumbBitmap.getWidth(), thumbBitmap.getHeight());
		onRect = new Rect (offBitmap.getWidth() - thumbBitmap.getWidth(), 0,
				offBitmap.getWidth(), thumbBitmap.getHeight());

		// Registered here, so a later setOnTouchListener from outside replaces it and stops the
		// toggling.
		setOnTouchListener(this);
	}

	//绘制自定义View
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		Matrix matrix=new Matrix();
		Paint paint = new Paint();
		float x = 0;
		paint.setTextSize(textSize);
		if(thumbX<onBitmap.getWidth()/2){
			canvas.drawBitmap(offBitmap, matrix, paint);
			paint.setColor(Color.GRAY);
			canvas.drawText(strOff, offTextX, textY, paint);
		}else{
			canvas.drawBitmap(onBitmap, matrix, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(strOn,onTextX, textY, paint);
		}
		if (dragging) {
			if (thumbX >= onBitmap.getWidth()){
				x = onBitmap.getWidth() - thumbBitmap.getWidth()/2;// 滑块x轴位置
			} else{
				x = thumbX - thumbBitmap.getWidth()/2;// 滑块x轴位置
			}
		} else {
			// When not dragging, the state's background and label are drawn again over the first
			// pass, so nowChoose decides what is seen.
			if (nowChoose) {
				x = onRect.left;
				canvas.drawBitmap(onBitmap, matrix, paint);
				paint.setColor(Color.WHITE);
				canvas.drawText(strOn, onTextX, textY, paint);
			} else {
				x = offRect.left;
				canvas.drawBitmap(offBitmap, matrix, paint);
				paint.setColor(Color.GRAY);
				canvas.drawText(strOff, offTextX, textY, paint);
			}
		}

		// The thumb x is clamped to 0 through on width minus thumb width. For example, with a 100
		// px background and a 40 px thumb, a right-side x of 60 stays 60, then gains the 5 px
		// offset below and is drawn at 65.
		if (x < 0){
			x = 0;
		} else if (x > onBitmap.getWidth() - thumbBitmap.getWidth()){
			x = onBitmap.getWidth() - thumbBitmap.getWidth();
		}
		if (x > 0) {
			x = x + 5;
		}
		canvas.drawBitmap(thumbBitmap, x , 0, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Only ACTION_UP is acted on, so any gesture ending on the view toggles the state whatever
		// the finger did before. Returning true claims the whole gesture.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			dragging = false;
			boolean bPrevChoose = nowChoose;
			if (!nowChoose)// 从关变到开
			{
				nowChoose = true;
			} else// 从开变到关
			{
				nowChoose = false;
			}
			// 调用监听器的处理函数
			if (chgLsnOn && bPrevChoose != nowChoose) {
				changeListener.onVisibilityChanged(nowChoose);
			}
            
            invalidate();
            break;
              
		default:
		break;
		}
		return true;
	}
	  
	/**
	* 为开关按钮绑定监听器
	* 
	* @param changListener
	*/
	public void setChangeListener(VisibilityListener changListener) {
		// Setting a listener also turns notifications on; setChgLsnOn(false) can later mute it
		// without removing the listener.
		chgLsnOn = true;
		this.changeListener = changListener;
	}
}
