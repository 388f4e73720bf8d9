/*
 * Subclass of NewsAdapter for commentary rows: it shows the headline, the date, a topic split into
 * name and content, and an author image, and it has no ad slots. The data fields are inherited
 * from NewsAdapter. The author image is looked up in NewsUtil's map, keyed by the topic with its
 * brackets stripped. A tap on the image reports that row's name, content and image to the listener
 * set through setmCall.
 */
package com.talrotia.library.android.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.news.NewsUtil;

public class NewsCommentaryLastedAdapter extends NewsAdapter {
    /**
     * Read at click time, so a listener set after binding still gets taps; while it is null, taps
     * are ignored.
     */
    MyOnClickListener mCall;

    public void setmCall(MyOnClickListener mCall) {
        this.mCall = mCall;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only null is checked, so a recycled view must come from this layout and carry this
        // class's own ViewHolder.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_news_commentary_lasted_item, null);
            holder.header = (TextView) convertView.findViewById(R.id.header);
            holder.topic = (TextView) convertView.findViewById(R.id.topic);
            holder.time = (TransTextView) convertView.findViewById(R.id.time);
            holder.author = (ImageView) convertView.findViewById(R.id.author);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Sizes are applied again on every bind, not only when the view is inflated.
        CommonUtils.setTextSize(holder.topic, 16F);
        CommonUtils.setTextSize(holder.header, 16F);
        // With no data, a recycled view keeps the contents of its previous row.
        if (dataMap.size() != 0) {
            holder.header.setText(dataMap.get(sections.get(section)).get(position).get("headline") + "");
            holder.time.setText(dataMap.get(sections.get(section)).get(position).get("newsdate") + "");
            holder.topic.setVisibility(View.VISIBLE);
            String topic = dataMap.get(sections.get(section)).get(position).get("topic") + "";
            // Removes every 《 and 》, so both the split and the image lookup see the bare text.
            topic = topic.replaceAll("《", "");
            topic = topic.replaceAll("》", "");


            // Part 0 is the content and part 1 the name, and the name is shown first. A topic
            // without NewsUtil.NEWS_CON gets an empty name.
            String[] topicMap = (topic + NewsUtil.NEWS_CON).split(NewsUtil.NEWS_CON, -1);
            holder.topic.setText(topicMap[1] + "  " + topicMap[0]);

            Drawable image;
            // The whole stripped topic, not just the name part, is the lookup key; on a miss the
            // image is cleared so a recycled view drops the old one.
            if (NewsUtil.getAuthorsImgsMap().containsKey(topic)){
                image = NewsUtil.getAuthorsImgsMap().get(topic);
                holder.author.setImageDrawable(image);
            } else{
                image = null;
                holder.author.setImageDrawable(null);
            }

            final String name = topicMap[1];
            final String content = topicMap[0];
            final Drawable finalImage = image;
            // A new listener is set on every bind, so it holds this row's values and not those of
            // the view's earlier row.
            holder.author.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCall != null){
                        mCall.imageClick(name, content, finalImage);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ParentHolder holder = null;
        if (null == convertView) {
            holder = new ParentHolder();
            convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_common_news_item_header, null);
            holder.tv = (TransTextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        }
        holder = (ParentHolder) convertView.getTag();
        // With no sections, null is returned instead of the prepared view.
        if (sections.size() == 0)
            return null;
        holder.tv.setText(sections.get(section));
        return convertView;
    }

    /**
     * Shadows NewsAdapter.ViewHolder, adding the author image and typing time as a TransTextView.
     */
    class ViewHolder {
        TextView header;
        TextView topic;
        TransTextView time;
        ImageView author;
    }

    class ParentHolder {
        TransTextView tv;
    }

    /**
     * Receives the author name, the commentary content and the image, which may be null, when an
     * author image is tapped.
     */
    public interface MyOnClickListener {
       public void imageClick(String name, String content, Drawable drawable);
    }
}
