/*
 * Adapts a list of CustomItem rows to RecyclerView, inflating one ItemListBinding per holder. On
 * each bind, it fills the icon, title and arrow visibility from the item at that position and
 * reattaches the click handler to the row's button.
 */
package com.music.listening.itemList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.music.listening.databinding.ItemListBinding;

import java.util.List;

/**
 * Shows the settings rows from item_list. A row tap hands its CustomItem to the listener.
 */
public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(CustomItem item);
    }

    /**
     * Stored by reference, so later changes to the caller's list appear only after the adapter is
     * notified.
     */
    private final List<CustomItem> mItemList;
    private final OnItemClickListener mListener;

    public ItemListAdapter(List<CustomItem> itemList, OnItemClickListener listener) {
        mItemList = itemList;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemListBinding binding = ItemListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CustomItem item = mItemList.get(position);
        holder.binding.ivIcon.setImageResource(item.getIconResId());
        holder.binding.tvTitle.setText(item.getTitle());
        // GONE rather than INVISIBLE, so rows without an arrow do not reserve its space.
        holder.binding.ivArrow.setVisibility(item.isShowArrow() ? View.VISIBLE : View.GONE);
        // The listener is reattached on every bind, so a recycled holder reports the item it now
        // shows. mListener must be non-null, or a tap throws.
        holder.binding.itemButton.setOnClickListener(v -> mListener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mItemList == null ? 0 : mItemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemListBinding binding;

        public ViewHolder(ItemListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
