/*
 * Holds the app's custom permission names as string constants, grouped in a nested class so code
 * can refer to each one by field.
 */
package com.bralatia.king;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.bralatia.king.permission.JPUSH_MESSAGE";
        public static final String PUSH_MESSAGE = "com.bralatia.king.permission.PUSH_MESSAGE";
        public static final String PUSH_OFFLINE = "com.bralatia.king.permission.PUSH_OFFLINE";
    }
}
