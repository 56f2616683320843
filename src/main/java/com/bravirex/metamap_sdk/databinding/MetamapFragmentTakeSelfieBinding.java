/*
 * Holds typed references to the views of layout metamap_fragment_take_selfie, including a CameraX
 * PreviewView and a VideoOverlay. inflate loads the layout without letting the inflater attach it,
 * adds it to the parent only on request, then calls bind. bind checks six required children one by
 * one and returns a binding only when all exist; otherwise it throws with the name of the first
 * missing id.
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
import com.bravirex.sdk_components.widget.VideoOverlay;

public final class MetamapFragmentTakeSelfieBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivActionCapture;

  @NonNull
  public final ImageView ivActionRotateCamera;

  @NonNull
  public final PreviewView pvPreviewView;

  @NonNull
  public final TextView tvESign;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final VideoOverlay voTakeSelfieFragment;

  /**
   * Private, so bind is the only way to build an instance, and every field set here is a view
   * already found non-null.
   */
  private MetamapFragmentTakeSelfieBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivActionCapture, @NonNull ImageView ivActionRotateCamera,
      @NonNull PreviewView pvPreviewView, @NonNull TextView tvESign, @NonNull TextView tvTitle,
      @NonNull VideoOverlay voTakeSelfieFragment) {
    this.rootView = rootView;
    this.ivActionCapture = ivActionCapture;
    this.ivActionRotateCamera = ivActionRotateCamera;
    this.pvPreviewView = pvPreviewView;
    this.tvESign = tvESign;
    this.tvTitle = tvTitle;
    this.voTakeSelfieFragment = voTakeSelfieFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentTakeSelfieBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching; the caller must add
    // getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentTakeSelfieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.metamap_fragment_take_selfie, parent, false);
    if (attachToParent) {
      // Attaching happens after inflating so the inflater's return value stays the layout root
      // that bind expects.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentTakeSelfieBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.ivActionCapture;
      // Each lookup overwrites id before searching, so at any break id names exactly the absent
      // view. For example, a missing pvPreviewView leaves id at R.id.pvPreviewView after
      // ivActionCapture and ivActionRotateCamera were already found.
      ImageView ivActionCapture = ViewBindings.findChildViewById(rootView, id);
      if (ivActionCapture == null) {
        break missingId;
      }

      id = R.id.ivActionRotateCamera;
      ImageView ivActionRotateCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivActionRotateCamera == null) {
        break missingId;
      }

      id = R.id.pvPreviewView;
      PreviewView pvPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (pvPreviewView == null) {
        break missingId;
      }

      id = R.id.tvESign;
      TextView tvESign = ViewBindings.findChildViewById(rootView, id);
      if (tvESign == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.voTakeSelfieFragment;
      VideoOverlay voTakeSelfieFragment = ViewBindings.findChildViewById(rootView, id);
      if (voTakeSelfieFragment == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every child lookup passed; a root of
      // another type throws ClassCastException.
      return new MetamapFragmentTakeSelfieBinding((ConstraintLayout) rootView, ivActionCapture,
          ivActionRotateCamera, pvPreviewView, tvESign, tvTitle, voTakeSelfieFragment);
    }
    // The message uses the resource name rather than the raw integer, so the failing id shows in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
