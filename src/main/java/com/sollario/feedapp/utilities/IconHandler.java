/*
 * Looks up a drawable by its name in the given package's resources.
 */
package com.sollario.feedapp.utilities;

import android.content.res.Resources;

public class IconHandler {

    /**
     * The drawable of the icon name in the app's resources, or null when there is none. The
     * plug-in ships one icon set, whatever iconFolder names.
     */
    public static Integer getIcon(String name, String iconFolder, String packageName, Resources resources) {
        // getIdentifier returns 0 when no drawable has that name; null stands for that case, so a
        // caller must check for null before unboxing the result.
        int id = resources.getIdentifier(name, "drawable", packageName);
        return id == 0 ? null : id;
    }
}
