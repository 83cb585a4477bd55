package com.fenrador.magicviews;

import android.content.Context;

/**
 * Static entry point so callers need not hold a MagicFont instance; each call passes a Context to
 * reach it.
 */
@SuppressWarnings("UnusedDeclaration")
public class MagicViews {
    /**
     * Sets path fonts folder.
     *
     * @param path Path to fonts folder.
     */
    public static void setFontFolderPath(Context ctx, String path) {
        MagicFont.getInstance(ctx).setFontFolderPath(path);
    }
}
