/*
 * Binds the main layout to typed public fields. Its RelativeLayout root holds thirteen named
 * descendants: six buttons, an image view, two text views, two editable text fields, a toggle and
 * a nested RelativeLayout. inflate creates the tree and feeds it to bind. bind resolves each
 * descendant by resource ID in a fixed order, returns a binding only when all thirteen exist, and
 * otherwise throws with the first missing field's name.
 */
package com.priratec.dasomi_launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.priratec.dasomi_launcher.R;

public final class MainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonAddrCall;

  @NonNull
  public final Button buttonAddrGet;

  @NonNull
  public final Button buttonCapture;

  @NonNull
  public final Button buttonQBCall;

  @NonNull
  public final Button buttonQBCallAVD;

  @NonNull
  public final Button buttonQBCallTRY;

  @NonNull
  public final ImageView imageViewCapture;

  @NonNull
  public final TextView textViewData;

  @NonNull
  public final TextView textViewFaceLog;

  /**
   * An editable field: bind requires the view at R.id.textViewPhone to be an EditText or a
   * subclass, otherwise the typed assignment throws ClassCastException. The same holds for
   * textViewSearchName.
   */
  @NonNull
  public final EditText textViewPhone;

  @NonNull
  public final EditText textViewSearchName;

  /**
   * The view at R.id.toggleFace must be a ToggleButton or a subclass for the lookup in bind to
   * succeed.
   */
  @NonNull
  public final ToggleButton toggleFace;

  /**
   * A RelativeLayout found by ID inside the tree. It is distinct from rootView unless the root
   * itself carries R.id.topLayout, since findViewById also checks the view it is called on.
   */
  @NonNull
  public final RelativeLayout topLayout;

  /**
   * Private, so it is built only by bind after all thirteen lookups have succeeded.
   */
  private MainBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonAddrCall,
      @NonNull Button buttonAddrGet, @NonNull Button buttonCapture, @NonNull Button buttonQBCall,
      @NonNull Button buttonQBCallAVD, @NonNull Button buttonQBCallTRY,
      @NonNull ImageView imageViewCapture, @NonNull TextView textViewData,
      @NonNull TextView textViewFaceLog, @NonNull EditText textViewPhone,
      @NonNull EditText textViewSearchName, @NonNull ToggleButton toggleFace,
      @NonNull RelativeLayout topLayout) {
    this.rootView = rootView;
    this.buttonAddrCall = buttonAddrCall;
    this.buttonAddrGet = buttonAddrGet;
    this.buttonCapture = buttonCapture;
    this.buttonQBCall = buttonQBCall;
    this.buttonQBCallAVD = buttonQBCallAVD;
    this.buttonQBCallTRY = buttonQBCallTRY;
    this.imageViewCapture = imageViewCapture;
    this.textViewData = textViewData;
    this.textViewFaceLog = textViewFaceLog;
    this.textViewPhone = textViewPhone;
    this.textViewSearchName = textViewSearchName;
    this.toggleFace = toggleFace;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false, so the parent only provides layout params. Attachment is the
    // addView step below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs no null check on rootView, so a null argument fails at the first findViewById with
   * NullPointerException.
   */
  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // Any null lookup breaks out of this labeled block straight to the throw. The return inside is
    // reachable only if every view was found.
    missingId: {
      // missingId is updated just before each search, so it names the view that failed. Example:
      // if buttonAddrCall and buttonAddrGet exist but R.id.buttonCapture does not, the block exits
      // at the third check and the message ends in buttonCapture.
      missingId = "buttonAddrCall";
      // Here each resource ID matches its field name exactly, so the name reported on failure is
      // also the XML ID.
      Button buttonAddrCall = rootView.findViewById(R.id.buttonAddrCall);
      if (buttonAddrCall == null) {
        break missingId;
      }

      missingId = "buttonAddrGet";
      Button buttonAddrGet = rootView.findViewById(R.id.buttonAddrGet);
      if (buttonAddrGet == null) {
        break missingId;
      }

      missingId = "buttonCapture";
      Button buttonCapture = rootView.findViewById(R.id.buttonCapture);
      if (buttonCapture == null) {
        break missingId;
      }

      missingId = "buttonQBCall";
      Button buttonQBCall = rootView.findViewById(R.id.buttonQBCall);
      if (buttonQBCall == null) {
        break missingId;
      }

      missingId = "buttonQBCallAVD";
      Button buttonQBCallAVD = rootView.findViewById(R.id.buttonQBCallAVD);
      if (buttonQBCallAVD == null) {
        break missingId;
      }

      missingId = "buttonQBCallTRY";
      Button buttonQBCallTRY = rootView.findViewById(R.id.buttonQBCallTRY);
      if (buttonQBCallTRY == null) {
        break missingId;
      }

      missingId = "imageViewCapture";
      ImageView imageViewCapture = rootView.findViewById(R.id.imageViewCapture);
      if (imageViewCapture == null) {
        break missingId;
      }

      missingId = "textViewData";
      TextView textViewData = rootView.findViewById(R.id.textViewData);
      if (textViewData == null) {
        break missingId;
      }

      missingId = "textViewFaceLog";
      TextView textViewFaceLog = rootView.findViewById(R.id.textViewFaceLog);
      if (textViewFaceLog == null) {
        break missingId;
      }

      missingId = "textViewPhone";
      EditText textViewPhone = rootView.findViewById(R.id.textViewPhone);
      if (textViewPhone == null) {
        break missingId;
      }

      missingId = "textViewSearchName";
      EditText textViewSearchName = rootView.findViewById(R.id.textViewSearchName);
      if (textViewSearchName == null) {
        break missingId;
      }

      missingId = "toggleFace";
      ToggleButton toggleFace = rootView.findViewById(R.id.toggleFace);
      if (toggleFace == null) {
        break missingId;
      }

      missingId = "topLayout";
      RelativeLayout topLayout = rootView.findViewById(R.id.topLayout);
      if (topLayout == null) {
        break missingId;
      }

      // The cast of the root to RelativeLayout happens only after all lookups, so a root of
      // another type shows up as ClassCastException here.
      return new MainBinding((RelativeLayout) rootView, buttonAddrCall, buttonAddrGet,
          buttonCapture, buttonQBCall, buttonQBCallAVD, buttonQBCallTRY, imageViewCapture,
          textViewData, textViewFaceLog, textViewPhone, textViewSearchName, toggleFace, topLayout);
    }
    // Only the first missing view is reported and later lookups never run. Adding one missing view
    // can therefore expose the next missing one on the following call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
