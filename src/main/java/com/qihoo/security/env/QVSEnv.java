package com.qihoo.security.env;

/**
 * Process-wide switches of the engine host. EXT_LD_PATH: the native engine libraries come from an
 * extra library path that ScanEngineService loads by itself; off, they come with the app.
 */
public class QVSEnv {
    public static boolean EXT_LD_PATH = false;
}
