/*
 * Binds the alert dialog layout, rooted at a LinearLayout, to typed references for its skip/submit
 * icon button, close image, title text and description text. Both inflate overloads end in bind.
 * bind checks the four children in order and returns an instance only when all of them are
 * present; otherwise it throws a NullPointerException naming the absent id.
 */
package com.bravirex.metamap_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.MetamapIconButton;

public final class MetamapAlertDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MetamapIconButton btnSkipSubmit;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvTextDescription;

  @NonNull
  public final TextView tvTextTitle;

  private MetamapAlertDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MetamapIconButton btnSkipSubmit, @NonNull ImageView ivClose,
      @NonNull TextView tvTextDescription, @NonNull TextView tvTextTitle) {
    this.rootView = rootView;
    this.btnSkipSubmit = btnSkipSubmit;
    this.ivClose = ivClose;
    this.tvTextDescription = tvTextDescription;
    this.tvTextTitle = tvTextTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the returned root has no parent layout
    // params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.metamap_alert_dialog, parent, false);
    // If attachToParent is true, parent must be non-null. The view is added here after inflation
    // rather than by the inflater itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapAlertDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btnSkipSubmit;
      MetamapIconButton btnSkipSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipSubmit == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvTextDescription;
      TextView tvTextDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvTextDescription == null) {
        break missingId;
      }

      id = R.id.tvTextTitle;
      TextView tvTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTextTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout is not covered by the child lookups. A root of another type fails
      // here with ClassCastException even when all children were found.
      return new MetamapAlertDialogBinding((LinearLayout) rootView, btnSkipSubmit, ivClose,
          tvTextDescription, tvTextTitle);
    }
    // id still holds whichever lookup failed, for example R.id.ivClose when the close image is
    // missing, because each break skips the assignments that follow it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
