/*
 * Exposes typed, non-null references to the views of the fragment_setting layout, a FrameLayout
 * root with a Button and a RecyclerView. inflate builds the layout and passes its root to bind,
 * and bind may also be called on a root inflated elsewhere. Lookups run in a fixed order, button
 * first, and the first absent ID stops binding.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.music.listening.R;

public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnQuit;

  @NonNull
  public final RecyclerView recycleViewSetting;

  private FragmentSettingBinding(@NonNull FrameLayout rootView, @NonNull Button btnQuit,
      @NonNull RecyclerView recycleViewSetting) {
    this.rootView = rootView;
    this.btnQuit = btnQuit;
    this.recycleViewSetting = recycleViewSetting;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded here. The root is added to parent below, so attachToParent
    // true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_quit;
      Button btnQuit = ViewBindings.findChildViewById(rootView, id);
      if (btnQuit == null) {
        break missingId;
      }

      id = R.id.recycleView_setting;
      RecyclerView recycleViewSetting = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewSetting == null) {
        break missingId;
      }

      return new FragmentSettingBinding((FrameLayout) rootView, btnQuit, recycleViewSetting);
    }
    // id holds the last ID tried, which is the one that was not found. getResourceName turns it
    // into its package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
