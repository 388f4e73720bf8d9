/*
 * Pop-up menu for picking the main chart shape among Candle, HighLow, Line and Area, passing the
 * pick as that string to a ChartOutCtrlListener. The constructor inflates the menu, highlights the
 * option matching checkedShape and attaches one shared click handler to all four options.
 * selectedTv holds the highlighted view across clicks, so the handler can clear the old highlight,
 * highlight the clicked view and then dismiss the pop-up.
 */
package com.talrotia.library.mq.chart;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;

public class ChartMainShapePw extends PopupWindow {
	int activeTextColor = CommonUtils.getColor(R.color.com_talrotia_chart_pulldown_selected_text);
	int inactiTextColor = CommonUtils.getColor(R.color.com_talrotia_chart_pulldown_text);
	protected TextView selectedTv;
	public ChartMainShapePw(Context context, String checkedShape, final ChartOutCtrlListener listener) {
		View bottomview = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.com_talrotia_chart_mainshape_menu, null);
		setBackgroundDrawable(new ColorDrawable());
		setFocusable(true);
		setContentView(bottomview);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The names sent here are the same strings checkedShape is compared with below, so
				// a reopened menu can highlight the last pick.
				if(v.getId() == R.id.optCandle)
					listener.setMainShapeType("Candle");
				else if(v.getId() == R.id.optHighLow)
					listener.setMainShapeType("HighLow");
				else if(v.getId() == R.id.optLine)
					listener.setMainShapeType("Line");
				else if(v.getId() == R.id.optArea)
					listener.setMainShapeType("Area");
				// Clicking the option that is already selected clears it and then highlights it
				// again, so it ends up highlighted.
				if(selectedTv!=null){
					CommonUtils.setBackgroundDrawable(selectedTv, null);
					selectedTv.setTextColor(inactiTextColor);
					selectedTv.getPaint().setFakeBoldText(false);
				}
				selectedTv = (TextView) v;
				selectedTv.setBackgroundResource(R.drawable.com_talrotia_chart_pulldown_selected_bg);
				selectedTv.setTextColor(activeTextColor);
				selectedTv.getPaint().setFakeBoldText(true);
				dismiss();
			}
		};
		int[] ids = new int[]{R.id.optCandle, R.id.optArea, R.id.optLine, R.id.optHighLow};
		// Null or unknown checkedShape falls back to Candle, e.g. "Bar" highlights the Candle
		// option.
		int currentId = R.id.optCandle;
		if("Candle".equals(checkedShape)){
			currentId = R.id.optCandle;
		}else if("HighLow".equals(checkedShape)){
			currentId = R.id.optHighLow;
		}else if("Line".equals(checkedShape)){
			currentId = R.id.optLine;
		}else if("Area".equals(checkedShape)){
			currentId = R.id.optArea;
		}
			
		// Each of the four options gets the same handler; only the one matching currentId is
		// highlighted and stored as selectedTv.
		for(int i = 0, size = ids.length; i < size; i++){
			if(ids[i] == currentId){
				selectedTv = ((TextView)bottomview.findViewById(ids[i]));
				selectedTv.setOnClickListener(onClickListener);
				selectedTv.setBackgroundResource(R.drawable.com_talrotia_chart_pulldown_selected_bg);
				selectedTv.setTextColor(activeTextColor);
				selectedTv.getPaint().setFakeBoldText(true);
			}else {
				((TextView)bottomview.findViewById(ids[i])).setOnClickListener(onClickListener);
			}
		}
	}
}
