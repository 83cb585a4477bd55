/*
 * Holds one statistic: a fixed type code, a computed value and whether the user unlocked it.
 */
package com.telredex.photoscanner.model;

/**
 * Represent detail statistic type and value
 */

public class StatModel {

    public final int typeCode;

    /**
     * -1 marks a value not yet computed; the fragment fills it through getValueFor.
     */
    public int value = -1;

    public boolean isUnlocked = false;

    public StatModel(int typeCode, int value, boolean isUnlocked) {
        this.typeCode = typeCode;
        this.value = value;
        this.isUnlocked = isUnlocked;
    }

    public StatModel(int typeCode) {
        this(typeCode, -1, false);
    }

    public StatModel(int type, int value) {
        this(type, value, false);
    }

    public StatModel(int type, boolean isUnlocked) {
        this(type, -1, isUnlocked);
    }
}
