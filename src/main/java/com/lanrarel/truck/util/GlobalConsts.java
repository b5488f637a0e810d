/*
 * Holds the server base address, which ends in a slash so paths can be appended, and a broadcast
 * action string.
 */
package com.lanrarel.truck.util;

/**
 * <p>
 * GlobalConsts 常量类
 * 
 */
public class GlobalConsts {
    /**
     * 服务器地址
     */
   public static final String URL="http://203.0.113.10:8012/";
    public static final String ACTION_CURRENT_MUSIC_CHANGED = "com.shida.ifindcar.action.CURRENT_MUSIC_CHANGED";
}
