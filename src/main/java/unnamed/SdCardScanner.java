/*
 * Scans configured directories on storage and sends a scan request for each regular file found,
 * down to a per-directory depth. load() reads the directory list from a private data file through
 * parseConfig, then counts candidate library files with SoLibFilter for getCount(). scan() walks
 * each configured directory recursively. Configuration can also arrive directly through
 * parseConfig with type "101", and entries build up in scanDirs across calls.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.security.engine.FileInfo;
import com.qihoo360.common.codec.ZlibObfuscator;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

public class SdCardScanner
		extends ScanTask
{
	private static final String TAG = SdCardScanner.class.getSimpleName();

	public static final String TYPE_SCAN_LIST = "101";
	final Context context;
	/**
	 * Maps a directory path to its depth, where 1 means only the files directly inside that
	 * directory.
	 */
	private final Map scanDirs = new HashMap();

	private final FilenameFilter libFilter;
	private int fileCount;

	public SdCardScanner(Context context, ScanListener scanListener)
	{
		super(scanListener);
		fileCount = 0;
		libFilter = new SoLibFilter(this);
		this.context = context;
	}

	@Override
	public int getType()
	{
		return 5;
	}

	@Override
	public int load()
	{
		loadScanList();
		countLibraries();
		return 0;
	}

	@Override
	public int reset()
	{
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
		// Any type other than TYPE_SCAN_LIST is rejected with this code; a list that decodes to
		// empty returns the second code instead.
		int ret = 0x80004001;
		if(TYPE_SCAN_LIST.equals(cfgType))
		{
			ret = 0x80070057;
			String list = ZlibObfuscator.decodeString(cfgData);
			if(!TextUtils.isEmpty(list))
			{
				ret = 0;
				// Entries are colon-separated, each "path" or "path|depth", so "/a|3:/b" stores /a
				// at depth 3 and /b at depth 1; a repeated path keeps its last depth.
				String tmparr[] = list.split(":");
				for(String item : tmparr)
				{
					String sp[] = item.split("\\|");
					
					int depth = 1;
					if(sp.length > 1)
					{
						try
						{
							depth = Integer.valueOf(sp[1]);
						}
						catch (NumberFormatException nfe)
						{
							
						}
						// A non-numeric depth keeps the default 1, and zero or negative depths are
						// raised to 1, so every stored directory is scanned at least one level.
						if(depth <= 0)
							depth = 1;
					}
					scanDirs.put(sp[0], depth);
				}
			}
		}
		return ret;
	}
	
	@Override
	public int scan()
	{
		Iterator iterator = scanDirs.entrySet().iterator();

		do
		{
			if (!iterator.hasNext())
			{
				break;
			}
			
			Map.Entry entry = (Map.Entry)iterator.next();
			String path = (String)entry.getKey();
			int depth = (Integer)entry.getValue();
			try
			{
				// Errors in one directory are swallowed so the remaining directories still get
				// scanned.
				scanDir(path, depth);
			} 
			catch (Throwable throwable)
			{
			}
		} while (true);

		return 0;
	}

	@Override
	public int getCount()
	{
		return fileCount;
	}

	private int scanDir(String pathname, int depth)
	{
		int i = 1;
		// At depth 1 the directory's files are reported and its subdirectories are entered with
		// depth 0, which return at once; callers ignore the returned value.
		if (depth > 0)
		{
			File file = new File(pathname);
			if (file.exists() && file.isDirectory())
			{
				File subFiles[] = file.listFiles();
				if (subFiles != null)
				{
					File subfile[] = subFiles;
					int j = subfile.length;
					i = 0;
					int k = 0;
					do
					{
						if (k >= j)
						{
							break;
						}
						File child = subfile[k];
						if (child.isFile())
						{
							reportFile(child.getAbsolutePath());
						} else
						if (child.isDirectory())
						{
							scanDir(child.getAbsolutePath(), depth - 1);
						}
						k++;
					} while (true);
				}
			}
		}
		return i;
	}

	private void loadScanList()
	{
		File file = context.getFileStreamPath("v_sd_scan_list.dat");
		String data = null;
		try
		{
			Scanner scanner = new Scanner(file);
			// The end-of-input delimiter makes next() return the whole file as one token; a
			// missing file leaves data null and nothing is loaded.
			try
			{
				scanner.useDelimiter("\\Z");
				if (scanner.hasNext())
					data = scanner.next();
			} finally
			{
				scanner.close();
			}
		} catch (IOException e)
		{
			
		}
		if (!TextUtils.isEmpty(data))
		{
			parseConfig(TYPE_SCAN_LIST, data);
		}
	}

	/**
	 * Counts only files directly inside each configured directory that the filter accepts, not the
	 * deeper files scanDir reports, so getCount() and the number of requests sent can differ.
	 */
	private void countLibraries()
	{
		for (Iterator iterator = scanDirs.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			String path = (String)entry.getKey();
			File dir = new File(path);
			try
			{
				File subFiles[] = dir.listFiles(libFilter);
				if (subFiles != null)
				{
					fileCount += subFiles.length;
				}
			}
			catch (Throwable throwable) { }
		}

	}

	private void reportFile(String filePath)
	{
		try
		{
			FileInfo fileinfo = new FileInfo(filePath, 2, 0);
			ScanRequest scanrequest = new ScanRequest(5, 3);
			scanrequest.fileInfo = fileinfo;
			listener.onScanRequest(scanrequest);
		}
		catch (IOException ioexception) { }
	}
	
}
