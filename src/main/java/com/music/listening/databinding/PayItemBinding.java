/*
 * Binds the views of the pay_item layout, whose root is a CardView, to typed fields. inflate
 * builds the tree from R.layout.pay_item and calls bind. bind reuses the root as payCardView,
 * finds the five TextViews by id, and hands them to the private constructor. A missing TextView
 * stops binding with a NullPointerException that names its id.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.music.listening.R;

public final class PayItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Not a child view: it is the root itself, the same object that rootView holds.
   */
  @NonNull
  public final CardView payCardView;

  @NonNull
  public final TextView tvCurrentPrice;

  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvPayItemName;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTopTag;

  /**
   * Only bind calls this, after every TextView lookup has succeeded.
   */
  private PayItemBinding(@NonNull CardView rootView, @NonNull CardView payCardView,
      @NonNull TextView tvCurrentPrice, @NonNull TextView tvOriginalPrice,
      @NonNull TextView tvPayItemName, @NonNull TextView tvSave, @NonNull TextView tvTopTag) {
    this.rootView = rootView;
    this.payCardView = payCardView;
    this.tvCurrentPrice = tvCurrentPrice;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPayItemName = tvPayItemName;
    this.tvSave = tvSave;
    this.tvTopTag = tvTopTag;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PayItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching return a detached root with no layout params taken from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here; attaching is always false, and adding is
    // done below when asked.
    View root = inflater.inflate(R.layout.pay_item, parent, false);
    // A caller that passes true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The root cast runs before any lookup, so a root that is not a CardView fails with
    // ClassCastException before the TextViews are searched.
    missingId: {
      CardView payCardView = (CardView) rootView;

      // Lookups run in this order; if tv_currentPrice and tv_originalPrice exist but
      // tv_payItemName does not, the third check breaks with id = R.id.tv_payItemName.
      id = R.id.tv_currentPrice;
      TextView tvCurrentPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPrice == null) {
        break missingId;
      }

      id = R.id.tv_originalPrice;
      TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tv_payItemName;
      TextView tvPayItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvPayItemName == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_topTag;
      TextView tvTopTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTag == null) {
        break missingId;
      }

      return new PayItemBinding((CardView) rootView, payCardView, tvCurrentPrice, tvOriginalPrice,
          tvPayItemName, tvSave, tvTopTag);
    }
    // Only reached by a break; the int id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
