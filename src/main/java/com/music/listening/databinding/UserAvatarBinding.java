/*
 * Binds the user_avatar layout: two Buttons, an ImageView, two plain Views and the LinearLayout
 * root. inflate builds the tree from R.layout.user_avatar and calls bind. bind looks up the five
 * children by id, takes the root as userAvatar, and passes everything to the private constructor.
 * If a lookup finds nothing, bind throws a NullPointerException naming that id. Because cropFrame
 * and maskView are typed only as View, any view class with those ids satisfies bind.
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

import com.music.listening.R;

public final class UserAvatarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button confirmBtn;

  /**
   * Typed only as View, so callers need a cast to use any subclass methods; the same holds for
   * maskView.
   */
  @NonNull
  public final View cropFrame;

  @NonNull
  public final ImageView cropIv;

  @NonNull
  public final View maskView;

  @NonNull
  public final Button selectBtn;

  /**
   * Same object as rootView; it is set from the root cast in bind, not from a lookup.
   */
  @NonNull
  public final LinearLayout userAvatar;

  /**
   * Only bind calls this, after all five lookups have succeeded.
   */
  private UserAvatarBinding(@NonNull LinearLayout rootView, @NonNull Button confirmBtn,
      @NonNull View cropFrame, @NonNull ImageView cropIv, @NonNull View maskView,
      @NonNull Button selectBtn, @NonNull LinearLayout userAvatar) {
    this.rootView = rootView;
    this.confirmBtn = confirmBtn;
    this.cropFrame = cropFrame;
    this.cropIv = cropIv;
    this.maskView = maskView;
    this.selectBtn = selectBtn;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching return a detached root without layout params taken from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only sets the type of the root's layout params; attaching is always false and is done
    // below if asked.
    View root = inflater.inflate(R.layout.user_avatar, parent, false);
    // Passing true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserAvatarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // If confirm_btn and crop_frame exist but crop_iv does not, the third check breaks and leaves
    // id = R.id.crop_iv for the message.
    missingId: {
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

      // Cast last, after all five lookups; it throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout userAvatar = (LinearLayout) rootView;

      return new UserAvatarBinding((LinearLayout) rootView, confirmBtn, cropFrame, cropIv, maskView,
          selectBtn, userAvatar);
    }
    // Only reached by a break; the int id is turned into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
