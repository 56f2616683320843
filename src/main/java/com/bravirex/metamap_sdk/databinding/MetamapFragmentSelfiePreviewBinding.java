/*
 * Exposes a ConstraintLayout-rooted tree through typed fields: three ImageViews and a TextView.
 * Callers get an instance from inflate, which reads the layout resource, or from bind on a tree
 * they already hold. bind finds all four children before constructing the object, so none of them
 * is null.
 */
package com.bravirex.metamap_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;

public final class MetamapFragmentSelfiePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMain;

  @NonNull
  public final ImageView ivRetryCTA;

  @NonNull
  public final ImageView ivUploadCTA;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so construction always goes through bind's null checks.
   */
  private MetamapFragmentSelfiePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivMain, @NonNull ImageView ivRetryCTA, @NonNull ImageView ivUploadCTA,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivMain = ivMain;
    this.ivRetryCTA = ivRetryCTA;
    this.ivUploadCTA = ivUploadCTA;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentSelfiePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentSelfiePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.metamap_fragment_selfie_preview, parent, false);
    // Attaching is done here rather than by the inflater; parent must not be null if
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentSelfiePreviewBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the view's ID so the throw below can report which one was
    // missing. For example, if ivUploadCTA is absent, id stops at R.id.ivUploadCTA and tvTitle is
    // skipped.
    missingId: {
      id = R.id.ivMain;
      ImageView ivMain = ViewBindings.findChildViewById(rootView, id);
      if (ivMain == null) {
        break missingId;
      }

      id = R.id.ivRetryCTA;
      ImageView ivRetryCTA = ViewBindings.findChildViewById(rootView, id);
      if (ivRetryCTA == null) {
        break missingId;
      }

      id = R.id.ivUploadCTA;
      ImageView ivUploadCTA = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadCTA == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new MetamapFragmentSelfiePreviewBinding((ConstraintLayout) rootView, ivMain,
          ivRetryCTA, ivUploadCTA, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
