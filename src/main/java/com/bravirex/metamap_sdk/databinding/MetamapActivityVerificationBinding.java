/*
 * Binds the verification activity layout, whose root is a ConstraintLayout, to typed references
 * for its powered-by row, navigation host container, toolbar and secondary action text. Callers
 * can get an instance in two ways: one of the inflate overloads, which always end in bind, or a
 * direct call to bind on a view tree that already exists. bind resolves the children in a fixed
 * order. It either returns a fully populated instance or throws, so every public field is non-null
 * once an object exists.
 */
package com.bravirex.metamap_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar;

public final class MetamapActivityVerificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llPoweredBy;

  @NonNull
  public final FragmentContainerView navHostFragment;

  /**
   * Refers to the same ConstraintLayout object as rootView; it is set from the cast in bind rather
   * than from a child lookup.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final MetamapToolbar toolbar;

  @NonNull
  public final TextView tvActionSecondaryText;

  private MetamapActivityVerificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llPoweredBy, @NonNull FragmentContainerView navHostFragment,
      @NonNull ConstraintLayout root, @NonNull MetamapToolbar toolbar,
      @NonNull TextView tvActionSecondaryText) {
    this.rootView = rootView;
    this.llPoweredBy = llPoweredBy;
    this.navHostFragment = navHostFragment;
    this.root = root;
    this.toolbar = toolbar;
    this.tvActionSecondaryText = tvActionSecondaryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapActivityVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapActivityVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attaching is
    // left to the next step. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.metamap_activity_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapActivityVerificationBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.llPoweredBy;
      LinearLayout llPoweredBy = ViewBindings.findChildViewById(rootView, id);
      if (llPoweredBy == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      // The root is not looked up by id; rootView itself is cast. If bind is given a view that is
      // not a ConstraintLayout, it throws ClassCastException instead of the missing-view
      // exception.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      MetamapToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvActionSecondaryText;
      TextView tvActionSecondaryText = ViewBindings.findChildViewById(rootView, id);
      if (tvActionSecondaryText == null) {
        break missingId;
      }

      return new MetamapActivityVerificationBinding((ConstraintLayout) rootView, llPoweredBy,
          navHostFragment, root, toolbar, tvActionSecondaryText);
    }
    // This line is reached only through a break, so id holds the last id tried, for example
    // R.id.toolbar when the toolbar is absent. getResourceName turns that id into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
