/*
 * Device-specific profile whose constructor runs detectUiType and then onPrepare, after the base
 * constructor has already loaded the saved settings.
 */
package unnamed;

import android.content.Context;

/**
 * 华为升级
 */
public class SystemUpdateHuawei extends SystemUpdateBase {
    public SystemUpdateHuawei(Context context){
        super(context);
        detectUiType();
        onPrepare();
    }

    @Override
    protected void detectUiType() {
        final String EMUI_SDK = "ro.build.version.emui";

        // Keeps the trailing digits and dots that follow at least one word character; for example
        // "v2.3" gives "2.3". A missing or unmatched property sets fixed fallbacks instead.
        String prop = extractByRegex(EMUI_SDK, "^\\w+?([\\d\\.]+)$");

        if (!prop.equals("")) {
            // Only empty fields are filled, so values that are already set are kept.
            if (uiType.equals("")) {
                uiType = "emui";
            }

            if (uiVersion.equals("")) {
                uiVersion = prop;
            }
        } else {
            AppLog.info(TAG
                        , "SystemUpdateHuaWei : "
                        + "cannot found property \"" + EMUI_SDK + "\"");
            uiType = "emui";
            uiVersion = "1.0.0.0";
        }
    }
}
