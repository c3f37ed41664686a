package com.sollario.feedapp.utilities;

import android.content.res.Resources;

public class IconHandler {

    /**
     * The drawable of an icon: iconFolder_name when the icon folder has its own, else name; null
     * when there is neither.
     */
    public static Integer getIcon(String name, String iconFolder, String packageName, Resources resources) {
        int id = 0;
        if (Utils.isValidString(iconFolder)) {
            id = resources.getIdentifier(iconFolder + "_" + name, "drawable", packageName);
        }
        if (id == 0) {
            id = resources.getIdentifier(name, "drawable", packageName);
        }
        return id == 0 ? null : id;
    }
}
