/*
 * Wraps the item_white_key layout, whose root is a single Button. bind finds no children; it casts
 * the root and keeps it as both rootView and itemWhiteKey. inflate creates the layout and hands
 * the root to bind.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.music.listening.R;

public final class ItemWhiteKeyBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button itemWhiteKey;

  private ItemWhiteKeyBinding(@NonNull Button rootView, @NonNull Button itemWhiteKey) {
    this.rootView = rootView;
    this.itemWhiteKey = itemWhiteKey;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWhiteKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWhiteKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_white_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWhiteKeyBinding bind(@NonNull View rootView) {
    // This is the only check needed, since no child IDs are looked up and there is no missing-view
    // path.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A layout root of any other type throws ClassCastException here rather than a missing-view
    // error.
    Button itemWhiteKey = (Button) rootView;

    return new ItemWhiteKeyBinding((Button) rootView, itemWhiteKey);
  }
}
