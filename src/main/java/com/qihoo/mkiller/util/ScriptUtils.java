/*
 * Scans shell scripts for file paths and acts on paths that FileScanner rates at level 70.
 * scanAndRepairScript gathers /init.rc plus files under /system/bin and /system/etc that start
 * with #!/system/bin/sh. processScriptFile then reads each script line by line, recording variable
 * assignments and passing path-like tokens to processPathStub. processPathStub expands $variables,
 * descends into nested scripts, scans plain paths once through the static scanCache, and removes
 * level-70 files through WilcoRuntime whatever the RepairType. The RepairType sets what happens to
 * a script with a hit: READONLY leaves it, READWRITE rewrites it without those lines, DELETE
 * deletes it.
 */
package com.qihoo.mkiller.util;

import android.text.TextUtils;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.daemon.InterceptUtil;
import com.qihoo.mkiller.engine.FileScanner;
import com.qihoo.mkiller.wilco.WilcoRuntime;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptUtils {
	
	enum LineType {
		SERVICE,
		ASSIGNMENT,
		NORMAL,
		;
	}
	
	enum RepairType {
		READONLY,
		READWRITE,
		DELETE,
		;
	}
	
	private static final String TAG = ScriptUtils.class.getSimpleName();
	
	/**
	 * When TESTLOG is true, each script, scanned path, level and removal is written through
	 * Qlog.e.
	 */
	public static boolean TESTCODE = true;
	public static boolean TESTLOG = TESTCODE && true;
	
	/**
	 * Process-wide map of path to Integer level, filled by processPathStub, so each path is
	 * scanned at most once per process.
	 */
	public static Map scanCache = new HashMap();
	/**
	 * Matches lines that start with service, a separator, a name and another separator; e.g.
	 * 'service vold /system/bin/vold' matches.
	 */
	public static String rex_service = "^service\\W+\\S+\\W(.*)";
	public static Pattern rex_service_pattern = Pattern.compile(rex_service);
	
	public static String rex_path =  "((?:\\/[\\w\\-\\.]+)+)";
	public static Pattern rex_path_pattern = Pattern.compile(rex_path);
	
	/**
	 * Tab- or space-indented lines; after a service line they form its option block.
	 */
	public static String rex_service_subline = "^((\\t)|( +)).*";
	public static Pattern rex_service_subline_pattern = Pattern.compile(rex_service_subline);
	
	/**
	 * Picks tokens that start with / or $; e.g. 'exec $DIR/bin/x' yields '$DIR/bin/x'.
	 */
	public static String rex_path_and_var = "((\\/|\\$)[\\/\\w-.$]+)+";
	public static Pattern rex_path_and_var_pattern = Pattern.compile(rex_path_and_var);
	
	public static String rex_var = "\\$(\\w+)";
	public static Pattern rex_var_pattern = Pattern.compile(rex_var);
	
	/**
	 * find() is used, so any '=' after a word anywhere in a line counts. Group 2 stops at a quote,
	 * backquote or newline; e.g. DIR="/data/x" gives DIR and /data/x.
	 */
	public static String reg_expression = "([a-zA-Z_0-9]+) *?= *?[\\`\\\"]*([^`\"\\n]*)[\\`\\\"]*";
	public static Pattern reg_expression_pattern = Pattern.compile(reg_expression);
	
	/**
	 * Compares the first 16 bytes with the shebang; a shorter file or a directory (which throws on
	 * open) yields false.
	 */
	public static boolean isScriptFile(String path) {
		FileInputStream fileInputStream = null;
		boolean result = false;
		try {
			File file = new File(path);
			fileInputStream = new FileInputStream(file);
			byte[] buf = new byte["#!/system/bin/sh".length()];
			fileInputStream.read(buf);
			String str = new String(buf);
			if (TextUtils.equals(str, "#!/system/bin/sh")) {
				result = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * Directories are entered while depth remains; at depth 0 they fall to the file test, which
	 * fails. The first type stored for a path is kept.
	 */
	private static void findScriptByPath(Map scriptFiles, String path, int maxPathDepth, RepairType type) {
		File[] files = new File(path).listFiles();
		if (files != null) {
			for(File f : files) {
				if(f.isDirectory() && maxPathDepth > 0) {
					findScriptByPath(scriptFiles, f.getAbsolutePath(), maxPathDepth-1, type);
				} else {
					if(isScriptFile(f.getAbsolutePath()) && !scriptFiles.containsKey(f.getAbsolutePath())) {
						scriptFiles.put(f.getAbsolutePath(), type);
					}
				}
			}
		}
	}
	
	public static String getVarValue(Map vars, String variableName, int line) {
		return null;
	}
	/**
	 * Returns the cached level if present, otherwise scans an existing path, else 0. It never
	 * stores into the cache; processPathStub does.
	 */
	public static int scan(Map scanCache, String path) {
		int level = 0;
		if(scanCache.containsKey(path)) {
			level = (int) scanCache.get(path);
		} else {
			if(new File(path).exists()) {
				InterceptUtil.checkFileType(path);
				level = FileScanner.scanEx(path);
			}
		}
		return level;
	}

	// Reads lines until one is empty or no longer matches the pattern, and returns it.
	private static String skipByPattern(BufferedReader reader, Pattern pattern) throws IOException {
		String nextLine;
		do {
			nextLine = reader.readLine();
		} while (!TextUtils.isEmpty(nextLine) && pattern.matcher(nextLine).find());
		return nextLine;
	}

	private static boolean processPathStub(Map map, String line,
			RepairType type, int maxPathCount) {
		boolean isFind = false;
		// A plain path is descended into as a script only while maxPathCount is positive, each
		// level passing one less; any other path is scanned.
		if (line.indexOf("$") == -1) {
			if (isScriptFile(line) && maxPathCount > 0) {
				int i = maxPathCount - 1;
				processScriptFile(line, type, i);
			} else {
				int level;
				if (!scanCache.containsKey(line)) {
					level = scan(scanCache, line);
					scanCache.put(line, level);
				} else {
					level = (int) scanCache.get(line);
				}
				if (TESTLOG) {
					Qlog.e(TAG, "path = " + line + " level = " + level);
				}
				// Only a level of exactly 70 triggers removal, and the returned true marks the
				// source line as a hit.
				if (level == 70) {
					if (TESTLOG) {
						Qlog.e(TAG, "remove path = " + line);
					}
					WilcoRuntime.getInst().rmFileEx(line);
					isFind = true;
				}
			}
		} else {
			// Substitute each variable with its last assigned value and check the resulting path
			Matcher varMatcher = rex_var_pattern.matcher(line);
			isFind = false;
			// Each known variable is replaced by its most recent assignment. The recursion passes
			// 0, so an expanded path is never opened as a script, and isFind holds when any
			// expansion tried matched.
			while (varMatcher.find()) {
				String varName = varMatcher.group(1);
				if (map.containsKey(varName)) {
					ArrayList<String> arrayList = (ArrayList<String>) map.get(varName);
					if (arrayList.size() > 0) {
						String varValue = arrayList.get(arrayList.size() - 1);
						String newPath = new String(line).replace("$" + varName, varValue);
						// An unchanged path means the replace did nothing, and a value that names
						// the variable itself brings it back each time, so recursing would not end.
						if (newPath.equals(line) || varValue.contains("$" + varName)) {
							if (!TESTLOG) {
								continue;
							}
							Qlog.e(TAG, "processPathStub continue");
							continue;
						}
						isFind |= processPathStub(map, newPath, type, 0);
					}
				}
			}
		}
		return isFind;
	}

	/**
	 * Lines with a hit are left out of scriptBuilder, and all other lines are copied unchanged.
	 * Assignments are recorded in order, so an expansion uses the latest value seen above its
	 * line.
	 */
	public static void processScriptFile(String path, RepairType type,
			int maxPathCount) {
		StringBuilder scriptBuilder = new StringBuilder();
		Map map = new HashMap();
		BufferedReader reader = null;
		boolean isChanged = false;
		if (TESTLOG) {
			Qlog.e(TAG, "---------------------------------" + path);
		}
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
			int lineNum = 0;
			String line = reader.readLine();
			while (line != null) {
				int i = lineNum + 1;
				boolean neetProcess = false;
				// Defaults to SERVICE, but lines that match no pattern never set neetProcess, so
				// the default does not affect the output.
				LineType lineType = LineType.SERVICE;
				if (rex_service_pattern.matcher(line).find()) {
					lineType = LineType.SERVICE;
					Matcher pathVarMatcher = rex_path_and_var_pattern
							.matcher(line);
					// On a service line the first hitting token ends the loop; other lines process
					// every token, so several files can be removed from one line.
					while (pathVarMatcher.find()) {
						neetProcess = processPathStub(map, pathVarMatcher.group(1), type, maxPathCount);
						if (neetProcess) {
							isChanged = true;
							break;
						}
					}
				} else {
					Matcher matcher = reg_expression_pattern.matcher(line);
					if (matcher.find()) {
						lineType = LineType.ASSIGNMENT;
						String varName = matcher.group(1);
						String varValue = matcher.group(2).trim();
						if (map.containsKey(varName)) {
							ArrayList<String> arrayList = (ArrayList<String>) map.get(varName);
							arrayList.add(varValue);
						} else {
							ArrayList<String> arrayList = new ArrayList<String>();
							arrayList.add(varValue);
							map.put(varName, arrayList);
						}
					} else {
						Matcher pathAndVarMatcher = rex_path_and_var_pattern
								.matcher(line);
						while (pathAndVarMatcher.find()) {
							lineType = LineType.NORMAL;
							if (processPathStub(map,
									pathAndVarMatcher.group(1), type,
									maxPathCount)) {
								neetProcess = true;
								isChanged = true;
							}
						}
					}
				}
				if (neetProcess) {
					if (type == RepairType.READONLY) {
						line = reader.readLine();
					} else if (type == RepairType.READWRITE) {
						// A hitting service line is dropped together with its indented options;
						// skipByPattern returns the next unindented line, which the loop then
						// processes.
						if (lineType == LineType.SERVICE) {
							line = skipByPattern(reader,
									rex_service_subline_pattern);
						} else if (lineType == LineType.NORMAL) {
							line = reader.readLine();
						}
					} else if (type == RepairType.DELETE) {
						// DELETE removes the whole script on its first hit and stops reading it.
						new File(path).delete();
						break;
					}
				} else {
					if (TextUtils.isEmpty(line)) {
						scriptBuilder.append("\n");
					} else {
						scriptBuilder.append(line + "\n");
					}
					line = reader.readLine();
				}
				lineNum = i;
			}
			// The rewritten text is staged in files/tmp.sh and passed to
			// WilcoRuntime.overwriteFile; a script with no hit is left untouched.
			if (type == RepairType.READWRITE && isChanged) {
				String newTmpPath = App.getAppCtx().getFilesDir() + "/tmp.sh";
				FileWriter fw = new FileWriter(newTmpPath);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(scriptBuilder.toString());
				bw.close();
				WilcoRuntime.getInst().overwriteFile(path, newTmpPath);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Every script is registered READONLY, so level-70 files named in them are removed while the
	 * scripts stay as they are. Each is processed with up to 5 levels of nested-script descent.
	 */
	public static void scanAndRepairScript() {
		Map map = new HashMap();
		map.put("/init.rc", RepairType.READONLY);
		findScriptByPath(map, "/system/bin/", 5, RepairType.READONLY);
		findScriptByPath(map, "/system/etc/", 5, RepairType.READONLY);
		for(Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
			if(TESTLOG) {
				Qlog.e(TAG, (String) entry.getKey());
			}
			processScriptFile((String) entry.getKey(), (RepairType) entry.getValue(), 5);
		}
		if(TESTLOG) {
			Qlog.e(TAG, "scanAndRepairScript finish");
		}
	}
}
