/*
 * Gives typed access to the twelve buttons and the root ConstraintLayout of the music_key12_layout
 * layout. The inflate overloads build the tree and call bind. bind looks up each button by id in a
 * fixed order, reuses the root as musicKeyboardArea, and passes all of them to the private
 * constructor. If any button is absent, bind throws a NullPointerException that names the first
 * missing id, so a partly filled binding is never returned.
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

/**
 * Field names follow the layout ids without the underscore; for example, the view with id
 * musicKey_40 is held in musicKey40.
 */
public final class MusicKey12LayoutBinding implements ViewBinding {
  /**
   * Same object as musicKeyboardArea; bind sets both from the root it receives.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button musicKey00;

  @NonNull
  public final Button musicKey01;

  @NonNull
  public final Button musicKey02;

  @NonNull
  public final Button musicKey03;

  @NonNull
  public final Button musicKey04;

  @NonNull
  public final Button musicKey05;

  @NonNull
  public final Button musicKey06;

  @NonNull
  public final Button musicKey10;

  @NonNull
  public final Button musicKey20;

  @NonNull
  public final Button musicKey40;

  @NonNull
  public final Button musicKey50;

  @NonNull
  public final Button musicKey60;

  @NonNull
  public final ConstraintLayout musicKeyboardArea;

  /**
   * Only bind calls this, after all twelve button lookups have succeeded, so each Button field
   * holds a real view.
   */
  private MusicKey12LayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Button musicKey00,
      @NonNull Button musicKey01, @NonNull Button musicKey02, @NonNull Button musicKey03,
      @NonNull Button musicKey04, @NonNull Button musicKey05, @NonNull Button musicKey06,
      @NonNull Button musicKey10, @NonNull Button musicKey20, @NonNull Button musicKey40,
      @NonNull Button musicKey50, @NonNull Button musicKey60,
      @NonNull ConstraintLayout musicKeyboardArea) {
    this.rootView = rootView;
    this.musicKey00 = musicKey00;
    this.musicKey01 = musicKey01;
    this.musicKey02 = musicKey02;
    this.musicKey03 = musicKey03;
    this.musicKey04 = musicKey04;
    this.musicKey05 = musicKey05;
    this.musicKey06 = musicKey06;
    this.musicKey10 = musicKey10;
    this.musicKey20 = musicKey20;
    this.musicKey40 = musicKey40;
    this.musicKey50 = musicKey50;
    this.musicKey60 = musicKey60;
    this.musicKeyboardArea = musicKeyboardArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicKey12LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is returned detached and has no layout params
    // taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicKey12LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can create layout params of the parent's type;
    // attaching is always false here and is done by addView below when requested.
    View root = inflater.inflate(R.layout.music_key12_layout, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding comes after attaching, so a missing button throws only after the root has been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static MusicKey12LayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Every step sets id just before its lookup, so a break leaves id at the button that was not
    // found; with musicKey_00 to musicKey_06 present and musicKey_10 absent, seven lookups pass
    // and the eighth breaks with id = R.id.musicKey_10.
    missingId: {
      id = R.id.musicKey_00;
      Button musicKey00 = ViewBindings.findChildViewById(rootView, id);
      if (musicKey00 == null) {
        break missingId;
      }

      id = R.id.musicKey_01;
      Button musicKey01 = ViewBindings.findChildViewById(rootView, id);
      if (musicKey01 == null) {
        break missingId;
      }

      id = R.id.musicKey_02;
      Button musicKey02 = ViewBindings.findChildViewById(rootView, id);
      if (musicKey02 == null) {
        break missingId;
      }

      id = R.id.musicKey_03;
      Button musicKey03 = ViewBindings.findChildViewById(rootView, id);
      if (musicKey03 == null) {
        break missingId;
      }

      id = R.id.musicKey_04;
      Button musicKey04 = ViewBindings.findChildViewById(rootView, id);
      if (musicKey04 == null) {
        break missingId;
      }

      id = R.id.musicKey_05;
      Button musicKey05 = ViewBindings.findChildViewById(rootView, id);
      if (musicKey05 == null) {
        break missingId;
      }

      id = R.id.musicKey_06;
      Button musicKey06 = ViewBindings.findChildViewById(rootView, id);
      if (musicKey06 == null) {
        break missingId;
      }

      id = R.id.musicKey_10;
      Button musicKey10 = ViewBindings.findChildViewById(rootView, id);
      if (musicKey10 == null) {
        break missingId;
      }

      id = R.id.musicKey_20;
      Button musicKey20 = ViewBindings.findChildViewById(rootView, id);
      if (musicKey20 == null) {
        break missingId;
      }

      id = R.id.musicKey_40;
      Button musicKey40 = ViewBindings.findChildViewById(rootView, id);
      if (musicKey40 == null) {
        break missingId;
      }

      id = R.id.musicKey_50;
      Button musicKey50 = ViewBindings.findChildViewById(rootView, id);
      if (musicKey50 == null) {
        break missingId;
      }

      id = R.id.musicKey_60;
      Button musicKey60 = ViewBindings.findChildViewById(rootView, id);
      if (musicKey60 == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, once every button has been found; the cast
      // throws ClassCastException if the root is a different type.
      ConstraintLayout musicKeyboardArea = (ConstraintLayout) rootView;

      return new MusicKey12LayoutBinding((ConstraintLayout) rootView, musicKey00, musicKey01,
          musicKey02, musicKey03, musicKey04, musicKey05, musicKey06, musicKey10, musicKey20,
          musicKey40, musicKey50, musicKey60, musicKeyboardArea);
    }
    // Only reached by a break; the resource name turns the int id into readable text for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
