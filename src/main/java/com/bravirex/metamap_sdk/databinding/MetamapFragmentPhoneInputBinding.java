/*
 * Holds direct references to the thirteen child views of the phone-input layout, so callers reach
 * each view through a final field instead of looking it up. Both inflate overloads build the tree
 * from R.layout.metamap_fragment_phone_input and pass its root to bind. bind finds every child by
 * id and calls the private constructor only once all of them are found. A layout that lacks any
 * expected id makes bind throw, so no binding is ever returned with a field unset.
 */
package com.bravirex.metamap_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public final class MetamapFragmentPhoneInputBinding implements ViewBinding {
  /**
   * Top of the inflated tree, typed ConstraintLayout because bind casts the root to that class;
   * exposed only through getRoot, not as a public field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MetamapIconButton btnActionPrimary;

  @NonNull
  public final MetamapIconButton btnActionSecondary;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final LinearLayout llPhoneNumberContainer;

  @NonNull
  public final ProgressBar pbPrimaryProgress;

  @NonNull
  public final TextView tvCountryCode;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvPhoneCode;

  @NonNull
  public final TextView tvResendTimer;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final UnderlineTextView utvSkip;

  /**
   * Typed as plain View, so bind accepts a view of any class under this id.
   */
  @NonNull
  public final View vFocusCatcher;

  private MetamapFragmentPhoneInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull MetamapIconButton btnActionPrimary, @NonNull MetamapIconButton btnActionSecondary,
      @NonNull EditText etPhone, @NonNull LinearLayout llPhoneNumberContainer,
      @NonNull ProgressBar pbPrimaryProgress, @NonNull TextView tvCountryCode,
      @NonNull TextView tvError, @NonNull TextView tvPhoneCode, @NonNull TextView tvResendTimer,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle, @NonNull UnderlineTextView utvSkip,
      @NonNull View vFocusCatcher) {
    // Stores the references and nothing more; the non-null guarantee comes from the checks in
    // bind, the only caller shown.
    this.rootView = rootView;
    this.btnActionPrimary = btnActionPrimary;
    this.btnActionSecondary = btnActionSecondary;
    this.etPhone = etPhone;
    this.llPhoneNumberContainer = llPhoneNumberContainer;
    this.pbPrimaryProgress = pbPrimaryProgress;
    this.tvCountryCode = tvCountryCode;
    this.tvError = tvError;
    this.tvPhoneCode = tvPhoneCode;
    this.tvResendTimer = tvResendTimer;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.utvSkip = utvSkip;
    this.vFocusCatcher = vFocusCatcher;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentPhoneInputBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no LayoutParams for the root from its layout_
    // attributes, and the root stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentPhoneInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still lets the inflater build LayoutParams that suit
    // parent's type, and the call returns the layout's own root rather than parent; attaching is
    // then done by hand below.
    View root = inflater.inflate(R.layout.metamap_fragment_phone_input, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing view makes it throw while the root is already a
    // child of parent.
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentPhoneInputBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with id holding that view's id.
    int id;
    missingId: {
      // id is set before each lookup so that, on a break, it names exactly the view that was not
      // found; the checks run in this fixed order, so if both etPhone and tvError are absent, only
      // etPhone is reported.
      id = R.id.btnActionPrimary;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when no view under it has the id.
      MetamapIconButton btnActionPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPrimary == null) {
        break missingId;
      }

      id = R.id.btnActionSecondary;
      MetamapIconButton btnActionSecondary = ViewBindings.findChildViewById(rootView, id);
      if (btnActionSecondary == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.llPhoneNumberContainer;
      LinearLayout llPhoneNumberContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneNumberContainer == null) {
        break missingId;
      }

      id = R.id.pbPrimaryProgress;
      ProgressBar pbPrimaryProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbPrimaryProgress == null) {
        break missingId;
      }

      id = R.id.tvCountryCode;
      TextView tvCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryCode == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvPhoneCode;
      TextView tvPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneCode == null) {
        break missingId;
      }

      id = R.id.tvResendTimer;
      TextView tvResendTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvResendTimer == null) {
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

      id = R.id.vFocusCatcher;
      View vFocusCatcher = ViewBindings.findChildViewById(rootView, id);
      if (vFocusCatcher == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast throws ClassCastException if
      // the root given to bind is not a ConstraintLayout.
      return new MetamapFragmentPhoneInputBinding((ConstraintLayout) rootView, btnActionPrimary,
          btnActionSecondary, etPhone, llPhoneNumberContainer, pbPrimaryProgress, tvCountryCode,
          tvError, tvPhoneCode, tvResendTimer, tvSubtitle, tvTitle, utvSkip, vFocusCatcher);
    }
    // Runs only after a break; getResourceName turns the int id into a readable name of the form
    // package:id/entry, e.g. ending in id/etPhone when that view was the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so every caller either gets a fully populated binding or
    // an exception naming the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
