package com.qihoo.mkiller.app;

import java.io.File;

/** Where the app keeps its runtime files. */
public class AppRunTime {

    private static final String WILCO_JAR = "wilco.jar";

    /** The root runtime's jar, in the app's files folder. */
    public static String getDefaultWilcoJarPath() {
        return new File(App.getAppCtx().getFilesDir(), WILCO_JAR).getAbsolutePath();
    }
}
