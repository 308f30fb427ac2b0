/*
 * Constants for the call-show feature: a switch that is off and a relative directory path.
 */
package unnamed;

/**
 * 来电秀配置
 *
 */
public class CallShowConfig {

    /** 是否启用 {@value} */
    public static final boolean ENABLED = false;

    /** 来电秀目录 {@value} */
    public static final String CALL_SHOW_DIR = "exampleco/ExampleApp/callshow/";

    private static String basePath;

}
