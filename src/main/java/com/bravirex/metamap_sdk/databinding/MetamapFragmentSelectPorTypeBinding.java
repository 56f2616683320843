/*
 * Binds a ConstraintLayout-rooted tree to six typed fields: an icon button, an ImageView, a
 * Spinner and three TextViews. inflate builds the tree from its layout resource and delegates to
 * bind, while bind can also wrap a tree made elsewhere. bind resolves each child by ID in
 * declaration order and throws a NullPointerException naming the first absent one, so code holding
 * this object can use every field without null checks.
 */
package com.bravirex.metamap_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.MetamapIconButton;

public final class MetamapFragmentSelectPorTypeBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; it is the same object passed to bind, only cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnActionPrimary;

  @NonNull
  public final ImageView ivMain;

  @NonNull
  public final Spinner spinnerProofOfOptionList;

  @NonNull
  public final TextView tvSelectProofOfResidenceOptionHint;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private MetamapFragmentSelectPorTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MetamapIconButton btnActionPrimary, @NonNull ImageView ivMain,
      @NonNull Spinner spinnerProofOfOptionList,
      @NonNull TextView tvSelectProofOfResidenceOptionHint, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnActionPrimary = btnActionPrimary;
    this.ivMain = ivMain;
    this.spinnerProofOfOptionList = spinnerProofOfOptionList;
    this.tvSelectProofOfResidenceOptionHint = tvSelectProofOfResidenceOptionHint;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentSelectPorTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentSelectPorTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only shapes the root's layout parameters;
    // attaching happens explicitly afterwards. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.metamap_fragment_select_por_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentSelectPorTypeBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump past the constructor to the throw. Because id is
    // overwritten just before each lookup, a null Spinner, for instance, leaves id equal to
    // R.id.spinnerProofOfOptionList, and later views are not searched.
    missingId: {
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

      id = R.id.spinnerProofOfOptionList;
      Spinner spinnerProofOfOptionList = ViewBindings.findChildViewById(rootView, id);
      if (spinnerProofOfOptionList == null) {
        break missingId;
      }

      id = R.id.tvSelectProofOfResidenceOptionHint;
      TextView tvSelectProofOfResidenceOptionHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectProofOfResidenceOptionHint == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view; a root that is not a ConstraintLayout
      // raises ClassCastException here.
      return new MetamapFragmentSelectPorTypeBinding((ConstraintLayout) rootView, btnActionPrimary,
          ivMain, spinnerProofOfOptionList, tvSelectProofOfResidenceOptionHint, tvSubtitle, tvTitle);
    }
    // The resource name gives the message a readable ID rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
