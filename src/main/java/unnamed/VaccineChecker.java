/*
 * Looks for known binaries that run as init services and are absent from an encoded vaccine file,
 * recording matches in detectedBinaries. checkBinaries drives the scan and calls isInVaccineFile
 * per candidate, which rereads and decodes the file with seed 66 on every call. encode and decode
 * are inverse in-place byte transforms; encodeFile and decodeFile apply them to a whole file and
 * write it back.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VaccineChecker {

    private static final boolean DEBUG = false;
    private static final String logTag = VaccineChecker.class.getSimpleName();
    private static final String VACCINE_FILE = "/data/vaccine.json";
    /**
     * Maps service name to binary path; checkBinaries only adds to it, so results from earlier
     * calls stay.
     */
    public static HashMap detectedBinaries = new HashMap();
    /**
     * Binary path to expected init service name, filled once from Base64 literals at class load.
     */
    public static HashMap knownBinaries = new HashMap();

    static {
        knownBinaries.put(new String(Base64.decode("L3NiaW4vaW1laV9jaGs=", 0)), new String(Base64.decode("aW1laV9jaGs=", 0)));
        knownBinaries.put(new String(Base64.decode("L3NiaW4vbWV0YV9jaGs=", 0)), new String(Base64.decode("YWRiMg==", 0)));
        knownBinaries.put(new String(Base64.decode("L3NiaW4vYm9vdF90c3Q=", 0)), new String(Base64.decode("YWRiNg==", 0)));
        knownBinaries.put(new String(Base64.decode("L3NiaW4vYWdlbnRzeXNsaW5l", 0)), new String(Base64.decode("YWdlbnRzeXNsaW5l", 0)));
        knownBinaries.put(new String(Base64.decode("L3NiaW4vcmFtaw==", 0)), new String(Base64.decode("YWRiMg==", 0)));
        knownBinaries.put(new String(Base64.decode("L3NiaW4vbW9uY2tpbnN5", 0)), new String(Base64.decode("bW9uY2tpbnN5", 0)));
        knownBinaries.put(new String(Base64.decode("L3NiaW4vbmZjc2VydmVy", 0)), new String(Base64.decode("bmZjc2VydmVy", 0)));
        knownBinaries.put(new String(Base64.decode("L3NiaW4vbWV0YV9kYXRh", 0)), new String(Base64.decode("bWV0YV9kYXRh", 0)));
        knownBinaries.put(new String(Base64.decode("L3NiaW4vc3lzd2F0Y2hkb2c=", 0)), new String(Base64.decode("c3lzd2F0Y2hkb2c=", 0)));
        knownBinaries.put(new String(Base64.decode("L3NiaW4vaGVhaXRoZC5zaA==", 0)), new String(Base64.decode("ZGFlbW9uaGQ=", 0)));
        knownBinaries.put(new String(Base64.decode("L3NiaW4vaGVhaXRoZA==", 0)), new String(Base64.decode("aGVhaXRoZA==", 0)));
	}
	
	// Records known binaries that show up in the ps output and are not listed in the vaccine file.
	public static boolean checkBinaries() {
        String psEntries = RootUtils.execCommand("ps");
        String propEntries = RootUtils.execCommand("getprop");
        
        String binName;
        String servName;
        int index;
        
        if ((knownBinaries != null) && (!knownBinaries.isEmpty())) {
        	for(Map.Entry entry: (Set<Map.Entry>) knownBinaries.entrySet())
        	{
                binName = (String)entry.getKey();
                servName = (String)entry.getValue();
                String binBaseName = null;

                // The base name follows the last slash, so a key "/sbin/foo" yields "foo"; a slash
                // at index 0 or none leaves it null and only the service name is tried.
                index = binName.lastIndexOf("/");
                
                if (index > 0)
                	binBaseName = binName.substring(index + 1);
                
                // The first branch needs an init.svc property for the service or base name plus
                // the full path in ps output; failing that, any path containing "/sbin" that
                // appears in ps still counts. Both skip names found in the vaccine file.
                if (((propEntries.indexOf("[init.svc." + servName + "]") >= 0) ||
                        ((binBaseName != null) && (propEntries.indexOf("[init.svc." + binBaseName + "]") >= 0))) &&
                        (psEntries.indexOf(binName) >= 0)) {
                	if (isInVaccineFile(binName) == false)
                		detectedBinaries.put(servName, binName);
                } else if ((binName.contains("/sbin")) && (psEntries.contains(binName)) &&
                        (isInVaccineFile(binName) == false)) {
                	detectedBinaries.put(servName, binName);
                } 
            }
        }
        
        return true;
    }
    
    public static boolean isInVaccineFile(String name) {
        // A null or empty name counts as listed, so it is never recorded as detected.
        if ((name == null) || (TextUtils.isEmpty(name))) {
            return true;
        }

        byte[] byteData = FileUtils.readFileBytes(VACCINE_FILE);
        if ((byteData != null) && (byteData.length > 0)) {
        	// Decoded in memory with seed 66, the same seed encodeFile uses, so plain names are
        	// found only in a file written by encodeFile.
        	byteData = decode((byte)66, byteData, byteData.length);
        	
            String data = new String(byteData);
            if ((data == null) || (TextUtils.isEmpty(data))) {
                return false;
            }
            if (data.indexOf(name) > 0)
            	return true;
        }

        return false;
    }

    // Chained XOR with the index and the seed, done in place; decode() reverses it.
    public static byte[] encode(byte seed, byte[] bytes, int len) {
        if ((bytes == null) || (len == 0)) {
            return null;
        }

        // Byte 0 becomes p[0] ^ seed and each later byte p[i] ^ e[i-1] ^ i ^ seed; seed 66 and {1,
        // 2} give {67, 2}. A length of 1 skips the loop, leaving the byte unchanged.
        for (int i = 0; i < len - 1;) {
            if (i == 0) {
                bytes[i] = (byte)((bytes[i] & 0xFF) ^ i & 0xFF ^ seed);
            }

            bytes[(i + 1)] = (byte)((bytes[(i + 1)] & 0xFF) ^ bytes[i] & 0xFF);
            i++;
            bytes[i] = (byte)((bytes[i] & 0xFF) ^ i & 0xFF ^ seed);
        }

        return bytes;
    }

    public static byte[] decode(byte seed, byte[] bytes, int len) {
        if ((bytes == null) || (len == 0)) {
            return null;
        }

        // Walks from the end so bytes[i-1] is still encoded when XORed out of bytes[i]; for {67,
        // 2}, byte 1 becomes 2 ^ 1 ^ 66 ^ 67 = 2 and byte 0 becomes 67 ^ 66 = 1.
        int i = len - 1;
        while (i > 0) {
            bytes[i] = (byte)(bytes[i] ^ i ^ seed);
            bytes[i] ^= bytes[i - 1];
            i--;
            if (i == 0) {
                bytes[i] = (byte)(bytes[i] ^ i ^ seed);
            }
        }

        return bytes;
    }

    /**
     * Returns false for a null name, a missing or empty file, or a failed write; nothing checks
     * that the content was encoded before it is rewritten.
     */
    public static boolean decodeFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        File f = new File(fileName);
        if (!f.exists()) {
            return false;
        }

        byte[] b = FileUtils.readFileBytes(fileName);

        if ((b == null) || (b.length <= 0)) {
            return false;
        }
        byte[] decodeData = decode((byte)66, b, b.length);
        try {
            FileUtils.writeBytesFile(fileName, decodeData, false);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Mirror of decodeFile using encode, so one encodeFile then one decodeFile restores the file.
     */
    public static boolean encodeFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        File f = new File(fileName);
        if (!f.exists()) {
            return false;
        }

        byte[] b = FileUtils.readFileBytes(fileName);

        if ((b == null) || (b.length <= 0)) {
            return false;
        }
        byte[] decodeData = encode((byte)66, b, b.length);
        try {
            FileUtils.writeBytesFile(fileName, decodeData, false);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
}
