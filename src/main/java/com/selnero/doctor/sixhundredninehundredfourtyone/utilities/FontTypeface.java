/*
 * Loads asset fonts with Typeface.createFromAsset and keeps each one in a static map, so every
 * screen asking for the same file shares one Typeface. Access is synchronized.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.selnero.doctor.sixhundredninehundredfourtyone.AppGlobals;

import java.util.HashMap;
import java.util.Map;

/** Fonts from src/main/assets, loaded once each. */
public class FontTypeface {

    private static final Map<String, Typeface> cache = new HashMap<>();

    /** A font that cannot be loaded gives Typeface.DEFAULT (and is tried again next time). */
    public static synchronized Typeface getTypeFace(Context context, String fontFile) {
        // Keys are the exact path strings, so two spellings of one file load it twice. A failure
        // is never stored in the map.
        Typeface typeface = cache.get(fontFile);
        if (typeface != null) return typeface;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), fontFile);
            cache.put(fontFile, typeface);
            return typeface;
        } catch (Exception e) {
            AppGlobals.logger.error(Log.getStackTraceString(e), context);
            return Typeface.DEFAULT;
        }
    }
}
