package com.lanrarel.truck.tiaoma.utilt;

import com.lanrarel.truck.util.NetUtilt;

/**
 * 回单的网络请求，即 util.NetUtilt
 */
public class NetUtil extends NetUtilt {
}
