/*
 * State handler that starts an update check when the state machine calls handle, by running
 * UpdateRunnable on a new thread. UpdateRunnable uses buildParamString for the request and
 * parseSettings for the reply. The reply is INI-style text whose sections become UpdateItem
 * objects, and any missing size is filled by asking the download server for the content length.
 */
package unnamed;

import com.qihoo.mkiller.app.App;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class V5UpdateChecker implements StateHandler {

	public static final String UPDATE_JNI_LIB = "update-jni-1.0.1.2002";
	public static final String LOG_TAG = "V5";

	@Override
	public void handle(UpdateStateMachine m) {
		startUpdateThread();
	}
	
	/**
	 * Returns null when either the section or the key is absent.
	 */
	private String getIniValue(HashMap m, String sectionName, String key) {
		
		Properties p = (Properties)m.get(sectionName);
		
		if (p != null) {
			return p.getProperty(key);
		} else {
			return null;
		}
		
	}

	/**
	 * Builds CRLF-separated key=value lines from the SystemUpdateController singleton's device
	 * fields, the channel value and a fixed product line.
	 */
	final String buildParamString() {

		String brand = SystemUpdateController.getInstance().brand;
		String board = SystemUpdateController.getInstance().board;
		String model = SystemUpdateController.getInstance().model;
		String uiType = SystemUpdateController.getInstance().uiType;
		// internalSize is parsed as a float, multiplied by 1024 and truncated, e.g. "1.5" gives
		// internal_space=1536. A null or non-numeric value makes parseFloat throw.
		int internalSpace = (int) (Float
				.parseFloat(SystemUpdateController.getInstance().internalSize) * 1024);
		String sdkVersion = SystemUpdateController.getInstance().sdkVersion;
		String vn = SystemUpdateController.getInstance().versionName;

		String channelParam;

		// The channel value is placed verbatim on its own line, before the product line.
		channelParam = String.valueOf(AppConfig.getChannelParam(App.getContext())) + "\r\n";

		String configString = "brand=" + brand + "\r\nboard=" + board
				+ "\r\nmodel=" + model + "\r\nui_type=" + uiType
				+ "\r\ninternal_space=" + internalSpace + "\r\nsdk="
				+ sdkVersion + "\r\nver=" + vn + "\r\n" + channelParam
				+ "product=mkiller_download\r\n";
		
		return configString;

	}

	/**
	 * Each line is one of: blank, a # or ; comment, a [section] header, or a key=value pair. Key
	 * lines are ignored while no valid section is current. Each section with at least one key
	 * becomes one UpdateItem.
	 */
	final ArrayList parseSettings(String secString, Charset charset) throws IOException {
		
		ByteArrayInputStream is = new ByteArrayInputStream(secString.getBytes());
		InputStreamReader inputReader = new InputStreamReader(is, charset);
		BufferedReader buffReader = new BufferedReader(inputReader);
		
		HashMap m = new HashMap();
		ArrayList updateItemList = new ArrayList();
		
		String line;
		String currentSection = null;
		while ((line = buffReader.readLine()) != null) {

			String trimmed = line.trim();
			if (trimmed.length() == 0)
				continue;

			if (trimmed.startsWith("#"))
				continue;
			if (trimmed.startsWith(";"))
				continue;

			// section headers are only recognized at the start of the raw line
			if (line.startsWith("[")) {
				// A header must end with ] and contain no earlier ]. For example, "[rom]" opens
				// section rom, while "[a]b]" clears the current section, so key lines are dropped
				// until the next valid header.
				if (!trimmed.endsWith("]"))
					currentSection = null;
				else if (trimmed.indexOf("]") != trimmed.length() - 1)
					currentSection = null;
				else {
					currentSection = trimmed.substring(1, trimmed.length() - 1);
				}
			} else if (currentSection != null) {
				// The split is at the first = of the raw line, so surrounding spaces stay in the
				// key and value, and "md5=ab=cd" gives key md5 and value ab=cd.
				int pos = line.indexOf('=');
				if (pos != -1) {
					String key = line.substring(0, pos);
					String value = line.substring(pos + 1);
					if (key != null && value != null) {
						Properties p = (Properties)m.get(currentSection);
						// A repeated section header reuses the same Properties, and a repeated key
						// keeps the last value.
						if (p == null) {
							p = new Properties();
							m.put(currentSection, p);
						}
						p.setProperty(key, value);
					}
				}
			}
		}
		buffReader.close();
		
		// HashMap order is unspecified, so the items come out in no fixed order.
		Iterator iter = m.keySet().iterator();	
		while (iter.hasNext()) {
			UpdateItem item = new UpdateItem(this);
			item.name = (String)iter.next();
			item.url = getIniValue(m, item.name, "url");
			item.md5 = getIniValue(m, item.name, "md5");
			item.size = getIniValue(m, item.name, "size");
			item.needSize = getIniValue(m, item.name, "need_size");
			item.downloadPath = getIniValue(m, item.name, "download_path");
			item.unpackPath = getIniValue(m, item.name, "unpack_path");
			item.popupActivity = getIniValue(m, item.name, "popup_activity");
			item.description = getIniValue(m, item.name, "description");

			// Only a missing or empty size triggers a network request to the item's url for its
			// length.
			if (item.size == null || item.size.equals("")) {
				URL sizeUrl = new URL(item.url);
				HttpURLConnection sizeConnection = (HttpURLConnection) sizeUrl
						.openConnection();
				sizeConnection.setConnectTimeout(3000);
				sizeConnection.setReadTimeout(3000);
				// setFollowRedirects is static and sets the default for every HttpURLConnection
				// created afterwards in the process.
				HttpURLConnection.setFollowRedirects(true);

				sizeConnection.setRequestProperty("Connection", "keep-alive");
				sizeConnection
						.setRequestProperty(
								"User-Agent",
								"Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.154 Safari/537.36");
				sizeConnection.setRequestProperty("Accept-Encoding",
						"gzip, deflate, sdch");
				sizeConnection.setRequestProperty("Accept-Language",
						"zh-CN,zh;q=0.8");
				sizeConnection.setRequestProperty("HeaderEnd", "CRLF");
				try {
					// size is set only on a 200 response, and getContentLength gives -1 when the
					// length is unknown, which becomes "-1". The connection is disconnected in
					// finally even when the request throws, and that IOException leaves
					// parseSettings.
					if (sizeConnection.getResponseCode() == 200) {
						item.size = String.valueOf(sizeConnection.getContentLength());
					}
				} finally {
					sizeConnection.disconnect();
				}
			}
			
			updateItemList.add(item);
		}
		
		return updateItemList;
	}


	/**
	 * Each call to handle starts a new, independent check thread.
	 */
	private void startUpdateThread() {
		new Thread(new UpdateRunnable(this)).start();
	}

}
