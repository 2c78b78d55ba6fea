/*
 * Holds typed references to the views of the fragment_home layout, so callers can reach its three
 * charts, text fields and user-info area without repeated id lookups. Either inflate overload
 * builds the layout and hands its root to bind. bind looks up each required child by id in a fixed
 * order and passes them all to the private constructor. A binding therefore exists only when every
 * listed child was found; otherwise bind throws, naming the first id in that order that was
 * absent. All fields are final and set once, so the references stay tied to one inflated tree.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.google.android.material.imageview.ShapeableImageView;
import com.music.listening.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The inflated root, which getRoot returns; main refers to the same object, because bind passes
   * the one cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BarChart barChart00;

  @NonNull
  public final BarChart barChart01;

  @NonNull
  public final HorizontalBarChart barChart02;

  @NonNull
  public final TextView blank;

  @NonNull
  public final TextView display11;

  @NonNull
  public final TextView display12;

  @NonNull
  public final TextView display13;

  @NonNull
  public final View divLine;

  @NonNull
  public final View divLine00;

  @NonNull
  public final View divLine01;

  @NonNull
  public final ConstraintLayout infoArea;

  @NonNull
  public final TextView infoDisplay01;

  @NonNull
  public final TextView infoDisplay02;

  @NonNull
  public final TextView infoDisplay03;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ConstraintLayout passPercent;

  @NonNull
  public final ConstraintLayout practiceNum;

  @NonNull
  public final ConstraintLayout recentPracticeNum;

  @NonNull
  public final TextView title00;

  @NonNull
  public final TextView title01;

  @NonNull
  public final TextView title02;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final AppCompatTextView tvUsername;

  @NonNull
  public final ShapeableImageView userIcon;

  @NonNull
  public final ConstraintLayout userInfo;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null; the constructor itself only stores them.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull BarChart barChart00,
      @NonNull BarChart barChart01, @NonNull HorizontalBarChart barChart02,
      @NonNull TextView blank, @NonNull TextView display11, @NonNull TextView display12,
      @NonNull TextView display13, @NonNull View divLine, @NonNull View divLine00,
      @NonNull View divLine01, @NonNull ConstraintLayout infoArea, @NonNull TextView infoDisplay01,
      @NonNull TextView infoDisplay02, @NonNull TextView infoDisplay03,
      @NonNull ConstraintLayout main, @NonNull ConstraintLayout passPercent,
      @NonNull ConstraintLayout practiceNum, @NonNull ConstraintLayout recentPracticeNum,
      @NonNull TextView title00, @NonNull TextView title01, @NonNull TextView title02,
      @NonNull ImageView topImage, @NonNull AppCompatTextView tvUsername,
      @NonNull ShapeableImageView userIcon, @NonNull ConstraintLayout userInfo) {
    this.rootView = rootView;
    this.barChart00 = barChart00;
    this.barChart01 = barChart01;
    this.barChart02 = barChart02;
    this.blank = blank;
    this.display11 = display11;
    this.display12 = display12;
    this.display13 = display13;
    this.divLine = divLine;
    this.divLine00 = divLine00;
    this.divLine01 = divLine01;
    this.infoArea = infoArea;
    this.infoDisplay01 = infoDisplay01;
    this.infoDisplay02 = infoDisplay02;
    this.infoDisplay03 = infoDisplay03;
    this.main = main;
    this.passPercent = passPercent;
    this.practiceNum = practiceNum;
    this.recentPracticeNum = recentPracticeNum;
    this.title00 = title00;
    this.title01 = title01;
    this.title02 = title02;
    this.topImage = topImage;
    this.tvUsername = tvUsername;
    this.userIcon = userIcon;
    this.userInfo = userInfo;
  }

  /**
   * Returns the root typed as ConstraintLayout, which is the same view as main.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from a
   * container; use the three-argument form when a parent is known.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root;
    // attachment is always off here, so the call returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When attachToParent is true the root is added here by hand, so the parent must be non-null;
    // with a null parent and true, addView fails with a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a root that is a ConstraintLayout holding every listed child id, since
   * findChildViewById searches only beneath the root. Lookups run in a fixed order, and the first
   * null breaks out of the labelled block, so the error names that id even if later ones are also
   * absent. For example, if both info_display02 and title01 are missing, only info_display02 is
   * reported.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Leaving this block by break is the only route to the exception below; reaching its end means
    // every lookup succeeded and the method returns.
    missingId: {
      id = R.id.barChart00;
      BarChart barChart00 = ViewBindings.findChildViewById(rootView, id);
      if (barChart00 == null) {
        break missingId;
      }

      id = R.id.barChart01;
      BarChart barChart01 = ViewBindings.findChildViewById(rootView, id);
      if (barChart01 == null) {
        break missingId;
      }

      id = R.id.barChart02;
      HorizontalBarChart barChart02 = ViewBindings.findChildViewById(rootView, id);
      if (barChart02 == null) {
        break missingId;
      }

      id = R.id.blank;
      TextView blank = ViewBindings.findChildViewById(rootView, id);
      if (blank == null) {
        break missingId;
      }

      id = R.id.display11;
      TextView display11 = ViewBindings.findChildViewById(rootView, id);
      if (display11 == null) {
        break missingId;
      }

      id = R.id.display12;
      TextView display12 = ViewBindings.findChildViewById(rootView, id);
      if (display12 == null) {
        break missingId;
      }

      id = R.id.display13;
      TextView display13 = ViewBindings.findChildViewById(rootView, id);
      if (display13 == null) {
        break missingId;
      }

      id = R.id.divLine;
      View divLine = ViewBindings.findChildViewById(rootView, id);
      if (divLine == null) {
        break missingId;
      }

      id = R.id.divLine00;
      View divLine00 = ViewBindings.findChildViewById(rootView, id);
      if (divLine00 == null) {
        break missingId;
      }

      id = R.id.divLine01;
      View divLine01 = ViewBindings.findChildViewById(rootView, id);
      if (divLine01 == null) {
        break missingId;
      }

      id = R.id.info_area;
      ConstraintLayout infoArea = ViewBindings.findChildViewById(rootView, id);
      if (infoArea == null) {
        break missingId;
      }

      id = R.id.info_display01;
      TextView infoDisplay01 = ViewBindings.findChildViewById(rootView, id);
      if (infoDisplay01 == null) {
        break missingId;
      }

      id = R.id.info_display02;
      TextView infoDisplay02 = ViewBindings.findChildViewById(rootView, id);
      if (infoDisplay02 == null) {
        break missingId;
      }

      id = R.id.info_display03;
      TextView infoDisplay03 = ViewBindings.findChildViewById(rootView, id);
      if (infoDisplay03 == null) {
        break missingId;
      }

      // The main id is the root itself, so it is cast rather than searched for and has no null
      // check. A root that is not a ConstraintLayout throws ClassCastException here, after the
      // earlier lookups but before the later ones.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.passPercent;
      ConstraintLayout passPercent = ViewBindings.findChildViewById(rootView, id);
      if (passPercent == null) {
        break missingId;
      }

      id = R.id.practiceNum;
      ConstraintLayout practiceNum = ViewBindings.findChildViewById(rootView, id);
      if (practiceNum == null) {
        break missingId;
      }

      id = R.id.recentPracticeNum;
      ConstraintLayout recentPracticeNum = ViewBindings.findChildViewById(rootView, id);
      if (recentPracticeNum == null) {
        break missingId;
      }

      id = R.id.title00;
      TextView title00 = ViewBindings.findChildViewById(rootView, id);
      if (title00 == null) {
        break missingId;
      }

      id = R.id.title01;
      TextView title01 = ViewBindings.findChildViewById(rootView, id);
      if (title01 == null) {
        break missingId;
      }

      id = R.id.title02;
      TextView title02 = ViewBindings.findChildViewById(rootView, id);
      if (title02 == null) {
        break missingId;
      }

      id = R.id.topImage;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      id = R.id.tv_username;
      AppCompatTextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.userIcon;
      ShapeableImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.userInfo;
      ConstraintLayout userInfo = ViewBindings.findChildViewById(rootView, id);
      if (userInfo == null) {
        break missingId;
      }

      // The root is cast again here for the rootView field, giving main and rootView the same
      // reference.
      return new FragmentHomeBinding((ConstraintLayout) rootView, barChart00, barChart01,
          barChart02, blank, display11, display12, display13, divLine, divLine00, divLine01,
          infoArea, infoDisplay01, infoDisplay02, infoDisplay03, main, passPercent, practiceNum,
          recentPracticeNum, title00, title01, title02, topImage, tvUsername, userIcon, userInfo);
    }
    // Reached only after a break, when id still holds the last assigned value, the one whose
    // lookup came back null; getResourceName turns it into the package:type/entry form used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
