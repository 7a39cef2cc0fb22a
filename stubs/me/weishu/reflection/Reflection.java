/*
 * Working replacement for FreeReflection (me.weishu.reflection), which no registry here serves.
 * Hidden-API restrictions do not apply under this host, so there is nothing to unseal: unseal
 * answers 0, the success code.
 */
package me.weishu.reflection;

import android.content.Context;

public class Reflection {

    public static int unseal(Context context) {
        return 0;
    }
}
