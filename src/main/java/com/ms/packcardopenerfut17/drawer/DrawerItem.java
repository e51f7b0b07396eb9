/*
 * Holds one drawer row's label text and icon drawable resource id.
 */
package com.ms.packcardopenerfut17.drawer;

public class DrawerItem {
    String title;
    int iconRes;

    public DrawerItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
