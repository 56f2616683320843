/*
 * Binds the metamap_fragment_liveness layout, a ConstraintLayout holding a PreviewView, a
 * RoundVideoView, three image views and three text views, to public final fields. A caller gets an
 * instance from inflate, which inflates the layout and passes its root to bind, or from bind
 * directly on an existing root. bind resolves the eight children one after another and stops at
 * the first missing one, throwing with its resource name, so returned instances never hold a null
 * view.
 */
package com.bravirex.metamap_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.RoundVideoView;

public final class MetamapFragmentLivenessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivActionPrimary;

  @NonNull
  public final ImageView ivRecordingIndicator;

  @NonNull
  public final ImageView ivRotateCameraCTA;

  @NonNull
  public final PreviewView pvPreviewView;

  @NonNull
  public final RoundVideoView rvvLivenessHint;

  @NonNull
  public final TextView tvEsign;

  @NonNull
  public final TextView tvHintLiveness;

  @NonNull
  public final TextView tvMakeTwoCirclesWithNoseTxt;

  private MetamapFragmentLivenessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivActionPrimary, @NonNull ImageView ivRecordingIndicator,
      @NonNull ImageView ivRotateCameraCTA, @NonNull PreviewView pvPreviewView,
      @NonNull RoundVideoView rvvLivenessHint, @NonNull TextView tvEsign,
      @NonNull TextView tvHintLiveness, @NonNull TextView tvMakeTwoCirclesWithNoseTxt) {
    this.rootView = rootView;
    this.ivActionPrimary = ivActionPrimary;
    this.ivRecordingIndicator = ivRecordingIndicator;
    this.ivRotateCameraCTA = ivRotateCameraCTA;
    this.pvPreviewView = pvPreviewView;
    this.rvvLivenessHint = rvvLivenessHint;
    this.tvEsign = tvEsign;
    this.tvHintLiveness = tvHintLiveness;
    this.tvMakeTwoCirclesWithNoseTxt = tvMakeTwoCirclesWithNoseTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentLivenessBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is neither attached nor given layout params from a parent,
    // and the layout_ attributes on its XML root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentLivenessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that a non-null parent only lends its layout params; adding to parent
    // is left to the explicit step that follows, which requires a parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.metamap_fragment_liveness, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentLivenessBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, so with several views absent only the first is reported: if
    // rvvLivenessHint is missing, id holds R.id.rvvLivenessHint at the break and the three text
    // views are never looked up.
    missingId: {
      id = R.id.ivActionPrimary;
      ImageView ivActionPrimary = ViewBindings.findChildViewById(rootView, id);
      if (ivActionPrimary == null) {
        break missingId;
      }

      id = R.id.ivRecordingIndicator;
      ImageView ivRecordingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordingIndicator == null) {
        break missingId;
      }

      id = R.id.ivRotateCameraCTA;
      ImageView ivRotateCameraCTA = ViewBindings.findChildViewById(rootView, id);
      if (ivRotateCameraCTA == null) {
        break missingId;
      }

      id = R.id.pvPreviewView;
      PreviewView pvPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (pvPreviewView == null) {
        break missingId;
      }

      id = R.id.rvvLivenessHint;
      RoundVideoView rvvLivenessHint = ViewBindings.findChildViewById(rootView, id);
      if (rvvLivenessHint == null) {
        break missingId;
      }

      id = R.id.tvEsign;
      TextView tvEsign = ViewBindings.findChildViewById(rootView, id);
      if (tvEsign == null) {
        break missingId;
      }

      id = R.id.tvHintLiveness;
      TextView tvHintLiveness = ViewBindings.findChildViewById(rootView, id);
      if (tvHintLiveness == null) {
        break missingId;
      }

      id = R.id.tvMakeTwoCirclesWithNoseTxt;
      TextView tvMakeTwoCirclesWithNoseTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvMakeTwoCirclesWithNoseTxt == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a ConstraintLayout fails here with
      // ClassCastException instead of the missing-view NullPointerException.
      return new MetamapFragmentLivenessBinding((ConstraintLayout) rootView, ivActionPrimary,
          ivRecordingIndicator, ivRotateCameraCTA, pvPreviewView, rvvLivenessHint, tvEsign,
          tvHintLiveness, tvMakeTwoCirclesWithNoseTxt);
    }
    // Only a break reaches here, with id naming the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
