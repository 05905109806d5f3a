/*
 * Resolves resources by name within the host app's package through getIdentifier; each public
 * helper fixes the resource type.
 */
package com.cy.yyjia.sdk.utils;

import android.content.Context;

/**
 * 按名字查找资源（SDK 的资源合并进宿主后 id 不固定）
 */
public class ResourceUtils {

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdById(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getIdByDrawable(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getIdByLayout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static String getStringByString(Context context, String name) {
        // For an unknown name the 0 id makes getString throw Resources.NotFoundException.
        return context.getResources().getString(getId(context, name, "string"));
    }
}
