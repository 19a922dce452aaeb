/*
 * Holds one permission name string declared under the app's package.
 */
package com.evtanix.store;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE = "com.evtanix.store.permission.MIPUSH_RECEIVE";
    }
}
