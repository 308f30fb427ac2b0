package com.qihoo.antivirus.update;

import android.content.res.AssetManager;
import android.os.Process;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class NzExtractor {
	private static final String TAG = NzExtractor.class.getSimpleName();
	private static final boolean DEBUG = AppEnv.bDebug;

	// 每行格式: 路径 长度 crc
	private static void readMetaInfo(InputStream is, List<NzExtractor$NzMetaInfo> metaInfos) {
		Scanner s = new Scanner(is);
		while (s.hasNextLine()) {
			String path = s.next();
			int size = s.nextInt();
			int crc32 = s.nextInt();
			metaInfos.add(new NzExtractor$NzMetaInfo(path, size, crc32));
			// Skips the rest of the line so trailing fields do not shift the next record.
			s.nextLine();
		}
		s.close();
	}

	/**
	 * True only if every listed path exists under baseDir; an empty meta file gives true. Only
	 * existence is checked, not size or crc.
	 */
	private static boolean checkFilesExist(InputStream is, String baseDir) {
		boolean exists = true;
		List<NzExtractor$NzMetaInfo> metaInfos = new ArrayList<NzExtractor$NzMetaInfo>();
		readMetaInfo(is, metaInfos);
		for (NzExtractor$NzMetaInfo nzMetaInfo : metaInfos) {
			if (!new File(baseDir, nzMetaInfo.path).exists()) {
				exists = false;
				break;
			}
		}
		return exists;
	}

	/**
	 * Returns -1 when the parser cannot be created; otherwise the parser's result. The temp
	 * directory is deleted afterwards either way.
	 */
	public static int extract(InputStream is, String targetDir, int size, String tempDir) {
		int ret = -1;
		NzParser parser = new NzParser();
		if (parser.CreateEx(tempDir, size)) {
			NzExtractor$ExtractCallback pc = new NzExtractor$ExtractCallback(targetDir, tempDir);
			ret = parser.Extract(is, pc);
			parser.Destroy();
			pc.clean();
		}
		return ret;
	}

	/**
	 * Skips extraction and returns 0 when every file listed in the asset's .inf already exists
	 * under target. An open failure returns -1.
	 */
	public static int extractAsset(AssetManager mgr, String srcName, String target, int size, String tempDir) {
		int ret = -1;
		if (isIntegrity(mgr, srcName, target)) {
			ret = 0;
		} else {
			InputStream is = null;
			try {
				is = mgr.open(srcName);
				ret = extract(is, target, size, tempDir);
			} catch (IOException e) {
				// ignore
			} finally {
				safeClose(is);
			}
		}
		return ret;
	}

	public static boolean isIntegrity(AssetManager mgr, String srcName, String target) {
		// Meta file sits beside the asset with a ".inf" suffix, e.g. "a.nz" gives "a.nz.inf"; a
		// missing meta file gives false, forcing extraction.
		String metaName = srcName + ".inf";
		InputStream mis = null;
		try {
			mis = mgr.open(metaName);
			return checkFilesExist(mis, target);
		} catch (IOException e) {
			// ignore
		} finally {
			safeClose(mis);
		}
		return false;
	}

	public static String getTmpPath() {
		// pid, tid and time are joined without separators, so the name is unique only in practice,
		// not guaranteed.
		return "tmp-"+Process.myPid()+Process.myTid()+System.currentTimeMillis();
	}

    /**
     * Null is accepted; close errors are swallowed.
     */
    public static void safeClose(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

}
