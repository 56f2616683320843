/*
 * Binds the four child views of the required-document layout built from
 * R.layout.metamap_fragment_required_document to final fields. inflate builds the tree and passes
 * its root to bind, which checks each id in turn and constructs the binding only when all four are
 * present. A missing id ends the search at once and is reported by name in a NullPointerException.
 */
package com.bravirex.metamap_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.MetamapIconButton;

public final class MetamapFragmentRequiredDocumentBinding implements ViewBinding {
  /**
   * The layout root as a ConstraintLayout, the type bind casts to; returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnActionPrimary;

  @NonNull
  public final RecyclerView rvRecycler;

  @NonNull
  public final TextView tvConfirmHint;

  @NonNull
  public final TextView tvTitle;

  private MetamapFragmentRequiredDocumentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MetamapIconButton btnActionPrimary, @NonNull RecyclerView rvRecycler,
      @NonNull TextView tvConfirmHint, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnActionPrimary = btnActionPrimary;
    this.rvRecycler = rvRecycler;
    this.tvConfirmHint = tvConfirmHint;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentRequiredDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no LayoutParams from its layout_ attributes and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentRequiredDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater build LayoutParams suited to
    // parent and return this layout's root; the attach, if asked for, follows by hand, and a null
    // parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.metamap_fragment_required_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentRequiredDocumentBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with id holding that view's id.
    int id;
    missingId: {
      // id is set first so that a break leaves it naming the view that failed; if both rvRecycler
      // and tvTitle are absent, only rvRecycler is reported.
      id = R.id.btnActionPrimary;
      MetamapIconButton btnActionPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPrimary == null) {
        break missingId;
      }

      id = R.id.rvRecycler;
      RecyclerView rvRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rvRecycler == null) {
        break missingId;
      }

      id = R.id.tvConfirmHint;
      TextView tvConfirmHint = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmHint == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new MetamapFragmentRequiredDocumentBinding((ConstraintLayout) rootView,
          btnActionPrimary, rvRecycler, tvConfirmHint, tvTitle);
    }
    // Turns the id left by the break into a name of the form package:id/entry for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
