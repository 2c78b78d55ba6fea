/*
 * Binds the avatar layout's views to typed fields so callers can reach them without repeated
 * lookups. Either inflate overload parses the layout, optionally adds it to a parent, and passes
 * the root to bind. bind finds each required child by ID in a fixed order and stops at the first
 * one it cannot find, throwing a NullPointerException that names that ID. When all six are found,
 * they and the LinearLayout root are stored in final fields; getRoot returns that root.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.music.listening.R;

public final class ActivityAvatarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView avatarIv;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final View cropFrame;

  @NonNull
  public final ImageView cropIv;

  @NonNull
  public final View maskView;

  @NonNull
  public final Button selectBtn;

  /**
   * Private, so instances come only from bind, which has already checked that each argument is
   * non-null.
   */
  private ActivityAvatarBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView avatarIv, @NonNull Button confirmBtn, @NonNull View cropFrame,
      @NonNull ImageView cropIv, @NonNull View maskView, @NonNull Button selectBtn) {
    this.rootView = rootView;
    this.avatarIv = avatarIv;
    this.confirmBtn = confirmBtn;
    this.cropFrame = cropFrame;
    this.cropIv = cropIv;
    this.maskView = maskView;
    this.selectBtn = selectBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent; the parent, if given, still supplies layout params, and the addView below does any
    // attaching.
    View root = inflater.inflate(R.layout.activity_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAvatarBinding bind(@NonNull View rootView) {
    // The last looked-up ID is kept so a missing view can be reported by name.
    int id;
    // Any break jumps past the constructor to the error path with id still holding the failed
    // lookup; for example, if avatar_iv is found but confirm_btn is not, id equals
    // R.id.confirm_btn there.
    missingId: {
      id = R.id.avatar_iv;
      ShapeableImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.crop_frame;
      View cropFrame = ViewBindings.findChildViewById(rootView, id);
      if (cropFrame == null) {
        break missingId;
      }

      id = R.id.crop_iv;
      ImageView cropIv = ViewBindings.findChildViewById(rootView, id);
      if (cropIv == null) {
        break missingId;
      }

      id = R.id.mask_view;
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.select_btn;
      Button selectBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectBtn == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new ActivityAvatarBinding((LinearLayout) rootView, avatarIv, confirmBtn, cropFrame,
          cropIv, maskView, selectBtn);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
