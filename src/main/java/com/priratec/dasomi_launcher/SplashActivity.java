/*
 * Every path back into this activity leads to showNextStep: onResume, the permission dialog result
 * and the overlay settings result all call it. showNextStep re-reads the stored flags, the granted
 * permissions, the overlay grant and whether the main app can be launched, then picks one panel.
 * The buttons only record the user's answer or open a system screen, and change panels only by
 * calling showNextStep. The steps are checked in a fixed order, so a later step is never shown
 * while an earlier one is still open.
 */
package com.priratec.dasomi_launcher;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.priratec.dasomi_launcher.databinding.ActivitySplashBinding;
import com.priratec.service.PowerAndVoiceService;
import com.priratec.util.SharedPreferenceHelper;

/**
 * Shows the first onboarding step still open (terms, permissions, the main app), and once all
 * are done starts PowerAndVoiceService and finishes.
 */
public class SplashActivity extends Activity {
    /**
     * Package name of the main app, used both for the store link and for the launch-intent check
     * that decides whether the install step is shown.
     */
    private static final String MAIN_APP = "com.onethefull.avadin";
    private ActivitySplashBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the master box's new state to both boxes. Ticking a single box does not
                // update cbAll, so cbAll can read unticked while both boxes are ticked.
                binding.cbService.setChecked(binding.cbAll.isChecked());
                binding.cbPrivacy.setChecked(binding.cbAll.isChecked());
            }
        });

        binding.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next needs both boxes ticked, whether they were set one by one or through cbAll.
                // On success the flag is stored, so the terms step is skipped on every later
                // launch.
                if (binding.cbService.isChecked() && binding.cbPrivacy.isChecked()) {
                    SharedPreferenceHelper.setBoolean(SplashActivity.this, SharedPreferenceHelper.TERMS_AGREE, true);
                    showNextStep();
                } else {
                    Toast.makeText(SplashActivity.this, "Please agree to the terms", Toast.LENGTH_SHORT).show();
                }
            }
        });

        binding.btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The results are ignored here. onRequestPermissionsResult just calls
                // showNextStep, which re-reads each grant with checkSelfPermission, so a denial
                // leaves the permission panel up.
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                // The overlay grant has no runtime dialog, so this package's settings screen is
                // opened, and only while the grant is missing. Coming back lands in
                // onActivityResult, which checks again.
                if (!Settings.canDrawOverlays(SplashActivity.this)) {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 0);
                }
            }
        });

        binding.btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent GotoMarket = new Intent(Intent.ACTION_VIEW);
                // A market: URI, so the store app that handles it opens the main app's page.
                // Returning to this activity runs onResume, which checks the install again.
                GotoMarket.setData(Uri.parse("market://details?id=" + MAIN_APP));
                startActivity(GotoMarket);
            }
        });

        binding.btnAlreadyInstalled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user past the install step even when the launch-intent lookup finds
                // nothing. The flag is stored, so it also holds on later launches.
                SharedPreferenceHelper.setBoolean(SplashActivity.this, SharedPreferenceHelper.ALREADY_INSTALLED, true);
                showNextStep();
            }
        });
    }

    // Also runs right after onCreate, so the first step is picked here only, and a finished
    // onboarding starts the service once.
    @Override
    protected void onResume() {
        super.onResume();
        showNextStep();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        showNextStep();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        showNextStep();
    }

    private void showNextStep() {
        // Read fresh on each call rather than cached, so grants made in the system dialog or in
        // settings are seen as soon as the activity is back in front.
        boolean mic = checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        boolean location = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean overlay = Settings.canDrawOverlays(this);

        if (!SharedPreferenceHelper.getBoolean(this, SharedPreferenceHelper.TERMS_AGREE)) {
            showScreen(binding.llTerms, "Terms of use");
        } else if (!mic || !location || !overlay) {
            // Only the rows for missing grants are shown. For example, with the mic granted and
            // location and overlay missing, permission1 is gone and the other two rows are
            // visible.
            binding.permission1.setVisibility(mic ? View.GONE : View.VISIBLE);
            binding.permission2.setVisibility(location ? View.GONE : View.VISIBLE);
            binding.permission3.setVisibility(overlay ? View.GONE : View.VISIBLE);
            showScreen(binding.llPermission, "Permissions");
        } else if (getPackageManager().getLaunchIntentForPackage(MAIN_APP) == null
                && !SharedPreferenceHelper.getBoolean(this, SharedPreferenceHelper.ALREADY_INSTALLED)) {
            // Reached only when the terms are agreed, all three grants are present, no launch
            // intent exists for the main app and the already-installed flag is unset.
            showScreen(binding.llAppInstall, "AVAdin app");
        } else {
            showScreen(binding.llSplash, "AVAdin Bot");
            // Final step: the service is started in the foreground and the activity finishes, so
            // the splash panel shows only while the activity closes.
            startForegroundService(new Intent(this, PowerAndVoiceService.class));
            finish();
        }
    }

    private void showScreen(View screen, String title) {
        // Hides all four panels before showing the chosen one, so exactly one is visible whatever
        // was shown before.
        binding.llSplash.setVisibility(View.GONE);
        binding.llTerms.setVisibility(View.GONE);
        binding.llPermission.setVisibility(View.GONE);
        binding.llAppInstall.setVisibility(View.GONE);
        screen.setVisibility(View.VISIBLE);
        binding.titleTextview.setText(title);
    }
}
