package com.neusoft.HotAsiancarswallpapers.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's TabSpec shadow so that the framework's indicators and contents run. */
@Implements(TabHost.TabSpec.class)
public class FrameworkTabSpecShadow {
}
