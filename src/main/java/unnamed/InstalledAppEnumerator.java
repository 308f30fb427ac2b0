/*
 * Builds a list of PackageInfo records, either for a given newline-separated set of package names
 * or for every installed application, then sends one scan request per package to the listener. The
 * constructor parses the names. load() must run before scan(), because scan() only walks the list
 * that load() filled. getCount() reports the size recorded at the end of load(), and packages the
 * PackageManager cannot resolve are dropped silently.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qihoo.security.engine.FileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class InstalledAppEnumerator extends ScanTask
{
	private static final String TAG = "InstalledAppEnumerator";
	
    /**
     * Null means no names were given, so load() falls back to all installed applications.
     */
    List packageNames;
	final List installedPackages;

	final Context context;
    final PackageManager packageManager;
    private int packageCount;
    
    public InstalledAppEnumerator(Context context, String packages, ScanListener scanListener)
    {
    	super(scanListener);
    	installedPackages = new ArrayList();
    	packageNames = null;
    	packageCount = 0;
    	this.context = context;
        packageManager = context.getPackageManager();
        this.parsePackageNames(packages);
    }

    private void parsePackageNames(String packages)
    {
        if (!(packages == null))
        {
        	// An empty string still yields one empty name, so load() takes the named path, that
        	// lookup fails and nothing is loaded.
        	String[] packageNames2 = packages.split("\n");
	        packageNames = new ArrayList(packageNames2.length);
	        Collections.addAll(packageNames, packageNames2);
        }
    }

	@Override
	public int getType()
	{
		return 3;
	}

	@Override
	public int load()
	{
		installedPackages.clear();
		String s;
		Iterator iterator;
		if (packageNames != null && !packageNames.isEmpty())
		{
			for (iterator = packageNames.iterator(); iterator.hasNext(); addPackage(s))
			{
				s = (String)iterator.next();
			}

		} else
		{
			List list = packageManager.getInstalledApplications(0);
			ApplicationInfo applicationinfo;
			for (Iterator appIterator = list.iterator(); appIterator.hasNext(); addPackage(applicationinfo.packageName))
			{
				applicationinfo = (ApplicationInfo)appIterator.next();
			}

		}
		// Counted after the lookups, so unresolved names are excluded; reset() clears the list but
		// leaves this count as it was.
		packageCount = installedPackages.size();
		return 0;
	}

	private void addPackage(String s)
	{
		try
		{
			PackageInfo packageinfo = packageManager.getPackageInfo(s, 64);
			installedPackages.add(packageinfo);
		}
		catch (PackageManager.NameNotFoundException namenotfoundexception) { }
	}

	@Override
	public int reset()
	{
		installedPackages.clear();
		return 0;
	}

	@Override
	public int prepare()
	{
		return 0;
	}

	@Override
	public int parseConfig(String cfgType, String cfgData)
	{
		return 0x80004001;
	}

	@Override
	public int scan()
	{
		for (Iterator iterator = installedPackages.iterator(); iterator.hasNext();)
		{
			// Cancellation is checked before each package, so requests already sent stay sent and
			// the rest are skipped.
			if (cancelled)
			{
				break;
			}
			PackageInfo packageinfo = (PackageInfo) iterator.next();
			FileInfo fileinfo = new FileInfo(packageinfo);
			ScanRequest scanrequest = new ScanRequest(3, 1);
			scanrequest.fileInfo = fileinfo;
			listener.onScanRequest(scanrequest);
		}

		return 0;
	}

	@Override
	public int getCount()
	{
		return packageCount;
	}

}
