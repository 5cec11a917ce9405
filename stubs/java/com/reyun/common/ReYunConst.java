/* Stand-in for ReYun's shared settings (com.reyun.common.ReYunConst): the debug switch the SDK sets. */
package com.reyun.common;

public class ReYunConst {
    public static boolean DebugMode = true;
}
