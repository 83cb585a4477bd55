/*
 * Holds one image entry as resource names plus a view count, resolving names to resource ids at
 * runtime through the given Context; the whole object is stored as JSON by ContentStorage.
 */
package com.telredex.photoscanner.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Represents one element of images
 */

public class Item {

    private final String drawableName;
    private final String titleResName;
    /**
     * Number of times the item was handed out; ContentStorage increments it before saving.
     */
    private int times = 0;

    public Item(String drawableName) {
        this.titleResName = null;
        this.drawableName = drawableName;
    }

    public Item(String titleResName, String drawableName, int times) {
        this.titleResName = titleResName;
        this.drawableName = drawableName;
        this.times = times;
    }

    public String getTitle(Context context) {
        String title = "";
        // Items made with the one-argument constructor have no title name and yield an empty
        // string.
        if (titleResName != null) {
            int titleRes = context.getResources().getIdentifier(titleResName, "string", context.getPackageName());
            title = context.getString(titleRes);
        }
        return title;
    }

    public int getImageResId(Context context) {
        // Resources.getIdentifier returns 0 when no drawable has this name.
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public Drawable getImage(Context context) {
        return context.getResources().getDrawable(getImageResId(context));
    }

    public int getTimes() {
        return times;
    }

    public void increment() {
        times++;
    }
}
