package com.qihoo.mkiller.daemon;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The accessibility helper the user enables on the super-protection screen. When DefendService has
 * no root, it hands a flagged app to the system uninstaller; this service then confirms that
 * uninstall dialog, but only when it names an app DefendService flagged (its label is in
 * DefendService.fixedPackages).
 */
@TargetApi(18)
public class AccessHelperService extends AccessibilityService {

    private static final String[] INSTALLER_PACKAGES = {
            "com.android.packageinstaller",
            "com.google.android.packageinstaller"
    };

    /** The positive button of the uninstall dialog, by view id and by the text it shows. */
    private static final String[] CONFIRM_BUTTON_IDS = {
            "android:id/button1",
            "com.android.packageinstaller:id/ok_button",
            "com.google.android.packageinstaller:id/ok_button"
    };
    private static final String[] CONFIRM_BUTTON_TEXTS = {"OK", "确定", "卸载", "Uninstall"};

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null || event.getPackageName() == null || !isInstaller(event.getPackageName().toString())) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        if (showsFlaggedApp(root)) {
            clickConfirm(root);
        }
    }

    @Override
    public void onInterrupt() {
    }

    private static boolean isInstaller(String pkg) {
        for (String p : INSTALLER_PACKAGES) {
            if (p.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    private static boolean showsFlaggedApp(AccessibilityNodeInfo root) {
        List<String> labels = new ArrayList<String>();
        synchronized (DefendService.fixedPackages) {
            for (Object label : DefendService.fixedPackages.values()) {
                if (label != null && label.toString().length() > 0) {
                    labels.add(label.toString());
                }
            }
        }
        for (String label : labels) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(label);
            if (nodes != null && !nodes.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static void clickConfirm(AccessibilityNodeInfo root) {
        for (String id : CONFIRM_BUTTON_IDS) {
            if (clickFirst(root.findAccessibilityNodeInfosByViewId(id))) {
                return;
            }
        }
        for (String text : CONFIRM_BUTTON_TEXTS) {
            if (clickFirst(root.findAccessibilityNodeInfosByText(text))) {
                return;
            }
        }
    }

    private static boolean clickFirst(List<AccessibilityNodeInfo> nodes) {
        if (nodes == null) {
            return false;
        }
        for (AccessibilityNodeInfo node : nodes) {
            if (node != null && node.isEnabled() && node.isClickable()) {
                return node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
        return false;
    }
}
