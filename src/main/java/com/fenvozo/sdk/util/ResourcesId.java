/*
 * Looks up resource ids by type and name in the app's own package. getInstance returns one
 * holder-created instance, but on every call with a non-null context it refreshes the static
 * context, Resources and package name. Each find method passes its resource type to
 * getResourcesId, which calls Resources.getIdentifier.
 */
package com.fenvozo.sdk.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 通过资源名称查找资源 id
 */
public class ResourcesId {
    private static final String TAG = "ResourcesId";
    private static Resources mResources;
    private static Context mContext;
    private static String mPackageName;

    private ResourcesId() {
    }

    public static ResourcesId getInstance(Context context) {
        ResourcesId instance = ResourcesIdHolder.instance;
        // A null context leaves the earlier values in place, so lookups keep working as long as
        // some context was set before.
        setContext(context);
        return instance;
    }

    private static class ResourcesIdHolder {
        private static ResourcesId instance;

        static {
            instance = new ResourcesId();
        }
    }

    private int getResourcesId(Context context, String resourcesName, String name) {
        return getInstance(context).getResourcesId(resourcesName, name);
    }

    private static void setContext(Context context) {
        if (context != null) {
            // The application context is stored rather than the caller's, so the static field
            // never holds an Activity.
            mContext = context.getApplicationContext();
            mResources = mContext.getResources();
            mPackageName = mContext.getPackageName();
        }
    }

    public int findAnimIdByName(String name) {
        return getResourcesId(mContext, "anim", name);
    }

    public int findColorIdByName(String name) {
        return getResourcesId(mContext, "color", name);
    }

    public int findDimenIdByName(String name) {
        return getResourcesId(mContext, "dimen", name);
    }

    public int findDrawableIdByName(String name) {
        return getResourcesId(mContext, "drawable", name);
    }

    public int findLayoutIdByName(String name) {
        return getResourcesId(mContext, "layout", name);
    }

    public int findStyleIdByName(String name) {
        return getResourcesId(mContext, "style", name);
    }

    public int findViewIdByName(String name) {
        return getResourcesId(mContext, "id", name);
    }

    public int getResourcesId(String resourcesName, String name) {
        // Returns 0 when no context has ever been set. getIdentifier also returns 0 for an unknown
        // name or type.
        int resourceNameID = 0;
        if (mResources != null) {
            resourceNameID = mResources.getIdentifier(name, resourcesName, mPackageName);
        }
        return resourceNameID;
    }

}
