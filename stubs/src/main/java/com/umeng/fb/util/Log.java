/*
 * Stand-in for the Umeng feedback SDK's log switch, which cannot be had here.
 */
package com.umeng.fb.util;

public class Log {
	public static boolean LOG;
}
