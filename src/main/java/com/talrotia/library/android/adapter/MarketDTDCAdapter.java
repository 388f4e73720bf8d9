/*
 * Adapts a list of stock codes into paired quote rows, where each row shows a base quote on the
 * left and a related quote on the right. Rows are chosen by position in the code list, and their
 * quote objects are looked up by code in a separate map. The adapter's type string is one of
 * "DTDC", "ADR" or "AH" and sets both the layout setup and which right-hand quote is fetched.
 * Callers supply the map with setData and the rows with setList, and tapping either half opens the
 * code stored in that half's tag.
 */
package com.talrotia.library.android.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.storage.staticdata.DataLoadScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketDTDCAdapter extends BaseAdapter {
	/**
	 * Maps each code to its PorDataStruct quote, and getView casts every value it reads to that
	 * type; related codes for the right side are looked up in this same map.
	 */
	private HashMap<String, Object> data = new HashMap<String, Object>();
	/**
	 * Gives row order and count only; the quote shown for a row is read from the map, not from
	 * this list entry.
	 */
	private List<PorDataStruct> codeList = new ArrayList<PorDataStruct>();
	/**
	 * Fixed for the adapter's lifetime, so the per-type view setup done at inflation stays valid
	 * when rows are recycled.
	 */
	private String type = "";
	
	public MarketDTDCAdapter(String type) {
		this.type = type;
	}

	/**
	 * Copies the entries into a new map, so later changes to the caller's map do not reach the
	 * adapter until this is called again.
	 */
	public void setData(Map<String, Object> data) {
		this.data = new HashMap<String, Object>(data);
	}
	
	/**
	 * Copies the list the same way, which fixes getCount and the position-to-code mapping until
	 * the next call.
	 */
	public void setList(List<PorDataStruct> CodeList) {
		this.codeList = new ArrayList<PorDataStruct>(CodeList);
	}
	
	@Override
	public int getCount() {
		return codeList.size();
	}

	@Override
	public Object getItem(int postion) {
		return codeList.get(postion);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflates only when no recycled row is given; a recycled row reuses the holder stored
			// in its tag.
			convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_market_dtdc_listitem, parent, false);
			holder = new ViewHolder();
			
			holder.code = (TransTextView) convertView.findViewById(R.id.code);
			holder.name = (TransTextView) convertView.findViewById(R.id.name);
			holder.prem_type = (TransTextView) convertView.findViewById(R.id.prem_type);
			holder.prem = (TransTextView) convertView.findViewById(R.id.prem);
			
			holder.ll_left = (LinearLayout) convertView.findViewById(R.id.left_hk);
			holder.ll_right = (LinearLayout) convertView.findViewById(R.id.right_dtdc);
			holder.left_code = (TransTextView) convertView.findViewById(R.id.hk_code);
			holder.right_code = (TransTextView) convertView.findViewById(R.id.dtdc_code);
			holder.left_nominal = (TransTextView) convertView.findViewById(R.id.hk_nominal);
			holder.right_nominal = (TransTextView) convertView.findViewById(R.id.dtdc_nominal);
			holder.left_updown = (ImageView) convertView.findViewById(R.id.hk_updown);
			holder.right_updown = (ImageView) convertView.findViewById(R.id.dtdc_updown);
			holder.left_chg = (TransTextView) convertView.findViewById(R.id.hk_chg);
			holder.right_chg = (TransTextView) convertView.findViewById(R.id.dtdc_chg);
			
			holder.hk_code_t = (TransTextView) convertView.findViewById(R.id.hk_code_t);
			holder.a_code_t = (TransTextView) convertView.findViewById(R.id.a_code_t);
			holder.hk_nominal_t = (TransTextView) convertView.findViewById(R.id.hk_nominal_t);
			holder.a_nominal_t = (TransTextView) convertView.findViewById(R.id.a_nominal_t);
			holder.a_adr_t = (TransTextView) convertView.findViewById(R.id.a_adr_t);
			holder.adr_price = (TransTextView) convertView.findViewById(R.id.adr_price);
			
			// These label, visibility and premium-caption settings run once per inflated row
			// because type never changes after construction; any type other than the three checked
			// keeps the layout defaults.
			if(type.equals("DTDC")){
				holder.hk_code_t.setText("HKD");
				holder.a_code_t.setText("CNY");
				holder.hk_nominal_t.setText("");
				holder.a_nominal_t.setText("");
				holder.prem_type.setText(CommonUtils.getString(R.string.com_talrotia_prem_dtdc));
			}else if(type.equals("ADR")){
				holder.hk_code_t.setVisibility(View.GONE);
				holder.a_code_t.setVisibility(View.GONE);
				holder.left_code.setVisibility(View.GONE);
				holder.right_code.setVisibility(View.GONE);
				holder.a_nominal_t.setText("HKD");
				holder.a_adr_t.setVisibility(View.VISIBLE);
				holder.prem_type.setText(CommonUtils.getString(R.string.com_talrotia_prem_adr));
			}else if(type.equals("AH")){
				holder.prem_type.setText(CommonUtils.getString(R.string.com_talrotia_prem_ah));
			}
			
			holder.ll_left.setOnClickListener(clickListener);
			holder.ll_right.setOnClickListener(clickListener);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, recycled rows included, so both arrow icons are sized to 16 by 16
		// each time.
		CommonUtils.reSizeView(holder.left_updown, 16, 16);
		CommonUtils.reSizeView(holder.right_updown, 16, 16);
		
		// Each code in the list is expected to have an entry in the map, because the result is
		// dereferenced straight away.
		PorDataStruct porDataStruct = (PorDataStruct) data.get(codeList.get(position).getCode());
		holder.name.setText(porDataStruct.getName());
		holder.prem.setText(porDataStruct.getS_Premium());
		
		holder.left_code.setText(StringUtil.formatCode(porDataStruct.getCode(), 5));
		holder.left_nominal.setText(QuoteUtils.getNominalText(porDataStruct.getNominal(), porDataStruct.getPrvClose()));
		holder.left_chg.setText((porDataStruct.getChg() + porDataStruct.getChgPercent()));
		// The returned array is used as a text color at index 0, an arrow drawable at index 1 and
		// a visibility value at index 2, all derived from the change value.
		Object[] objs = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, porDataStruct.getChg());
		holder.left_nominal.setTextColor((Integer) objs[0]);
		holder.left_chg.setTextColor((Integer) objs[0]);
		holder.left_updown.setImageDrawable((Drawable) objs[1]);
		holder.left_updown.setVisibility((Integer) objs[2]);
		if(type.equals("DTDC")){
			// The right-hand quote comes from the same map under the code that DataLoadScreen
			// pairs with this row's code.
			PorDataStruct dtdcData = (PorDataStruct) data.get(DataLoadScreen.getDTDCCode(codeList.get(position).getCode()));
			holder.right_code.setText(dtdcData.getCode());
			holder.right_nominal.setText(QuoteUtils.getNominalText(dtdcData.getNominal(), dtdcData.getPrvClose()));
			holder.right_chg.setText((dtdcData.getChg() + dtdcData.getChgPercent()));
			Object[] objs1 = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, dtdcData.getChg());
			holder.right_nominal.setTextColor((Integer) objs1[0]);
			holder.right_chg.setTextColor((Integer) objs1[0]);
			holder.right_updown.setImageDrawable((Drawable) objs1[1]);
			holder.right_updown.setVisibility((Integer) objs1[2]);
			
			// Each half's tag holds the code its click opens, and it is reset on every bind so a
			// recycled row never keeps a stale code.
			holder.ll_left.setTag(porDataStruct.getCode());
			holder.ll_right.setTag(dtdcData.getCode());
		}else if(type.equals("AH")){
			PorDataStruct ahData = (PorDataStruct) data.get(DataLoadScreen.getAHCode(codeList.get(position).getCode()));
			String name = "";
			// Drops the first two characters of the paired code, so a code such as "XY123456"
			// becomes "123456"; a market prefix is added only when checkCodevalid reports SH or
			// SZ, and codes of two characters or fewer leave the label empty.
			if(!TextUtils.isEmpty(ahData.getCode())&&ahData.getCode().length()>2){
				name = ahData.getCode().substring(2);
				if(CommonUtils.checkCodevalid(name) == CommonUtils.TYPE_SH){
					name = CommonUtils.getString(R.string.com_talrotia_sh_short)+ name;
				}else if(CommonUtils.checkCodevalid(name) == CommonUtils.TYPE_SZ){
					name = CommonUtils.getString(R.string.com_talrotia_sz_short)+ name;
				}
			}
			holder.right_code.setText(name);
			holder.right_nominal.setText(ahData.getNominal());
			holder.right_chg.setText((ahData.getChg() + ahData.getChgPercent()));
			Object[] objs1 = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, ahData.getChg());
			holder.right_nominal.setTextColor((Integer) objs1[0]);
			holder.right_chg.setTextColor((Integer) objs1[0]);
			holder.right_updown.setImageDrawable((Drawable) objs1[1]);
			holder.right_updown.setVisibility((Integer) objs1[2]);
			
			holder.ll_left.setTag(porDataStruct.getCode());
			// Builds the click code separately from the label: "A." is removed, then a result of 1
			// from checkCodevalid gives "SH.", 2 gives "SZ.", and any other result leaves the code
			// unchanged.
			String atCode= ahData.getCode().replace("A.","");
			switch (CommonUtils.checkCodevalid(atCode)) {
			case 1:
				atCode="SH."+atCode;
				break;
			case 2:
				atCode="SZ."+atCode;
				break;				
			default:
				break;
			}
			holder.ll_right.setTag(atCode);
		}else if(type.equals("ADR")){
			// Only this type fills the standalone code view, and the left change shows the percent
			// alone, overwriting the value combined earlier.
			holder.code.setText(StringUtil.formatCode(porDataStruct.getCode(), 5));
			holder.left_chg.setText(porDataStruct.getChgPercent());
			// Recomputes the left color and arrow from the percent instead of the raw change set
			// above.
			Object[] objs1 = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, porDataStruct.getChgPercent());
			holder.left_nominal.setTextColor((Integer) objs1[0]);
			holder.left_chg.setTextColor((Integer) objs1[0]);
			holder.left_updown.setImageDrawable((Drawable) objs1[1]);
			holder.left_updown.setVisibility((Integer) objs1[2]);
			
			// The right half shows ADR figures stored on the same quote object rather than on a
			// second looked-up entry.
			holder.right_nominal.setText(porDataStruct.getAdrPrvClose());
			String chg = "";
			// Parentheses are added only when there is a percent, so an empty value leaves the
			// text empty.
			if(!TextUtils.isEmpty(porDataStruct.getAdrChgPercent()))
				chg = "(" + porDataStruct.getAdrChgPercent() + ")";
			holder.right_chg.setText(chg);
			Object[] objs2 = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, porDataStruct.getAdrChgPercent());
			holder.right_nominal.setTextColor((Integer) objs2[0]);
			holder.right_chg.setTextColor((Integer) objs2[0]);
			holder.right_updown.setImageDrawable((Drawable) objs2[1]);
			holder.right_updown.setVisibility((Integer) objs2[2]);
			
			holder.ll_left.setTag(porDataStruct.getCode());
			// An empty tag means the click listener ignores taps on the right half for this type.
			holder.ll_right.setTag("");
		}
		
		return convertView;
	}
	
	/**
	 * As a field initializer this is assigned during construction, before any getView call, so
	 * both halves receive a non-null listener.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the code that getView stored in the tapped half's tag.
			String tag = (String) v.getTag();
			if (!TextUtils.isEmpty(tag) && CommonUtils.getMenuChangedCallback() != null) {
                if (TextUtils.isEmpty(tag)) return;
                // Opens the code only when both the tag is non-empty and a menu callback is
                // registered; otherwise the tap does nothing.
                CommonUtils.getMenuChangedCallback().showSecBase(tag, true);
            }
		}
	};
	
	/**
	 * Caches the row's child views in the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		TransTextView code;
		TransTextView name;
		TransTextView prem;
		TransTextView prem_type;
		LinearLayout ll_left;
		LinearLayout ll_right;
		TransTextView left_code;
		TransTextView right_code;
		TransTextView left_nominal;
		TransTextView right_nominal;
		ImageView left_updown;
		ImageView right_updown;
		TransTextView left_chg;
		TransTextView right_chg;
		TransTextView hk_nominal_t;
		TransTextView a_nominal_t;
		TransTextView hk_code_t;
		TransTextView a_code_t;
		TransTextView a_adr_t;
		TransTextView adr_price;
	}

}
