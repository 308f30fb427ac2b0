/*
 * One file of a CloudQueryClient query: the ScanResult that the query fills with its verdict
 * (riskClass, fileInfo.level, trojanName, shouldUpload).
 */
package unnamed;

import com.qihoo.security.services.ScanResult;

public class FileStatusExtra {
    public final ScanResult scanResult;

    public FileStatusExtra(ScanResult scanResult) {
        this.scanResult = scanResult;
    }
}
