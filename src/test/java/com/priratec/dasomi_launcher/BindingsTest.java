/*
 * Inflates each generated view binding with the Robolectric application's inflater, so a layout
 * that fails to inflate, or lacks a bound view, fails this one test.
 */
package com.priratec.dasomi_launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import org.robolectric.RuntimeEnvironment;

import com.priratec.dasomi_launcher.databinding.ActivityMainBinding;
import com.priratec.dasomi_launcher.databinding.ActivitySplashBinding;
import com.priratec.dasomi_launcher.databinding.ActivityWebviewBinding;
import com.priratec.dasomi_launcher.databinding.LayoutFloatBinding;
import com.priratec.dasomi_launcher.databinding.MainBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void eachLayoutInflatesAndBindsEveryView() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

        assertNotNull(ActivityMainBinding.inflate(inflater).getRoot());
        ActivitySplashBinding splash = ActivitySplashBinding.inflate(inflater);
        // The splash root must hold five children: the four panels SplashActivity switches
        // between, plus one more view. Adding or removing a panel changes this count.
        assertEquals(4, splash.getRoot().getChildCount() - 1);
        // Reading a field of the binding pins that id in its layout; removing the id stops this
        // test from compiling.
        assertNotNull(ActivityWebviewBinding.inflate(inflater).webView);
        LayoutFloatBinding floating = LayoutFloatBinding.inflate(inflater);
        assertNotNull(floating.micLottieImageview);
        assertNotNull(MainBinding.inflate(inflater).toggleFace);
    }
}
