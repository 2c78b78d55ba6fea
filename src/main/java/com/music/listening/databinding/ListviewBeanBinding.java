/*
 * Holds typed references to the views of the listview_bean layout, so callers can reach its two
 * image buttons, frame, progress bar and two text views without looking them up. Both inflate
 * overloads build the tree from R.layout.listview_bean and pass its root to bind. bind finds each
 * child by id, reuses the root itself as a LinearLayout, and gives everything to the private
 * constructor. If any child has no view, bind throws a NullPointerException instead, so a returned
 * instance has every field set.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.music.listening.R;

/**
 * Every public field is set once in the constructor and points into the view tree under rootView;
 * nothing is looked up again later.
 */
public final class ListviewBeanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnDownload;

  @NonNull
  public final ImageButton btnIsFavorite;

  /**
   * Not a child view: bind fills this with the cast root, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout musicListBeanRoot;

  @NonNull
  public final FrameLayout practiceCircle;

  @NonNull
  public final ProgressBar progressPassRate;

  @NonNull
  public final TextView tvBeanName;

  @NonNull
  public final TextView tvPassRate;

  /**
   * Private so that instances come only from bind, after every lookup has returned a view.
   */
  private ListviewBeanBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnDownload,
      @NonNull ImageButton btnIsFavorite, @NonNull LinearLayout musicListBeanRoot,
      @NonNull FrameLayout practiceCircle, @NonNull ProgressBar progressPassRate,
      @NonNull TextView tvBeanName, @NonNull TextView tvPassRate) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.btnIsFavorite = btnIsFavorite;
    this.musicListBeanRoot = musicListBeanRoot;
    this.practiceCircle = practiceCircle;
    this.progressPassRate = progressPassRate;
    this.tvBeanName = tvBeanName;
    this.tvPassRate = tvPassRate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewBeanBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root comes back detached, and its layout attributes
    // are not turned into layout params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewBeanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here; parent is passed so the inflater can build layout params of
    // the parent's type, and adding the root is done by hand below when asked.
    View root = inflater.inflate(R.layout.listview_bean, parent, false);
    // A caller that passes true must also pass a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing child is reported only once the root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static ListviewBeanBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so a null result leaves id naming the view that was not
    // found; if btn_download exists but btn_isFavorite does not, the second check breaks with id =
    // R.id.btn_isFavorite.
    missingId: {
      id = R.id.btn_download;
      ImageButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_isFavorite;
      ImageButton btnIsFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnIsFavorite == null) {
        break missingId;
      }

      // The root needs no lookup; this cast throws ClassCastException if the layout's root is not
      // a LinearLayout.
      LinearLayout musicListBeanRoot = (LinearLayout) rootView;

      id = R.id.practice_circle;
      FrameLayout practiceCircle = ViewBindings.findChildViewById(rootView, id);
      if (practiceCircle == null) {
        break missingId;
      }

      id = R.id.progress_passRate;
      ProgressBar progressPassRate = ViewBindings.findChildViewById(rootView, id);
      if (progressPassRate == null) {
        break missingId;
      }

      id = R.id.tv_beanName;
      TextView tvBeanName = ViewBindings.findChildViewById(rootView, id);
      if (tvBeanName == null) {
        break missingId;
      }

      id = R.id.tv_passRate;
      TextView tvPassRate = ViewBindings.findChildViewById(rootView, id);
      if (tvPassRate == null) {
        break missingId;
      }

      return new ListviewBeanBinding((LinearLayout) rootView, btnDownload, btnIsFavorite,
          musicListBeanRoot, practiceCircle, progressPassRate, tvBeanName, tvPassRate);
    }
    // Reached only through a break; getResourceName turns the int id into its full resource name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
