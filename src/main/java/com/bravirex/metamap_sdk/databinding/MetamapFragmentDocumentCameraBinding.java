/*
 * Binds the document camera layout, exposing the CameraX PreviewView, two document overlays, the
 * capture and gallery image actions and an info text. inflate builds the tree and hands the root
 * to bind. bind checks each of the six child ids in declaration order before calling the private
 * constructor. Both overlay types must exist in the layout, since bind treats every view as
 * required.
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
import com.bravirex.sdk_components.widget.DocumentCameraOverlay;
import com.bravirex.sdk_components.widget.DocumentCameraOverlayBrazilianDL;

public final class MetamapFragmentDocumentCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DocumentCameraOverlay dcoOverlay;

  @NonNull
  public final DocumentCameraOverlayBrazilianDL dcoOverlayBrazilianDL;

  @NonNull
  public final ImageView ivActionCaptureImage;

  @NonNull
  public final ImageView ivActionOpenGallery;

  /**
   * CameraX view that displays the live camera preview.
   */
  @NonNull
  public final PreviewView pvPreviewView;

  @NonNull
  public final TextView tvInfoTakeDoc;

  private MetamapFragmentDocumentCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull DocumentCameraOverlay dcoOverlay,
      @NonNull DocumentCameraOverlayBrazilianDL dcoOverlayBrazilianDL,
      @NonNull ImageView ivActionCaptureImage, @NonNull ImageView ivActionOpenGallery,
      @NonNull PreviewView pvPreviewView, @NonNull TextView tvInfoTakeDoc) {
    this.rootView = rootView;
    this.dcoOverlay = dcoOverlay;
    this.dcoOverlayBrazilianDL = dcoOverlayBrazilianDL;
    this.ivActionCaptureImage = ivActionCaptureImage;
    this.ivActionOpenGallery = ivActionOpenGallery;
    this.pvPreviewView = pvPreviewView;
    this.tvInfoTakeDoc = tvInfoTakeDoc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentDocumentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentDocumentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself; the parent only
    // provides layout params, and attaching is done manually below.
    View root = inflater.inflate(R.layout.metamap_fragment_document_camera, parent, false);
    // Requires a non-null parent when true, as addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentDocumentCameraBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup exit with id set to that view; if
    // dcoOverlayBrazilianDL is missing, dcoOverlay was found and id equals
    // R.id.dcoOverlayBrazilianDL at the throw.
    missingId: {
      id = R.id.dcoOverlay;
      DocumentCameraOverlay dcoOverlay = ViewBindings.findChildViewById(rootView, id);
      if (dcoOverlay == null) {
        break missingId;
      }

      id = R.id.dcoOverlayBrazilianDL;
      DocumentCameraOverlayBrazilianDL dcoOverlayBrazilianDL = ViewBindings.findChildViewById(rootView, id);
      if (dcoOverlayBrazilianDL == null) {
        break missingId;
      }

      id = R.id.ivActionCaptureImage;
      ImageView ivActionCaptureImage = ViewBindings.findChildViewById(rootView, id);
      if (ivActionCaptureImage == null) {
        break missingId;
      }

      id = R.id.ivActionOpenGallery;
      ImageView ivActionOpenGallery = ViewBindings.findChildViewById(rootView, id);
      if (ivActionOpenGallery == null) {
        break missingId;
      }

      id = R.id.pvPreviewView;
      PreviewView pvPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (pvPreviewView == null) {
        break missingId;
      }

      id = R.id.tvInfoTakeDoc;
      TextView tvInfoTakeDoc = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoTakeDoc == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root cast throws ClassCastException for a
      // root that is not a ConstraintLayout.
      return new MetamapFragmentDocumentCameraBinding((ConstraintLayout) rootView, dcoOverlay,
          dcoOverlayBrazilianDL, ivActionCaptureImage, ivActionOpenGallery, pvPreviewView,
          tvInfoTakeDoc);
    }
    // Converts the id to its resource name so the NullPointerException message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
