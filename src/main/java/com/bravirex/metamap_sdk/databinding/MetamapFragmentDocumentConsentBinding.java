/*
 * Binds the document consent layout: a title, a message, a consent CheckBox, a progress bar and a
 * primary button. inflate creates the view tree and forwards its root to bind. bind looks up all
 * five child views by id and either builds the binding or throws, naming the first id it could not
 * find.
 */
package com.bravirex.metamap_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.MetamapIconButton;

/**
 * The constructor is private, so instances come only from inflate or bind, with every field
 * non-null.
 */
public final class MetamapFragmentDocumentConsentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnActionPrimary;

  @NonNull
  public final CheckBox cbUserConsent;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final TextView tvConsentMessage;

  @NonNull
  public final TextView tvConsentTitle;

  private MetamapFragmentDocumentConsentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MetamapIconButton btnActionPrimary, @NonNull CheckBox cbUserConsent,
      @NonNull ProgressBar pbProgress, @NonNull TextView tvConsentMessage,
      @NonNull TextView tvConsentTitle) {
    this.rootView = rootView;
    this.btnActionPrimary = btnActionPrimary;
    this.cbUserConsent = cbUserConsent;
    this.pbProgress = pbProgress;
    this.tvConsentMessage = tvConsentMessage;
    this.tvConsentTitle = tvConsentTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentDocumentConsentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentDocumentConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach must be false here so the inflated layout root, not the parent, is returned;
    // attachment is done afterwards when asked.
    View root = inflater.inflate(R.layout.metamap_fragment_document_consent, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentDocumentConsentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out with id unchanged, so the message names that view; if only
    // cbUserConsent is missing, id is R.id.cbUserConsent.
    missingId: {
      id = R.id.btnActionPrimary;
      MetamapIconButton btnActionPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPrimary == null) {
        break missingId;
      }

      id = R.id.cbUserConsent;
      CheckBox cbUserConsent = ViewBindings.findChildViewById(rootView, id);
      if (cbUserConsent == null) {
        break missingId;
      }

      id = R.id.pbProgress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.tvConsentMessage;
      TextView tvConsentMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvConsentMessage == null) {
        break missingId;
      }

      id = R.id.tvConsentTitle;
      TextView tvConsentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConsentTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws ClassCastException.
      return new MetamapFragmentDocumentConsentBinding((ConstraintLayout) rootView, btnActionPrimary,
          cbUserConsent, pbProgress, tvConsentMessage, tvConsentTitle);
    }
    // getResourceName maps the int id back to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
