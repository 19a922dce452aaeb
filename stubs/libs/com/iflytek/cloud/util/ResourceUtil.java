// Stand-in for the speech SDK's resource helper (com.iflytek.cloud.util.ResourceUtil): only generateResourcePath for assets.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public enum RESOURCE_TYPE {
        assets
    }

    // The path only goes into setParameter("tts_res_path", ...), which the stand-in synthesizer keeps unused.
    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return type.name() + "/" + path;
    }
}
