/*
 * Holds the app's custom permission name as a string constant.
 */
package com.lanrarel.truck;

/**
 * 应用自定义权限。
 */
public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lanrarel.truck.permission.JPUSH_MESSAGE";
    }
}
