/*
 * Builds a typed holder for the views of layout metamap_fragment_start_verification. Both inflate
 * overloads inflate that layout and pass its root to bind. bind looks up six required children by
 * id in a fixed order. It either returns a binding holding them or throws naming the first id it
 * could not find. Fields are set once in the private constructor, so every instance comes from
 * bind.
 */
package com.bravirex.metamap_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.MetamapIconButton;

public final class MetamapFragmentStartVerificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnActionPrimary;

  @NonNull
  public final ProgressBar pbApiProgressState;

  @NonNull
  public final RecyclerView rvVerificationStep;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTermAndCondition;

  @NonNull
  public final TextView tvTitle;

  private MetamapFragmentStartVerificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull MetamapIconButton btnActionPrimary, @NonNull ProgressBar pbApiProgressState,
      @NonNull RecyclerView rvVerificationStep, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTermAndCondition, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnActionPrimary = btnActionPrimary;
    this.pbApiProgressState = pbApiProgressState;
    this.rvVerificationStep = rvVerificationStep;
    this.tvSubTitle = tvSubTitle;
    this.tvTermAndCondition = tvTermAndCondition;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentStartVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching returns a detached view, and the inflater has no parent from
    // which to build layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentStartVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed so the call returns the inflated root itself; with true the inflater
    // would return the parent, and bind would search that instead.
    View root = inflater.inflate(R.layout.metamap_fragment_start_verification, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with a NullPointerException, so
      // attaching needs a real parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentStartVerificationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.btnActionPrimary;
      // findChildViewById searches below rootView, not rootView itself. The order of lookups
      // decides the error: with both btnActionPrimary and tvTitle absent, btnActionPrimary is
      // reported.
      MetamapIconButton btnActionPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPrimary == null) {
        break missingId;
      }

      id = R.id.pbApiProgressState;
      ProgressBar pbApiProgressState = ViewBindings.findChildViewById(rootView, id);
      if (pbApiProgressState == null) {
        break missingId;
      }

      id = R.id.rvVerificationStep;
      RecyclerView rvVerificationStep = ViewBindings.findChildViewById(rootView, id);
      if (rvVerificationStep == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTermAndCondition;
      TextView tvTermAndCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvTermAndCondition == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast runs only after all six views were found, so a root of another type fails here
      // with a ClassCastException instead of the missing-view error.
      return new MetamapFragmentStartVerificationBinding((ConstraintLayout) rootView,
          btnActionPrimary, pbApiProgressState, rvVerificationStep, tvSubTitle, tvTermAndCondition,
          tvTitle);
    }
    // Reached only through a break; getResourceName turns the failing integer id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
