package com.neusoft.HotAsiancarswallpapers.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Replaces Robolectric's TabActivity shadow so that the framework's tab code runs. */
@Implements(TabActivity.class)
public class FrameworkTabActivityShadow extends ShadowActivityGroup {
}
