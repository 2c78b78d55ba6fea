/*
 * Binds the fragment_pay_list_bean layout, a LinearLayout root holding five TextViews, to typed
 * fields. inflate creates the tree and passes its root to bind. bind looks up the five children in
 * field order and either builds the binding or throws, naming the first missing ID.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.music.listening.R;

public final class FragmentPayListBeanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView newExpireDate;

  @NonNull
  public final TextView tvFee;

  @NonNull
  public final TextView tvOriginalExpireDate;

  @NonNull
  public final TextView tvPaidDatetime;

  @NonNull
  public final TextView tvPayDest;

  /**
   * Private, so instances come only from bind. Arguments are stored without checks because bind
   * has already rejected nulls.
   */
  private FragmentPayListBeanBinding(@NonNull LinearLayout rootView,
      @NonNull TextView newExpireDate, @NonNull TextView tvFee,
      @NonNull TextView tvOriginalExpireDate, @NonNull TextView tvPaidDatetime,
      @NonNull TextView tvPayDest) {
    this.rootView = rootView;
    this.newExpireDate = newExpireDate;
    this.tvFee = tvFee;
    this.tvOriginalExpireDate = tvOriginalExpireDate;
    this.tvPaidDatetime = tvPaidDatetime;
    this.tvPayDest = tvPayDest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPayListBeanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayListBeanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the parent only supplies layout params.
    // Attaching is done below, which means bind always receives the new root.
    View root = inflater.inflate(R.layout.fragment_pay_list_bean, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPayListBeanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in this order, so when several views are missing, the error names the first.
    // With tv_fee absent, id stays at R.id.tv_fee when the block is left.
    missingId: {
      id = R.id.new_expire_date;
      TextView newExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (newExpireDate == null) {
        break missingId;
      }

      id = R.id.tv_fee;
      TextView tvFee = ViewBindings.findChildViewById(rootView, id);
      if (tvFee == null) {
        break missingId;
      }

      id = R.id.tv_original_expire_date;
      TextView tvOriginalExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalExpireDate == null) {
        break missingId;
      }

      id = R.id.tv_paid_datetime;
      TextView tvPaidDatetime = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidDatetime == null) {
        break missingId;
      }

      id = R.id.tv_payDest;
      TextView tvPayDest = ViewBindings.findChildViewById(rootView, id);
      if (tvPayDest == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a LinearLayout, and it
      // runs only after every child was found.
      return new FragmentPayListBeanBinding((LinearLayout) rootView, newExpireDate, tvFee,
          tvOriginalExpireDate, tvPaidDatetime, tvPayDest);
    }
    // Converts the ID left in id to a name such as package:id/tv_fee for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
