/*
 * Policy that puts the local engine first. selectEngine tries engine 1 first for new items, and
 * shouldScan decides per state whether another pass is needed. It returns false once the
 * dispatcher is stopped.
 */
package unnamed;

import com.qihoo.security.services.ScanResult;

class LocalFirstPolicy
		implements ScanPolicyStrategy
{
	final ScanDispatcher owner;

	public LocalFirstPolicy(ScanDispatcher scanpolicy)
	{
		owner = scanpolicy;
	}

	@Override
	public boolean shouldScan(ScanResult scanResult)
	{
		boolean result;
		if (owner.stopped)
		{
			result = false;
		} else
		{
			// State 7 always continues and state 11 continues for levels 30–49. State 1 continues
			// for levels below 50 with engine 6 on, or for levels 30–49 without it; every other
			// state stops.
			int state = scanResult.state;
			switch (state)
			{
			default:
				result = false;
				break;

			case 11:
				result = scanResult.fileInfo.level >= 30 && scanResult.fileInfo.level < 50;
				break;

			case 1:
				result = true;
				if (owner.enabledTypes.get(6, false))
				{
					result = scanResult.fileInfo.level < 50 && result ? true
							: false;
				} else
				{
					result = scanResult.fileInfo.level >= 30
							&& scanResult.fileInfo.level < 50;
				}
				break;

			case 9:
				result = false;
				break;

			case 7:
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public int selectEngine(ScanResult scanResult)
	{
		// Each state tries the engines from its case downwards and takes the first enabled one.
		switch (scanResult.state)
		{
		// Resulting orders: state 0 tries 1, 2, 6, 5; state 7 tries 2, 6, 5; state 1 tries 6, 5;
		// state 11 tries only 5. A return of 0 means none is enabled.
		case 0:
			if (owner.enabledTypes.get(1, false))
			{
				return 1;
			}
			// falls through
		case 7:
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
