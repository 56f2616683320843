/*
 * Binds the three child views of the dialing-code layout built from
 * R.layout.metamap_fragment_select_dialing_code, whose root, unlike the other layouts here, is a
 * LinearLayout. inflate builds the tree and hands it to bind, which checks each id in a fixed
 * order. A missing id is reported by name in a NullPointerException, and only a complete set of
 * views produces a binding.
 */
package com.bravirex.metamap_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;

public final class MetamapFragmentSelectDialingCodeBinding implements ViewBinding {
  /**
   * Held as LinearLayout because bind casts the root to that class; getRoot returns it with that
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvPhoneCode;

  @NonNull
  public final SearchView svSearch;

  @NonNull
  public final TextView tvTitle;

  private MetamapFragmentSelectDialingCodeBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvPhoneCode, @NonNull SearchView svSearch, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rvPhoneCode = rvPhoneCode;
    this.svSearch = svSearch;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrower return type than ViewBinding's View, so callers get LinearLayout methods without a
    // cast.
    return rootView;
  }

  @NonNull
  public static MetamapFragmentSelectDialingCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentSelectDialingCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for LayoutParams but without attaching, so the layout's own root is
    // returned; a true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.metamap_fragment_select_dialing_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentSelectDialingCodeBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with id holding that view's id.
    int id;
    missingId: {
      // id is set before the lookup so that a break leaves it naming the missing view; if
      // rvPhoneCode and svSearch are both absent, only rvPhoneCode is reported.
      id = R.id.rvPhoneCode;
      RecyclerView rvPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (rvPhoneCode == null) {
        break missingId;
      }

      id = R.id.svSearch;
      SearchView svSearch = ViewBindings.findChildViewById(rootView, id);
      if (svSearch == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all three views are found; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new MetamapFragmentSelectDialingCodeBinding((LinearLayout) rootView, rvPhoneCode,
          svSearch, tvTitle);
    }
    // Converts the id left by the break into a name of the form package:id/entry for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
