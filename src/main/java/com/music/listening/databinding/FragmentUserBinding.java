/*
 * Exposes typed, non-null references to sixteen child views of the fragment_user layout, whose
 * root is a LinearLayout. The children are two Buttons, two EditTexts, two ImageViews, two nested
 * LinearLayouts, a RecyclerView, a Toolbar, five TextViews and a ShapeableImageView from the
 * Material library. inflate builds the layout and hands the root to bind. bind looks each child up
 * by ID in a fixed order and builds the instance only when all sixteen are found. Callers then
 * read the public fields, which point at the views found in the inflated tree.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.music.listening.R;

public final class FragmentUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnConfirmToPay;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etVerifyCode;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout layoutChangePhone;

  @NonNull
  public final ImageView mycheckbox;

  @NonNull
  public final LinearLayout payRecord;

  @NonNull
  public final RecyclerView rvPayItem;

  @NonNull
  public final Toolbar settingToolbar;

  @NonNull
  public final TextView tvCNY;

  @NonNull
  public final TextView tvConfirmDisplay;

  @NonNull
  public final TextView tvPayToConfirm;

  @NonNull
  public final TextView tvUserPhone;

  @NonNull
  public final TextView tvValidDaysLeft;

  @NonNull
  public final ShapeableImageView userIcon;

  /**
   * The constructor is private, so instances exist only after bind has checked every view. The
   * argument order must match the call in bind: several parameters share a type, so a swap would
   * still compile and wire the wrong view.
   */
  private FragmentUserBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirm,
      @NonNull Button btnConfirmToPay, @NonNull EditText etPhone, @NonNull EditText etVerifyCode,
      @NonNull ImageView ivArrow, @NonNull LinearLayout layoutChangePhone,
      @NonNull ImageView mycheckbox, @NonNull LinearLayout payRecord,
      @NonNull RecyclerView rvPayItem, @NonNull Toolbar settingToolbar, @NonNull TextView tvCNY,
      @NonNull TextView tvConfirmDisplay, @NonNull TextView tvPayToConfirm,
      @NonNull TextView tvUserPhone, @NonNull TextView tvValidDaysLeft,
      @NonNull ShapeableImageView userIcon) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnConfirmToPay = btnConfirmToPay;
    this.etPhone = etPhone;
    this.etVerifyCode = etVerifyCode;
    this.ivArrow = ivArrow;
    this.layoutChangePhone = layoutChangePhone;
    this.mycheckbox = mycheckbox;
    this.payRecord = payRecord;
    this.rvPayItem = rvPayItem;
    this.settingToolbar = settingToolbar;
    this.tvCNY = tvCNY;
    this.tvConfirmDisplay = tvConfirmDisplay;
    this.tvPayToConfirm = tvPayToConfirm;
    this.tvUserPhone = tvUserPhone;
    this.tvValidDaysLeft = tvValidDaysLeft;
    this.userIcon = userIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for the root's layout params. Attaching happens below, and
    // attachToParent true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.fragment_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its ID into id before searching, so when a lookup returns null and breaks
    // out of this block, id names that view. Example: if et_phone is absent, both buttons are
    // found first, id is R.id.et_phone, the error names it, and later views are never searched.
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_confirmToPay;
      Button btnConfirmToPay = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmToPay == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_verifyCode;
      EditText etVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerifyCode == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.layout_changePhone;
      LinearLayout layoutChangePhone = ViewBindings.findChildViewById(rootView, id);
      if (layoutChangePhone == null) {
        break missingId;
      }

      id = R.id.mycheckbox;
      ImageView mycheckbox = ViewBindings.findChildViewById(rootView, id);
      if (mycheckbox == null) {
        break missingId;
      }

      id = R.id.pay_record;
      LinearLayout payRecord = ViewBindings.findChildViewById(rootView, id);
      if (payRecord == null) {
        break missingId;
      }

      id = R.id.rv_payItem;
      RecyclerView rvPayItem = ViewBindings.findChildViewById(rootView, id);
      if (rvPayItem == null) {
        break missingId;
      }

      // FragmentPrivateBinding looks up the same setting_toolbar ID. Each search is confined to
      // its own root, so the two layouts do not collide.
      id = R.id.setting_toolbar;
      Toolbar settingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (settingToolbar == null) {
        break missingId;
      }

      id = R.id.tv_CNY;
      TextView tvCNY = ViewBindings.findChildViewById(rootView, id);
      if (tvCNY == null) {
        break missingId;
      }

      id = R.id.tv_confirmDisplay;
      TextView tvConfirmDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmDisplay == null) {
        break missingId;
      }

      id = R.id.tv_payToConfirm;
      TextView tvPayToConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvPayToConfirm == null) {
        break missingId;
      }

      id = R.id.tv_userPhone;
      TextView tvUserPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvUserPhone == null) {
        break missingId;
      }

      id = R.id.tv_validDaysLeft;
      TextView tvValidDaysLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvValidDaysLeft == null) {
        break missingId;
      }

      // The generic lookup result is assigned as a ShapeableImageView. If the layout declares this
      // ID on a view of another class, the assignment throws ClassCastException instead of
      // reaching the missing-view path.
      id = R.id.userIcon;
      ShapeableImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      // This line is reached only when every lookup above returned a view. The root cast assumes
      // fragment_user's top element is a LinearLayout.
      return new FragmentUserBinding((LinearLayout) rootView, btnConfirm, btnConfirmToPay, etPhone,
          etVerifyCode, ivArrow, layoutChangePhone, mycheckbox, payRecord, rvPayItem,
          settingToolbar, tvCNY, tvConfirmDisplay, tvPayToConfirm, tvUserPhone, tvValidDaysLeft,
          userIcon);
    }
    // The message carries the resource name, for example the package:id/tv_CNY form, which points
    // straight at the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
