/*
 * Wraps the CPF entry layout in an object with one typed field per required child view. Both
 * inflate overloads build the layout and pass its root to bind. bind looks up the six child views
 * by id in a fixed order and hands them, with the root cast to ConstraintLayout, to the private
 * constructor. A missing view makes bind throw rather than return a partly filled binding.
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
import com.bravirex.sdk_components.feature.document.fragment.CpfEditText;
import com.bravirex.sdk_components.widget.MetamapIconButton;

/**
 * Only inflate or bind create instances, because the constructor is private; each field is final
 * and set once.
 */
public final class MetamapFragmentCpfEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnSkipSubmit;

  @NonNull
  public final CpfEditText etCpf;

  @NonNull
  public final ImageView ivCard;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleCountry;

  private MetamapFragmentCpfEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull MetamapIconButton btnSkipSubmit, @NonNull CpfEditText etCpf,
      @NonNull ImageView ivCard, @NonNull TextView tvDescription, @NonNull TextView tvTitle,
      @NonNull TextView tvTitleCountry) {
    this.rootView = rootView;
    this.btnSkipSubmit = btnSkipSubmit;
    this.etCpf = etCpf;
    this.ivCard = ivCard;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
    this.tvTitleCountry = tvTitleCountry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentCpfEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentCpfEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the inflater returns the layout's own root, while a non-null parent still
    // supplies matching layout params; attaching happens below, so bind always receives the layout
    // root.
    View root = inflater.inflate(R.layout.metamap_fragment_cpf_entry, parent, false);
    // attachToParent may be true only with a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentCpfEntryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id being looked up, so a break reports the first view not found; for
    // example, with etCpf absent, id is R.id.etCpf at the throw and no later view is searched.
    missingId: {
      id = R.id.btnSkipSubmit;
      MetamapIconButton btnSkipSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipSubmit == null) {
        break missingId;
      }

      id = R.id.etCpf;
      CpfEditText etCpf = ViewBindings.findChildViewById(rootView, id);
      if (etCpf == null) {
        break missingId;
      }

      id = R.id.ivCard;
      ImageView ivCard = ViewBindings.findChildViewById(rootView, id);
      if (ivCard == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleCountry;
      TextView tvTitleCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCountry == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new MetamapFragmentCpfEntryBinding((ConstraintLayout) rootView, btnSkipSubmit, etCpf,
          ivCard, tvDescription, tvTitle, tvTitleCountry);
    }
    // getResourceName turns the numeric id into its resource name so the message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
