/*
 * Grid that measures to its full content height instead of scrolling, and draws divider lines over
 * its cells after the children are drawn, in a color read from a styled attribute. The column
 * count is worked out at draw time from the grid width and the first child's width.
 */
package com.talrotia.library.mq.dashboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.talrotia.library.android.mq.R;

public class MyGridView extends GridView{
	int divider_color;
	public MyGridView(android.content.Context context,
			android.util.AttributeSet attrs) {
		super(context, attrs);
		TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.MyGridView);
		divider_color=a.getColor(R.styleable.MyGridView_mydivider,0xff000000);
		a.recycle();
	}

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// let the grid take its full height (no scrolling inside a scroll view)
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The size is shifted by two because MeasureSpec keeps the mode in the top two bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View view=getChildAt(0);
		if(view==null || view.getWidth()==0){
			return;
		}
		// Assumes equal-width cells: a 300 px grid with 100 px cells gives 3 columns.
		int column=getWidth()/view.getWidth();
		int childCount=getChildCount();
		Paint paint=new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(divider_color);
		for(int i=0;i<childCount;i++){
			View cellView=getChildAt(i);
			if((i+1) % column==0){
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), paint);
			}else if((i+1) > (childCount-(childCount % column))){
				canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), paint);
			}else{
				canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), paint);
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), paint);
			}
		}
		// Extends vertical lines across the empty slots of the last row, one cell width apart,
		// starting at the last child's right edge.
		if(childCount % column !=0){
			for(int j=0;j<(column-childCount%column);j++){
				View cellView=getChildAt(childCount-1);
				canvas.drawLine(cellView.getRight()+cellView.getWidth()*j, cellView.getTop(), cellView.getRight()+cellView.getWidth()*j, cellView.getBottom(), paint);
			}
		}
	}

}
