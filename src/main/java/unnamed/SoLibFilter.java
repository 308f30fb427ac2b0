/*
 * Accepts readable regular files named lib*.so outright, and any other readable regular file only
 * when AveScanner.access on its path with mode 1 returns 0; directories and unreadable files are
 * always refused.
 */
package unnamed;

import com.qihoo.security.engine.ave.AveScanner;

import java.io.File;
import java.io.FilenameFilter;

class SoLibFilter implements FilenameFilter
{
	final SdCardScanner owner;

	SoLibFilter(SdCardScanner sdcardscanner)
	{
		owner = sdcardscanner;
	}

	@Override
	public boolean accept(File file, String s)
	{
		boolean flag1 = true;
		File file1 = new File(file, s);
		boolean flag;
		if (file1.isFile() && file1.canRead())
		{
			if (!s.startsWith("lib") || !s.endsWith(".so"))
			{
				flag = flag1;
				if (AveScanner.access(file1.getAbsolutePath(), 1) == 0) {
					
				} else
				{
					flag = false;
				}
			} else
			{
				flag = flag1;
			}
		} else {
			flag = false;
		}
		return flag;
	}
	
}
