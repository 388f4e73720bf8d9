/*
 * Backs the IPO subscription ListView with a mixed list: String elements become section headers
 * and IpoOrder elements become order rows. Each row's views get listener objects that hold this
 * adapter and call back into its package-level fields and methods, such as selectedItems,
 * listView, fragment, startDownload and openProspectus. Prospectus downloads come from the shared
 * TradeHelper.eipoList queue: downloadNext takes the head, builds a local path and starts a
 * FileDownloadTask that reports to the main-thread handler. getView reads TradeHelper.eipoMap and
 * queuedDownloads for progress-bar visibility, so download state appears only after
 * notifyDataSetChanged.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EipoSubAdapter extends BaseAdapter {

    Map<String, View> viewCache = new HashMap<String, View>();
    /**
     * Assigned a new loading dialog on every startDownload call.
     */
    TradeMsgDialog loadingDialog = null;
    HttpURLConnection connection = null;
    /**
     * Read by openProspectus to choose between an external viewer and the in-app
     * ProspectusFragment. startDownload also returns it.
     */
    boolean downloading = false;
    private static int requestCode = 13;
    LayoutInflater inflater;
    /**
     * Raw list; getView renders String and IpoOrder elements, and getItemId is simply the
     * position.
     */
    List items;
    Context context;
    Fragment fragment;
    Resources resources;
    ListView listView;
    Toast toast = null;
    String language = "zh_TW";
    /**
     * Positions of expanded rows, toggled by SelectClickListener. Only the keys matter; the values
     * are always empty strings.
     */
    Map<Integer, String> selectedItems = new HashMap<Integer, String>();
    /**
     * Bound to the main looper, so messages sent from download work are handled on the UI thread.
     */
    Handler handler = new EipoHandler(this, Looper.getMainLooper());

    public EipoSubAdapter(Fragment fragment, List items, ListView listView) {
        super();
        this.items = items;
        // The context is the current activity from AuxiliaryUtil, not the fragment's own context.
        // Dialogs and startActivity calls below use it.
        context = AuxiliaryUtil.getCurActivity();
        inflater = LayoutInflater.from(AuxiliaryUtil.getCurActivity());
        this.fragment = fragment;
        resources = context.getResources();
        Configuration configuration = context.getResources()
                .getConfiguration();
        // Locales are compared by value, so only locales equal to these constants match. Any
        // other locale keeps the zh_TW default.
        if (Locale.TRADITIONAL_CHINESE.equals(configuration.locale)) {
            language = "zh_TW";
        } else if (Locale.SIMPLIFIED_CHINESE.equals(configuration.locale)) {
            language = "zh_CN";
        } else if (Locale.ENGLISH.equals(configuration.locale)) {
            language = "en";
        } else {
            language = "zh_TW";
        }
        this.listView = listView;
    }

    /**
     * Replaces the list reference instead of copying it, then redraws the rows.
     */
    public void updateItems(List items) {
        this.items = items;
        this.notifyDataSetChanged();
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
        ItemViews caches;
        View rowView;
        // A new row inflates its layout once, caches its child views in an ItemViews holder and
        // stores the holder as the view tag. A recycled row just reads the tag back.
        if (convertView == null) {
            caches = new ItemViews(this);
            rowView = inflater.inflate(
                    R.layout.eipo_applist_stockappitem_division, null);
            caches.labelView = (AppCompatTextView) rowView
                    .findViewById(R.id.eipo_sub_more);
            caches.labelView
                    .setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            caches.noteView = (TransTextView) rowView
                    .findViewById(R.id.eipo_stockcode_desc);
            caches.titleView = (TransTextView) rowView
                    .findViewById(R.id.eipo_sub_stockcode);
            caches.valueView = (TransTextView) rowView
                    .findViewById(R.id.eipo_sub_stockname);
            caches.dateView = (TransTextView) rowView
                    .findViewById(R.id.eipo_sub_netdate);
            caches.countView = (TransTextView) rowView
                    .findViewById(R.id.eipo_sub_margindate);
            caches.secondButton = (Button) rowView
                    .findViewById(R.id.eipo_subscribe_btn);
            caches.actionButton = (Button) rowView
                    .findViewById(R.id.eipo_reset_btn);
            caches.container = (LinearLayout) rowView
                    .findViewById(R.id.eipo_item_sub_tabHead);
            caches.progressBar=(ProgressBar) rowView.findViewById(R.id.download_progress);
            rowView.setTag(caches);
        } else {
            rowView = convertView;
            caches = (ItemViews) rowView.getTag();
        }
        // A header row hides the order container. The keys currentIPO, futureIPO and closeIPO map
        // to localized section titles, and any other string is shown as is.
        if (items.get(position) instanceof String) {
            String title = (String) items.get(position);
            caches.container
                    .setVisibility(View.GONE);
            caches.noteView
                    .setVisibility(View.VISIBLE);
            if ("currentIPO".equals(title)) {
                caches.noteView.setText(resources
                        .getString(R.string.eiposubscription_section_current));
            } else if ("futureIPO".equals(title)) {
                caches.noteView.setText(resources
                        .getString(R.string.eiposubscription_section_future));
            } else if ("closeIPO".equals(title)) {
                caches.noteView.setText(resources
                        .getString(R.string.eiposubscription_section_closed));
            } else {
                caches.noteView.setText(title);
            }
            rowView.setClickable(false);
        } else if (items.get(position) instanceof IpoOrder) {
            final IpoOrder item = (IpoOrder) items.get(position);
            // The row position is stored in the order's quantity field. downloadNext later passes
            // that value to downloadFile, so the finished download can be matched to its row.
            item.setQuantity(position);
            caches.container.setVisibility(LinearLayout.VISIBLE);
            caches.noteView.setVisibility(View.GONE);
            // For an expanded row, the progress bar shows while its prospectus URL is still in
            // eipoMap or queuedDownloads.
            if(selectedItems.containsKey(position)){
                if (TradeHelper.eipoMap.containsKey(item.getIpoType()) || TradeHelper.queuedDownloads.containsKey(item.getIpoType())) {
                    caches.progressBar.setVisibility(View.VISIBLE);
                }else {
                    caches.progressBar.setVisibility(View.GONE);
                }
            } else {
                caches.progressBar.setVisibility(View.GONE);
            }
            // A new listener is made on every bind because a recycled view may now show a
            // different position.
            rowView.setOnClickListener(new SelectClickListener(this,position));
            caches.titleView.setText(item.getStatus());
            caches.valueView.setText(item.getLocalizedName());
            String subdate = "";
            // A listing-date value of "Y" shows the postponed label. Any other value shows the
            // sponsor value formatted as a date with its weekday.
            if ("Y".equals(item.getListingDate())) {
                subdate = resources.getString(R.string.eiposubscription_label_postponed);
            } else {
                subdate = TradeHelper.formatDateWithWeekday(item.getSponsor(), context);
            }
            LogUtil.d("EIPOSubStockAdapter", "subdate = " + subdate);
            caches.dateView.setText(subdate);
            caches.countView.setText(TradeHelper.formatDateWithWeekday(item.getUnderwriter(), context));
            String maxSub = item.getClosingDateValue() + " "
                    + TradeHelper.formatPriceString(item.getEndDate()) + "-"
                    + TradeHelper.formatPriceString(item.getOpeningDate());

            caches.secondButton
                    .setOnClickListener(new DetailClickListener(this, item));

            // The detail button shows only when the stock-code value is exactly "Y".
            if ("Y".equals(item.getStockCode())) {
                caches.secondButton.setVisibility(View.VISIBLE);
            } else {
                caches.secondButton.setVisibility(View.GONE);
            }

            // getIpoType holds the prospectus URL, as openProspectus and downloadNext show. The
            // prospectus button is hidden when it is null or empty.
            if (item.getIpoType() != null && !"".equals(item.getIpoType())) {
                caches.actionButton.setVisibility(View.VISIBLE);
            } else {
                caches.actionButton.setVisibility(View.GONE);
            }

            caches.actionButton
                    .setOnClickListener(new PdfClickListener(this, item, caches, position));
            caches.labelView.setOnClickListener(new ApplyClickListener(this, item));
        }
        return rowView;
    }

    void showDialog(HashMap<String, String> values) {
        final EipoInfoDialog infoDialog = new EipoInfoDialog(context, values,
                fragment);
        infoDialog.show();
    }

    /**
     * 显示加载对话框并启动后台线程
     */
    boolean startDownload(final IpoOrder item) {
        // Shows a loading dialog and starts a PdfCheckThread for the item. The returned flag is
        // its value at the moment the thread is started.
        loadingDialog = new TradeMsgDialog(TradeMsgDialog.LOADING);
        loadingDialog.Loading(context.getResources().getString(
                R.string.loading));
        new PdfCheckThread(this, item).start();
        return downloading;
    }

    /**
     * 打开招股书
     */
    final void openProspectus(IpoOrder item) {
        // When downloading is true, the URL goes to any activity that handles ACTION_VIEW.
        // Otherwise it opens in a ProspectusFragment under the key eipo_prospectus_url, which that
        // fragment reads.
        if (downloading) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(item.getIpoType());
            intent.setData(uri);
            context.startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("eipo_prospectus_url", item.getIpoType());
            ProspectusFragment prospectusFragment = new ProspectusFragment();
            prospectusFragment.setArguments(bundle);
            MainHelper.showOtherEipoFM(prospectusFragment);
        }
    }

    /**
     * 下载文件
     *
     * @param url      下载地址
     * @param fileName 本地保存地址
     * @param position 要下载文件的item的position
     */
    public void downloadFile(final String url, final String fileName, final int position) {
        // Redraws first so rows re-check their progress bars, then starts the download task with
        // this adapter's handler and the row position.
        this.notifyDataSetChanged();
        new FileDownloadTask(this.context, url, fileName, this.handler, position).execute();
    }

    /**
     * 招股书下载完成
     *
     * @param isSuccess =true,下载成功 =false下载失败
     * @param item      下载的文件基本信息
     */
    final void showDownloadResult(boolean isSuccess, final IpoOrder item) {
        // On success the dialog offers to open the file or to dismiss it. On failure it shows only
        // a confirm button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(resources.getText(R.string.firstlogin_message_title));
        if (isSuccess) {
            builder.setMessage(item.getLocalizedName()
                    + " "
                    + resources.getString(R.string.eiposubscription_button_prospectus)
                    + " "
                    + resources.getString(R.string.ipo_download_success) + resources.getString(R.string.ipo_open_file));
            builder.setPositiveButton(resources.getText(R.string.com_talrotia_confirm), new PdfOpenDialogListener(this, item));
            builder.setNegativeButton(resources.getText(R.string.com_talrotia_cancel), new DismissDialogListener(this));
        } else {
            builder.setMessage(item.getLocalizedName()
                    + " "
                    + resources.getString(R.string.eiposubscription_button_prospectus)
                    + " "
                    + resources.getString(R.string.ipo_download_failed));
            builder.setPositiveButton(resources.getText(R.string.com_talrotia_confirm), new CancelDialogListener(this));
        }
        handler.sendEmptyMessage(3);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 下载队列的招股书pdf
     */
    final void downloadNext() {
        if (TradeHelper.eipoList.size() > 0) {
            IpoOrder item = TradeHelper.eipoList.get(0);
            String[] filename = item.getIpoType().split("/");
            String fname = filename[filename.length - 1];
            String path = TradeHelper.getStorageDirectory(1, context) + "/core/pdf/";
            String filepath = path + fname;
            TradeHelper.ensureDirectory(path, context);
            downloadFile(item.getIpoType(), filepath, item.getQuantity());
            // The entry is removed from queuedDownloads and the queue only after its download task has
            // been started.
            if (TradeHelper.queuedDownloads.containsKey(item.getIpoType())) {
                TradeHelper.queuedDownloads.remove(item.getIpoType());
            }
            TradeHelper.eipoList.remove(0);
        }
    }

    /**
     * 调用手机pdf浏览工具打开本地pdf文件
     */
    void openPdf(String filepath) {
        // Only an existing file is handed to a PDF viewer; a missing file is skipped without any
        // message.
        File file = new File(filepath);
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setDataAndType(uri, "application/pdf");
            target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(target);
        }
    }

}
