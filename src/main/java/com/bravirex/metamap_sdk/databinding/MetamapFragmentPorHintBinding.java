/*
 * Gives typed, final access to the twelve child views of the hint layout built from
 * R.layout.metamap_fragment_por_hint. inflate creates the view tree and hands its root to bind.
 * bind looks up each expected id in a fixed order and builds the binding only once every lookup
 * has found a view. The first id with no matching view stops the search and becomes the subject of
 * the thrown exception.
 */
package com.bravirex.metamap_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.MetamapIconButton;

public final class MetamapFragmentPorHintBinding implements ViewBinding {
  /**
   * Root of the layout, held as ConstraintLayout because bind casts to that type; callers get it
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnActionPrimary;

  @NonNull
  public final MetamapIconButton btnActionSecondary;

  @NonNull
  public final ImageView ivMain;

  @NonNull
  public final LinearLayout llValidityHint;

  @NonNull
  public final TextView tvFirstHint;

  @NonNull
  public final TextView tvFourthHint;

  @NonNull
  public final TextView tvHintTitle;

  @NonNull
  public final TextView tvSecondHint;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvThirdHint;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvValidityHint;

  /**
   * Parameters are positional and follow the alphabetical order of the ids used in bind, e.g.
   * tvFourthHint before tvHintTitle before tvSecondHint; most are TextView, so swapping two would
   * still compile but would put the wrong view in a field.
   */
  private MetamapFragmentPorHintBinding(@NonNull ConstraintLayout rootView,
      @NonNull MetamapIconButton btnActionPrimary, @NonNull MetamapIconButton btnActionSecondary,
      @NonNull ImageView ivMain, @NonNull LinearLayout llValidityHint,
      @NonNull TextView tvFirstHint, @NonNull TextView tvFourthHint, @NonNull TextView tvHintTitle,
      @NonNull TextView tvSecondHint, @NonNull TextView tvSubtitle, @NonNull TextView tvThirdHint,
      @NonNull TextView tvTitle, @NonNull TextView tvValidityHint) {
    this.rootView = rootView;
    this.btnActionPrimary = btnActionPrimary;
    this.btnActionSecondary = btnActionSecondary;
    this.ivMain = ivMain;
    this.llValidityHint = llValidityHint;
    this.tvFirstHint = tvFirstHint;
    this.tvFourthHint = tvFourthHint;
    this.tvHintTitle = tvHintTitle;
    this.tvSecondHint = tvSecondHint;
    this.tvSubtitle = tvSubtitle;
    this.tvThirdHint = tvThirdHint;
    this.tvTitle = tvTitle;
    this.tvValidityHint = tvValidityHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentPorHintBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root's layout_ attributes produce no LayoutParams and
    // the returned root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentPorHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is wanted, so parent only supplies LayoutParams
    // and the inflater returns this layout's root rather than parent.
    View root = inflater.inflate(R.layout.metamap_fragment_por_hint, parent, false);
    // A true flag with a null parent fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the layout root, not parent, whether or not the root was attached.
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentPorHintBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with id holding that view's id.
    int id;
    missingId: {
      // Assigning id before each lookup means a break leaves id holding exactly the view that was
      // not found; with several views absent, only the earliest in this order is reported.
      id = R.id.btnActionPrimary;
      // The lookup covers views below rootView only; if rootView is not a ViewGroup, every lookup
      // returns null and bind fails on this first id.
      MetamapIconButton btnActionPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPrimary == null) {
        break missingId;
      }

      id = R.id.btnActionSecondary;
      MetamapIconButton btnActionSecondary = ViewBindings.findChildViewById(rootView, id);
      if (btnActionSecondary == null) {
        break missingId;
      }

      id = R.id.ivMain;
      ImageView ivMain = ViewBindings.findChildViewById(rootView, id);
      if (ivMain == null) {
        break missingId;
      }

      id = R.id.llValidityHint;
      LinearLayout llValidityHint = ViewBindings.findChildViewById(rootView, id);
      if (llValidityHint == null) {
        break missingId;
      }

      id = R.id.tvFirstHint;
      TextView tvFirstHint = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstHint == null) {
        break missingId;
      }

      id = R.id.tvFourthHint;
      TextView tvFourthHint = ViewBindings.findChildViewById(rootView, id);
      if (tvFourthHint == null) {
        break missingId;
      }

      id = R.id.tvHintTitle;
      TextView tvHintTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHintTitle == null) {
        break missingId;
      }

      id = R.id.tvSecondHint;
      TextView tvSecondHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondHint == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvThirdHint;
      TextView tvThirdHint = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdHint == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvValidityHint;
      TextView tvValidityHint = ViewBindings.findChildViewById(rootView, id);
      if (tvValidityHint == null) {
        break missingId;
      }

      // All twelve views were found at this point; the root cast throws ClassCastException if
      // rootView is some other class.
      return new MetamapFragmentPorHintBinding((ConstraintLayout) rootView, btnActionPrimary,
          btnActionSecondary, ivMain, llValidityHint, tvFirstHint, tvFourthHint, tvHintTitle,
          tvSecondHint, tvSubtitle, tvThirdHint, tvTitle, tvValidityHint);
    }
    // Converts the int id left by the break into a name of the form package:id/entry so that the
    // message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException, so a layout missing any of these ids can never yield a
    // binding with an empty field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
