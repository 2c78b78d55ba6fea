/*
 * Binds the fragment_note layout to typed fields so callers can reach its views without repeated
 * findViewById calls. inflate builds the view tree from R.layout.fragment_note, can add it to a
 * parent, and passes the root to bind. bind looks up each required child by ID in a fixed order.
 * It then either builds the binding or throws, naming the first ID it could not find. Every field
 * is final and set once in the private constructor, so a binding stays tied to the one view tree
 * it was built from.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.music.listening.R;

/**
 * Holds one reference for each required view of the layout, plus the root. Instances come only
 * from bind, directly or through inflate, because the constructor is private.
 */
public final class FragmentNoteBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind casts the view it receives to
   * ConstraintLayout, so this is the same object that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four divLine views are typed as plain View, so only View methods can be used on them
   * without a cast. The suffixes 00, 01, 10 and 11 repeat across the menu, property, seekbar and
   * text groups below.
   */
  @NonNull
  public final View divLine00;

  @NonNull
  public final View divLine01;

  @NonNull
  public final View divLine10;

  @NonNull
  public final View divLine11;

  /**
   * Not searched for in bind: it is the root view itself cast to ConstraintLayout, so main and
   * getRoot() return the same object.
   */
  @NonNull
  public final ConstraintLayout main;

  /**
   * One LinearLayout for each of the suffixes 00, 01, 10 and 11, each found by its menu_area ID in
   * bind.
   */
  @NonNull
  public final LinearLayout menuArea00;

  @NonNull
  public final LinearLayout menuArea01;

  @NonNull
  public final LinearLayout menuArea10;

  @NonNull
  public final LinearLayout menuArea11;

  /**
   * Menu buttons found by the menu_btn IDs; if any one is missing, bind throws.
   */
  @NonNull
  public final Button menuBtn00;

  @NonNull
  public final Button menuBtn01;

  @NonNull
  public final Button menuBtn10;

  @NonNull
  public final Button menuBtn11;

  /**
   * bind assigns the view found under note_toolbar1 to this TextView type. A view of another class
   * under that ID therefore fails with a ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final TextView noteToolbar1;

  /**
   * ScrollView found under the properties ID.
   */
  @NonNull
  public final ScrollView properties;

  /**
   * The property buttons and the property layouts below mirror the menu groups, with the same four
   * suffixes.
   */
  @NonNull
  public final Button propertyBtn00;

  @NonNull
  public final Button propertyBtn01;

  @NonNull
  public final Button propertyBtn10;

  @NonNull
  public final Button propertyBtn11;

  @NonNull
  public final LinearLayout propertyLayout00;

  @NonNull
  public final LinearLayout propertyLayout01;

  @NonNull
  public final LinearLayout propertyLayout10;

  @NonNull
  public final LinearLayout propertyLayout11;

  /**
   * Multi seekbars exist only for suffixes 10 and 11, with an End, Num and Start bar for each, six
   * in all. The textMulti fields below pair with them by the same name parts.
   */
  @NonNull
  public final SeekBar seekbarMultiEnd10;

  @NonNull
  public final SeekBar seekbarMultiEnd11;

  @NonNull
  public final SeekBar seekbarMultiNum10;

  @NonNull
  public final SeekBar seekbarMultiNum11;

  @NonNull
  public final SeekBar seekbarMultiStart10;

  @NonNull
  public final SeekBar seekbarMultiStart11;

  /**
   * Single seekbars cover only suffixes 00 and 01, again with End, Num and Start for each. So the
   * 00/01 half and the 10/11 half carry different controls.
   */
  @NonNull
  public final SeekBar seekbarSingleEnd00;

  @NonNull
  public final SeekBar seekbarSingleEnd01;

  @NonNull
  public final SeekBar seekbarSingleNum00;

  @NonNull
  public final SeekBar seekbarSingleNum01;

  @NonNull
  public final SeekBar seekbarSingleStart00;

  @NonNull
  public final SeekBar seekbarSingleStart01;

  /**
   * One TextView for each multi seekbar, matched by name part and suffix.
   */
  @NonNull
  public final TextView textMultiEnd10;

  @NonNull
  public final TextView textMultiEnd11;

  @NonNull
  public final TextView textMultiNum10;

  @NonNull
  public final TextView textMultiNum11;

  @NonNull
  public final TextView textMultiStart10;

  @NonNull
  public final TextView textMultiStart11;

  /**
   * One TextView for each single seekbar, matched the same way.
   */
  @NonNull
  public final TextView textSingleEnd00;

  @NonNull
  public final TextView textSingleEnd01;

  @NonNull
  public final TextView textSingleNum00;

  @NonNull
  public final TextView textSingleNum01;

  @NonNull
  public final TextView textSingleStart00;

  @NonNull
  public final TextView textSingleStart01;

  /**
   * ImageView found under the topImage ID; this is the last lookup bind performs.
   */
  @NonNull
  public final ImageView topImage;

  private FragmentNoteBinding(@NonNull ConstraintLayout rootView, @NonNull View divLine00,
      @NonNull View divLine01, @NonNull View divLine10, @NonNull View divLine11,
      @NonNull ConstraintLayout main, @NonNull LinearLayout menuArea00,
      @NonNull LinearLayout menuArea01, @NonNull LinearLayout menuArea10,
      @NonNull LinearLayout menuArea11, @NonNull Button menuBtn00, @NonNull Button menuBtn01,
      @NonNull Button menuBtn10, @NonNull Button menuBtn11, @NonNull TextView noteToolbar1,
      @NonNull ScrollView properties, @NonNull Button propertyBtn00, @NonNull Button propertyBtn01,
      @NonNull Button propertyBtn10, @NonNull Button propertyBtn11,
      @NonNull LinearLayout propertyLayout00, @NonNull LinearLayout propertyLayout01,
      @NonNull LinearLayout propertyLayout10, @NonNull LinearLayout propertyLayout11,
      @NonNull SeekBar seekbarMultiEnd10, @NonNull SeekBar seekbarMultiEnd11,
      @NonNull SeekBar seekbarMultiNum10, @NonNull SeekBar seekbarMultiNum11,
      @NonNull SeekBar seekbarMultiStart10, @NonNull SeekBar seekbarMultiStart11,
      @NonNull SeekBar seekbarSingleEnd00, @NonNull SeekBar seekbarSingleEnd01,
      @NonNull SeekBar seekbarSingleNum00, @NonNull SeekBar seekbarSingleNum01,
      @NonNull SeekBar seekbarSingleStart00, @NonNull SeekBar seekbarSingleStart01,
      @NonNull TextView textMultiEnd10, @NonNull TextView textMultiEnd11,
      @NonNull TextView textMultiNum10, @NonNull TextView textMultiNum11,
      @NonNull TextView textMultiStart10, @NonNull TextView textMultiStart11,
      @NonNull TextView textSingleEnd00, @NonNull TextView textSingleEnd01,
      @NonNull TextView textSingleNum00, @NonNull TextView textSingleNum01,
      @NonNull TextView textSingleStart00, @NonNull TextView textSingleStart01,
      @NonNull ImageView topImage) {
    this.rootView = rootView;
    this.divLine00 = divLine00;
    this.divLine01 = divLine01;
    this.divLine10 = divLine10;
    this.divLine11 = divLine11;
    this.main = main;
    this.menuArea00 = menuArea00;
    this.menuArea01 = menuArea01;
    this.menuArea10 = menuArea10;
    this.menuArea11 = menuArea11;
    this.menuBtn00 = menuBtn00;
    this.menuBtn01 = menuBtn01;
    this.menuBtn10 = menuBtn10;
    this.menuBtn11 = menuBtn11;
    this.noteToolbar1 = noteToolbar1;
    this.properties = properties;
    this.propertyBtn00 = propertyBtn00;
    this.propertyBtn01 = propertyBtn01;
    this.propertyBtn10 = propertyBtn10;
    this.propertyBtn11 = propertyBtn11;
    this.propertyLayout00 = propertyLayout00;
    this.propertyLayout01 = propertyLayout01;
    this.propertyLayout10 = propertyLayout10;
    this.propertyLayout11 = propertyLayout11;
    this.seekbarMultiEnd10 = seekbarMultiEnd10;
    this.seekbarMultiEnd11 = seekbarMultiEnd11;
    this.seekbarMultiNum10 = seekbarMultiNum10;
    this.seekbarMultiNum11 = seekbarMultiNum11;
    this.seekbarMultiStart10 = seekbarMultiStart10;
    this.seekbarMultiStart11 = seekbarMultiStart11;
    this.seekbarSingleEnd00 = seekbarSingleEnd00;
    this.seekbarSingleEnd01 = seekbarSingleEnd01;
    this.seekbarSingleNum00 = seekbarSingleNum00;
    this.seekbarSingleNum01 = seekbarSingleNum01;
    this.seekbarSingleStart00 = seekbarSingleStart00;
    this.seekbarSingleStart01 = seekbarSingleStart01;
    this.textMultiEnd10 = textMultiEnd10;
    this.textMultiEnd11 = textMultiEnd11;
    this.textMultiNum10 = textMultiNum10;
    this.textMultiNum11 = textMultiNum11;
    this.textMultiStart10 = textMultiStart10;
    this.textMultiStart11 = textMultiStart11;
    this.textSingleEnd00 = textSingleEnd00;
    this.textSingleEnd01 = textSingleEnd01;
    this.textSingleNum00 = textSingleNum00;
    this.textSingleNum01 = textSingleNum01;
    this.textSingleStart00 = textSingleStart00;
    this.textSingleStart01 = textSingleStart01;
    this.topImage = topImage;
  }

  /**
   * Covariant override of ViewBinding.getRoot, so callers get the ConstraintLayout type without a
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With no parent, the inflater has nothing to
   * build the root's layout params from, so the root's layout_ attributes from the XML are not
   * applied.
   */
  @NonNull
  public static FragmentNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attachToParent is true, so the inflater
    // returns the new root rather than the parent. parent is still used to create layout params
    // for that root.
    View root = inflater.inflate(R.layout.fragment_note, parent, false);
    // Adding the root by hand after inflating means bind always receives the layout root. A true
    // flag with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws NullPointerException if any required view is absent, and by then the root may already
    // have been added to parent.
    return bind(root);
  }

  /**
   * Accepts a view tree whose root is a ConstraintLayout holding every required ID. The lookups
   * search the root's descendants, and the first ID not found ends the search.
   */
  @NonNull
  public static FragmentNoteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block used as a single exit. Any failed lookup breaks out to the error path after
    // the block, and only the return at its end leaves the method normally.
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the ID that failed;
      // the error path reads it to build the message.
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

      id = R.id.divLine10;
      View divLine10 = ViewBindings.findChildViewById(rootView, id);
      if (divLine10 == null) {
        break missingId;
      }

      id = R.id.divLine11;
      View divLine11 = ViewBindings.findChildViewById(rootView, id);
      if (divLine11 == null) {
        break missingId;
      }

      // This cast runs after the four divLine lookups. A root that is not a ConstraintLayout
      // throws ClassCastException here, unless a divLine was already missing, in which case the
      // missing-view error comes first.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.menu_area00;
      // findChildViewById returns the requested type through an unchecked generic cast, so the
      // check against LinearLayout happens on this assignment.
      LinearLayout menuArea00 = ViewBindings.findChildViewById(rootView, id);
      if (menuArea00 == null) {
        break missingId;
      }

      id = R.id.menu_area01;
      LinearLayout menuArea01 = ViewBindings.findChildViewById(rootView, id);
      if (menuArea01 == null) {
        break missingId;
      }

      id = R.id.menu_area10;
      LinearLayout menuArea10 = ViewBindings.findChildViewById(rootView, id);
      if (menuArea10 == null) {
        break missingId;
      }

      id = R.id.menu_area11;
      LinearLayout menuArea11 = ViewBindings.findChildViewById(rootView, id);
      if (menuArea11 == null) {
        break missingId;
      }

      id = R.id.menu_btn00;
      Button menuBtn00 = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn00 == null) {
        break missingId;
      }

      id = R.id.menu_btn01;
      Button menuBtn01 = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn01 == null) {
        break missingId;
      }

      id = R.id.menu_btn10;
      Button menuBtn10 = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn10 == null) {
        break missingId;
      }

      id = R.id.menu_btn11;
      Button menuBtn11 = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn11 == null) {
        break missingId;
      }

      id = R.id.note_toolbar1;
      TextView noteToolbar1 = ViewBindings.findChildViewById(rootView, id);
      if (noteToolbar1 == null) {
        break missingId;
      }

      id = R.id.properties;
      ScrollView properties = ViewBindings.findChildViewById(rootView, id);
      if (properties == null) {
        break missingId;
      }

      id = R.id.property_btn00;
      Button propertyBtn00 = ViewBindings.findChildViewById(rootView, id);
      if (propertyBtn00 == null) {
        break missingId;
      }

      id = R.id.property_btn01;
      Button propertyBtn01 = ViewBindings.findChildViewById(rootView, id);
      if (propertyBtn01 == null) {
        break missingId;
      }

      id = R.id.property_btn10;
      Button propertyBtn10 = ViewBindings.findChildViewById(rootView, id);
      if (propertyBtn10 == null) {
        break missingId;
      }

      id = R.id.property_btn11;
      Button propertyBtn11 = ViewBindings.findChildViewById(rootView, id);
      if (propertyBtn11 == null) {
        break missingId;
      }

      id = R.id.property_layout00;
      LinearLayout propertyLayout00 = ViewBindings.findChildViewById(rootView, id);
      if (propertyLayout00 == null) {
        break missingId;
      }

      id = R.id.property_layout01;
      LinearLayout propertyLayout01 = ViewBindings.findChildViewById(rootView, id);
      if (propertyLayout01 == null) {
        break missingId;
      }

      id = R.id.property_layout10;
      LinearLayout propertyLayout10 = ViewBindings.findChildViewById(rootView, id);
      if (propertyLayout10 == null) {
        break missingId;
      }

      id = R.id.property_layout11;
      LinearLayout propertyLayout11 = ViewBindings.findChildViewById(rootView, id);
      if (propertyLayout11 == null) {
        break missingId;
      }

      id = R.id.seekbar_multiEnd10;
      SeekBar seekbarMultiEnd10 = ViewBindings.findChildViewById(rootView, id);
      if (seekbarMultiEnd10 == null) {
        break missingId;
      }

      id = R.id.seekbar_multiEnd11;
      SeekBar seekbarMultiEnd11 = ViewBindings.findChildViewById(rootView, id);
      if (seekbarMultiEnd11 == null) {
        break missingId;
      }

      id = R.id.seekbar_multiNum10;
      SeekBar seekbarMultiNum10 = ViewBindings.findChildViewById(rootView, id);
      if (seekbarMultiNum10 == null) {
        break missingId;
      }

      id = R.id.seekbar_multiNum11;
      SeekBar seekbarMultiNum11 = ViewBindings.findChildViewById(rootView, id);
      if (seekbarMultiNum11 == null) {
        break missingId;
      }

      id = R.id.seekbar_multiStart10;
      SeekBar seekbarMultiStart10 = ViewBindings.findChildViewById(rootView, id);
      if (seekbarMultiStart10 == null) {
        break missingId;
      }

      id = R.id.seekbar_multiStart11;
      SeekBar seekbarMultiStart11 = ViewBindings.findChildViewById(rootView, id);
      if (seekbarMultiStart11 == null) {
        break missingId;
      }

      id = R.id.seekbar_singleEnd00;
      SeekBar seekbarSingleEnd00 = ViewBindings.findChildViewById(rootView, id);
      if (seekbarSingleEnd00 == null) {
        break missingId;
      }

      id = R.id.seekbar_singleEnd01;
      SeekBar seekbarSingleEnd01 = ViewBindings.findChildViewById(rootView, id);
      if (seekbarSingleEnd01 == null) {
        break missingId;
      }

      id = R.id.seekbar_singleNum00;
      SeekBar seekbarSingleNum00 = ViewBindings.findChildViewById(rootView, id);
      if (seekbarSingleNum00 == null) {
        break missingId;
      }

      id = R.id.seekbar_singleNum01;
      SeekBar seekbarSingleNum01 = ViewBindings.findChildViewById(rootView, id);
      if (seekbarSingleNum01 == null) {
        break missingId;
      }

      id = R.id.seekbar_singleStart00;
      SeekBar seekbarSingleStart00 = ViewBindings.findChildViewById(rootView, id);
      if (seekbarSingleStart00 == null) {
        break missingId;
      }

      id = R.id.seekbar_singleStart01;
      SeekBar seekbarSingleStart01 = ViewBindings.findChildViewById(rootView, id);
      if (seekbarSingleStart01 == null) {
        break missingId;
      }

      id = R.id.text_multiEnd10;
      TextView textMultiEnd10 = ViewBindings.findChildViewById(rootView, id);
      if (textMultiEnd10 == null) {
        break missingId;
      }

      id = R.id.text_multiEnd11;
      TextView textMultiEnd11 = ViewBindings.findChildViewById(rootView, id);
      if (textMultiEnd11 == null) {
        break missingId;
      }

      id = R.id.text_multiNum10;
      TextView textMultiNum10 = ViewBindings.findChildViewById(rootView, id);
      if (textMultiNum10 == null) {
        break missingId;
      }

      id = R.id.text_multiNum11;
      TextView textMultiNum11 = ViewBindings.findChildViewById(rootView, id);
      if (textMultiNum11 == null) {
        break missingId;
      }

      id = R.id.text_multiStart10;
      TextView textMultiStart10 = ViewBindings.findChildViewById(rootView, id);
      if (textMultiStart10 == null) {
        break missingId;
      }

      id = R.id.text_multiStart11;
      TextView textMultiStart11 = ViewBindings.findChildViewById(rootView, id);
      if (textMultiStart11 == null) {
        break missingId;
      }

      id = R.id.text_singleEnd00;
      TextView textSingleEnd00 = ViewBindings.findChildViewById(rootView, id);
      if (textSingleEnd00 == null) {
        break missingId;
      }

      id = R.id.text_singleEnd01;
      TextView textSingleEnd01 = ViewBindings.findChildViewById(rootView, id);
      if (textSingleEnd01 == null) {
        break missingId;
      }

      id = R.id.text_singleNum00;
      TextView textSingleNum00 = ViewBindings.findChildViewById(rootView, id);
      if (textSingleNum00 == null) {
        break missingId;
      }

      id = R.id.text_singleNum01;
      TextView textSingleNum01 = ViewBindings.findChildViewById(rootView, id);
      if (textSingleNum01 == null) {
        break missingId;
      }

      id = R.id.text_singleStart00;
      TextView textSingleStart00 = ViewBindings.findChildViewById(rootView, id);
      if (textSingleStart00 == null) {
        break missingId;
      }

      id = R.id.text_singleStart01;
      TextView textSingleStart01 = ViewBindings.findChildViewById(rootView, id);
      if (textSingleStart01 == null) {
        break missingId;
      }

      id = R.id.topImage;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      // Reached only after all 47 lookups returned a view. The root is cast again for the rootView
      // argument and is the same object passed as main.
      return new FragmentNoteBinding((ConstraintLayout) rootView, divLine00, divLine01, divLine10,
          divLine11, main, menuArea00, menuArea01, menuArea10, menuArea11, menuBtn00, menuBtn01,
          menuBtn10, menuBtn11, noteToolbar1, properties, propertyBtn00, propertyBtn01,
          propertyBtn10, propertyBtn11, propertyLayout00, propertyLayout01, propertyLayout10,
          propertyLayout11, seekbarMultiEnd10, seekbarMultiEnd11, seekbarMultiNum10,
          seekbarMultiNum11, seekbarMultiStart10, seekbarMultiStart11, seekbarSingleEnd00,
          seekbarSingleEnd01, seekbarSingleNum00, seekbarSingleNum01, seekbarSingleStart00,
          seekbarSingleStart01, textMultiEnd10, textMultiEnd11, textMultiNum10, textMultiNum11,
          textMultiStart10, textMultiStart11, textSingleEnd00, textSingleEnd01, textSingleNum00,
          textSingleNum01, textSingleStart00, textSingleStart01, topImage);
    }
    // Turns the numeric ID into its full resource name, in the form package:id/entry. For example,
    // if divLine00 and divLine01 are found but divLine10 is not, the break leaves id at
    // R.id.divLine10 and the message ends with id/divLine10.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of building a binding with a null field, which keeps the @NonNull promise on
    // every public field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
