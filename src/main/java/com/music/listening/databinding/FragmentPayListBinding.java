/*
 * Binds the fragment_pay_list layout, a LinearLayout root with a RecyclerView and an AppCompat
 * Toolbar, to typed fields. It uses the same inflate-then-bind path and missing-ID error as the
 * other bindings.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.music.listening.R;

public final class FragmentPayListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView payList;

  @NonNull
  public final Toolbar settingToolbar;

  private FragmentPayListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView payList,
      @NonNull Toolbar settingToolbar) {
    this.rootView = rootView;
    this.payList = payList;
    this.settingToolbar = settingToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPayListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the root is added afterwards, which requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pay_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPayListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // payList is checked before setting_toolbar, so if both are missing the message names payList.
    missingId: {
      id = R.id.payList;
      RecyclerView payList = ViewBindings.findChildViewById(rootView, id);
      if (payList == null) {
        break missingId;
      }

      id = R.id.setting_toolbar;
      Toolbar settingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (settingToolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both children are found.
      return new FragmentPayListBinding((LinearLayout) rootView, payList, settingToolbar);
    }
    // getResourceName gives the full package:id/entry name of the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
