/*
 * Feeds a list of portfolio holdings into list rows, where one row at a time can expand to show a
 * live quote for its stock. getView inflates a row or reuses a recycled one and fills it from the
 * holding with bindRowData. It then blanks the quote fields with resetRow and fills them again
 * from recentQuote, but only for the row whose code matches selectedStockCode and only while
 * showQuote is set. PortfolioItemClickListener changes the selection and may call selectRow, which
 * asks the fragment for a quote. updateQuote merges each quote into recentQuote and redraws the
 * list. Theme colours are read once in the constructor and applied to the three price boxes of
 * each new row.
 */
package com.cyrotor.android.iq.trade;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.ClientPortfolioStruct;
import com.talrotia.library.external.struct.RecentSearchStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;

import java.util.ArrayList;

public class PortfolioAdapter extends BaseAdapter {
	private LayoutInflater inflater;
    MyListViewItemNoMove listView;
    /**
     * Holding of the selected row; QuoteClickListener passes it to the order popup.
     */
    ClientPortfolioStruct selectedStruct;
    ArrayList<ClientPortfolioStruct> items;
    /**
     * Row views of the selected row; QuoteClickListener reads the tapped price text from here.
     */
    public PortfolioViewHolder selectedHolder;
    private View.OnClickListener quoteClickListener;
    /**
     * Stock code of the expanded row; the empty string means no row is expanded.
     */
    public String selectedStockCode="";
    /**
     * Last merged quote for the selected stock. updateQuote creates it lazily, and
     * PortfolioItemClickListener sets it back to null when the selection changes.
     */
    RecentSearchStruct recentQuote;
    public Boolean showQuote=false;
    /**
     * When set, bindRowData disables the arrow image on every row it binds.
     */
    public Boolean priceDisabled = false;
    PortfolioFragment fragment;
    private int  normalBorderColor;
    private int  buyBorderColor;
    private int  sellBorderColor;
    private int  generalBgColor;
    private int  buyBgColor;
    private int  sellBgColor;
    
