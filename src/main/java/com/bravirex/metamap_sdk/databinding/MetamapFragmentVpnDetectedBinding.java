/*
 * Holds typed views for layout metamap_fragment_vpn_detected: three MetamapIconButtons, an
 * ImageView, a ProgressBar and two TextViews. The root is held twice, privately as rootView and
 * publicly as root. inflate passes the inflated root to bind, which checks seven children by id,
 * casts the root along the way and throws naming the first missing id. No lookup exists for root,
 * so it can never be the missing view.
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

public final class MetamapFragmentVpnDetectedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnActionClose;

  @NonNull
  public final MetamapIconButton btnActionSkip;

  @NonNull
  public final MetamapIconButton btnActionTryAgain;

  @NonNull
  public final ImageView ivMain;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * Same object as rootView and getRoot(); bind sets it from a cast of the root rather than a
   * lookup.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private MetamapFragmentVpnDetectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull MetamapIconButton btnActionClose, @NonNull MetamapIconButton btnActionSkip,
      @NonNull MetamapIconButton btnActionTryAgain, @NonNull ImageView ivMain,
      @NonNull ProgressBar pbLoading, @NonNull ConstraintLayout root, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnActionClose = btnActionClose;
    this.btnActionSkip = btnActionSkip;
    this.btnActionTryAgain = btnActionTryAgain;
    this.ivMain = ivMain;
    this.pbLoading = pbLoading;
    this.root = root;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentVpnDetectedBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentVpnDetectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned view is the layout root and bind searches the
    // right tree.
    View root = inflater.inflate(R.layout.metamap_fragment_vpn_detected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentVpnDetectedBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.btnActionClose;
      // Lookups run in field order; with btnActionSkip and tvTitle both absent, only btnActionSkip
      // is reported.
      MetamapIconButton btnActionClose = ViewBindings.findChildViewById(rootView, id);
      if (btnActionClose == null) {
        break missingId;
      }

      id = R.id.btnActionSkip;
      MetamapIconButton btnActionSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnActionSkip == null) {
        break missingId;
      }

      id = R.id.btnActionTryAgain;
      MetamapIconButton btnActionTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnActionTryAgain == null) {
        break missingId;
      }

      id = R.id.ivMain;
      ImageView ivMain = ViewBindings.findChildViewById(rootView, id);
      if (ivMain == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException before tvSubtitle and tvTitle are checked, even if one of them is
      // missing.
      ConstraintLayout root = (ConstraintLayout) rootView;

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

      // root and the cast rootView are the same instance, so both constructor arguments refer to
      // one view.
      return new MetamapFragmentVpnDetectedBinding((ConstraintLayout) rootView, btnActionClose,
          btnActionSkip, btnActionTryAgain, ivMain, pbLoading, root, tvSubtitle, tvTitle);
    }
    // Reached only through a break; id then holds the last id assigned, which is the view that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
