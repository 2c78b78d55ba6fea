/*
 * Shows the purchasable membership options as a single-selection list of price cards and reports
 * which one the user picks. The adapter renders each MemberSku into a card, marks the card at
 * selectPos as selected, and on a tap moves the selection and calls the registered listener with
 * the new position and its item. Only the first item starts selected, and the listener is
 * optional.
 */
package com.music.listening.payCard;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.music.listening.R;
import com.music.listening.utils.DataClass;
import com.music.listening.utils.utils;

import java.util.List;

/**
 * 选择购买会员项目列表
 */
public class PayItemAdapter extends RecyclerView.Adapter<PayItemAdapter.ViewHolder> {
    // 数据列表
    private final List<DataClass.MemberSku> dataList;
    /**
     * Starts at 0, so the first card shows as selected before any tap; an empty list simply has no
     * card at that position.
     */
    private int selectPos = 0; // 当前选中的项目
    private OnItemClickListener listener; // 点击事件监听

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    // 点击事件接口，回调接口中的方法
    public interface OnItemClickListener{
        void onItemClick(int position,DataClass.MemberSku memberSku);
    }

    public PayItemAdapter(List<DataClass.MemberSku> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pay_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DataClass.MemberSku memberSku = dataList.get(position);
        holder.tv_topTag.setText(memberSku.getDiscountTag());
        holder.tv_payItemName.setText(memberSku.getSkuName());
        // Prices are held as whole units of one hundredth, so a stored 1990 becomes 19.9 before
        // formatting.
        holder.tv_currentPrice.setText(utils.formatSkuPrice(memberSku.getPrice() / 100d));
        holder.tv_originalPrice.setText("原价 ¥ " + utils.formatSkuPrice(memberSku.getOriginalPrice() / 100d));
        // The saving is the difference before scaling, e.g. original 3000 and price 1990 give
        // 1010, shown as 10.1; a price above the original would give a negative amount.
        holder.tv_save.setText("立省 ¥ " + utils.formatSkuPrice((memberSku.getOriginalPrice() - memberSku.getPrice()) / 100d));
        // 设置中划线
        holder.tv_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_originalPrice.getPaint().setAntiAlias(true);

        // 设置条目状态
        if (position == selectPos) {
            // Holders are recycled, so both branches must set foreground and background; otherwise
            // a reused card could keep the selected edge.
            holder.itemView.setForeground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.pay_card_edge_selected));
            holder.itemView.setBackgroundResource(R.drawable.pay_card_selected); // 使用选中样式
        } else {
            holder.itemView.setBackgroundResource(R.drawable.pay_card_normal); // 使用普通样式
            holder.itemView.setForeground(null); // 清除前景
        }

        // 点击事件
        holder.itemView.setOnClickListener(view->{
            // The old position is kept so both the previously selected card and the new one are
            // rebound and redrawn with their new styles.
            int lastPosition = selectPos;
            selectPos = holder.getAdapterPosition();
            notifyItemChanged(lastPosition);
            notifyItemChanged(selectPos);
            if(listener != null){
                listener.onItemClick(selectPos,dataList.get(selectPos));
            }
        });
    }

    @Override
    public int getItemCount() { return dataList.size();}

    /**
     * Looks up the five text views once per inflated card so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_topTag;
        TextView tv_payItemName;
        TextView tv_currentPrice;
        TextView tv_originalPrice;
        TextView tv_save;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_topTag = itemView.findViewById(R.id.tv_topTag);
            tv_payItemName = itemView.findViewById(R.id.tv_payItemName);
            tv_currentPrice = itemView.findViewById(R.id.tv_currentPrice);
            tv_originalPrice = itemView.findViewById(R.id.tv_originalPrice);
            tv_save = itemView.findViewById(R.id.tv_save);
        }
    }
}
