/*
 * Lets the dispatcher ask whether to continue and which engine comes next.
 */
package unnamed;

import com.qihoo.security.services.ScanResult;

interface ScanPolicyStrategy
{
	boolean shouldScan(ScanResult scanResult);

	int selectEngine(ScanResult scanResult);
}
