package com.qihoo.security.engine.consts;

/**
 * Bands of ScanResult.riskClass: 600 and up is dangerous (700, 800 for malware), 100 up to 599
 * calls for caution; below that the item counts as safe.
 */
public class RiskClass {
    public static boolean isDanger(int riskClass) {
        return riskClass >= 600;
    }

    public static boolean isCaution(int riskClass) {
        return riskClass >= 100 && riskClass < 600;
    }
}
