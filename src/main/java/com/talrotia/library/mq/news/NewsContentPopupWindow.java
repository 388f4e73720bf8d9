/*
 * Shows a popup holding a seek bar for article text size. A drag by the user writes the new level
 * into NewsUtil, recomputes sizes, saves the font level through SettingHelper and passes both
 * levels to the registered callback, which the article view uses to restyle its pages. The bar
 * starts at the stored font level, and the window is two thirds of the screen wide.
 */
package com.talrotia.library.mq.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.utils.SettingHelper;

public class NewsContentPopupWindow extends PopupWindow {
	SeekBar font_size;
	ChangeFontCallBack mCallBack;
	
	public void setChangeFontCallBack(
			ChangeFontCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}


	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only drags by the user count, so the setProgress call in the constructor does not
			// store or report anything.
			if(fromUser){
				seekBar.setProgress(progress);
				// Only font_size is wired to this listener here; any other bar given it would set
				// the line-space level instead.
				if(seekBar==font_size){
					NewsUtil.FontSizeLevel = progress;
				}else{
					NewsUtil.LineSpaceLevel = progress;
				}
				NewsUtil.setLevel();
				// Only the font level is saved; the line-space level is kept only in NewsUtil.
				SettingHelper.changeNewsFontSize(NewsUtil.FontSizeLevel);
				
				if(mCallBack!=null){
					// Without a callback the new levels are still stored but open pages keep their
					// old styling.
					mCallBack.setFont(NewsUtil.FontSizeLevel, NewsUtil.LineSpaceLevel);
				}
			}
			
		}
	};
	
	private View view;
	
	public NewsContentPopupWindow(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.com_talrotia_news_content_popup, null);
		initViews();
		font_size.setProgress(NewsUtil.FontSizeLevel);
		setContentView(view);
		
		// For example, a 1080-pixel-wide screen gives a 720-pixel popup.
		setWidth(CommonUtils.screenWidth*2/3);
	    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable is set so that, together with focus and outside touch, a tap
		// outside dismisses the popup.
		setBackgroundDrawable(CommonUtils.globalResources.getDrawable(android.R.drawable.toast_frame));
	}
	private void initViews() {
	
		font_size = (SeekBar) view.findViewById(R.id.font_size);
		font_size.setOnSeekBarChangeListener(seekBarListener);
	}
	//Font size & Line interval ;
	public interface ChangeFontCallBack{
		public void setFont(int size,int space);
	}
}
