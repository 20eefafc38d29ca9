/*
 * Binds the layout_float layout, a RelativeLayout root with nine named descendants including a
 * Lottie animation view, to typed public fields. inflate produces the view tree, optionally adds
 * it to a parent, then passes it to bind. bind resolves each descendant by resource ID in
 * declaration order. It returns a binding only if all nine are present, and otherwise throws
 * naming the first missing field.
 */
package com.priratec.dasomi_launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.priratec.dasomi_launcher.R;

public final class LayoutFloatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnDasommStart;

  @NonNull
  public final TextView btnFinish;

  @NonNull
  public final RelativeLayout chatbox;

  @NonNull
  public final RelativeLayout floatingLayoutBackground;

  @NonNull
  public final ImageView imageProfile;

  @NonNull
  public final RelativeLayout llFloatingBtns;

  @NonNull
  public final LinearLayout llMenu;

  /**
   * Typed as the Lottie library's LottieAnimationView, so the layout must declare that class or a
   * subclass at R.id.mic_lottie_imageview, or bind throws ClassCastException.
   */
  @NonNull
  public final LottieAnimationView micLottieImageview;

  @NonNull
  public final TextView txChatbox;

  /**
   * Private, and bind is its only caller, so every argument has already been checked for null
   * before it is stored.
   */
  private LayoutFloatBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnDasommStart,
      @NonNull TextView btnFinish, @NonNull RelativeLayout chatbox,
      @NonNull RelativeLayout floatingLayoutBackground, @NonNull ImageView imageProfile,
      @NonNull RelativeLayout llFloatingBtns, @NonNull LinearLayout llMenu,
      @NonNull LottieAnimationView micLottieImageview, @NonNull TextView txChatbox) {
    this.rootView = rootView;
    this.btnDasommStart = btnDasommStart;
    this.btnFinish = btnFinish;
    this.chatbox = chatbox;
    this.floatingLayoutBackground = floatingLayoutBackground;
    this.imageProfile = imageProfile;
    this.llFloatingBtns = llFloatingBtns;
    this.llMenu = llMenu;
    this.micLottieImageview = micLottieImageview;
    this.txChatbox = txChatbox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFloatBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment. The returned root carries no parent-derived layout params
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFloatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false. A non-null parent is used only to generate layout params,
    // and attaching is done by the explicit addView below.
    View root = inflater.inflate(R.layout.layout_float, parent, false);
    // attachToParent true with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFloatBinding bind(@NonNull View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // Every failed lookup breaks out of this block to the throw below. Only falling through to the
    // return means all nine views resolved.
    missingId: {
      // The name is set before each lookup, so it is correct whenever the following null check
      // breaks. For example, if chatbox is missing, missingId is chatbox, and the two views before
      // it were found.
      missingId = "btnDasommStart";
      TextView btnDasommStart = rootView.findViewById(R.id.btn_dasomm_start);
      if (btnDasommStart == null) {
        break missingId;
      }

      missingId = "btnFinish";
      TextView btnFinish = rootView.findViewById(R.id.btn_finish);
      if (btnFinish == null) {
        break missingId;
      }

      missingId = "chatbox";
      RelativeLayout chatbox = rootView.findViewById(R.id.chatbox);
      if (chatbox == null) {
        break missingId;
      }

      missingId = "floatingLayoutBackground";
      RelativeLayout floatingLayoutBackground = rootView.findViewById(R.id.floating_layout_background);
      if (floatingLayoutBackground == null) {
        break missingId;
      }

      missingId = "imageProfile";
      ImageView imageProfile = rootView.findViewById(R.id.image_profile);
      if (imageProfile == null) {
        break missingId;
      }

      missingId = "llFloatingBtns";
      RelativeLayout llFloatingBtns = rootView.findViewById(R.id.ll_floating_btns);
      if (llFloatingBtns == null) {
        break missingId;
      }

      missingId = "llMenu";
      LinearLayout llMenu = rootView.findViewById(R.id.ll_menu);
      if (llMenu == null) {
        break missingId;
      }

      missingId = "micLottieImageview";
      // findViewById is generic, so the cast to LottieAnimationView happens at this assignment,
      // and a plain view at this ID throws here rather than returning null.
      LottieAnimationView micLottieImageview = rootView.findViewById(R.id.mic_lottie_imageview);
      if (micLottieImageview == null) {
        break missingId;
      }

      missingId = "txChatbox";
      TextView txChatbox = rootView.findViewById(R.id.tx_chatbox);
      if (txChatbox == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, and a root of another type throws
      // ClassCastException.
      return new LayoutFloatBinding((RelativeLayout) rootView, btnDasommStart, btnFinish, chatbox,
          floatingLayoutBackground, imageProfile, llFloatingBtns, llMenu, micLottieImageview,
          txChatbox);
    }
    // Reports the field name, such as txChatbox rather than the resource name tx_chatbox. Only the
    // first missing view is reported, because later lookups never ran.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
