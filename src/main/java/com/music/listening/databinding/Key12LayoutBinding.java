/*
 * Exposes typed, non-null references to the key12_layout views: a ConstraintLayout root, also
 * exposed as keyboardArea, and twelve Buttons found inside it. inflate builds the layout and
 * passes the root to bind. bind searches for the buttons in a fixed order and builds the instance
 * only when all twelve are present. Otherwise it throws a NullPointerException naming the first
 * absent ID.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.music.listening.R;

public final class Key12LayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Button fields follow the layout IDs key_btn00 to key_btn06 plus key_btn10, key_btn20,
   * key_btn40, key_btn50 and key_btn60. These suffixes are names, not a continuous index, so code
   * that maps a number to a key has to use this exact set.
   */
  @NonNull
  public final Button keyBtn00;

  @NonNull
  public final Button keyBtn01;

  @NonNull
  public final Button keyBtn02;

  @NonNull
  public final Button keyBtn03;

  @NonNull
  public final Button keyBtn04;

  @NonNull
  public final Button keyBtn05;

  @NonNull
  public final Button keyBtn06;

  @NonNull
  public final Button keyBtn10;

  @NonNull
  public final Button keyBtn20;

  @NonNull
  public final Button keyBtn40;

  @NonNull
  public final Button keyBtn50;

  @NonNull
  public final Button keyBtn60;

  /**
   * This is the same object as rootView; the root carries this ID and is cast rather than searched
   * for.
   */
  @NonNull
  public final ConstraintLayout keyboardArea;

  /**
   * Twelve Button parameters in a row share one type, so this order must match the call in bind. A
   * swap still compiles but wires the wrong key.
   */
  private Key12LayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Button keyBtn00,
      @NonNull Button keyBtn01, @NonNull Button keyBtn02, @NonNull Button keyBtn03,
      @NonNull Button keyBtn04, @NonNull Button keyBtn05, @NonNull Button keyBtn06,
      @NonNull Button keyBtn10, @NonNull Button keyBtn20, @NonNull Button keyBtn40,
      @NonNull Button keyBtn50, @NonNull Button keyBtn60, @NonNull ConstraintLayout keyboardArea) {
    this.rootView = rootView;
    this.keyBtn00 = keyBtn00;
    this.keyBtn01 = keyBtn01;
    this.keyBtn02 = keyBtn02;
    this.keyBtn03 = keyBtn03;
    this.keyBtn04 = keyBtn04;
    this.keyBtn05 = keyBtn05;
    this.keyBtn06 = keyBtn06;
    this.keyBtn10 = keyBtn10;
    this.keyBtn20 = keyBtn20;
    this.keyBtn40 = keyBtn40;
    this.keyBtn50 = keyBtn50;
    this.keyBtn60 = keyBtn60;
    this.keyboardArea = keyboardArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Key12LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Key12LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout params for the root. The add below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.key12_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Key12LayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching, so a null result breaks out with id naming the missing
    // button. Example: if key_btn10 is absent, the seven buttons 00 to 06 are found, id is
    // R.id.key_btn10, and key_btn20 onward are never searched.
    missingId: {
      id = R.id.key_btn00;
      Button keyBtn00 = ViewBindings.findChildViewById(rootView, id);
      if (keyBtn00 == null) {
        break missingId;
      }

      id = R.id.key_btn01;
      Button keyBtn01 = ViewBindings.findChildViewById(rootView, id);
      if (keyBtn01 == null) {
        break missingId;
      }

      id = R.id.key_btn02;
      Button keyBtn02 = ViewBindings.findChildViewById(rootView, id);
      if (keyBtn02 == null) {
        break missingId;
      }

      id = R.id.key_btn03;
      Button keyBtn03 = ViewBindings.findChildViewById(rootView, id);
      if (keyBtn03 == null) {
        break missingId;
      }

      id = R.id.key_btn04;
      Button keyBtn04 = ViewBindings.findChildViewById(rootView, id);
      if (keyBtn04 == null) {
        break missingId;
      }

      id = R.id.key_btn05;
      Button keyBtn05 = ViewBindings.findChildViewById(rootView, id);
      if (keyBtn05 == null) {
        break missingId;
      }

      id = R.id.key_btn06;
      Button keyBtn06 = ViewBindings.findChildViewById(rootView, id);
      if (keyBtn06 == null) {
        break missingId;
      }

      id = R.id.key_btn10;
      Button keyBtn10 = ViewBindings.findChildViewById(rootView, id);
      if (keyBtn10 == null) {
        break missingId;
      }

      id = R.id.key_btn20;
      Button keyBtn20 = ViewBindings.findChildViewById(rootView, id);
      if (keyBtn20 == null) {
        break missingId;
      }

      id = R.id.key_btn40;
      Button keyBtn40 = ViewBindings.findChildViewById(rootView, id);
      if (keyBtn40 == null) {
        break missingId;
      }

      id = R.id.key_btn50;
      Button keyBtn50 = ViewBindings.findChildViewById(rootView, id);
      if (keyBtn50 == null) {
        break missingId;
      }

      id = R.id.key_btn60;
      Button keyBtn60 = ViewBindings.findChildViewById(rootView, id);
      if (keyBtn60 == null) {
        break missingId;
      }

      // The cast runs after all button lookups, so a root of the wrong type fails with
      // ClassCastException only once every button was found. id still holds key_btn60 here, but no
      // failure on this step reaches the message below.
      ConstraintLayout keyboardArea = (ConstraintLayout) rootView;

      return new Key12LayoutBinding((ConstraintLayout) rootView, keyBtn00, keyBtn01, keyBtn02,
          keyBtn03, keyBtn04, keyBtn05, keyBtn06, keyBtn10, keyBtn20, keyBtn40, keyBtn50, keyBtn60,
          keyboardArea);
    }
    // getResourceName turns the failing ID into its package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
