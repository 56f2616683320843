/*
 * Binds the data prefetch layout: a progress bar plus an error state made of an image, a title, a
 * message, a primary button and a Group. inflate builds the tree and bind resolves all six child
 * views by id before constructing the object. Callers therefore receive either a binding with
 * every field set or an exception naming the first missing id.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.MetamapIconButton;

/**
 * All view references are public and final; getRoot returns the top ConstraintLayout that holds
 * them.
 */
public final class MetamapFragmentDataPrefetchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnActionPrimary;

  /**
   * A ConstraintLayout Group applies its own visibility to the views it references, so those views
   * can be shown or hidden as one.
   */
  @NonNull
  public final Group grpErrorComponent;

  @NonNull
  public final ImageView ivErrorImage;

  @NonNull
  public final ProgressBar pbProgress;
  @NonNull
public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvErrorTitle;

  private MetamapFragmentDataPrefetchBinding(@NonNull ConstraintLayout rootView,
      @NonNull MetamapIconButton btnActionPrimary, @NonNull Group grpErrorComponent,
      @NonNull ImageView ivErrorImage, @NonNull ProgressBar pbProgress,
      @NonNull TextView tvErrorMessage, @NonNull TextView tvErrorTitle) {
    this.rootView = rootView;
    this.btnActionPrimary = btnActionPrimary;
    this.grpErrorComponent = grpErrorComponent;
    this.ivErrorImage = ivErrorImage;
    this.pbProgress = pbProgress;
    this.tvErrorMessage = tvErrorMessage;
    this.tvErrorTitle = tvErrorTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentDataPrefetchBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent is given, so the returned root has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentDataPrefetchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the layout's own root as the returned view, which bind
    // expects; the parent, if any, only shapes its layout params.
    View root = inflater.inflate(R.layout.metamap_fragment_data_prefetch, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentDataPrefetchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, and a null result breaks out of this block with id still naming
    // that view; later views are skipped.
    missingId: {
      id = R.id.btnActionPrimary;
      MetamapIconButton btnActionPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPrimary == null) {
        break missingId;
      }

      id = R.id.grpErrorComponent;
      Group grpErrorComponent = ViewBindings.findChildViewById(rootView, id);
      if (grpErrorComponent == null) {
        break missingId;
      }

      id = R.id.ivErrorImage;
      ImageView ivErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (ivErrorImage == null) {
        break missingId;
      }

      id = R.id.pbProgress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tvErrorTitle;
      TextView tvErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTitle == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout, otherwise ClassCastException
      // is thrown.
      return new MetamapFragmentDataPrefetchBinding((ConstraintLayout) rootView, btnActionPrimary,
          grpErrorComponent, ivErrorImage, pbProgress, tvErrorMessage, tvErrorTitle);
    }
    // The message carries the resource name of the first missing id; if the button, group and
    // image were found but the progress bar was not, it names R.id.pbProgress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
