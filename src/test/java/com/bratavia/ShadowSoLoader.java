package com.bratavia;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: Robolectric gives the app no native library folder, so Fresco's SoLoader.init
 * (called by Fresco.initialize in XysjApp) has nothing to scan. This shadow skips that scan.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }
}
