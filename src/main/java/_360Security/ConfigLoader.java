package _360Security;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.qihoo.mkiller.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the engine configuration (res/xml/qihoo_qvs_config.xml, the path clients pass as option
 * "engine.config") and enables the engine types it lists on the host's dispatcher. Each
 * <engine type="N" enabled="1|0"/> element switches one type. Gives the host its ScanEngine.
 */
public class ConfigLoader {
    private final Context context;
    private final EngineManager host;

    public ConfigLoader(Context context, EngineManager host) {
        this.context = context;
        this.host = host;
    }

    /** False when the configuration can't be read; nothing is enabled then. */
    public boolean load(String path) {
        Log.i("qvs-i", "cl.load " + path);
        XmlResourceParser parser = null;
        try {
            parser = this.context.getResources().getXml(R.xml.qihoo_qvs_config);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "engine".equals(parser.getName())) {
                    int type = Integer.parseInt(parser.getAttributeValue(null, "type"));
                    boolean enabled = "1".equals(parser.getAttributeValue(null, "enabled"));
                    this.host.engineConfig.setEnabled(type, enabled);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Log.e("qvs-i", "cl.load failed", e);
            return false;
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        if (this.host.engine == null) {
            this.host.engine = new ScanEngine(this.context);
        }
        return true;
    }
}
