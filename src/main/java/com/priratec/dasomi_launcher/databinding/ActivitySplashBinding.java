/*
 * Binds the activity_splash layout, a FrameLayout root holding twenty named descendant views, to
 * typed public fields so callers reach each checkbox, button and panel without repeated lookups.
 * inflate creates the view tree, optionally adds it to a parent, and passes it to bind. bind looks
 * every descendant up by resource ID in a fixed order and stops at the first one that is absent. A
 * binding is only built once all twenty have been found, so every public field is non-null after
 * construction succeeds.
 */
package com.priratec.dasomi_launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.priratec.dasomi_launcher.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnAlreadyInstalled;

  /**
   * Typed as TextView, so the view at R.id.btn_check must be a TextView or a subclass, or the
   * typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView btnCheck;

  @NonNull
  public final Button btnInstall;

  /**
   * btnPrivacy and btnService are typed as LinearLayout containers, so the views at their IDs must
   * be LinearLayouts or subclasses.
   */
  @NonNull
  public final LinearLayout btnPrivacy;

  @NonNull
  public final LinearLayout btnService;

  @NonNull
  public final CheckBox cbAll;

  @NonNull
  public final CheckBox cbPrivacy;

  @NonNull
  public final CheckBox cbService;

  @NonNull
  public final RelativeLayout llAppInstall;

  @NonNull
  public final RelativeLayout llPermission;

  @NonNull
  public final RelativeLayout llSplash;

  @NonNull
  public final RelativeLayout llTerms;

  @NonNull
  public final LinearLayout llTerms1;

  @NonNull
  public final LinearLayout llTerms2;

  @NonNull
  public final LinearLayout llTerms3;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final RelativeLayout permission1;

  @NonNull
  public final RelativeLayout permission2;

  @NonNull
  public final RelativeLayout permission3;

  @NonNull
  public final TextView titleTextview;

  /**
   * Private, so bind is the only way to obtain a binding, and bind passes only views it has
   * already found. The arguments fill the fields of the same names.
   */
  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull Button btnAlreadyInstalled,
      @NonNull TextView btnCheck, @NonNull Button btnInstall, @NonNull LinearLayout btnPrivacy,
      @NonNull LinearLayout btnService, @NonNull CheckBox cbAll, @NonNull CheckBox cbPrivacy,
      @NonNull CheckBox cbService, @NonNull RelativeLayout llAppInstall,
      @NonNull RelativeLayout llPermission, @NonNull RelativeLayout llSplash,
      @NonNull RelativeLayout llTerms, @NonNull LinearLayout llTerms1,
      @NonNull LinearLayout llTerms2, @NonNull LinearLayout llTerms3, @NonNull TextView nextButton,
      @NonNull RelativeLayout permission1, @NonNull RelativeLayout permission2,
      @NonNull RelativeLayout permission3, @NonNull TextView titleTextview) {
    this.rootView = rootView;
    this.btnAlreadyInstalled = btnAlreadyInstalled;
    this.btnCheck = btnCheck;
    this.btnInstall = btnInstall;
    this.btnPrivacy = btnPrivacy;
    this.btnService = btnService;
    this.cbAll = cbAll;
    this.cbPrivacy = cbPrivacy;
    this.cbService = cbService;
    this.llAppInstall = llAppInstall;
    this.llPermission = llPermission;
    this.llSplash = llSplash;
    this.llTerms = llTerms;
    this.llTerms1 = llTerms1;
    this.llTerms2 = llTerms2;
    this.llTerms3 = llTerms3;
    this.nextButton = nextButton;
    this.permission1 = permission1;
    this.permission2 = permission2;
    this.permission3 = permission3;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root gets no layout params from a parent
    // and the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A non-null parent only supplies layout params, and the
    // attach step is done explicitly below.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the bind in ActivityMainBinding, this method has no explicit null check. A null
   * rootView fails at the first findViewById call with NullPointerException.
   */
  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // Any failed lookup breaks straight out of this labeled block to the throw after it and skips
    // the constructor call. Reaching the return therefore proves that all twenty views exist.
    missingId: {
      // Each step records the field name before searching, so when a lookup returns null,
      // missingId already names that view. Example: if R.id.btn_check is absent, the block exits
      // with missingId set to btnCheck, and the message reads Missing required view with ID:
      // btnCheck.
      missingId = "btnAlreadyInstalled";
      // findViewById checks rootView itself and then its descendants, and returns the first view
      // whose ID matches.
      Button btnAlreadyInstalled = rootView.findViewById(R.id.btn_already_installed);
      if (btnAlreadyInstalled == null) {
        break missingId;
      }

      missingId = "btnCheck";
      TextView btnCheck = rootView.findViewById(R.id.btn_check);
      if (btnCheck == null) {
        break missingId;
      }

      missingId = "btnInstall";
      Button btnInstall = rootView.findViewById(R.id.btn_install);
      if (btnInstall == null) {
        break missingId;
      }

      missingId = "btnPrivacy";
      LinearLayout btnPrivacy = rootView.findViewById(R.id.btn_privacy);
      if (btnPrivacy == null) {
        break missingId;
      }

      missingId = "btnService";
      LinearLayout btnService = rootView.findViewById(R.id.btn_service);
      if (btnService == null) {
        break missingId;
      }

      missingId = "cbAll";
      CheckBox cbAll = rootView.findViewById(R.id.cb_all);
      if (cbAll == null) {
        break missingId;
      }

      missingId = "cbPrivacy";
      CheckBox cbPrivacy = rootView.findViewById(R.id.cb_privacy);
      if (cbPrivacy == null) {
        break missingId;
      }

      missingId = "cbService";
      CheckBox cbService = rootView.findViewById(R.id.cb_service);
      if (cbService == null) {
        break missingId;
      }

      missingId = "llAppInstall";
      RelativeLayout llAppInstall = rootView.findViewById(R.id.ll_app_install);
      if (llAppInstall == null) {
        break missingId;
      }

      missingId = "llPermission";
      RelativeLayout llPermission = rootView.findViewById(R.id.ll_permission);
      if (llPermission == null) {
        break missingId;
      }

      missingId = "llSplash";
      RelativeLayout llSplash = rootView.findViewById(R.id.ll_splash);
      if (llSplash == null) {
        break missingId;
      }

      missingId = "llTerms";
      RelativeLayout llTerms = rootView.findViewById(R.id.ll_terms);
      if (llTerms == null) {
        break missingId;
      }

      missingId = "llTerms1";
      LinearLayout llTerms1 = rootView.findViewById(R.id.ll_terms1);
      if (llTerms1 == null) {
        break missingId;
      }

      missingId = "llTerms2";
      LinearLayout llTerms2 = rootView.findViewById(R.id.ll_terms2);
      if (llTerms2 == null) {
        break missingId;
      }

      missingId = "llTerms3";
      LinearLayout llTerms3 = rootView.findViewById(R.id.ll_terms3);
      if (llTerms3 == null) {
        break missingId;
      }

      missingId = "nextButton";
      TextView nextButton = rootView.findViewById(R.id.next_button);
      if (nextButton == null) {
        break missingId;
      }

      missingId = "permission1";
      RelativeLayout permission1 = rootView.findViewById(R.id.permission_1);
      if (permission1 == null) {
        break missingId;
      }

      missingId = "permission2";
      RelativeLayout permission2 = rootView.findViewById(R.id.permission_2);
      if (permission2 == null) {
        break missingId;
      }

      missingId = "permission3";
      RelativeLayout permission3 = rootView.findViewById(R.id.permission_3);
      if (permission3 == null) {
        break missingId;
      }

      missingId = "titleTextview";
      TextView titleTextview = rootView.findViewById(R.id.title_textview);
      if (titleTextview == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout only after all lookups succeed, so a root of another type
      // raises ClassCastException here rather than earlier.
      return new ActivitySplashBinding((FrameLayout) rootView, btnAlreadyInstalled, btnCheck,
          btnInstall, btnPrivacy, btnService, cbAll, cbPrivacy, cbService, llAppInstall,
          llPermission, llSplash, llTerms, llTerms1, llTerms2, llTerms3, nextButton, permission1,
          permission2, permission3, titleTextview);
    }
    // Reached only through break. The reported text is the Java field name, not the XML ID
    // (btnCheck rather than btn_check). Lookups after the first missing view are never attempted,
    // so each call reports at most one absence.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
