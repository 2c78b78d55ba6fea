/*
 * Binds a list of musicListBean rows to a ListView and sends row taps back to one
 * OnButtonClickListener. getView reuses recycled row views through a ViewHolder kept in the view
 * tag, then sets the title and the favorite icon for the current position. The whole row, the
 * favorite button and the download button each report the row index and its bean to the listener.
 * The list passed to the constructor is kept as is, not copied.
 */
package com.music.listening.musicList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.music.listening.R;

import java.util.List;

public class musicListAdapter extends BaseAdapter {

    private final Context mcontext;
    /**
     * Same list object the caller passed in, so the caller's edits appear once the ListView asks
     * for its rows again.
     */
    private final List<musicListBean> mDataList;
    private final OnButtonClickListener mListener;


    public musicListAdapter(Context context, List<musicListBean> dataList, OnButtonClickListener listener){
        mcontext = context;
        mDataList = dataList;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index is used as the id, so ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when the ListView has no recycled view to hand back;
        // otherwise the cached holder skips the findViewById lookups.
        if (convertView == null){
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.listview_bean,parent,false);
            holder = new ViewHolder();

            holder.musicListBeanRoot = convertView.findViewById(R.id.musicListBean_root);
            holder.tv_beanName = convertView.findViewById(R.id.tv_beanName);
            holder.btn_isFavorite = convertView.findViewById(R.id.btn_isFavorite);
            holder.btn_isDownloaded = convertView.findViewById(R.id.btn_download);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        musicListBean musicListBean = mDataList.get(position);
        holder.tv_beanName.setText(musicListBean.getTitle());

        //todo 阅读进度的条目先不显示

            holder.btn_isFavorite.setBackground(null);
            // Both branches set an image because a recycled row still shows the icon of whatever
            // row it held before.
            if (musicListBean.isFavorite()){
                holder.btn_isFavorite.setImageResource(R.drawable.favorite_24);
            }else {
                holder.btn_isFavorite.setImageResource(R.drawable.favorite_border_24);
            }

            // The lambda captures this bind's position; binding the same view to another row
            // replaces the listener.
            holder.musicListBeanRoot.setOnClickListener(view ->{
                if (view.getId() == R.id.btn_isFavorite || view.getId() == R.id.btn_download){
                    return;
                }
                if (mListener != null){
                    mListener.onItemOtherAreaClick(position,mDataList.get(position));
                }
            });

            // The tag is overwritten on every bind and read at click time, so a recycled button
            // reports the row it currently shows.
            holder.btn_isFavorite.setTag(position);
            holder.btn_isFavorite.setOnClickListener(view -> {
                int newPost = (Integer) view.getTag();
                if (mListener != null){
                    mListener.onCollectClick(newPost,mDataList.get(newPost));
                }
            });

            holder.btn_isDownloaded.setTag(position);
            holder.btn_isDownloaded.setOnClickListener(view->{
                int newPost = (Integer) view.getTag();
                if (mListener != null){
                    mListener.onDownloadClick(newPost,mDataList.get(newPost));
                }
            });

        return convertView;
    }
    /**
     * Callbacks for the three tappable areas of a row, each given the row index and its bean.
     */
    public interface OnButtonClickListener{
        void onCollectClick(int position, musicListBean musicListBean);
        void onDownloadClick(int position,musicListBean musicListBean);
        void onItemOtherAreaClick(int position,musicListBean musicListBean);
    }

    /**
     * Caches the row's child views so a recycled row does not look them up again.
     */
    static class ViewHolder{
        LinearLayout musicListBeanRoot;
        ImageButton
                btn_isFavorite,
                btn_isDownloaded;
        TextView tv_beanName;
    }
}
