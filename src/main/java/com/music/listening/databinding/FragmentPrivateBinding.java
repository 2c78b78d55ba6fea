/*
 * Exposes typed, non-null references to the views of the fragment_private layout, a LinearLayout
 * root that holds a Toolbar, a TextView and a WebView. An instance comes only from inflate, which
 * builds the layout and hands its root to bind, or from calling bind on a root that is already
 * inflated. bind finds each child by ID and throws a NullPointerException naming the first absent
 * ID, so every public field is set once an instance exists.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.music.listening.R;

public final class FragmentPrivateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar settingToolbar;

  @NonNull
  public final TextView tvLoadError;

  @NonNull
  public final WebView webViewPrivacy;

  private FragmentPrivateBinding(@NonNull LinearLayout rootView, @NonNull Toolbar settingToolbar,
      @NonNull TextView tvLoadError, @NonNull WebView webViewPrivacy) {
    this.rootView = rootView;
    this.settingToolbar = settingToolbar;
    this.tvLoadError = tvLoadError;
    this.webViewPrivacy = webViewPrivacy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can work out the root's layout params. Attaching
    // is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_private, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A missing view jumps out of this labeled block with id still holding the ID that failed. The
    // return inside is reached only when all three lookups succeed.
    missingId: {
      id = R.id.setting_toolbar;
      Toolbar settingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (settingToolbar == null) {
        break missingId;
      }

      id = R.id.tv_load_error;
      TextView tvLoadError = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadError == null) {
        break missingId;
      }

      id = R.id.webView_privacy;
      WebView webViewPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (webViewPrivacy == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentPrivateBinding((LinearLayout) rootView, settingToolbar, tvLoadError,
          webViewPrivacy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
