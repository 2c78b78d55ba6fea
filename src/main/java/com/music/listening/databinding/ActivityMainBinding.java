/*
 * Binds the main screen's layout to typed fields: a background image, a bottom navigation bar, a
 * fragment container and the root. inflate parses the layout, optionally adds it to a parent, and
 * passes the root to bind. bind looks up the three child views by ID, in order, and throws a
 * NullPointerException naming the first one it cannot find. The root ConstraintLayout fills both
 * rootView and mainLayout.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.music.listening.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final BottomNavigationView bottomNavigate;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * Always the same object as rootView; bind takes it from the root rather than looking it up.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bgImage,
      @NonNull BottomNavigationView bottomNavigate,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ConstraintLayout mainLayout) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.bottomNavigate = bottomNavigate;
    this.fragmentContainer = fragmentContainer;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects;
    // attaching, when asked for, is done separately below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The last looked-up ID is kept so a missing view can be reported by name.
    int id;
    // A break here skips the constructor; id then holds the ID of the first missing view, and it
    // is used for the message after the block.
    missingId: {
      id = R.id.bg_Image;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.bottomNavigate;
      BottomNavigationView bottomNavigate = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigate == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root itself is this layout, so it is cast, not searched for, and cannot fail the
      // missing-view check.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      return new ActivityMainBinding((ConstraintLayout) rootView, bgImage, bottomNavigate,
          fragmentContainer, mainLayout);
    }
    // getResourceName turns the failing numeric ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
