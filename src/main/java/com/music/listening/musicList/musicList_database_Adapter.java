/*
 * Feeds a ListView with UserListEntity rows, each showing a file name, a pass-rate bar and a
 * favorite icon. The adapter keeps its own copy of the data, and freshData swaps in new rows and
 * tells the ListView to redraw. getView reuses rows through a ViewHolder stored in the view tag
 * and rebinds every field on each call. It routes taps on the row, the favorite button, the
 * download button and the progress bar to four separate callbacks, each with the row index and its
 * entity.
 */
package com.music.listening.musicList;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.music.listening.R;
import com.music.listening.database.UserListEntity;

import java.util.ArrayList;
import java.util.List;

public class musicList_database_Adapter  extends BaseAdapter {
    private final Context mcontext;
    private final List<UserListEntity> mDataList;

    private final OnButtonClickListener mListener;



    public musicList_database_Adapter(Context context, List<UserListEntity> dataList, OnButtonClickListener listener){
        mcontext = context;
        // Copies into a private list, so later changes to the caller's list are not seen until
        // freshData is called; a null list gives an empty adapter.
        mDataList = new ArrayList<>();
        if (dataList != null){
            mDataList.addAll(dataList);
        }

        mListener = listener;
    }

    /**
     * Clears first and then copies, so a null argument leaves the list empty. notifyDataSetChanged
     * then makes the ListView ask getCount and getView again.
     */
    public void freshData(List<UserListEntity> newData){
        mDataList.clear();
        Log.v("musicFragment", "newData = " + (newData == null));
        if (newData != null){
            mDataList.addAll(newData);
            Log.v("musicList_database_Adapter","refresh Data size=" + newData.size());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        Log.v("musicList_database_Adapter","adapter 回调count="+mDataList.size());
        // Counts rows from the private copy, which the constructor always creates, so this is zero
        // only when no rows were added.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index is used as the id, so ids are not stable across freshData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        Log.v("DB-list-test","getview in");
        // A row is inflated only when no recycled view is offered; otherwise the holder from the
        // tag is reused.
        if (convertView == null){

            convertView = LayoutInflater.from(mcontext).inflate(R.layout.listview_bean,parent,false);
            holder = new ViewHolder();

            holder.musicListBeanRoot = convertView.findViewById(R.id.musicListBean_root);

            holder.tv_beanName = convertView.findViewById(R.id.tv_beanName);
            holder.progressBar = convertView.findViewById(R.id.progress_passRate);
            holder.tv_passRate = convertView.findViewById(R.id.tv_passRate);

            holder.btn_isFavorite = convertView.findViewById(R.id.btn_isFavorite);
            holder.btn_isDownloaded = convertView.findViewById(R.id.btn_download);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserListEntity musicListBean = mDataList.get(position);
        // replace removes every ".txt", not only a trailing one: "song.txt" shows "song" and
        // "a.txt.txt" shows "a".
        holder.tv_beanName.setText(musicListBean.getFileName().replace(".txt",""));

        // The bar always shows passRate, but the number appears only when practiced is 2: passRate
        // 80 with practiced 2 shows the bar at 80 and "80", while practiced 1 shows the bar at 80
        // and no text.
        holder.progressBar.setProgress(musicListBean.getPassRate());
        if (musicListBean.getPracticed() == 2){
            holder.tv_passRate.setText(Integer.toString(musicListBean.getPassRate()));
        }else {
            // Cleared explicitly so a recycled row does not keep the number from the row it held
            // before.
            holder.tv_passRate.setText("");
        }

        //按钮设置
        holder.btn_isFavorite.setBackground(null);
        // Both branches set the icon because recycled rows keep the previous row's image.
        if (musicListBean.isFavorite()){
            holder.btn_isFavorite.setImageResource(R.drawable.favorite_24);
        }else {
            holder.btn_isFavorite.setImageResource(R.drawable.favorite_border_24);
        }

        /*-----listener--------*/
        holder.musicListBeanRoot.setOnClickListener(view ->{
            if (view.getId() == R.id.btn_isFavorite || view.getId() == R.id.btn_download){
                return;
            }
            // The row click uses the position captured by this bind, which the next bind of this
            // view replaces.
            if (mListener != null){
                mListener.onItemOtherAreaClick(position,mDataList.get(position));
            }
        });

        // Tags are rewritten on every bind and read when clicked, so each button reports the row
        // it currently shows.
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

        // The progress bar is tappable too and reports its row through the same tag scheme as the
        // buttons.
        holder.progressBar.setTag(position);
        holder.progressBar.setOnClickListener(view->{
            int newPost = (Integer) view.getTag();
            if(mListener != null){
                mListener.onProgressbarClick(newPost,mDataList.get(newPost));
            }
        });



        return convertView;
    }

    /**
     * Callers must implement all four callbacks, one for each tappable area of a row.
     */
    public interface OnButtonClickListener{
        void onCollectClick(int position, UserListEntity musicListBean);

        void onDownloadClick(int position,UserListEntity musicListBean);

        void onItemOtherAreaClick(int position,UserListEntity musicListBean);

        void onProgressbarClick(int position,UserListEntity musicListBean);
    }

    /**
     * Caches a row's child views, including the progress bar and the pass-rate text, for reuse
     * when the row is recycled.
     */
    static class ViewHolder{
        LinearLayout musicListBeanRoot;
        ImageButton
                btn_isFavorite,
                btn_isDownloaded;
        TextView tv_beanName;

        TextView tv_passRate;

        ProgressBar progressBar;
    }
}
