/*
 * Wraps the inflated notes-practice screen layout and gives typed, non-null access to its toolbar,
 * buttons, seek bars, text views, scroll view, recycler view and nested constraint layouts. The
 * static inflate methods create the view tree and pass it to bind, which looks up every required
 * view by ID and only then calls the private constructor. Callers therefore either get an object
 * whose every field points at a live view or get an exception naming the first view that could not
 * be found. The object holds references only; it keeps no other state and adds no behaviour to the
 * views.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.music.listening.R;

/**
 * Immutable holder: every public field is final and set once in the constructor, so the references
 * stay valid for as long as the inflated tree they came from is in use.
 */
public final class ActivityNotesPracticeBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; bind casts the view it receives to
   * ConstraintLayout to fill this.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final ConstraintLayout btnKeyOperatorArea;

  @NonNull
  public final Button btnPlayBottom;

  @NonNull
  public final Button btnPlayTop;

  @NonNull
  public final ConstraintLayout btnPracticeOperator;

  @NonNull
  public final Button btnSkip;

  @NonNull
  public final TextView constant;

  @NonNull
  public final TextView inputNote;

  @NonNull
  public final Button keyDown;

  @NonNull
  public final Button keyUp;

  @NonNull
  public final ConstraintLayout keyboardArea;

  @NonNull
  public final HorizontalScrollView keyboardArea2;

  /**
   * Holds the same object as rootView: bind does not look this up by ID but reuses the cast root
   * view, so both fields always point at one ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final SeekBar musicBar;

  @NonNull
  public final Button noteBtn00;

  @NonNull
  public final Button noteBtn000;

  @NonNull
  public final Button noteBtn001;

  @NonNull
  public final Button noteBtn002;

  @NonNull
  public final Button noteBtn003;

  @NonNull
  public final Button noteBtn004;

  @NonNull
  public final Button noteBtn005;

  @NonNull
  public final Button noteBtn006;

  @NonNull
  public final Button noteBtn007;

  @NonNull
  public final Button noteBtn008;

  @NonNull
  public final Button noteBtn009;

  @NonNull
  public final Button noteBtn01;

  @NonNull
  public final Button noteBtn010;

  @NonNull
  public final Button noteBtn011;

  @NonNull
  public final Button noteBtn012;

  @NonNull
  public final Button noteBtn013;

  @NonNull
  public final Button noteBtn014;

  @NonNull
  public final Button noteBtn015;

  @NonNull
  public final Button noteBtn016;

  @NonNull
  public final Button noteBtn017;

  @NonNull
  public final Button noteBtn018;

  @NonNull
  public final Button noteBtn019;

  @NonNull
  public final Button noteBtn02;

  @NonNull
  public final Button noteBtn020;

  @NonNull
  public final Button noteBtn03;

  @NonNull
  public final Button noteBtn04;

  @NonNull
  public final Button noteBtn05;

  @NonNull
  public final Button noteBtn06;

  @NonNull
  public final Button noteBtn10;

  @NonNull
  public final Button noteBtn100;

  @NonNull
  public final Button noteBtn20;

  @NonNull
  public final Button noteBtn40;

  @NonNull
  public final Button noteBtn50;

  @NonNull
  public final Button noteBtn60;

  @NonNull
  public final TextView noteDisplay0;

  @NonNull
  public final TextView noteDisplay1;

  @NonNull
  public final TextView noteDisplay2;

  @NonNull
  public final TextView noteDisplay3;

  @NonNull
  public final TextView noteDisplay4;

  @NonNull
  public final TextView noteDisplay5;

  @NonNull
  public final TextView noteDisplay6;

  @NonNull
  public final ConstraintLayout notesDisplayGroup1;

  /**
   * A RecyclerView found by ID; this class only stores it and sets no adapter or layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView recycleKeys;

  @NonNull
  public final SeekBar speedBpm;

  @NonNull
  public final TextView speedBpmText;

  @NonNull
  public final Button standardNote;

  @NonNull
  public final Toolbar toolbar1;

  @NonNull
  public final TextView tvAnswer;

  /**
   * Private so that the only way to get an instance is through bind, which has already checked
   * every argument for null; the constructor itself checks nothing and simply stores each
   * reference.
   */
  private ActivityNotesPracticeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnConfirm,
      @NonNull ConstraintLayout btnKeyOperatorArea, @NonNull Button btnPlayBottom,
      @NonNull Button btnPlayTop, @NonNull ConstraintLayout btnPracticeOperator,
      @NonNull Button btnSkip, @NonNull TextView constant, @NonNull TextView inputNote,
      @NonNull Button keyDown, @NonNull Button keyUp, @NonNull ConstraintLayout keyboardArea,
      @NonNull HorizontalScrollView keyboardArea2, @NonNull ConstraintLayout main,
      @NonNull SeekBar musicBar, @NonNull Button noteBtn00, @NonNull Button noteBtn000,
      @NonNull Button noteBtn001, @NonNull Button noteBtn002, @NonNull Button noteBtn003,
      @NonNull Button noteBtn004, @NonNull Button noteBtn005, @NonNull Button noteBtn006,
      @NonNull Button noteBtn007, @NonNull Button noteBtn008, @NonNull Button noteBtn009,
      @NonNull Button noteBtn01, @NonNull Button noteBtn010, @NonNull Button noteBtn011,
      @NonNull Button noteBtn012, @NonNull Button noteBtn013, @NonNull Button noteBtn014,
      @NonNull Button noteBtn015, @NonNull Button noteBtn016, @NonNull Button noteBtn017,
      @NonNull Button noteBtn018, @NonNull Button noteBtn019, @NonNull Button noteBtn02,
      @NonNull Button noteBtn020, @NonNull Button noteBtn03, @NonNull Button noteBtn04,
      @NonNull Button noteBtn05, @NonNull Button noteBtn06, @NonNull Button noteBtn10,
      @NonNull Button noteBtn100, @NonNull Button noteBtn20, @NonNull Button noteBtn40,
      @NonNull Button noteBtn50, @NonNull Button noteBtn60, @NonNull TextView noteDisplay0,
      @NonNull TextView noteDisplay1, @NonNull TextView noteDisplay2,
      @NonNull TextView noteDisplay3, @NonNull TextView noteDisplay4,
      @NonNull TextView noteDisplay5, @NonNull TextView noteDisplay6,
      @NonNull ConstraintLayout notesDisplayGroup1, @NonNull RecyclerView recycleKeys,
      @NonNull SeekBar speedBpm, @NonNull TextView speedBpmText, @NonNull Button standardNote,
      @NonNull Toolbar toolbar1, @NonNull TextView tvAnswer) {
    // Plain field assignments; the argument order here must match the call in bind exactly,
    // because many parameters share a type and a swapped pair would still compile.
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnKeyOperatorArea = btnKeyOperatorArea;
    this.btnPlayBottom = btnPlayBottom;
    this.btnPlayTop = btnPlayTop;
    this.btnPracticeOperator = btnPracticeOperator;
    this.btnSkip = btnSkip;
    this.constant = constant;
    this.inputNote = inputNote;
    this.keyDown = keyDown;
    this.keyUp = keyUp;
    this.keyboardArea = keyboardArea;
    this.keyboardArea2 = keyboardArea2;
    this.main = main;
    this.musicBar = musicBar;
    this.noteBtn00 = noteBtn00;
    this.noteBtn000 = noteBtn000;
    this.noteBtn001 = noteBtn001;
    this.noteBtn002 = noteBtn002;
    this.noteBtn003 = noteBtn003;
    this.noteBtn004 = noteBtn004;
    this.noteBtn005 = noteBtn005;
    this.noteBtn006 = noteBtn006;
    this.noteBtn007 = noteBtn007;
    this.noteBtn008 = noteBtn008;
    this.noteBtn009 = noteBtn009;
    this.noteBtn01 = noteBtn01;
    this.noteBtn010 = noteBtn010;
    this.noteBtn011 = noteBtn011;
    this.noteBtn012 = noteBtn012;
    this.noteBtn013 = noteBtn013;
    this.noteBtn014 = noteBtn014;
    this.noteBtn015 = noteBtn015;
    this.noteBtn016 = noteBtn016;
    this.noteBtn017 = noteBtn017;
    this.noteBtn018 = noteBtn018;
    this.noteBtn019 = noteBtn019;
    this.noteBtn02 = noteBtn02;
    this.noteBtn020 = noteBtn020;
    this.noteBtn03 = noteBtn03;
    this.noteBtn04 = noteBtn04;
    this.noteBtn05 = noteBtn05;
    this.noteBtn06 = noteBtn06;
    this.noteBtn10 = noteBtn10;
    this.noteBtn100 = noteBtn100;
    this.noteBtn20 = noteBtn20;
    this.noteBtn40 = noteBtn40;
    this.noteBtn50 = noteBtn50;
    this.noteBtn60 = noteBtn60;
    this.noteDisplay0 = noteDisplay0;
    this.noteDisplay1 = noteDisplay1;
    this.noteDisplay2 = noteDisplay2;
    this.noteDisplay3 = noteDisplay3;
    this.noteDisplay4 = noteDisplay4;
    this.noteDisplay5 = noteDisplay5;
    this.noteDisplay6 = noteDisplay6;
    this.notesDisplayGroup1 = notesDisplayGroup1;
    this.recycleKeys = recycleKeys;
    this.speedBpm = speedBpm;
    this.speedBpmText = speedBpmText;
    this.standardNote = standardNote;
    this.toolbar1 = toolbar1;
    this.tvAnswer = tvAnswer;
  }

  /**
   * Part of the ViewBinding contract, so code that knows only the interface can reach the top
   * view, for example to pass it to setContentView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form: inflates with no parent and no attaching. With a null parent, LayoutInflater
   * cannot build layout params from the root element's layout attributes, so the caller must
   * supply them if the view is later added to a container.
   */
  @NonNull
  public static ActivityNotesPracticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one step; attaching is done here by hand rather than by
   * the inflater so that bind always receives the layout's own root view.
   */
  @NonNull
  public static ActivityNotesPracticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always passed as false. With true, LayoutInflater would return the parent
    // instead of the inflated root, and bind would then cast the wrong view. The parent is still
    // passed so that layout params are generated from it.
    View root = inflater.inflate(R.layout.activity_notes_practice, parent, false);
    // Precondition: attachToParent true needs a non-null parent, or the addView call fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before binding, so if bind throws, the partly usable view has already been
    // added to the parent.
    return bind(root);
  }

  /**
   * Resolves each required child in a fixed sequence and stops at the first one that is absent.
   * Precondition: rootView must be a ConstraintLayout, or the casts further down throw
   * ClassCastException. Example: if the tree lacks note_btn05 but has every view checked before
   * it, lookups run through note_btn04, id then holds R.id.note_btn05, and the method throws with
   * that ID's resource name. Views after the first gap are never checked, so only one missing ID
   * is reported at a time.
   */
  @NonNull
  public static ActivityNotesPracticeBinding bind(@NonNull View rootView) {
    // Any view not found breaks out with its ID left in 'id' for the error message.
    int id;
    // Labelled block used as a single exit for every failed lookup; falling out of it, instead of
    // returning from inside it, is the only way to reach the throw below.
    missingId: {
      // id is assigned before each lookup, not after, so that at any break it already names the
      // view that was not found.
      id = R.id.btn_confirm;
      // ViewBindings.findChildViewById searches only the children of rootView and their
      // descendants, not rootView itself. Its result type is inferred from the variable, so a view
      // with this ID but a different class throws ClassCastException here instead of breaking out.
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // Nested containers are resolved just like leaf views, so their child views are found
      // directly from rootView and do not depend on these containers being looked up first.
      id = R.id.btn_keyOperator_area;
      ConstraintLayout btnKeyOperatorArea = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyOperatorArea == null) {
        break missingId;
      }

      id = R.id.btn_play_bottom;
      Button btnPlayBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayBottom == null) {
        break missingId;
      }

      id = R.id.btn_play_top;
      Button btnPlayTop = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayTop == null) {
        break missingId;
      }

      id = R.id.btn_practiceOperator;
      ConstraintLayout btnPracticeOperator = ViewBindings.findChildViewById(rootView, id);
      if (btnPracticeOperator == null) {
        break missingId;
      }

      id = R.id.btn_skip;
      Button btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.constant;
      TextView constant = ViewBindings.findChildViewById(rootView, id);
      if (constant == null) {
        break missingId;
      }

      id = R.id.input_note;
      TextView inputNote = ViewBindings.findChildViewById(rootView, id);
      if (inputNote == null) {
        break missingId;
      }

      id = R.id.key_down;
      Button keyDown = ViewBindings.findChildViewById(rootView, id);
      if (keyDown == null) {
        break missingId;
      }

      id = R.id.key_up;
      Button keyUp = ViewBindings.findChildViewById(rootView, id);
      if (keyUp == null) {
        break missingId;
      }

      id = R.id.keyboard_area;
      ConstraintLayout keyboardArea = ViewBindings.findChildViewById(rootView, id);
      if (keyboardArea == null) {
        break missingId;
      }

      // The horizontal scroll view is typed as HorizontalScrollView; a plain ScrollView with this
      // ID would fail the implicit cast rather than count as missing.
      id = R.id.keyboard_area2;
      HorizontalScrollView keyboardArea2 = ViewBindings.findChildViewById(rootView, id);
      if (keyboardArea2 == null) {
        break missingId;
      }

      // The root is taken directly rather than searched for, because findChildViewById never
      // returns the root itself. id is not updated here, so a root of the wrong type fails with
      // ClassCastException, not with the missing-view message.
      ConstraintLayout main = (ConstraintLayout) rootView;

      // Seek bars are only located here; their range, progress and listeners are left exactly as
      // the layout defines them.
      id = R.id.musicBar;
      SeekBar musicBar = ViewBindings.findChildViewById(rootView, id);
      if (musicBar == null) {
        break missingId;
      }

      // The note buttons are checked one by one in this sequence, which only decides which ID is
      // reported first when several are absent.
      id = R.id.note_btn00;
      Button noteBtn00 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn00 == null) {
        break missingId;
      }

      id = R.id.note_btn000;
      Button noteBtn000 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn000 == null) {
        break missingId;
      }

      id = R.id.note_btn001;
      Button noteBtn001 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn001 == null) {
        break missingId;
      }

      id = R.id.note_btn002;
      Button noteBtn002 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn002 == null) {
        break missingId;
      }

      id = R.id.note_btn003;
      Button noteBtn003 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn003 == null) {
        break missingId;
      }

      id = R.id.note_btn004;
      Button noteBtn004 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn004 == null) {
        break missingId;
      }

      id = R.id.note_btn005;
      Button noteBtn005 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn005 == null) {
        break missingId;
      }

      id = R.id.note_btn006;
      Button noteBtn006 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn006 == null) {
        break missingId;
      }

      id = R.id.note_btn007;
      Button noteBtn007 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn007 == null) {
        break missingId;
      }

      id = R.id.note_btn008;
      Button noteBtn008 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn008 == null) {
        break missingId;
      }

      id = R.id.note_btn009;
      Button noteBtn009 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn009 == null) {
        break missingId;
      }

      id = R.id.note_btn01;
      Button noteBtn01 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn01 == null) {
        break missingId;
      }

      id = R.id.note_btn010;
      Button noteBtn010 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn010 == null) {
        break missingId;
      }

      id = R.id.note_btn011;
      Button noteBtn011 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn011 == null) {
        break missingId;
      }

      id = R.id.note_btn012;
      Button noteBtn012 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn012 == null) {
        break missingId;
      }

      id = R.id.note_btn013;
      Button noteBtn013 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn013 == null) {
        break missingId;
      }

      id = R.id.note_btn014;
      Button noteBtn014 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn014 == null) {
        break missingId;
      }

      id = R.id.note_btn015;
      Button noteBtn015 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn015 == null) {
        break missingId;
      }

      id = R.id.note_btn016;
      Button noteBtn016 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn016 == null) {
        break missingId;
      }

      id = R.id.note_btn017;
      Button noteBtn017 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn017 == null) {
        break missingId;
      }

      id = R.id.note_btn018;
      Button noteBtn018 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn018 == null) {
        break missingId;
      }

      id = R.id.note_btn019;
      Button noteBtn019 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn019 == null) {
        break missingId;
      }

      id = R.id.note_btn02;
      Button noteBtn02 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn02 == null) {
        break missingId;
      }

      id = R.id.note_btn020;
      Button noteBtn020 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn020 == null) {
        break missingId;
      }

      id = R.id.note_btn03;
      Button noteBtn03 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn03 == null) {
        break missingId;
      }

      id = R.id.note_btn04;
      Button noteBtn04 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn04 == null) {
        break missingId;
      }

      id = R.id.note_btn05;
      Button noteBtn05 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn05 == null) {
        break missingId;
      }

      id = R.id.note_btn06;
      Button noteBtn06 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn06 == null) {
        break missingId;
      }

      id = R.id.note_btn10;
      Button noteBtn10 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn10 == null) {
        break missingId;
      }

      id = R.id.note_btn100;
      Button noteBtn100 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn100 == null) {
        break missingId;
      }

      id = R.id.note_btn20;
      Button noteBtn20 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn20 == null) {
        break missingId;
      }

      id = R.id.note_btn40;
      Button noteBtn40 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn40 == null) {
        break missingId;
      }

      id = R.id.note_btn50;
      Button noteBtn50 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn50 == null) {
        break missingId;
      }

      id = R.id.note_btn60;
      Button noteBtn60 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn60 == null) {
        break missingId;
      }

      // The display text views follow the same pattern; each is needed before the constructor can
      // run.
      id = R.id.note_Display0;
      TextView noteDisplay0 = ViewBindings.findChildViewById(rootView, id);
      if (noteDisplay0 == null) {
        break missingId;
      }

      id = R.id.note_Display1;
      TextView noteDisplay1 = ViewBindings.findChildViewById(rootView, id);
      if (noteDisplay1 == null) {
        break missingId;
      }

      id = R.id.note_Display2;
      TextView noteDisplay2 = ViewBindings.findChildViewById(rootView, id);
      if (noteDisplay2 == null) {
        break missingId;
      }

      id = R.id.note_Display3;
      TextView noteDisplay3 = ViewBindings.findChildViewById(rootView, id);
      if (noteDisplay3 == null) {
        break missingId;
      }

      id = R.id.note_Display4;
      TextView noteDisplay4 = ViewBindings.findChildViewById(rootView, id);
      if (noteDisplay4 == null) {
        break missingId;
      }

      id = R.id.note_Display5;
      TextView noteDisplay5 = ViewBindings.findChildViewById(rootView, id);
      if (noteDisplay5 == null) {
        break missingId;
      }

      id = R.id.note_Display6;
      TextView noteDisplay6 = ViewBindings.findChildViewById(rootView, id);
      if (noteDisplay6 == null) {
        break missingId;
      }

      id = R.id.notes_display_group1;
      ConstraintLayout notesDisplayGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (notesDisplayGroup1 == null) {
        break missingId;
      }

      // Lookups continue past the nested containers, because every view is searched from rootView
      // and not from its own parent.
      id = R.id.recycle_keys;
      RecyclerView recycleKeys = ViewBindings.findChildViewById(rootView, id);
      if (recycleKeys == null) {
        break missingId;
      }

      id = R.id.speedBpm;
      SeekBar speedBpm = ViewBindings.findChildViewById(rootView, id);
      if (speedBpm == null) {
        break missingId;
      }

      id = R.id.speedBpmText;
      TextView speedBpmText = ViewBindings.findChildViewById(rootView, id);
      if (speedBpmText == null) {
        break missingId;
      }

      id = R.id.standard_note;
      Button standardNote = ViewBindings.findChildViewById(rootView, id);
      if (standardNote == null) {
        break missingId;
      }

      id = R.id.toolbar1;
      // Typed as the AndroidX Toolbar, so a framework android.widget.Toolbar with this ID would
      // throw ClassCastException rather than break out.
      Toolbar toolbar1 = ViewBindings.findChildViewById(rootView, id);
      if (toolbar1 == null) {
        break missingId;
      }

      id = R.id.tv_answer;
      TextView tvAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. rootView is cast again and passed both as the
      // root and, through main, as a public field, so the two arguments are one object.
      return new ActivityNotesPracticeBinding((ConstraintLayout) rootView, btnConfirm,
          btnKeyOperatorArea, btnPlayBottom, btnPlayTop, btnPracticeOperator, btnSkip, constant,
          inputNote, keyDown, keyUp, keyboardArea, keyboardArea2, main, musicBar, noteBtn00,
          noteBtn000, noteBtn001, noteBtn002, noteBtn003, noteBtn004, noteBtn005, noteBtn006,
          noteBtn007, noteBtn008, noteBtn009, noteBtn01, noteBtn010, noteBtn011, noteBtn012,
          noteBtn013, noteBtn014, noteBtn015, noteBtn016, noteBtn017, noteBtn018, noteBtn019,
          noteBtn02, noteBtn020, noteBtn03, noteBtn04, noteBtn05, noteBtn06, noteBtn10, noteBtn100,
          noteBtn20, noteBtn40, noteBtn50, noteBtn60, noteDisplay0, noteDisplay1, noteDisplay2,
          noteDisplay3, noteDisplay4, noteDisplay5, noteDisplay6, notesDisplayGroup1, recycleKeys,
          speedBpm, speedBpmText, standardNote, toolbar1, tvAnswer);
    }
    // Runs only after a break. getResourceName turns the numeric ID into the package:type/entry
    // form, for example com.music.listening:id/note_btn05, and itself throws
    // Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException signals the missing required view. concat needs a non-null argument,
    // which getResourceName provides because it throws instead of returning null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
