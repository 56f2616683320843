/*
 * Exposes the seven child views of the country-selection layout built from
 * R.layout.metamap_fragment_select_country as final fields. The inflate overloads create the tree,
 * optionally attach it to a parent, and pass the root to bind. bind checks each expected id in
 * order and stops at the first one with no matching view, which it names in the thrown exception.
 * The constructor runs only after every lookup has succeeded, so each field always holds a view.
 */
package com.bravirex.metamap_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.MetamapIconButton;
import com.bravirex.sdk_components.widget.UnderlineTextView;

public final class MetamapFragmentSelectCountryBinding implements ViewBinding {
  /**
   * Root of the layout, typed ConstraintLayout because bind casts to that class; available only
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnActionPrimary;

  @NonNull
  public final ImageView ivMain;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final TextView tvCountryName;

  @NonNull
  public final TextView tvCountryRegion;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as the custom UnderlineTextView, so bind throws ClassCastException when it assigns a
   * view of another class found under this id.
   */
  @NonNull
  public final UnderlineTextView utvSkip;

  private MetamapFragmentSelectCountryBinding(@NonNull ConstraintLayout rootView,
      @NonNull MetamapIconButton btnActionPrimary, @NonNull ImageView ivMain,
      @NonNull ProgressBar pbProgress, @NonNull TextView tvCountryName,
      @NonNull TextView tvCountryRegion, @NonNull TextView tvTitle,
      @NonNull UnderlineTextView utvSkip) {
    this.rootView = rootView;
    this.btnActionPrimary = btnActionPrimary;
    this.ivMain = ivMain;
    this.pbProgress = pbProgress;
    this.tvCountryName = tvCountryName;
    this.tvCountryRegion = tvCountryRegion;
    this.tvTitle = tvTitle;
    this.utvSkip = utvSkip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentSelectCountryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams and the root is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentSelectCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for LayoutParams only; attachToRoot stays false so this call returns the
    // layout's own root rather than parent.
    View root = inflater.inflate(R.layout.metamap_fragment_select_country, parent, false);
    // Passing true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentSelectCountryBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with id holding that view's id.
    int id;
    missingId: {
      // Setting id before each lookup leaves it naming the absent view when a break happens; with
      // several views missing, the earliest in this order wins.
      id = R.id.btnActionPrimary;
      MetamapIconButton btnActionPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPrimary == null) {
        break missingId;
      }

      id = R.id.ivMain;
      ImageView ivMain = ViewBindings.findChildViewById(rootView, id);
      if (ivMain == null) {
        break missingId;
      }

      id = R.id.pbProgress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.tvCountryName;
      TextView tvCountryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryName == null) {
        break missingId;
      }

      id = R.id.tvCountryRegion;
      TextView tvCountryRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryRegion == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.utvSkip;
      // findChildViewById is generic, so the cast to UnderlineTextView takes place on this
      // assignment and fails if the view is another class.
      UnderlineTextView utvSkip = ViewBindings.findChildViewById(rootView, id);
      if (utvSkip == null) {
        break missingId;
      }

      // Only reached when all seven views were found; the root cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new MetamapFragmentSelectCountryBinding((ConstraintLayout) rootView, btnActionPrimary,
          ivMain, pbProgress, tvCountryName, tvCountryRegion, tvTitle, utvSkip);
    }
    // Turns the int id from the break into a name of the form package:id/entry, e.g. ending in
    // id/pbProgress when that view is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
