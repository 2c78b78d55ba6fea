/*
 * Turns the inflated layout R.layout.activity_music_notes_practice into one object whose final
 * fields point at its buttons, text views, seek bars, containers, list and toolbar. Callers either
 * hand a LayoutInflater to inflate, which builds the view tree and passes it on, or call bind on a
 * tree they already have. bind looks up each required id in a fixed order and stops at the first
 * one it cannot find. In that case it throws a NullPointerException naming that resource. On
 * success every field is set once in the private constructor and never changes, so callers can
 * read the widgets directly without null checks.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

// 乐理界面的ViewBinding
public final class ActivityMusicNotesPracticeBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, so callers reach the top-level layout through
   * the ViewBinding contract rather than a public field.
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
  public final TextView fileDisplay;

  @NonNull
  public final Button keyDown;

  @NonNull
  public final Button keyUp;

  @NonNull
  public final ConstraintLayout keyboardArea;

  /**
   * The same instance as rootView, because bind casts the root view for this field instead of
   * looking it up by id.
   */
  @NonNull
  public final ConstraintLayout main;

  /**
   * The noteBtn and noteDisplay fields are bound one to one from the matching note_btn and
   * note_Display ids, with the same digits. The digits are never interpreted here.
   */
  @NonNull
  public final Button noteBtn00;

  @NonNull
  public final Button noteBtn01;

  @NonNull
  public final Button noteBtn02;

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
  public final TextView noteDisplay10;

  @NonNull
  public final TextView noteDisplay11;

  @NonNull
  public final TextView noteDisplay12;

  @NonNull
  public final TextView noteDisplay13;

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
  public final TextView noteDisplay7;

  @NonNull
  public final TextView noteDisplay8;

  @NonNull
  public final TextView noteDisplay9;

  @NonNull
  public final ConstraintLayout notesDisplayGroup1;

  /**
   * Both SeekBars are only bound here; their ranges, listeners and progress values are not set by
   * this class.
   */
  @NonNull
  public final SeekBar playProgressBar;

  /**
   * Bound as a plain RecyclerView; no adapter or layout manager is attached here, so the caller
   * must supply both before it shows items.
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
   * Private, so bind is the only way to build an instance and every argument has already passed
   * its null check. The constructor itself only assigns and does no validation.
   */
  private ActivityMusicNotesPracticeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConfirm, @NonNull ConstraintLayout btnKeyOperatorArea,
      @NonNull Button btnPlayBottom, @NonNull Button btnPlayTop,
      @NonNull ConstraintLayout btnPracticeOperator, @NonNull Button btnSkip,
      @NonNull TextView constant, @NonNull TextView fileDisplay, @NonNull Button keyDown,
      @NonNull Button keyUp, @NonNull ConstraintLayout keyboardArea,
      @NonNull ConstraintLayout main, @NonNull Button noteBtn00, @NonNull Button noteBtn01,
      @NonNull Button noteBtn02, @NonNull Button noteBtn03, @NonNull Button noteBtn04,
      @NonNull Button noteBtn05, @NonNull Button noteBtn06, @NonNull Button noteBtn10,
      @NonNull Button noteBtn20, @NonNull Button noteBtn40, @NonNull Button noteBtn50,
      @NonNull Button noteBtn60, @NonNull TextView noteDisplay0, @NonNull TextView noteDisplay1,
      @NonNull TextView noteDisplay10, @NonNull TextView noteDisplay11,
      @NonNull TextView noteDisplay12, @NonNull TextView noteDisplay13,
      @NonNull TextView noteDisplay2, @NonNull TextView noteDisplay3, @NonNull TextView noteDisplay4,
      @NonNull TextView noteDisplay5, @NonNull TextView noteDisplay6, @NonNull TextView noteDisplay7,
      @NonNull TextView noteDisplay8, @NonNull TextView noteDisplay9,
      @NonNull ConstraintLayout notesDisplayGroup1, @NonNull SeekBar playProgressBar,
      @NonNull RecyclerView recycleKeys, @NonNull SeekBar speedBpm, @NonNull TextView speedBpmText,
      @NonNull Button standardNote, @NonNull Toolbar toolbar1, @NonNull TextView tvAnswer) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnKeyOperatorArea = btnKeyOperatorArea;
    this.btnPlayBottom = btnPlayBottom;
    this.btnPlayTop = btnPlayTop;
    this.btnPracticeOperator = btnPracticeOperator;
    this.btnSkip = btnSkip;
    this.constant = constant;
    this.fileDisplay = fileDisplay;
    this.keyDown = keyDown;
    this.keyUp = keyUp;
    this.keyboardArea = keyboardArea;
    this.main = main;
    this.noteBtn00 = noteBtn00;
    this.noteBtn01 = noteBtn01;
    this.noteBtn02 = noteBtn02;
    this.noteBtn03 = noteBtn03;
    this.noteBtn04 = noteBtn04;
    this.noteBtn05 = noteBtn05;
    this.noteBtn06 = noteBtn06;
    this.noteBtn10 = noteBtn10;
    this.noteBtn20 = noteBtn20;
    this.noteBtn40 = noteBtn40;
    this.noteBtn50 = noteBtn50;
    this.noteBtn60 = noteBtn60;
    this.noteDisplay0 = noteDisplay0;
    this.noteDisplay1 = noteDisplay1;
    this.noteDisplay10 = noteDisplay10;
    this.noteDisplay11 = noteDisplay11;
    this.noteDisplay12 = noteDisplay12;
    this.noteDisplay13 = noteDisplay13;
    this.noteDisplay2 = noteDisplay2;
    this.noteDisplay3 = noteDisplay3;
    this.noteDisplay4 = noteDisplay4;
    this.noteDisplay5 = noteDisplay5;
    this.noteDisplay6 = noteDisplay6;
    this.noteDisplay7 = noteDisplay7;
    this.noteDisplay8 = noteDisplay8;
    this.noteDisplay9 = noteDisplay9;
    this.notesDisplayGroup1 = notesDisplayGroup1;
    this.playProgressBar = playProgressBar;
    this.recycleKeys = recycleKeys;
    this.speedBpm = speedBpm;
    this.speedBpmText = speedBpmText;
    this.standardNote = standardNote;
    this.toolbar1 = toolbar1;
    this.tvAnswer = tvAnswer;
  }

  /**
   * Returns the view passed to bind, which callers would typically give to setContentView or
   * attach to a container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates with no parent. With a null parent, LayoutInflater cannot build layout
   * params for the root, so layout_* attributes on the root element are not applied. The result is
   * detached until the caller attaches it.
   */
  @NonNull
  public static ActivityMusicNotesPracticeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Two-step variant that lets a parent supply layout params while the caller decides whether to
   * attach the view.
   */
  @NonNull
  public static ActivityMusicNotesPracticeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent. That root is what bind expects. The parent, when given, is used only to generate
    // layout params.
    View root = inflater.inflate(R.layout.activity_music_notes_practice, parent, false);
    // Attaching is done by hand after inflation. When attachToParent is true, parent must be
    // non-null, otherwise addView is called on null and throws before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMusicNotesPracticeBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block and reassigned before every lookup. When a lookup fails,
    // the code after the block can still tell which resource id was missing.
    int id;
    // Each break jumps straight past the return to the error path below, so a successful run
    // always leaves through the return inside the block. Only the first missing id is reported,
    // even if several are absent.
    missingId: {
      // Lookups run in the order fixed here, so if btn_confirm and a later view are both missing,
      // the exception names btn_confirm.
      id = R.id.btn_confirm;
      // findChildViewById searches beneath rootView, not rootView itself, and returns null when
      // nothing matches. The result is assigned to the declared widget type, so a view with this
      // id but of another class fails with a ClassCastException, not the missing-id error.
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // Container views such as this one are checked the same way as leaf widgets. A layout that
      // drops or renames the container fails binding even if none of its children are read.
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

      id = R.id.fileDisplay;
      TextView fileDisplay = ViewBindings.findChildViewById(rootView, id);
      if (fileDisplay == null) {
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

      // No lookup and no null check for main: the root itself is cast. If the inflated root is not
      // a ConstraintLayout, this throws a ClassCastException here. The lookups before this line
      // have already succeeded by then.
      ConstraintLayout main = (ConstraintLayout) rootView;

      // From here the note buttons are fetched in the order 00 to 06, then 10, 20, 40, 50, 60.
      // That order decides which missing id is reported first.
      id = R.id.note_btn00;
      Button noteBtn00 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn00 == null) {
        break missingId;
      }

      id = R.id.note_btn01;
      Button noteBtn01 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn01 == null) {
        break missingId;
      }

      id = R.id.note_btn02;
      Button noteBtn02 = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn02 == null) {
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

      // The displays are fetched in string order (0, 1, 10, 11, 12, 13, then 2 to 9), not numeric
      // order. For example, if note_Display2 and note_Display10 were both absent, the error would
      // name note_Display10.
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

      id = R.id.note_Display10;
      TextView noteDisplay10 = ViewBindings.findChildViewById(rootView, id);
      if (noteDisplay10 == null) {
        break missingId;
      }

      id = R.id.note_Display11;
      TextView noteDisplay11 = ViewBindings.findChildViewById(rootView, id);
      if (noteDisplay11 == null) {
        break missingId;
      }

      id = R.id.note_Display12;
      TextView noteDisplay12 = ViewBindings.findChildViewById(rootView, id);
      if (noteDisplay12 == null) {
        break missingId;
      }

      id = R.id.note_Display13;
      TextView noteDisplay13 = ViewBindings.findChildViewById(rootView, id);
      if (noteDisplay13 == null) {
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

      id = R.id.note_Display7;
      TextView noteDisplay7 = ViewBindings.findChildViewById(rootView, id);
      if (noteDisplay7 == null) {
        break missingId;
      }

      id = R.id.note_Display8;
      TextView noteDisplay8 = ViewBindings.findChildViewById(rootView, id);
      if (noteDisplay8 == null) {
        break missingId;
      }

      id = R.id.note_Display9;
      TextView noteDisplay9 = ViewBindings.findChildViewById(rootView, id);
      if (noteDisplay9 == null) {
        break missingId;
      }

      // This group container is required in its own right, on top of the noteDisplay children it
      // may hold.
      id = R.id.notes_display_group1;
      ConstraintLayout notesDisplayGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (notesDisplayGroup1 == null) {
        break missingId;
      }

      // A view with this id must be a SeekBar or a subclass; any other widget type fails at the
      // assignment with a ClassCastException.
      id = R.id.playProgressBar;
      SeekBar playProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (playProgressBar == null) {
        break missingId;
      }

      id = R.id.recycle_keys;
      RecyclerView recycleKeys = ViewBindings.findChildViewById(rootView, id);
      if (recycleKeys == null) {
        break missingId;
      }

      // speedBpm and speedBpmText are checked one after another but stay separate widgets. Nothing
      // here keeps the text in step with the bar's progress.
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

      // Expects the AppCompat Toolbar class, not the platform one. A platform Toolbar with this id
      // would fail the assignment.
      id = R.id.toolbar1;
      Toolbar toolbar1 = ViewBindings.findChildViewById(rootView, id);
      if (toolbar1 == null) {
        break missingId;
      }

      // This is the last required lookup. Reaching the return below means all fields except main
      // were found by id and are non-null.
      id = R.id.tv_answer;
      TextView tvAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer == null) {
        break missingId;
      }

      // rootView is cast and passed twice, once for the private root field and once as main. Both
      // fields end up holding the same object.
      return new ActivityMusicNotesPracticeBinding((ConstraintLayout) rootView, btnConfirm,
          btnKeyOperatorArea, btnPlayBottom, btnPlayTop, btnPracticeOperator, btnSkip, constant,
          fileDisplay, keyDown, keyUp, keyboardArea, main, noteBtn00, noteBtn01, noteBtn02,
          noteBtn03, noteBtn04, noteBtn05, noteBtn06, noteBtn10, noteBtn20, noteBtn40, noteBtn50,
          noteBtn60, noteDisplay0, noteDisplay1, noteDisplay10, noteDisplay11, noteDisplay12,
          noteDisplay13, noteDisplay2, noteDisplay3, noteDisplay4, noteDisplay5, noteDisplay6,
          noteDisplay7, noteDisplay8, noteDisplay9, notesDisplayGroup1, playProgressBar,
          recycleKeys, speedBpm, speedBpmText, standardNote, toolbar1, tvAnswer);
    }
    // Reached only through a break. getResourceName turns the stored id into its full resource
    // name, which includes package, type and entry, so the message points at the exact id rather
    // than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is signalled with an unchecked NullPointerException. Neither inflate variant catches
    // it, so a layout missing any required id fails at binding time instead of on first use of the
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
