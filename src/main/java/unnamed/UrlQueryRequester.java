/*
 * Sends a URL query and turns the reply into a QueryResult. setProductInfo must be called before
 * query, and optional pairs come from addPair or setPairs. query builds a packet from the context,
 * URL, pairs, headers and product info, and sends it through a SecureTransport created with
 * MAX_RETRY and the key table. It then parses the body as a GatewayResponse and copies the first
 * parameter of the first result into outResult.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class UrlQueryRequester {
	private ProductInfo productInfo;
    private List pairs, headers;

    private static final String TAG = "UrlQuery";    
    
    public static final int RESULT_OK = 0;
    public static final int RESULT_NETWORK_ERROR = -2;
    public static final int RESULT_SERVER_ERROR = -1;
    public static final int RESULT_PARSE_ERROR = -1001;
    public static final int RESULT_PARAM_ERROR = -2000;
    public static final int RESULT_DEFAULT = 0;    
    public static final int RESULT_WARNING = 1;
    
    public static final int MAX_RETRY = 5;

    // Key material for the transport (placeholder values)
    private static final byte[][] DATA_TABLE = new byte[][]{
    	new byte[32],
        new byte[32]};    
    
    /**
     * Returns RESULT_PARAM_ERROR for a null or empty packet, and passes on any nonzero transport
     * code unchanged. A missing body, an empty result list or an IOException during parsing gives
     * RESULT_PARSE_ERROR. Every other path gives RESULT_OK.
     */
    public int query(Context context, String url, QueryResult outResult, int desFlag) {
    	
        if (this.productInfo == null) {
            throw new IllegalArgumentException("product/combo not set, use setProductInfo first !");
        }

        // 构造请求数据包
        byte[] packet = RequestBuilder.buildRequest(context, url, this.pairs, this.headers, this.productInfo);
        if (packet == null || packet.length <= 0) {
            return RESULT_PARAM_ERROR;
        }

        // 调用封装好的请求接口
        TransportResult result = new SecureTransport(MAX_RETRY, DATA_TABLE).send(packet, desFlag);
        if (result.code != 0) {
            return result.code;
        }

        // 开始解析结果
        try {
            if (result.body == null) {
                return RESULT_PARSE_ERROR;
            }

            // 解析应答包
            GatewayResponse gatewayRes = GatewayResponse.parseFrom(result.body);
            Vector surfaceList = gatewayRes.getResults();
            if (surfaceList.isEmpty()) {
                return RESULT_PARSE_ERROR;
            }

            // 取第一项的参数列表
            Vector paramList = ((ResultItem) surfaceList.get(0)).getParams();
            // An empty parameter list still counts as success, but only flag is written, so count
            // and value keep whatever outResult already held.
            if (paramList.isEmpty()) {
                outResult.flag = RESULT_OK;
                return RESULT_OK;
            }

            // 取出参数
            outResult.count = ((ParamInfo) paramList.get(0)).getCount();
            outResult.value = ((ParamInfo) paramList.get(0)).getValue();
            // A count of 50 or more sets RESULT_WARNING. For example, count 50 gives flag 1, while
            // count 49 gives flag 0.
            if (outResult.count >= 50) {
                outResult.flag = RESULT_WARNING;
            } else {
            	outResult.flag = RESULT_OK;
            }

            return RESULT_OK;
        } catch (IOException e) {
        }

        return RESULT_PARSE_ERROR;
    }

    /**
     * The list is created lazily on the first add. Once setPairs has been called, adds go into the
     * list the caller supplied.
     */
    public void addPair(Pair param) {
        if (this.pairs == null) {
            this.pairs = new ArrayList();
        }

        this.pairs.add(param);
    }

    public void setPairs(ArrayList pairs) {
        this.pairs = pairs;
    }

    /**
     * Replacing the product info keeps the timeouts of the previous ProductInfo. The first call
     * uses 10000 ms for both.
     */
    public void setProductInfo(String keyEnterprise, String keyChannel, String keyVersion) {
        if (this.productInfo != null) {
			this.productInfo = new ProductInfo(keyEnterprise, keyChannel, keyVersion, this.productInfo.connectTimeout,
					this.productInfo.readTimeout);
        } else {
        	this.productInfo = new ProductInfo(keyEnterprise, keyChannel, keyVersion, 10000, 10000);
        }
    }
}
