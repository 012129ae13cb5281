/*
 * Exposes the package's custom message permission name as a constant.
 */
package com.lornelio.beauty;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lornelio.beauty.permission.JPUSH_MESSAGE";
    }
}
