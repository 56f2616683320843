/*
 * Holds typed references to the views of the metamap_fragment_ip_country_restricted layout: two
 * icon buttons, an error image and two text views under a ConstraintLayout root. Both inflate
 * methods end in bind, and bind can also be called on a view inflated elsewhere. bind looks up
 * each required child in a fixed order and throws on the first one that is absent, so any instance
 * it returns has every field set.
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
import com.bravirex.sdk_components.widget.MetamapIconButton;

public final class MetamapFragmentIpCountryRestrictedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnClose;

  @NonNull
  public final MetamapIconButton btnSkip;

  @NonNull
  public final ImageView ivErrorImage;

  /**
   * Refers to the same ConstraintLayout as rootView; bind fills it by casting the root view
   * itself, not by a child lookup.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private MetamapFragmentIpCountryRestrictedBinding(@NonNull ConstraintLayout rootView,
      @NonNull MetamapIconButton btnClose, @NonNull MetamapIconButton btnSkip,
      @NonNull ImageView ivErrorImage, @NonNull ConstraintLayout root,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSkip = btnSkip;
    this.ivErrorImage = ivErrorImage;
    this.root = root;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentIpCountryRestrictedBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentIpCountryRestrictedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params; the view is added below only
    // when attachToParent is true, which then needs a non-null parent for addView to succeed.
    View root = inflater.inflate(R.layout.metamap_fragment_ip_country_restricted, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentIpCountryRestrictedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this labelled block with id still set to the view that was
    // missing, so the code after the block can name that view; the block's normal exit is the
    // return.
    missingId: {
      id = R.id.btnClose;
      MetamapIconButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSkip;
      MetamapIconButton btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.ivErrorImage;
      ImageView ivErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (ivErrorImage == null) {
        break missingId;
      }

      // If the first three views are found but the root is not a ConstraintLayout, this cast
      // throws ClassCastException before tvSubTitle and tvTitle are checked.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new MetamapFragmentIpCountryRestrictedBinding((ConstraintLayout) rootView, btnClose,
          btnSkip, ivErrorImage, root, tvSubTitle, tvTitle);
    }
    // Reached only through a break; getResourceName turns the integer id into its package:id/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
