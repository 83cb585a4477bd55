package com.fenrador.magicviews;

import android.content.Context;

/**
 * Holds the assets folder that fonts are taken from.
 */
public class MagicFont {
    private static MagicFont instance;

    private String fontFolderPath;

    /**
     * Every call returns the same instance, created on the first call; the context is not used.
     */
    public static MagicFont getInstance(Context ctx) {
        if (instance == null) {
            instance = new MagicFont();
        }
        return instance;
    }

    /**
     * Sets path fonts folder.
     *
     * @param path Path to fonts folder inside assets.
     */
    public void setFontFolderPath(String path) {
        fontFolderPath = path;
    }
}
