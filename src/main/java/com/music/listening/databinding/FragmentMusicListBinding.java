/*
 * Binds the fragment_music_list layout, giving typed access to its two list views, three spinners,
 * two buttons and the surrounding layouts and labels. The inflate overloads create the tree and
 * delegate to bind. bind resolves each required child by id and constructs the binding only when
 * all are present, throwing otherwise. Every field is final, so one instance always points at one
 * inflated tree.
 */
package com.music.listening.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.music.listening.R;

public final class FragmentMusicListBinding implements ViewBinding {
  /**
   * The root; main is the same view, cast once more in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDirSelect;

  @NonNull
  public final Button btnListFilter;

  @NonNull
  public final ListView favoriteList;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final LinearLayout listSelectArea;

  @NonNull
  public final TextView listToolbar1;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ListView musicList;

  @NonNull
  public final Spinner spinnerLevel;

  @NonNull
  public final Spinner spinnerPracticeStatus;

  @NonNull
  public final Spinner spinnerSort;

  @NonNull
  public final TextView tvFavorite;

  @NonNull
  public final TextView tvMusicLib;

  /**
   * Only bind calls this, after checking each lookup; no validation happens here.
   */
  private FragmentMusicListBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDirSelect,
      @NonNull Button btnListFilter, @NonNull ListView favoriteList,
      @NonNull LinearLayout filterLayout, @NonNull LinearLayout listSelectArea,
      @NonNull TextView listToolbar1, @NonNull ConstraintLayout main, @NonNull ListView musicList,
      @NonNull Spinner spinnerLevel, @NonNull Spinner spinnerPracticeStatus,
      @NonNull Spinner spinnerSort, @NonNull TextView tvFavorite, @NonNull TextView tvMusicLib) {
    this.rootView = rootView;
    this.btnDirSelect = btnDirSelect;
    this.btnListFilter = btnListFilter;
    this.favoriteList = favoriteList;
    this.filterLayout = filterLayout;
    this.listSelectArea = listSelectArea;
    this.listToolbar1 = listToolbar1;
    this.main = main;
    this.musicList = musicList;
    this.spinnerLevel = spinnerLevel;
    this.spinnerPracticeStatus = spinnerPracticeStatus;
    this.spinnerSort = spinnerSort;
    this.tvFavorite = tvFavorite;
    this.tvMusicLib = tvMusicLib;
  }

  /**
   * Gives ViewBinding users the root, which is identical to main.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached with a null parent, so no container-specific layout parameters are applied
   * to the root.
   */
  @NonNull
  public static FragmentMusicListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root, not the parent.
    // Attachment, when requested, is done by addView below and needs a non-null parent, or it
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_music_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the twelve child ids in the order the fields are declared. The first one not found
   * under the root ends the labelled block and is the one named in the exception, even if others
   * later in the order are also missing. The root must be a ConstraintLayout.
   */
  @NonNull
  public static FragmentMusicListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_dirSelect;
      Button btnDirSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnDirSelect == null) {
        break missingId;
      }

      id = R.id.btn_listFilter;
      Button btnListFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnListFilter == null) {
        break missingId;
      }

      id = R.id.favoriteList;
      ListView favoriteList = ViewBindings.findChildViewById(rootView, id);
      if (favoriteList == null) {
        break missingId;
      }

      id = R.id.filter_layout;
      LinearLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.listSelectArea;
      LinearLayout listSelectArea = ViewBindings.findChildViewById(rootView, id);
      if (listSelectArea == null) {
        break missingId;
      }

      id = R.id.list_toolbar1;
      TextView listToolbar1 = ViewBindings.findChildViewById(rootView, id);
      if (listToolbar1 == null) {
        break missingId;
      }

      // main is the root itself, taken by cast without a lookup or null check; a root of another
      // type fails here with ClassCastException instead of the missing-view error.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.musicList;
      ListView musicList = ViewBindings.findChildViewById(rootView, id);
      if (musicList == null) {
        break missingId;
      }

      id = R.id.spinner_level;
      Spinner spinnerLevel = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLevel == null) {
        break missingId;
      }

      id = R.id.spinner_practiceStatus;
      Spinner spinnerPracticeStatus = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPracticeStatus == null) {
        break missingId;
      }

      id = R.id.spinner_sort;
      Spinner spinnerSort = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSort == null) {
        break missingId;
      }

      id = R.id.tv_favorite;
      TextView tvFavorite = ViewBindings.findChildViewById(rootView, id);
      if (tvFavorite == null) {
        break missingId;
      }

      id = R.id.tv_musicLib;
      TextView tvMusicLib = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicLib == null) {
        break missingId;
      }

      // A normal return skips the throw below, which runs only after a break.
      return new FragmentMusicListBinding((ConstraintLayout) rootView, btnDirSelect, btnListFilter,
          favoriteList, filterLayout, listSelectArea, listToolbar1, main, musicList, spinnerLevel,
          spinnerPracticeStatus, spinnerSort, tvFavorite, tvMusicLib);
    }
    // id still holds the value that failed, because each step assigns it before its lookup; its
    // resource name is used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
