/*
 * Builds the serialized protobuf query request for a URL. buildRequest normalizes the URL and
 * wraps it, with optional key/value pairs, into a page report. It then adds the client's product,
 * version and channel, a signature taken from the URL's MD5 strings, a hashed device ID and
 * optional keywords, and returns the encoded bytes. Any exception is caught, and the method then
 * returns null.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;

import com.qihoo360.common.utils.WID;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.ByteString;

public class RequestBuilder {
	private static final String TAG = "Processor";

	public String url;
	public List list;

	public ClientInfo info;

	public byte[] payload;
	public byte[] signature;
	public String key;
	public String value;
	public String label;

	public String extra = null;

	public void reset() {
	}

	/**
	 * Converts a list of String pairs into a Vector of Im messages whose key and value are the
	 * bytes of the two strings in the platform default charset. It returns null for a null or
	 * empty list, which callers use to skip the setter.
	 */
	private static Vector toPairVector(final List list) {
		Vector vector = null;
		if (list != null && list.size() > 0) {
			vector = new Vector();
			final Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				Pair pair = (Pair) iterator.next();
				final ImBuilder keywordBuilder = Im.newBuilder();
				keywordBuilder.setKey(ByteString.copyFrom(((String) pair.first).getBytes()));
				keywordBuilder.setValue(ByteString.copyFrom(((String) pair.second).getBytes()));
				vector.add(keywordBuilder.build());
			}
		}
		return vector;
	}

	public static byte[] buildRequest(Context context, String url, List list, List keywords, ClientInfo info) {
		byte[] bytes = null;
		try {
			final PageInfoBuilder pageInfoBuilder = PageInfo.newBuilder();
			StringBuffer md5Str = new StringBuffer();
			
			StringBuffer query = new StringBuffer();
			// The normalized URL feeds the page info, the MD5 lookup and the final digest, so all
			// three are based on the same string.
			url = UrlNormalizer.normalize(url);
			pageInfoBuilder.setUrl(ByteString.copyFrom(url.getBytes()));
			Vector vector = toPairVector(list);
			if (vector != null) {
				pageInfoBuilder.setIms(vector);
			}
			Vector filehashinfoList = new Vector();

			FileHashInfoBuilder fileHashInfoBuilder = FileHashInfo.newBuilder();

			String[] md5s = UrlHash.getMd5s(url);
			if (md5s != null) {
				for (int i = 0; i < md5s.length; i++) {
					
					fileHashInfoBuilder.setMd5(md5s[i]);
					filehashinfoList.add(fileHashInfoBuilder.build());
				}
			}

			PageReportBuilder pageReportBuilder = PageReport.newBuilder();
			pageReportBuilder.setPageInfo(pageInfoBuilder.build());
			pageReportBuilder.setId(0);
			QueryRequestBuilder requestBuilder = QueryRequest.newBuilder();
			requestBuilder.setType(RequestType.URL);
			requestBuilder.setProduct(info.product);
			requestBuilder.setVersion(info.version);
			requestBuilder.setChannel(info.channel);
			// md5Str joins the MD5 strings with "|". query takes the first two characters of each,
			// so two MD5 strings give a four-character prefix.
			for (int i = 0; md5s != null && i < md5s.length; i++) {
				if (i > 0) {
					md5Str.append("|");
				}
				md5Str.append(md5s[i]);
				query.append(md5s[i].substring(0, 2));
			}

			// Adds a tab, the MD5 of the MD5 of the URL bytes, and a newline after the joined
			// list.
			md5Str.append("\t").append(Digest.md5(Digest.md5(url.getBytes()))).append("\n");
			// 签名：md5 前缀 + 版本 + 固定后缀，取哈希的末 8 位
			String queryStr = query.toString();
			queryStr += info.version;
			queryStr += "__360URL__";
			queryStr = StringDigest.md5(queryStr);
			// A digest shorter than 8 characters is used whole as the signature.
			if (queryStr.length() >= 8) {
				queryStr = queryStr.substring(queryStr.length() - 8, queryStr.length());

			}
			requestBuilder.setSign(queryStr);
			// The device ID is sent only as its MD5 string.
			requestBuilder.setWid(StringDigest.md5(WID.getWid(context)));
			requestBuilder.setExtra("wdid:1|mndid:1");

			Vector vectrop = new Vector();

			vectrop.add(pageReportBuilder.build());
			requestBuilder.setPageReports(vectrop);
			// Keywords use the same pair conversion as the page pairs, and they are set only when
			// the list is non-empty.
			vector = toPairVector(keywords);
			if (vector != null) {
				requestBuilder.setKeywords(vector);
			}

			bytes = requestBuilder.build().toByteArray();

		} catch (Exception e) {
		}
		return bytes;
	}

}
