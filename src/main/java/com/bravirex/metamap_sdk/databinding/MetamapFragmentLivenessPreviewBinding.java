/*
 * Maps the metamap_fragment_liveness_preview layout to typed fields: three image views, a TextView
 * and a TextureView inside a ConstraintLayout root. inflate creates the view tree and hands its
 * root to bind, and bind can also wrap a root inflated by other means. Each of the five children
 * is required, and bind fails on the first absent one in field order, so a constructed binding has
 * no null fields.
 */
package com.bravirex.metamap_sdk.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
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

public final class MetamapFragmentLivenessPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPlayCTA;

  @NonNull
  public final ImageView ivRetryCTA;

  @NonNull
  public final ImageView ivUpload;

  @NonNull
  public final TextView tvLivenessHint;

  @NonNull
  public final TextureView tvTextureView;

  private MetamapFragmentLivenessPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivPlayCTA, @NonNull ImageView ivRetryCTA, @NonNull ImageView ivUpload,
      @NonNull TextView tvLivenessHint, @NonNull TextureView tvTextureView) {
    this.rootView = rootView;
    this.ivPlayCTA = ivPlayCTA;
    this.ivRetryCTA = ivRetryCTA;
    this.ivUpload = ivUpload;
    this.tvLivenessHint = tvLivenessHint;
    this.tvTextureView = tvTextureView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentLivenessPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that leaves the new root unattached and without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentLivenessPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here even when attachToParent is true, so the view is added exactly
    // once, by the addView call below.
    View root = inflater.inflate(R.layout.metamap_fragment_liveness_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentLivenessPreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup so that, after any break, it identifies the lookup that
    // returned null.
    missingId: {
      id = R.id.ivPlayCTA;
      ImageView ivPlayCTA = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayCTA == null) {
        break missingId;
      }

      id = R.id.ivRetryCTA;
      ImageView ivRetryCTA = ViewBindings.findChildViewById(rootView, id);
      if (ivRetryCTA == null) {
        break missingId;
      }

      id = R.id.ivUpload;
      ImageView ivUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivUpload == null) {
        break missingId;
      }

      id = R.id.tvLivenessHint;
      TextView tvLivenessHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLivenessHint == null) {
        break missingId;
      }

      id = R.id.tvTextureView;
      TextureView tvTextureView = ViewBindings.findChildViewById(rootView, id);
      if (tvTextureView == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the unchecked cast throws ClassCastException
      // if the root is some other view type.
      return new MetamapFragmentLivenessPreviewBinding((ConstraintLayout) rootView, ivPlayCTA,
          ivRetryCTA, ivUpload, tvLivenessHint, tvTextureView);
    }
    // The message joins a fixed prefix with the resource name, so a missing ivUpload is reported
    // by its full name, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
