/*
 * Maps the result_display layout to typed fields: one Button, two TextViews, and the root
 * ConstraintLayout, which is exposed both through getRoot and as quizResultDisplay. inflate builds
 * the tree from R.layout.result_display and calls bind. bind finds the button and text views by
 * id, casts the root, and passes them to the private constructor. If an id has no view, bind
 * throws a NullPointerException that names the first such id.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.music.listening.R;

public final class ResultDisplayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnResultConfirm;

  @NonNull
  public final TextView quizPercentResult;

  /**
   * The root itself, not a child; it is the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout quizResultDisplay;

  @NonNull
  public final TextView resultNote;

  /**
   * Only bind calls this, once all three lookups have returned views.
   */
  private ResultDisplayBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnResultConfirm, @NonNull TextView quizPercentResult,
      @NonNull ConstraintLayout quizResultDisplay, @NonNull TextView resultNote) {
    this.rootView = rootView;
    this.btnResultConfirm = btnResultConfirm;
    this.quizPercentResult = quizPercentResult;
    this.quizResultDisplay = quizResultDisplay;
    this.resultNote = resultNote;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching give a detached root without layout params taken from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching is always false here and is done by hand
    // below.
    View root = inflater.inflate(R.layout.result_display, parent, false);
    // A true flag requires a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultDisplayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The order is the button, the percent text, the root cast, then result_note; if only
    // result_note is missing, the root cast has already run and the break leaves id =
    // R.id.result_note.
    missingId: {
      id = R.id.btn_result_confirm;
      Button btnResultConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnResultConfirm == null) {
        break missingId;
      }

      id = R.id.quiz_percent_result;
      TextView quizPercentResult = ViewBindings.findChildViewById(rootView, id);
      if (quizPercentResult == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      ConstraintLayout quizResultDisplay = (ConstraintLayout) rootView;

      id = R.id.result_note;
      TextView resultNote = ViewBindings.findChildViewById(rootView, id);
      if (resultNote == null) {
        break missingId;
      }

      return new ResultDisplayBinding((ConstraintLayout) rootView, btnResultConfirm,
          quizPercentResult, quizResultDisplay, resultNote);
    }
    // Only reached by a break; getResourceName gives the id's full name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
