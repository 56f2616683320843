/*
 * Binds an image view and a text view that the metamap_fragment_login_button layout places
 * directly inside a caller-supplied parent, which then serves as the binding's root. Unlike the
 * other layouts, the only inflate method requires that parent and always attaches to it.
 */
package com.bravirex.metamap_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;

import java.util.Objects;

public final class MetamapFragmentLoginButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivImageClose;

  @NonNull
  public final TextView tvLabelText;

  private MetamapFragmentLoginButtonBinding(@NonNull View rootView, @NonNull ImageView ivImageClose,
      @NonNull TextView tvLabelText) {
    this.rootView = rootView;
    this.ivImageClose = ivImageClose;
    this.tvLabelText = tvLabelText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentLoginButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException whose message is parent, before the inflater is
    // touched.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.metamap_fragment_login_button, parent);
    // The inflated views now live under parent, so parent, not a new root, is what bind searches
    // and keeps as rootView.
    return bind(parent);
  }

  @NonNull
  public static MetamapFragmentLoginButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.ivImageClose;
      ImageView ivImageClose = ViewBindings.findChildViewById(rootView, id);
      if (ivImageClose == null) {
        break missingId;
      }

      id = R.id.tvLabelText;
      TextView tvLabelText = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelText == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so any view containing both ids can be
      // bound.
      return new MetamapFragmentLoginButtonBinding(rootView, ivImageClose, tvLabelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
