/*
 * Describes one drawer row: its Type, id, label, plain icon and whether it is current are fixed at
 * construction. A selected icon and label color can be changed afterward through chained setters,
 * and DrawerAdapter uses them only for the current row.
 */
package com.ralnerex.base.ui.drawer;

import android.graphics.drawable.Drawable;

public class DrawerItem {

    public static enum Type {
        /**
         * DrawerAdapter uses these ordinals as view types and throws for any type it has no branch
         * for, so a new or reordered constant needs matching changes there.
         */
        MAIN, EXTRA
    }

    private final Type type;
    private final int itemId;
    private final Drawable iconDrawable;
    private final String label;
    private final boolean current;
    private Drawable selectedIconDrawable;
    private int selectedLabelColor;

    public DrawerItem(Type type, int itemId, String label) {
        this(type, itemId, null, label, false);
    }

    public DrawerItem(Type type, int itemId, Drawable iconDrawable, String label, boolean current) {
        this.type = type;
        this.itemId = itemId;
        this.iconDrawable = iconDrawable;
        this.label = label;
        this.current = current;
        // The selected icon starts as the plain one, so a current item shows the same icon unless
        // it is overridden.
        this.selectedIconDrawable = iconDrawable;
    }

    public Type getType() {
        return type;
    }

    public Drawable getSelectedIconDrawable() {
        return selectedIconDrawable;
    }

    public DrawerItem setSelectedIconDrawable(final Drawable selectedIconDrawable) {
        this.selectedIconDrawable = selectedIconDrawable;
        return this;
    }

    public int getSelectedLabelColor() {
        return selectedLabelColor;
    }

    public DrawerItem setSelectedLabelColor(final int selectedLabelColor) {
        this.selectedLabelColor = selectedLabelColor;
        return this;
    }

    public int getItemId() {
        return itemId;
    }

    public boolean isCurrent() {
        return current;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public String getLabel() {
        return label;
    }
}
