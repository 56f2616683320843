/*
 * Wraps layout metamap_fragment_verify_location in a binding of six typed views, among them an
 * UnderlineTextView and a ProgressBar. Callers get an instance only from inflate or bind, and
 * inflate always routes through bind. bind finds each child by id in turn, stops at the first that
 * is missing and throws with its resource name. getRoot returns the root, typed as
 * ConstraintLayout.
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

public final class MetamapFragmentVerifyLocationBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which is the view to add to a screen when inflate
   * did not attach it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnPrimaryAction;

  @NonNull
  public final ImageView ivMain;

  @NonNull
  public final ProgressBar pbApiProgressState;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final UnderlineTextView utvSkip;

  private MetamapFragmentVerifyLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull MetamapIconButton btnPrimaryAction, @NonNull ImageView ivMain,
      @NonNull ProgressBar pbApiProgressState, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle, @NonNull UnderlineTextView utvSkip) {
    this.rootView = rootView;
    this.btnPrimaryAction = btnPrimaryAction;
    this.ivMain = ivMain;
    this.pbApiProgressState = pbApiProgressState;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.utvSkip = utvSkip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentVerifyLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout attributes on the root cannot be turned into layout parameters at
    // inflation time, and the view comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentVerifyLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.metamap_fragment_verify_location, parent, false);
    // A null parent with attachToParent true throws here; with false, a null parent is allowed.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentVerifyLocationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.btnPrimaryAction;
      // findChildViewById looks only at descendants of rootView, so an id placed on the root
      // itself would not satisfy any of these checks.
      MetamapIconButton btnPrimaryAction = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimaryAction == null) {
        break missingId;
      }

      id = R.id.ivMain;
      ImageView ivMain = ViewBindings.findChildViewById(rootView, id);
      if (ivMain == null) {
        break missingId;
      }

      id = R.id.pbApiProgressState;
      ProgressBar pbApiProgressState = ViewBindings.findChildViewById(rootView, id);
      if (pbApiProgressState == null) {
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

      id = R.id.utvSkip;
      UnderlineTextView utvSkip = ViewBindings.findChildViewById(rootView, id);
      if (utvSkip == null) {
        break missingId;
      }

      // Only reached when all six lookups returned views; the root cast comes last, so a wrong
      // root type surfaces as ClassCastException.
      return new MetamapFragmentVerifyLocationBinding((ConstraintLayout) rootView, btnPrimaryAction,
          ivMain, pbApiProgressState, tvSubtitle, tvTitle, utvSkip);
    }
    // getResourceName gives the id's name in package:type/entry form; if only utvSkip is absent,
    // the message ends with id/utvSkip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
