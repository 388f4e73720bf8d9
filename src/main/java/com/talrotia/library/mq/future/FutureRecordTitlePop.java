/*
 * A dialog with two radio-style lists for choosing a future and one of its contract months; it
 * reports the chosen pair through onFutureChangeListener when the confirm button is tapped. The
 * constructor inflates and sizes the window, then binds one MyAdapter to the names and another to
 * the month names of the selected future. Tapping a name swaps in that future's months and lowers
 * the month index when it no longer fits. Both indexes start at 0 and stay as they are while the
 * dialog is reused.
 */
package com.talrotia.library.mq.future;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FutureRecordTitlePop extends Dialog {
    private View view;
    private ListView nameListView;
    private ListView monthListView;
    private TransTextView sureBtn;
    private List<String> futureShortCodes = new ArrayList<String>();
    private Map<String, String[]> monthStrMap = new HashMap<String, String[]>();

    /**
     * This constructor builds no views; only the map-taking constructor sets up the lists.
     */
    public FutureRecordTitlePop(Context context, int id) {
        super(context, id);
    }

    /**
     * Uses CommonUtils.curActivity as its context. createView has to run before initViews, because
     * initViews looks up views inside the inflated layout.
     */
    public FutureRecordTitlePop(Map<String, String[]> monthInts, List<String> futureShortCodes, String[] names) {
        super(CommonUtils.curActivity);
        this.monthStrMap = monthInts;
        this.futureShortCodes = futureShortCodes;
        this.futureNames = names;
        createView();
        initViews();
    }

    int futureIndex = 0;
    int monthIndex = 0;

    /**
     * Default colors; initThemes replaces them with the theme values when those attributes are
     * set.
     */
    int selectedColor = Color.rgb(0, 132, 255);
    int unSelectedColor = Color.rgb(100, 99, 99);

    private void initThemes() {
        TypedArray a = CommonUtils.curActivity.obtainStyledAttributes(new int[]{
                R.attr.com_talrotia_sort_selected_color,
                R.attr.com_talrotia_sort_unSelected_color,});
        selectedColor = a.getColor(0, selectedColor);
        unSelectedColor = a.getColor(1, unSelectedColor);
        a.recycle();
    }

    FutureRecordTitlePop.onFutureChangeListener mCallback;
    /**
     * Reports the current pair only on confirm; closing the dialog by touching outside it reports
     * nothing.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.sure) {
                if (mCallback != null) {
                    mCallback.onFuturechange(futureIndex, monthIndex);
                }


                dismiss();
            }
        }
    };

    public void setmCallback(FutureRecordTitlePop.onFutureChangeListener callback) {
        this.mCallback = callback;
    }

    public void initViews() {
        initThemes();
        sureBtn = (TransTextView) view.findViewById(R.id.sure);
        sureBtn.setOnClickListener(listener);
        nameListView = (ListView) view.findViewById(R.id.future_list);
        monthListView = (ListView) view.findViewById(R.id.montgh_list);
        nameAdapter = new MyAdapter(futureNames);
        nameListView.setAdapter(nameAdapter);
        // monthAdapter is still null at this point, so getMonthNameStr clamps monthIndex without
        // touching an adapter.
        monthAdapter = new MyAdapter(getMonthNameStr());
        monthListView.setAdapter(monthAdapter);
        nameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The month list is swapped before the redraw, and getMonthNameStr may move the
                // month selection: with month 5 selected and a future that has 3 months, the
                // selection becomes 2.
                futureIndex = position;
                nameAdapter.setSelectedPosition(position);
                monthAdapter.setStr(getMonthNameStr());
                monthAdapter.notifyDataSetChanged();
                nameAdapter.notifyDataSetChanged();
            }
        });
        monthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                monthIndex = position;
                monthAdapter.setSelectedPosition(position);
                monthAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns null for a future with no month names, which MyAdapter shows as an empty list; in
     * that case monthIndex is left unchanged.
     */
    final String[] getMonthNameStr() {
        String futureShortCode = futureShortCodes.get(futureIndex);
        String[] list = monthStrMap.get(futureShortCode);
        // keep the selected month within the new future's month list
        if (list != null && monthIndex >= list.length) {
            monthIndex = list.length - 1;
            if (monthAdapter != null) {
                monthAdapter.setSelectedPosition(monthIndex);
            }
        }
        return list;
    }

    MyAdapter nameAdapter;
    MyAdapter monthAdapter;
    private String[] futureNames;

    public interface onFutureChangeListener {
        void onFuturechange(int futureIndex, int monthIndex);
    }

    /**
     * Single-choice adapter: the row at selectedPosition gets the active bullet and the selected
     * color, and every other row gets the inactive ones. A null array counts as zero rows.
     */
    class MyAdapter extends BaseAdapter {
        private String[] str;
        private int selectedPosition = 0;

        public MyAdapter(String[] str) {
            this.str = str;
        }

        public void setStr(String[] str) {
            this.str = str;
        }

        public void setSelectedPosition(int index) {
            selectedPosition = index;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public int getCount() {
            return str == null ? 0 : str.length;
        }

        @Override
        public Object getItem(int position) {
            return str[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TransTextView title;
            ImageView radioBtn;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the recycled row and its ViewHolder so that row views are looked up only
            // once.
            if (convertView == null) {
                convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_sort_listitem, parent, false);
                holder = new ViewHolder();
                holder.title = (TransTextView) convertView.findViewById(R.id.name);
                holder.radioBtn = (ImageView) convertView.findViewById(R.id.radioButton);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(str[position]);
            if (position == selectedPosition) {
                holder.radioBtn.setImageResource(R.drawable.com_talrotia_bullet_active);
                holder.title.setTextColor(selectedColor);
            } else {
                holder.radioBtn.setImageResource(R.drawable.com_talrotia_bullet_inactive);
                holder.title.setTextColor(unSelectedColor);
            }
            return convertView;
        }

    }

    private void createView() {
        view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_future_record_pop, null);
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Integer division runs first: 1080 px gives 1080/5*4 = 864, and 1079 gives 215*4 = 860.
        lp.width = CommonUtils.screenWidth / 5 * 4;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // An empty BitmapDrawable replaces the default window background.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
    }

}
