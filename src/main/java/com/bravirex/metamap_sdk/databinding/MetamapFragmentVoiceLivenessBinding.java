/*
 * Binds layout metamap_fragment_voice_liveness to four typed views: a CameraX PreviewView, two
 * TextViews and a MetamapIconButton. inflate routes through bind. bind looks up pvPreviewView,
 * tvDigits, tvDone and tvTitle in that order and throws at the first absent one, so every field of
 * a returned binding is non-null.
 */
package com.bravirex.metamap_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.R;
import com.bravirex.sdk_components.widget.MetamapIconButton;

public final class MetamapFragmentVoiceLivenessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PreviewView pvPreviewView;

  @NonNull
  public final TextView tvDigits;

  /**
   * Declared as MetamapIconButton, not TextView; bind looks it up with that type.
   */
  @NonNull
  public final MetamapIconButton tvDone;

  @NonNull
  public final TextView tvTitle;

  private MetamapFragmentVoiceLivenessBinding(@NonNull ConstraintLayout rootView,
      @NonNull PreviewView pvPreviewView, @NonNull TextView tvDigits,
      @NonNull MetamapIconButton tvDone, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.pvPreviewView = pvPreviewView;
    this.tvDigits = tvDigits;
    this.tvDone = tvDone;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetamapFragmentVoiceLivenessBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places getRoot() in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetamapFragmentVoiceLivenessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.metamap_fragment_voice_liveness, parent, false);
    // Passing false to the inflater keeps its return value the inflated root; attaching is done
    // here instead and needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetamapFragmentVoiceLivenessBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.pvPreviewView;
      PreviewView pvPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (pvPreviewView == null) {
        break missingId;
      }

      id = R.id.tvDigits;
      TextView tvDigits = ViewBindings.findChildViewById(rootView, id);
      if (tvDigits == null) {
        break missingId;
      }

      id = R.id.tvDone;
      // If this lookup fails, pvPreviewView and tvDigits were already found and the error names
      // tvDone.
      MetamapIconButton tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast only after all four children were
      // found.
      return new MetamapFragmentVoiceLivenessBinding((ConstraintLayout) rootView, pvPreviewView,
          tvDigits, tvDone, tvTitle);
    }
    // id holds the failing lookup; getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
