/*
 * Gives typed access to the views of the metamap_fragment_email_submission layout. Both inflate
 * overloads end in bind, which callers can also use on a view inflated elsewhere. bind looks up
 * eleven required children in field order and throws naming the first one it cannot find;
 * otherwise it builds the binding by casting the root to ConstraintLayout. The fields are final,
 * so a binding refers to one view tree for its whole life.
 */
package com.bravirex.metamap_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class MetamapFragmentEmailSubmissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnResend;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final ImageView ivMain;

  @NonNull
  public final ProgressBar pbProgress;

  /**
   * Typed as MetamapIconButton, so the view under this id must be that class or a subclass for
   * bind to succeed.
   */
  @NonNull
  public final MetamapIconButton tvActionPrimary;

  @NonNull
  public final TextView tvHintEmail;

  @NonNull
  public final TextView tvInvalidEmailError;

  @NonNull
  public final TextView tvResendTimer;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final UnderlineTextView utvSkip;

  /**
   * Private; bind is its only caller and passes the views in field order.
   */
  private MetamapFragmentEmailSubmissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MetamapIconButton btnResend, @NonNull EditText etEmail, @NonNull ImageView ivMain,
      @NonNull ProgressBar pbProgress, @NonNull MetamapIconButton tvActionPrimary,
      @NonNull TextView tvHintEmail, @NonNull TextView tvInvalidEmailError,
      @NonNull TextView tvResendTimer, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle,
      @NonNull UnderlineTextView utvSkip) {
    this.rootView = rootView;
    this.btnResend = btnResend;
    this.etEmail = etEmail;
    this.ivMain = ivMain;
    this.pbProgress = pbProgress;
    this.tvActionPrimary = tvActionPrimary;
    this.tvHintEmail = tvHintEmail;
    this.tvInvalidEmailError = tvInvalidEmailError;
    this.tvResendTimer = tvResendTimer;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.utvSkip = utvSkip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentEmailSubmissionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root gets no container layout params and the caller must add
    // it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentEmailSubmissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for layout params; attaching is done below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.metamap_fragment_email_submission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentEmailSubmissionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id left at that lookup, so control skips the
    // constructor and reaches the throw.
    missingId: {
      id = R.id.btnResend;
      MetamapIconButton btnResend = ViewBindings.findChildViewById(rootView, id);
      if (btnResend == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.ivMain;
      ImageView ivMain = ViewBindings.findChildViewById(rootView, id);
      if (ivMain == null) {
        break missingId;
      }

      id = R.id.pbProgress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.tvActionPrimary;
      // Each result is cast to the declared type on assignment, so a view of another class under
      // this id throws ClassCastException rather than taking the missing-id path.
      MetamapIconButton tvActionPrimary = ViewBindings.findChildViewById(rootView, id);
      if (tvActionPrimary == null) {
        break missingId;
      }

      id = R.id.tvHintEmail;
      TextView tvHintEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvHintEmail == null) {
        break missingId;
      }

      id = R.id.tvInvalidEmailError;
      TextView tvInvalidEmailError = ViewBindings.findChildViewById(rootView, id);
      if (tvInvalidEmailError == null) {
        break missingId;
      }

      id = R.id.tvResendTimer;
      TextView tvResendTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvResendTimer == null) {
        break missingId;
      }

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

      id = R.id.utvSkip;
      UnderlineTextView utvSkip = ViewBindings.findChildViewById(rootView, id);
      if (utvSkip == null) {
        break missingId;
      }

      // The root cast comes only after all eleven lookups pass, so a root of the wrong type is
      // detected last.
      return new MetamapFragmentEmailSubmissionBinding((ConstraintLayout) rootView, btnResend,
          etEmail, ivMain, pbProgress, tvActionPrimary, tvHintEmail, tvInvalidEmailError,
          tvResendTimer, tvSubTitle, tvTitle, utvSkip);
    }
    // Reports only the first missing view in lookup order; with tvHintEmail and utvSkip both
    // absent, the message names tvHintEmail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
