/*
 * Decides for each ScanResult whether it is accepted and what priority it has.
 */
package _360Security;

import com.qihoo.security.services.ScanResult;

interface ScanFilter {
    boolean accepts(ScanResult scanResult);

    int getPriority(ScanResult scanResult);
}
