/*
 * Builds a list with one row per topic string in typeList. Each row shows the topic title over a
 * nested grid of the authors that allMap holds for that topic. A row view is inflated once, and
 * its grid and grid adapter are kept in a ViewHolder. Later binds only swap the author list
 * through setAuthorList. The single click listener given to the constructor is attached to every
 * row's grid.
 */
package com.talrotia.library.mq.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.MyGridView;
import com.talrotia.library.components.TransTextView;

import java.util.List;
import java.util.Map;

public class NewsAuthorsAdapter extends BaseAdapter {
    /**
     * Maps each topic string from typeList to the authors shown in that topic's grid.
     */
    private Map<String,List<NewsAuthorInfo>> allMap;
    private AdapterView.OnItemClickListener mItemClick;
    private List<String> typeList;

    /**
     * The given map, list and listener are stored as they are, so later changes to them show on
     * the next bind.
     */
    public NewsAuthorsAdapter(Map<String,List<NewsAuthorInfo>> allMap,List<String> typeList,AdapterView.OnItemClickListener mItemClick){
        this.allMap=allMap;
        this.mItemClick=mItemClick;
        this.typeList=typeList;
    }

    @Override
    public int getCount() {
        return typeList.size();
    }

    @Override
    public Object getItem(int position) {
        // No row object is exposed, and getView reads typeList and allMap directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        ViewHolder holder;
        // The grid, its listener and its adapter are set up only when a new row is inflated, and
        // reused rows keep them. Inflation uses CommonUtils.curActivity rather than the parent's
        // context.
        if(convertView==null){
            holder=new ViewHolder();
            view= LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_news_authors_title_item,null);
            holder.title=(TransTextView)view.findViewById(R.id.title);
            holder.gridView=(MyGridView)view.findViewById(R.id.myGridView1);
            holder.gridView.setOnItemClickListener(mItemClick);
            holder.mAdapter=new MyGridViewAdapter();
            holder.gridView.setAdapter(holder.mAdapter);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        if(typeList!=null&&typeList.size()>position){
            String topic=typeList.get(position);
            holder.title.setText("  "+topic);
            // A topic with no entry in allMap passes null, which gives the grid zero cells.
            holder.mAdapter.setAuthorList(allMap.get(topic));
        }

        return view;
    }

    class ViewHolder {
        TransTextView title; //topic
        MyGridView gridView;
        MyGridViewAdapter mAdapter;
    }

    //MyGridView adapter
    class MyGridViewAdapter extends BaseAdapter{
        /**
         * These hold the views of the most recently bound cell and are overwritten on every
         * getView call.
         */
        TransTextView name,topic;
        private List<NewsAuthorInfo> authorList;

        public void setAuthorList(List<NewsAuthorInfo> authorList){
            this.authorList=authorList;
            // Notifying here makes the grid redraw whenever a reused row is bound to another
            // topic.
            this.notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            int i=0;
            if(authorList!=null){
                i=authorList.size();
                // An odd count is rounded up to even, so 5 authors give 6 cells and the last cell
                // is padding, while a null list gives 0.
                if(i%2!=0){
                    i+=1;
                }
            }
            return i;
        }

        @Override
        public Object getItem(int position) {
            return authorList==null?null:authorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every cell is inflated fresh, because convertView is not reused.
            View myView=LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_news_author_name_grid_item,null);
            name=(TransTextView)myView.findViewById(R.id.name);
            topic=(TransTextView)myView.findViewById(R.id.topic);
            // The padding cell, where position equals size, keeps the layout's default text.
            if(authorList!=null&&authorList.size()>position){
                NewsAuthorInfo info=authorList.get(position);
                String author=info.getAuthor();
                name.setText(author);
                topic.setText(info.getTitle());
            }
            return myView;
        }

    }
}
