package com.lanrarel.truck.util;

/**
 * 网络状态判断，同 NetUtil
 */
public class IsNetUtil extends NetUtil {
}
