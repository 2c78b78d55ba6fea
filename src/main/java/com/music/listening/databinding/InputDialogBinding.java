/*
 * Exposes typed, non-null references to the views of the input_dialog layout, whose root is a
 * ConstraintLayout containing a Button, an EditText, a TextView and a LinearLayout. inflate builds
 * the layout and passes its root to bind. bind looks up those four children by ID and reuses the
 * root itself for the inputDialog field.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.music.listening.R;

public final class InputDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final EditText editTextInput;

  /**
   * This is the same object as rootView. The root element carries this ID, so bind takes it from
   * the root instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout inputDialog;

  @NonNull
  public final TextView resultNote;

  @NonNull
  public final LinearLayout textArea;

  private InputDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnConfirm,
      @NonNull EditText editTextInput, @NonNull ConstraintLayout inputDialog,
      @NonNull TextView resultNote, @NonNull LinearLayout textArea) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.editTextInput = editTextInput;
    this.inputDialog = inputDialog;
    this.resultNote = resultNote;
    this.textArea = textArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.input_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out with id holding the failing ID. The return inside runs only when
    // every lookup succeeded.
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.editText_input;
      EditText editTextInput = ViewBindings.findChildViewById(rootView, id);
      if (editTextInput == null) {
        break missingId;
      }

      // There is no lookup or null check here, because the root cannot be absent. The cast throws
      // ClassCastException if the layout root is not a ConstraintLayout. id still holds
      // editText_input at this point, but nothing on this step can reach the missing-view message.
      ConstraintLayout inputDialog = (ConstraintLayout) rootView;

      id = R.id.result_note;
      TextView resultNote = ViewBindings.findChildViewById(rootView, id);
      if (resultNote == null) {
        break missingId;
      }

      id = R.id.text_area;
      LinearLayout textArea = ViewBindings.findChildViewById(rootView, id);
      if (textArea == null) {
        break missingId;
      }

      return new InputDialogBinding((ConstraintLayout) rootView, btnConfirm, editTextInput,
          inputDialog, resultNote, textArea);
    }
    // getResourceName turns the failing ID into its package:type/name text for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
