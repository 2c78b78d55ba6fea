/*
 * Shows payment records in a RecyclerView. onCreateViewHolder inflates a row layout, the
 * ViewHolder caches its text views once, and onBindViewHolder fills them from the PayListItem at
 * that position. The list given to the constructor is kept by reference, and freshData clears and
 * refills that same object, so the caller's list changes too.
 */
package com.music.listening.settingFragment.payList;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.music.listening.R;

import java.util.List;

public class PayListAdapter extends RecyclerView.Adapter<PayListAdapter.ViewHolder> {

    private final List<PayListItem> mPayList;

    public PayListAdapter(List<PayListItem> partList) {
        mPayList = partList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_pay_list_bean, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PayListItem payBean = mPayList.get(position);
        holder.tv_paid_datetime.setText(payBean.getPaidDateTime());
        holder.tv_original_expire_date.setText("原有效期至: " + payBean.getOriginalExpireDate());
        holder.tv_new_expire_date.setText("新有效期至: " + payBean.getNewExpireDate());
        // fee is an integer in hundredths, so 1990 divided by 100.0 is shown with two decimals as
        // ￥19.90.
        holder.tv_fee.setText("￥" + String.format("%.2f", payBean.getFee() / 100.0));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return mPayList == null ? 0 : mPayList.size();
    }

    public void freshData(List<PayListItem> partListData) {
        // Clearing first makes this a replace rather than an append, so repeated refreshes don't
        // duplicate rows; a null argument leaves the list empty.
        mPayList.clear();

        if (partListData != null) {
            mPayList.addAll(partListData);
            Log.v("musicFragment", "refresh Data size=" + partListData.size());
        }

        // Redraws every row, since the whole content may have changed.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_paid_datetime;
        TextView tv_payDest;
        TextView tv_original_expire_date;
        TextView tv_new_expire_date;
        TextView tv_fee;

        public ViewHolder(View view) {
            super(view);
            tv_paid_datetime = view.findViewById(R.id.tv_paid_datetime);
            tv_payDest = view.findViewById(R.id.tv_payDest);
            tv_original_expire_date = view.findViewById(R.id.tv_original_expire_date);
            tv_new_expire_date = view.findViewById(R.id.new_expire_date);
            tv_fee = view.findViewById(R.id.tv_fee);
        }
    }
}