    /**
     * Keeps the given list reference as it is and redraws at once, so later changes to that list
     * show on the next redraw.
     */
    public void setItems(ArrayList<ClientPortfolioStruct> items) {
    	this.items = items;
    	this.notifyDataSetChanged();
    }
    public PortfolioAdapter(PortfolioFragment owner, 
    		ArrayList<ClientPortfolioStruct> itemsInput, 
                                        LayoutInflater inflaterIn,
                                        MyListViewItemNoMove listViewIn){
    	this.fragment = owner;
    	this.items = itemsInput;
    	inflater = inflaterIn;
    	listView = listViewIn;
    	quoteClickListener = new QuoteClickListener(this);
    	Activity act = AuxiliaryUtil.getCurActivity();
		// The attribute order in this array must match the getColor indexes 0 to 5 below. Any
		// attribute the theme lacks falls back to white. The array is recycled only after all six
		// reads.
		TypedArray styledAttributes = act.obtainStyledAttributes(new int[]{R.attr.com_talrotia_trade_norminal_border, R.attr.com_talrotia_trade_buy_border, R.attr.com_talrotia_trade_sell_border,
				R.attr.com_talrotia_general_bg, R.attr.com_talrotia_trade_buy_bg, R.attr.com_talrotia_trade_sell_bg});
		normalBorderColor = styledAttributes.getColor(0, Color.WHITE);
		buyBorderColor = styledAttributes.getColor(1, Color.WHITE);
		sellBorderColor = styledAttributes.getColor(2, Color.WHITE);
		generalBgColor = styledAttributes.getColor(3, Color.WHITE);
		buyBgColor = styledAttributes.getColor(4, Color.WHITE);
		sellBgColor = styledAttributes.getColor(5, Color.WHITE);
		styledAttributes.recycle();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	PortfolioViewHolder holder;
    	// A new row gets its views looked up once and stored as its tag by bindRowViews; a
    	// recycled row takes the stored holder from its tag.
    	if (convertView == null) {
	    	convertView = inflater.inflate(R.layout.com_talrotia_trade_profoil_listitem, parent, false);
	    	holder = new PortfolioViewHolder(this);
	    	bindRowViews(holder, convertView);
    	} else {
    		holder=(PortfolioViewHolder) convertView .getTag();
    	}
    	String code = items.get(position).getStockCode();
    	if(holder!=null&&items.size()>0){
    		bindRowData(holder, items.get(position));
    	}
    	// Only the row whose code equals selectedStockCode shows its expand area row2; every other
    	// row collapses it.
    	if(selectedStockCode.equals(items.get(position).getStockCode())){
			holder.row2.setVisibility(View.VISIBLE);
		}else{
			holder.row2.setVisibility(View.GONE);	
		}
    	if(!fragment.isRT ||MainHelper.getUserCount().equals("0")) {
    		holder.arrowImage.setVisibility(View.INVISIBLE);
    	}
    	// resetRow runs after bindRowData, so the nominal written by bindRowData is replaced with
    	// "-", and quote fields stay as placeholders unless the block below fills them.
    	resetRow(holder);
    	// A new listener is made on every bind, so a recycled row's click always refers to the
    	// position and holder it shows now.
    	View.OnClickListener listener = new PortfolioItemClickListener(this, position, holder);
     	holder.row1.setOnClickListener(listener);
    	// Only the selected row shows the quote. Its code and the quote's both go through
    	// TradeHelper.trimLeadingZeros before comparing. Quote values appear only while showQuote
    	// is set.
    	if(recentQuote!=null && selectedStockCode.equals(code) && TradeHelper.trimLeadingZeros(selectedStockCode).equals(TradeHelper.trimLeadingZeros(recentQuote.getCode())) && showQuote){
        	if (recentQuote.getNominal() != null) {
        		holder.costText.setText(recentQuote.getNominal());
        		// The returned array holds the text colour at index 0, the arrow drawable at 1 and
        		// the arrow visibility at 2. The colour is applied to the nominal, change and
        		// change-percent texts alike.
        		Object[] objs = AuxiliaryUtil.getCurrentColorArrowInt(AuxiliaryUtil.getGlobalContext(), recentQuote.getChg());
        		holder.costText.setTextColor((Integer) objs[0]);
        		holder.rateText.setTextColor((Integer) objs[0]);
        		holder.detailText.setTextColor((Integer) objs[0]);
        		holder.iconImage.setImageDrawable((Drawable) objs[1]);
        		holder.iconImage.setVisibility((Integer) objs[2]);
        	}
        	// Each quote field is written only when it is non-null; otherwise the placeholder from
        	// resetRow stays.
        	if (recentQuote.getBid() != null) {
        		holder.marketText.setText(recentQuote.getBid());
        	}
        	if (recentQuote.getAsk() != null) {
        		holder.quantityText.setText(recentQuote.getAsk());
        	}
        	if (recentQuote.getChg() != null) {
        		holder.rateText.setText(recentQuote.getChg());
        	}
        	if (recentQuote.getChgPer() != null) {
        		holder.detailText.setText(recentQuote.getChgPer());
        	}  
        
    		holder.sellButton.setVisibility(View.VISIBLE);
    		holder.actionText.setVisibility(View.VISIBLE);
	    	// Label choice: RT with a non-"0" user count shows the RT label; RT with count "0"
	    	// shows the DL label; otherwise DL mode shows the DL label and every other case shows
	    	// the RT label.
	    	if(fragment.isRT && !MainHelper.getUserCount().equals("0")){
	    		holder.sellButton.setText(AuxiliaryUtil.getString(R.string.com_talrotia_quote_rt));
	    		holder.actionText.setText(AuxiliaryUtil.getString(R.string.com_talrotia_quote_rt));
	    	}else if(fragment.isRT && MainHelper.getUserCount().equals("0")){
	    		holder.sellButton.setText(AuxiliaryUtil.getString(R.string.com_talrotia_quote_dl));
	    		holder.actionText.setText(AuxiliaryUtil.getString(R.string.com_talrotia_quote_dl));
	    	} else if(fragment.isDL){
	    		holder.sellButton.setText(AuxiliaryUtil.getString(R.string.com_talrotia_quote_dl));
	    		holder.actionText.setText(AuxiliaryUtil.getString(R.string.com_talrotia_quote_dl));
	    	} else{
	    		holder.sellButton.setText(AuxiliaryUtil.getString(R.string.com_talrotia_quote_rt));
	    		holder.actionText.setText(AuxiliaryUtil.getString(R.string.com_talrotia_quote_rt));
	    	}
    	}
        return convertView;
    }
    /**
     * Sets the quote fields to placeholders and hides the arrow icon and both mode labels.
     * PortfolioItemClickListener also calls it when the selection changes.
     */
    void resetRow(final PortfolioViewHolder holder) {
    	holder.costText.setText("-");
		holder.rateText.setText("");
		holder.detailText.setText("");
		holder.marketText.setText("-");
		holder.quantityText.setText("-");
		holder.iconImage.setVisibility(View.INVISIBLE);
    	holder.sellButton.setVisibility(View.GONE);
		holder.actionText.setVisibility(View.GONE);
	}
    /**
     * Runs once per inflated row. It caches each view in the holder, sizes both images, styles the
     * price boxes and stores the holder as the tag that getView reads for recycled rows.
     */
    private void bindRowViews(PortfolioViewHolder holder, View convertView) {
    	holder.plText = (TransTextView) convertView.findViewById(R.id.order_mkt_cuy);
    	holder.nameText = (TransTextView) convertView.findViewById(R.id.order_stockonhand);
    	holder.row2=(LinearLayout) convertView.findViewById(R.id.expand_ll);
    	holder.row1=(LinearLayout) convertView.findViewById(R.id.linearLayout);
    	holder.codeText = (TransTextView) convertView.findViewById(R.id.order_stock_code);
    	holder.titleText = (TextView) convertView.findViewById(R.id.order_stock_name);
    	holder.totalText = (TransTextView) convertView.findViewById(R.id.order_sell);
    	holder.priceText = (TransTextView) convertView.findViewById(R.id.order_mkt_value);
    	holder.marketText = (TransTextView) convertView.findViewById(R.id.quote_bid_text);
    	holder.quantityText = (TransTextView) convertView.findViewById(R.id.quote_ask_text);
    	holder.costText = (TransTextView) convertView.findViewById(R.id.quote_nominal_text);
    	holder.row3 = (LinearLayout) convertView.findViewById(R.id.nominal_ll);
    	holder.row4 = (LinearLayout) convertView.findViewById(R.id.bid_ll);
    	holder.row5 = (LinearLayout) convertView.findViewById(R.id.ask_ll);
    	holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_getprice);
    	holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_nominal_arrow);
    	AuxiliaryUtil.reSizeView(holder.arrowImage, 30, 30);
    	AuxiliaryUtil.reSizeView(holder.iconImage, 15, 15);
    	holder.rateText = (TransTextView) convertView.findViewById(R.id.ord_quotediff);
    	holder.detailText = (TransTextView) convertView.findViewById(R.id.ord_quotediffby);
    	holder.sellButton = (TransTextView) convertView.findViewById(R.id.bid_date_type);
    	holder.actionText = (TransTextView) convertView.findViewById(R.id.ask_date_type);
    	setupPriceBorders(holder);
        convertView.setTag(holder);
	}
   
    
	/**
	 * Sell is enabled only for HK stocks whose holding parses to a positive int after
	 * TradeHelper.stripCommas. Unparsable text becomes -1 and disables it.
	 */
	private void bindRowData(PortfolioViewHolder holder, ClientPortfolioStruct portfolio) {
		if(TradeHelper.parseIntOr(TradeHelper.stripCommas(portfolio.getStockOnHand()), -1) > 0 && TradeHelper.isHkStock(portfolio.getExchangeCode())){
    		holder.totalText.setEnabled(true);
    		holder.row3.setOnClickListener(quoteClickListener);
	        holder.row4.setOnClickListener(quoteClickListener);
	        holder.row5.setOnClickListener(quoteClickListener);
	        holder.totalText.setOnClickListener(new SellClickListener(this, portfolio));
		}else{
			holder.totalText.setEnabled(false);
		}
		// A product code starting with "FUND" hides the sell control; the same test at the market
		// value line shows "-" in place of the market value.
		if (!portfolio.getPrdCode().equals("") && portfolio.getPrdCode().startsWith("FUND")) {
			holder.totalText.setVisibility(View.INVISIBLE);
        } else {
        	holder.totalText.setVisibility(View.VISIBLE);
        }
		holder.codeText.setText(portfolio.getStockCode());
		holder.titleText.setText(portfolio.getStockName());
		holder.costText.setText(portfolio.getNominal());
		holder.nameText.setText(portfolio.getStockOnHand());
		if (!portfolio.getPrdCode().equals("") && portfolio.getPrdCode().startsWith("FUND")) {
			holder.priceText.setText("-");
        } else {
        	holder.priceText.setText(portfolio.getMktValue());
        }
		holder.plText.setText(portfolio.getCurrency());
		if(!priceDisabled){
			holder.arrowImage.setEnabled(true);
		}else{
			holder.arrowImage.setEnabled(false);
		}
		// The arrow listener is rebuilt on each bind so it carries the holding this row shows now.
		holder.arrowImage.setOnClickListener(new ToggleClickListener(this, holder, portfolio));
		
	}
	/**
	 * Shared by all adapters through the static field; it is built as the market prefix for the
	 * exchange code followed by the stock code.
	 */
	public static String selectedKey = "";
	/**
	 * Records the chosen holding and its row views for the order popup, then asks the fragment for
	 * a quote of that stock code.
	 */
	void selectRow(ClientPortfolioStruct portfolio, PortfolioViewHolder holder) {
   		 selectedKey = TradeCodes.marketPrefixes.get(portfolio.getExchangeCode()) + portfolio.getStockCode();
   		 this.selectedHolder = holder;
   		 this.selectedStruct = portfolio;
   		 fragment.requestQuote(portfolio.getStockCode());
   		 
	}
    /**
     * The code is always overwritten, but bid, ask, nominal, change and change percent are
     * replaced only by non-blank values. A partial update therefore keeps the earlier values: a
     * quote with an empty bid keeps the previous bid.
     */
    protected void updateQuote(RecentSearchStruct stockQuote) {
		
    	if(recentQuote == null){
    		recentQuote = new RecentSearchStruct();
    	}
    	recentQuote.setCode(stockQuote.getCode());
    	if(!TradeHelper.isBlank(stockQuote.getBid())){
    		recentQuote.setBid(stockQuote.getBid());
    	}
    	if(!TradeHelper.isBlank(stockQuote.getAsk())){
    		recentQuote.setAsk(stockQuote.getAsk());
    	}
    	if(!TradeHelper.isBlank(stockQuote.getNominal())){
    		recentQuote.setNominal(stockQuote.getNominal());
    	}
    	if(!TradeHelper.isBlank(stockQuote.getChgPer())){
    		recentQuote.setChgPer(stockQuote.getChgPer());
    	}
    	if(!TradeHelper.isBlank(stockQuote.getChg())){
    		recentQuote.setChg(stockQuote.getChg());
    	}
    	this.notifyDataSetChanged();
    	
    }
	/**
	 * The nominal box uses the general colours, the bid box the buy colours and the ask box the
	 * sell colours.
	 */
	private void setupPriceBorders(PortfolioViewHolder holder) {
		TradeHelper.setRoundedBackground(holder.row3, generalBgColor, normalBorderColor, 1, 2);
		TradeHelper.setRoundedBackground(holder.row4, buyBgColor, buyBorderColor, 1, 2);
		TradeHelper.setRoundedBackground(holder.row5, sellBgColor, sellBorderColor, 1, 2);
	}
}
