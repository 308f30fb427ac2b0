/*
 * Looks for running services from a fixed table of file paths and service names, decoded at class
 * load. It matches each entry against the output of ps and getprop, and records hits in
 * m_hmapOldbootSvcFile unless the config file at mConfigPath lists them as immune. That config is
 * stored with a byte-chaining XOR scheme keyed by 0x42. encode and decode implement the scheme in
 * place on a byte array, and encodeFile and decodeFile rewrite a whole file through them.
 */
package com.qihoo.mkiller.engine;

import android.text.TextUtils;
import android.util.Base64;

import com.qihoo.mkiller.util.FileHelper;
import com.qihoo.mkiller.util.Shell;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OldbootKiller {
	private static final boolean DEBUG = false;
	private static final String TAG = OldbootKiller.class.getSimpleName();

	/**
	 * Hits keyed by service name with the file path as value; never cleared here, so entries
	 * accumulate across calls to scanForOldboot.
	 */
	public static HashMap m_hmapOldbootSvcFile = new HashMap();
	public static HashMap m_hmapKnownOldbootSvcFile = new HashMap();
	private static final String mConfigPath = "/data/vaccine.json";
	static {
		m_hmapKnownOldbootSvcFile.put(new String(Base64.decode("L3NiaW4vaW1laV9jaGs=", Base64.DEFAULT)),
				new String(Base64.decode("aW1laV9jaGs=",Base64.DEFAULT)));
		m_hmapKnownOldbootSvcFile.put(new String(Base64.decode("L3NiaW4vbWV0YV9jaGs=", Base64.DEFAULT)),
				new String(Base64.decode("YWRiMg==", Base64.DEFAULT)));
		m_hmapKnownOldbootSvcFile.put(new String(Base64.decode("L3NiaW4vYm9vdF90c3Q=", Base64.DEFAULT)),
				new String(Base64.decode("YWRiNg==", Base64.DEFAULT)));
		m_hmapKnownOldbootSvcFile.put(new String(Base64.decode("L3NiaW4vYWdlbnRzeXNsaW5l", Base64.DEFAULT)),
				new String(Base64.decode("YWdlbnRzeXNsaW5l", Base64.DEFAULT)));
		m_hmapKnownOldbootSvcFile.put(new String(Base64.decode("L3NiaW4vcmFtaw==", Base64.DEFAULT)),
				new String(Base64.decode("YWRiMg==", Base64.DEFAULT)));
		m_hmapKnownOldbootSvcFile.put(new String(Base64.decode("L3NiaW4vbW9uY2tpbnN5", Base64.DEFAULT)),
				new String(Base64.decode("bW9uY2tpbnN5", Base64.DEFAULT)));
		m_hmapKnownOldbootSvcFile.put(new String(Base64.decode("L3NiaW4vbmZjc2VydmVy", Base64.DEFAULT)),
				new String(Base64.decode("bmZjc2VydmVy", Base64.DEFAULT)));
		m_hmapKnownOldbootSvcFile.put(new String(Base64.decode("L3NiaW4vbWV0YV9kYXRh", Base64.DEFAULT)),
				new String(Base64.decode("bWV0YV9kYXRh", Base64.DEFAULT)));
		m_hmapKnownOldbootSvcFile.put(new String(Base64.decode("L3NiaW4vc3lzd2F0Y2hkb2c=", Base64.DEFAULT)),
				new String(Base64.decode("c3lzd2F0Y2hkb2c=", Base64.DEFAULT)));
		m_hmapKnownOldbootSvcFile.put(new String(Base64.decode("L3NiaW4vaGVhaXRoZC5zaA==", Base64.DEFAULT)),
				new String(Base64.decode("ZGFlbW9uaGQ=", Base64.DEFAULT)));
		m_hmapKnownOldbootSvcFile.put(new String(Base64.decode("L3NiaW4vaGVhaXRoZA==", Base64.DEFAULT)),
				new String(Base64.decode("aGVhaXRoZA==", Base64.DEFAULT)));
	}

	public static boolean scanForOldboot() {
		boolean bRet = true;
		
		// Both command outputs are captured once and then searched as plain text for every table
		// entry.
		String psStr = Shell.exec("ps");
		String propStr = Shell.exec("getprop");

		if ((m_hmapKnownOldbootSvcFile == null) || (m_hmapKnownOldbootSvcFile.isEmpty())) {
			return bRet;
		}
		for (Iterator iter = m_hmapKnownOldbootSvcFile.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			String filePath = (String) entry.getKey();
			String svcName = (String) entry.getValue();
			String fileName = null;
			// fileName stays null when the only slash is at index 0, and then only the service
			// name is tried in getprop.
			int pos = filePath.lastIndexOf("/");
			if (pos > 0) {
				fileName = filePath.substring(pos + 1);
			}
			// An entry is a hit when getprop shows an init.svc property for its service name or
			// file name and ps lists its path; otherwise any /sbin path listed by ps is also a
			// hit.
			if (((propStr.indexOf("[init.svc."+svcName+"]") >= 0) ||
				((fileName != null) && (propStr.indexOf("[init.svc."+fileName+"]") >= 0))) &&
				(psStr.indexOf(filePath) >= 0)){
				if (!hasImmune(filePath)) {
					m_hmapOldbootSvcFile.put(svcName, filePath);
				}
			} else if (filePath.contains("/sbin") && psStr.contains(filePath)) {
        if (!hasImmune(filePath)) {
          m_hmapOldbootSvcFile.put(svcName, filePath);
        }   
      }
		}
		// The result is always true; the hits are found only in m_hmapOldbootSvcFile.
		return bRet;
	}

	/**
	 * is immune
	 */
	public static boolean hasImmune(String service){
		// A null or empty name counts as immune, so it is never recorded as a hit.
		if (service == null || TextUtils.isEmpty(service)) {
			return true;
		}
		boolean bRet = false;
		// A missing or empty config file means nothing is immune. The file is decoded on every
		// call, once per matched entry.
		byte[] bdata = FileHelper.readFromBinFile(mConfigPath);
		if (bdata != null && bdata.length > 0) {
			byte[] ddata = decode((byte)0x42, bdata, bdata.length);
			String config = new String(ddata);
			if (config == null || TextUtils.isEmpty(config)) {
				return bRet;
			}
			if (config.indexOf(service) > 0) {
				bRet = true;
			}
		}
		return bRet;
	}
    /**
     * Encodes in place and returns the same array: e[0] = d[0]^k, and for i ≥ 1, e[i] =
     * d[i]^e[i-1]^i^k, where & ~0 leaves a value unchanged. For example, with k 0x42, {0x01,0x02}
     * becomes {0x43,0x02}. A one-byte array passes through unchanged, and null or zero length
     * gives null.
     */
    public static byte[] encode(byte byt, byte[] data, int length) {
        if (data == null || length == 0) {
            return null;
        }
        for (int i = 0; i < length - 1;) {
            if (i == 0) {
                data[i] = (byte) ((data[i] & ~0 ^ (i & ~0)) ^ byt);
            }   
            data[i + 1] = (byte) (data[i + 1] & ~0 ^ (data[i] & ~0));
            i++;
            data[i] = (byte) ((data[i] & ~0 ^ (i & ~0)) ^ byt);
        }   
        return data;
    }

    /**
     * Reverses encode from the end toward the start, so data[i-1] is still encoded when it is
     * XORed into data[i]: d[i] = e[i]^i^k^e[i-1], and finally d[0] = e[0]^k. {0x43,0x02} gives
     * back {0x01,0x02}.
     */
    public static byte[] decode(byte byt, byte[] data, int length){
        if (data == null || length == 0) {
            return null;
        }
        for (int i = length - 1; i > 0;) {
            data[i] = (byte) ((data[i] ^ (i)) ^ byt);
            data[i] = (byte) (data[i] ^ (data[i - 1]));
            final int t = --i;
            if (t == 0) {
                data[i] = (byte) ((data[i] ^ (i)) ^ byt);
            }
        }
        return data;
    }

	public static boolean decodeFile(String path) {
		boolean res = false;
		if (path == null || (!(new File(path).exists()))) {
			return res;
		}
		byte[] data = FileHelper.readFromBinFile(path);
		if (data != null && data.length > 0) {
			// Decodes the file contents in place and then overwrites the file with the plain
			// bytes; a write failure leaves the result false.
			byte[] ddata = decode((byte) 0x42, data, data.length);
			try {
				FileHelper.writeBytesToFile(path, ddata, false);
				res = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	public static boolean encodeFile(String path) {
		boolean res = false;
		if (path == null || (!(new File(path).exists()))) {
			return res;
		}
		byte[] data = FileHelper.readFromBinFile(path);
		if (data != null && data.length > 0) {
			// Same key as decodeFile and hasImmune, so a file encoded here is readable by both.
			byte[] ddata = encode((byte) 0x42, data, data.length);
			try {
				FileHelper.writeBytesToFile(path, ddata, false);
				res = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return res;
	}
}
