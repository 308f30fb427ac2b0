/*
 * Policy that puts cloud engines first. selectEngine tries engine 2 first for new items, and
 * shouldScan decides from the item's state and level whether another engine pass is needed. Every
 * shouldScan answer is false once the dispatcher is stopped.
 */
package unnamed;

import com.qihoo.security.services.ScanResult;

class CloudFirstPolicy
		implements ScanPolicyStrategy
{
	final ScanDispatcher owner;

	CloudFirstPolicy(ScanDispatcher scanpolicy)
	{
		owner = scanpolicy;
	}

	@Override
	public boolean shouldScan(ScanResult scanResult)
	{
		return isCloudCandidate(scanResult);
	}

	public boolean isCloudCandidate(ScanResult scanResult)
	{
		boolean result;

		result = false;
		if(!owner.stopped)
		{
			// With state 1 and engine 6 on, levels below 50 continue. With engine 6 off, only
			// levels 40–49, level -1, or levels 30–39 with queryFrom 2 continue, so level 35 with
			// queryFrom 1 stops.
			int fileState = scanResult.state;
			switch(fileState)
			{
			case 1:
				if(owner.enabledTypes.get(6, false))
				{
					result = scanResult.fileInfo.level < 50;
					break;
				}
				int level = scanResult.fileInfo.level;
				if (level >= 40 && level < 50 || scanResult.fileInfo.level == -1
						|| level >= 30 && level < 40 && scanResult.fileInfo.queryFrom == 2)
				{
					result = true;
				}
				break;

			case 7:
				// State 7 continues below level 60 unless the apk is a system app; states other
				// than 1, 7 and 11 always stop.
				if(scanResult.fileInfo.apkInfo != null)
					result = scanResult.fileInfo.level < 60 && !scanResult.fileInfo.apkInfo.isSystem();
				else
					result = scanResult.fileInfo.level < 60;
				break;

			case 11:
				if (scanResult.fileInfo.level >= 30 && scanResult.fileInfo.level < 50 || scanResult.fileInfo.level == -1)
				{
					result = true;
				}
				break;

			default:
				break;
			}
		}

		return result;
	}

	@Override
	public int selectEngine(ScanResult scanResult)
	{
		// Each state tries the engines from its case downwards and takes the first enabled one.
		switch(scanResult.state)
		{
		// Resulting orders: state 0 tries 2, 6, 1, 5; state 1 tries 6, 1, 5; state 11 tries 1, 5;
		// state 7 tries only 5. A return of 0 means none is enabled.
		case 0:
			if (owner.enabledTypes.get(2, false))
			{
				return 2;
			}
			// falls through
		case 1:
			if (owner.enabledTypes.get(6, false))
			{
				return 6;
			}
			// falls through
		case 11:
			if (owner.enabledTypes.get(1, false))
			{
				return 1;
			}
			// falls through
		case 7:
			if (owner.enabledTypes.get(5, false))
			{
				return 5;
			}
			break;
		default:
			break;
		}

		return 0;
	}
}
