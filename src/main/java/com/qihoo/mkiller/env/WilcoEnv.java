/*
 * Two string constants, where PROC_NAME uses the package-colon-suffix form of an Android app
 * process name.
 */
package com.qihoo.mkiller.env;

public class WilcoEnv {
	
	// 保护服务名
	public static final String WILCO_SVC_NAME = "mk_wilco_rtsvc";
	// 保护进程名
	public static final String PROC_NAME = "com.qihoo.mkiller:wilco";
	
}
