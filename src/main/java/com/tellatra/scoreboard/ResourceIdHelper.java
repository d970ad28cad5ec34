/*
 * Finds an app resource id by name through reflection on the generated R inner class for a
 * resource type, returning -1 whenever context, type or name is missing or the lookup throws, and
 * reads a string resource through that lookup.
 */
package com.tellatra.scoreboard;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class ResourceIdHelper {
    public static int getResourceId(Context context, String classId, String name) {
        int resourceId = -1;
        if (context != null && !TextUtils.isEmpty(classId) && !TextUtils.isEmpty(name)) {
            try {
                // Builds names such as the package followed by .R$string, with the type passed in.
                Class<?> clazz = Class.forName(context.getPackageName() + ".R$" + classId);
                Field nameField = clazz.getField(name);
                resourceId = nameField.getInt(clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resourceId;
    }

    public static String getCustomVarInStringResource(Context context, String name) {
        String var = null;
        int varResId = getResourceId(context, "string", name);
        // A missing string yields null rather than an exception.
        if (varResId != -1) {
            var = context.getString(varResId);
        }

        return var;
    }

}
