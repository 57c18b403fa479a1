package com.neusoft.HotAsiancarswallpapers.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's TabHost shadow so that the framework's tab host runs. */
@Implements(TabHost.class)
public class FrameworkTabHostShadow extends ShadowViewGroup {
}
