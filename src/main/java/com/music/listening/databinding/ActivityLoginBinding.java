/*
 * Binds the login screen's views to typed fields so callers get each widget once, with its own
 * type. inflate parses the layout, attaches it to a parent only on request, and hands the root to
 * bind. bind looks up fifteen children by ID in a fixed order; the first one not found ends the
 * search and becomes a NullPointerException naming that ID. The root itself fills both the private
 * root field and the public login field, so the two always refer to the same ConstraintLayout.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.music.listening.R;
import com.music.listening.utils.SquircleImageView;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final CheckBox checkBox00;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final EditText etVerifyCode;

  @NonNull
  public final TextView httpsDisplay;

  /**
   * Always the same object as rootView, exposed under the root's own ID name; it is never looked
   * up among the children.
   */
  @NonNull
  public final ConstraintLayout login;

  @NonNull
  public final LinearLayout loginInputArea;

  @NonNull
  public final SquircleImageView logoImg;

  @NonNull
  public final RelativeLayout phoneInput;

  @NonNull
  public final LinearLayout privateLayout;

  @NonNull
  public final TextView tvAutoLoginText;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final TextView tvPrivateText;

  @NonNull
  public final RelativeLayout verifyCodeLayout;

  @NonNull
  public final TextView verifyNoticeTv;

  @NonNull
  public final View verifyUnderlineView;

  /**
   * Private so that only bind, after all lookups succeed, can build an instance with non-null
   * fields.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLogin,
      @NonNull CheckBox checkBox00, @NonNull EditText etInput, @NonNull EditText etVerifyCode,
      @NonNull TextView httpsDisplay, @NonNull ConstraintLayout login,
      @NonNull LinearLayout loginInputArea, @NonNull SquircleImageView logoImg,
      @NonNull RelativeLayout phoneInput, @NonNull LinearLayout privateLayout,
      @NonNull TextView tvAutoLoginText, @NonNull TextView tvGetCode,
      @NonNull TextView tvPrivateText, @NonNull RelativeLayout verifyCodeLayout,
      @NonNull TextView verifyNoticeTv, @NonNull View verifyUnderlineView) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.checkBox00 = checkBox00;
    this.etInput = etInput;
    this.etVerifyCode = etVerifyCode;
    this.httpsDisplay = httpsDisplay;
    this.login = login;
    this.loginInputArea = loginInputArea;
    this.logoImg = logoImg;
    this.phoneInput = phoneInput;
    this.privateLayout = privateLayout;
    this.tvAutoLoginText = tvAutoLoginText;
    this.tvGetCode = tvGetCode;
    this.tvPrivateText = tvPrivateText;
    this.verifyCodeLayout = verifyCodeLayout;
    this.verifyNoticeTv = verifyNoticeTv;
    this.verifyUnderlineView = verifyUnderlineView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
    // requires; a given parent only supplies layout params, and attaching happens on the next
    // lines.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup goes through ViewBindings.findChildViewById with rootView as the base, and the
   * order below sets which missing ID is reported when several are absent.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The last looked-up ID is kept so a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the constructor and lands on the error path with id holding
    // the last ID tried; if et_input is missing, for instance, the message names et_input even
    // when later views are also missing.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.checkBox_00;
      CheckBox checkBox00 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox00 == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.et_verifyCode;
      EditText etVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerifyCode == null) {
        break missingId;
      }

      id = R.id.https_display;
      TextView httpsDisplay = ViewBindings.findChildViewById(rootView, id);
      if (httpsDisplay == null) {
        break missingId;
      }

      // Taken from the root instead of searched for, so it cannot cause the missing-view error and
      // leaves id unchanged from the previous lookup.
      ConstraintLayout login = (ConstraintLayout) rootView;

      id = R.id.login_input_area;
      LinearLayout loginInputArea = ViewBindings.findChildViewById(rootView, id);
      if (loginInputArea == null) {
        break missingId;
      }

      id = R.id.logo_img;
      SquircleImageView logoImg = ViewBindings.findChildViewById(rootView, id);
      if (logoImg == null) {
        break missingId;
      }

      id = R.id.phone_input;
      RelativeLayout phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.private_layout;
      LinearLayout privateLayout = ViewBindings.findChildViewById(rootView, id);
      if (privateLayout == null) {
        break missingId;
      }

      id = R.id.tv_autoLoginText;
      TextView tvAutoLoginText = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoLoginText == null) {
        break missingId;
      }

      id = R.id.tv_getCode;
      TextView tvGetCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetCode == null) {
        break missingId;
      }

      id = R.id.tv_privateText;
      TextView tvPrivateText = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivateText == null) {
        break missingId;
      }

      id = R.id.verify_code_layout;
      RelativeLayout verifyCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeLayout == null) {
        break missingId;
      }

      id = R.id.verify_notice_tv;
      TextView verifyNoticeTv = ViewBindings.findChildViewById(rootView, id);
      if (verifyNoticeTv == null) {
        break missingId;
      }

      id = R.id.verify_underline_view;
      View verifyUnderlineView = ViewBindings.findChildViewById(rootView, id);
      if (verifyUnderlineView == null) {
        break missingId;
      }

      // Only reached when all fifteen lookups returned non-null views; rootView is cast again
      // here, giving the same object as login.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btnLogin, checkBox00, etInput,
          etVerifyCode, httpsDisplay, login, loginInputArea, logoImg, phoneInput, privateLayout,
          tvAutoLoginText, tvGetCode, tvPrivateText, verifyCodeLayout, verifyNoticeTv,
          verifyUnderlineView);
    }
    // getResourceName converts the numeric ID into its full resource name, so the message shows a
    // readable name rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
