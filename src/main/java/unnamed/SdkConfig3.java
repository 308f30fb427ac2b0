/*
 * Compile-time SDK settings: logging and debug switches that are both off, a product tag, two key
 * names, connect and read timeouts of 10000 ms each, and a default parameter string.
 */
package unnamed;

/**
 * SDK配置项
 */
public class SdkConfig3 {

	/** 是否启用日志 */
	public static final boolean ENABLE_LOG = false;

	/** 是否启用调试 */
	public static final boolean ENABLE_DEBUG = false;

	/** 产品标签 */
	static final String PRODUCT_TAG = "sampleproduct";

    static final String URL_SAFE_KEY = "urlsafe";

    static final String HIPS_KEY = "hips";

	/** 连接超时时间 */
	public static final int CONNECT_TIMEOUT_MS = 10000;

	/** 读取超时时间 */
	public static final int READ_TIMEOUT_MS = 10000;

	/** 默认附加参数 */
	public static final String DEFAULT_PARAMS = "wdid:1|mndid:1";

}
