/*
 * Looks for shell scripts in /init.rc and under /system/bin and /system/etc, pulls path-like
 * tokens out of their lines and looks up each path's level through PathScanner. Files at level 70
 * are handed to WilcoRuntimeManager.removeFileEx. scanAndRepair collects scripts with scanDir and
 * passes each one to processScript, which classifies lines, records variable assignments for that
 * script and sends tokens to processPath. processPath substitutes recorded variables, descends
 * into referenced scripts up to a depth limit and caches levels in the static levelCounts map
 * shared by all calls. Depending on the ScanMode, a script whose lines led to a removal is left
 * alone, rewritten without those lines, or deleted.
 */
package unnamed;

import android.text.TextUtils;

import com.qihoo.mkiller.app.App;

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

/**
 * Scans init scripts for paths that refer to level 70 files, removes those files and
 * drops or patches the script lines that reference them.
 */
public class ScriptScanner {
    public static boolean enabled = true;
    /**
     * Gates every Logger.error call in this class.
     */
    public static boolean logEnabled = true;
    private static final String tag = ScriptScanner.class.getSimpleName();
    /**
     * Static cache from path to its Integer level, shared across scripts and across scanAndRepair
     * runs. processPath fills it so each path is queried once and then reused.
     */
    public static Map levelCounts = new HashMap();

    // The patterns.
    public static String serviceRegex = "^service\\W+\\S+\\W(.*)";
    /**
     * Matches lines that begin with "service", a non-word separator, a name, one more non-word
     * character and the rest, e.g. "service foo /system/bin/foo --bar".
     */
    public static Pattern servicePattern = Pattern.compile(serviceRegex);
    public static String pathRegex = "((?:\\/[\\w\\-\\.]+)+)"; // will return path
    public static String indentRegex = "^((\\t)|( +)).*";
    /**
     * Lines starting with a tab or a space. readBlock uses this to find where an indented service
     * block ends.
     */
    public static Pattern indentPattern = Pattern.compile(indentRegex);
    public static Pattern pathPattern = Pattern.compile(pathRegex);

    public static String pathVarRegex = "((\\/|\\$)[\\/\\w-.$]+)+";
    /**
     * Tokens starting with "/" or "$" followed by path characters, so "$DIR/bin/tool" is captured
     * whole, just like a plain absolute path.
     */
    public static Pattern pathVarPattern = Pattern.compile(pathVarRegex);

    public static String variableRegex = "\\$(\\w+)";
    /**
     * Captures each name after a "$", e.g. "SRC" from "$SRC/lib".
     */
    public static Pattern variablePattern = Pattern.compile(variableRegex);

    public static String assignmentRegex = "([a-zA-Z_0-9]+) *?= *?[\\`\\\"]*([^`\"\\n]*)[\\`\\\"]*";
    /**
     * Captures the name and value of NAME=value, dropping surrounding backticks or double quotes:
     * APP="/data/x" gives "APP" and "/data/x". The value stops at the first quote, backtick or
     * newline.
     */
    public static Pattern assignmentPattern = Pattern.compile(assignmentRegex);

    // utility function to verify whether the file is a shell script.
    public static boolean isShellScript(String path) {
        FileInputStream fis = null;
        boolean isShellScript = false;
        try {
            fis = new FileInputStream(new File(path));
            // Reads as many bytes as "#!/system/bin/sh" has (16) and compares them. Other
            // interpreter lines and files shorter than 16 bytes (the array's tail stays zero) give
            // false. So do directories and unreadable paths, through the caught IOException.
            byte[] content = new byte[("#!" + "/system/bin/sh").length()];
            fis.read(content);
            isShellScript = TextUtils.equals(new String(content), "#!" + "/system/bin/sh");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return isShellScript;
    }

    /**
     * Adds each shell script under dir to the map with the given mode, going depth more directory
     * levels down. At depth 0, subdirectories fall through to isShellScript, which returns false
     * for them. A path already in the map keeps its first mode, and a missing or unlistable dir
     * adds nothing.
     */
    private static void scanDir(Map array, String dir, int depth, ScanMode mode) {
        File[] dirArr = new File(dir).listFiles();
        if (dirArr != null) {
            Map map = array;
            for (File file : dirArr) {
                if (file.isDirectory() && depth > 0) {
                    // recursive to check all the script and put into the map
                    scanDir(map, file.getAbsolutePath(), depth - 1, mode);
                } else if (isShellScript(file.getAbsolutePath())) {
                    if (!array.containsKey(file.getAbsolutePath())) {
                        array.put(file.getAbsolutePath(), mode);
                    }
                }
            }
        }

    }

    public static String resolveVariable(Map array, String variableName, int depth) {
        return null;
    }

    /**
     * Returns the cached level if present. Otherwise it asks PathScanner for existing files and
     * returns 0 for missing ones. The result is not stored here; processPath does that.
     */
    public static int getLevel(Map mLevelCountcache, String path) {
        int level = 0;
        if (mLevelCountcache.containsKey(path)) {
            level = (Integer) mLevelCountcache.get(path);
        } else {
            // run a check on the file
            if (new File(path).exists()) {
                level = PathScanner.queryPathLevel(path, ProcessUtils.getApkFormat(path), false);
            } else {
                level = 0;
            }
        }
        return level;

    }

    // skips lines until one is empty or no longer matches the pattern
    private static String readBlock(BufferedReader reader, Pattern pattern) throws IOException {
        String line;
        do {
            line = reader.readLine();
        } while (!TextUtils.isEmpty(line) && pattern.matcher(line).find());
        // Returns the first empty, non-matching or null line. The caller processes that line next
        // instead of dropping it, and null means end of file.
        return line;
    }

    /**
     * Returns true when the path, or an expansion of its variables, named a level-70 file that was
     * removed. A plain path that is a shell script is scanned recursively while replacementDepth
     * is positive, instead of being level-checked.
     */
    private static boolean processPath(Map array, String path, ScanMode mode, int replacementDepth) {
        boolean needMutate = false;
        if (path.indexOf("$") == -1) {
            // path without variable
            if (isShellScript(path) && replacementDepth > 0) {
                // The nested script runs in the same mode, and its result does not mark the
                // current line, so needMutate stays false here.
                processScript(path, mode, replacementDepth - 1);
            } else {
                int level;
                if (! levelCounts.containsKey(path)) {
                    level = getLevel(levelCounts, path);
                    levelCounts.put(path, level);
                } else {
                    level = (Integer) (levelCounts.get(path));
                }
                if (logEnabled) Logger.error(tag, "path = " + path + " level = " + level);
                // Only level 70 leads to removal. Every other level, including 0 for a missing
                // file, leaves the path alone.
                if(level == 70) {
                    if (logEnabled) Logger.error(tag, "remove path = " + path);
                    WilcoRuntimeManager manager = WilcoRuntimeManager.getInstance();
                    manager.removeFileEx(path);
                    needMutate = true;
                }
            }
        } else {
            String variableName;
            Matcher variableMatcher = (variablePattern.matcher(path));
            // Each $name that has a recorded value is replaced by the latest assignment read above
            // this line: after SRC=/data/a and SRC=/data/b, "$SRC/x" becomes "/data/b/x". The
            // result is processed again with depth 0, so remaining variables get substituted in
            // turn, but no script is descended into.
            while (variableMatcher.find()) {
                variableName = variableMatcher.group(1);
                if (array.containsKey(variableName)) {
                    ArrayList listVal = (ArrayList) array.get(variableName);
                    if (listVal.size() > 0) {
                        String realPath = (String)listVal.get(listVal.size() - 1);
                        String newPath = new String(path).replace("$" + variableName, realPath);
                        // A value that names the variable itself would bring it back on each pass.
                        if (newPath.equals(path) || realPath.contains("$" + variableName)) {
                            if (logEnabled) Logger.error(tag, "processPathStub continue");
                            // Example: after PATH=$PATH:/x the value "$PATH:/x" still contains
                            // "$PATH", so this name is skipped for this path and the next variable
                            // is tried.
                            continue;
                        }
                        // Uses |= so a removal in any expansion marks the whole line.
                        needMutate |= processPath(array, newPath, mode, 0);
                    }
                }
            }
        }
        return needMutate;
    }

    /**
     * Reads the script line by line while building a copy, with a fresh map per script from
     * variable name to its values in assignment order. A service line stops at the first path that
     * caused a removal. Other lines check every path token, so every level-70 file on them is
     * removed. Assignment lines only record values. A line that caused a removal is handled by
     * mode, and all other lines are copied.
     */
    public static void processScript(String path, ScanMode mode, int replacementDepth) {
        Map array = new HashMap();
        String variableName;
        String replacement;
        BufferedReader reader = null;
        StringBuilder newContentBuilder = new StringBuilder();
        if (logEnabled) Logger.error(tag, "---------------------------------" + path );
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
            String line = reader.readLine();
            LineKind lineKind;
            boolean needMutate = false;
            boolean needMutateTemp = false;
            int count = 0;
            while (line != null) {
                count ++;
                lineKind = LineKind.SERVICE; // make the compiler happy
                needMutateTemp = false;
                if (servicePattern.matcher(line).find()) {
                    lineKind = LineKind.SERVICE;
                    Matcher pathVarMatcher = pathVarPattern.matcher(line);
                    while (pathVarMatcher.find()) {
                        String matchedValue = pathVarMatcher.group(1);
                        needMutateTemp = processPath(array, matchedValue, mode, replacementDepth);
                        if (needMutateTemp) {
                            needMutate = true;
                            break; // no need to process the rest of this line.
                        }
                    }
                } else {
                    // Assignments are tested before path scanning. Because find() is not anchored,
                    // a line containing NAME=value anywhere counts as an assignment, and its path
                    // tokens are not checked.
                    Matcher variableMatcher = assignmentPattern.matcher(line);
                    if (variableMatcher.find()) {
                        lineKind = LineKind.ASSIGNMENT;
                        variableName = variableMatcher.group(1);
                        replacement = variableMatcher.group(2);
                        replacement = replacement.trim();
                        // Repeated assignments append, so processPath sees the newest value as the
                        // last list element.
                        if (array.containsKey(variableName)) {
                            ArrayList mappedReplacements = ((ArrayList) array.get(variableName));
                            mappedReplacements.add(replacement);
                        } else {
                            ArrayList mappedReplacements = new ArrayList();
                            mappedReplacements.add(replacement);
                            array.put(variableName, mappedReplacements);
                        }
                    } else {
                        Matcher pathMatcher = pathVarPattern.matcher(line);
                        lineKind = LineKind.NORMAL;
                        needMutateTemp = false;
                        while (pathMatcher.find()) {
                            lineKind = LineKind.NORMAL;
                            if (processPath(array, pathMatcher.group(1), mode, replacementDepth)) {
                                needMutateTemp = true;
                                needMutate = true;
                            }
                        }
                    }
                }
                // Only service and normal lines can set needMutateTemp, so assignment lines are
                // always copied. In READONLY mode the line is just left out of the copy, which is
                // written back only in READWRITE mode, so the script itself is unchanged.
                if (needMutateTemp) {
                    if (mode == ScanMode.READONLY) {
                        // skip this line, read the next one
                        line = reader.readLine();
                    } else if (mode == ScanMode.READWRITE){
                        // start from service, skip until there's no longer indentation
                        if (lineKind == LineKind.SERVICE) {
                            // Drops the service line and its indented option lines. The first
                            // unindented or empty line returned is then processed as a fresh line.
                            line = readBlock(reader, indentPattern);
                        } else if (lineKind == LineKind.NORMAL){
                            // just eliminate the line
                            line = reader.readLine();
                        }
                    } else if (mode  == ScanMode.DELETE) {
                        // delete the file and no need to continue parsing
                        new File(path).delete();
                        // Null ends the loop at once, so the rest of the deleted script is not
                        // scanned.
                        line = null;
                    }
                } else {
                    // Each copied line gets a trailing newline, so a rewritten script always ends
                    // with one.
                    if (TextUtils.isEmpty(line)) {
                        newContentBuilder.append("\n");
                    } else {
                        newContentBuilder.append(line + "\n");
                    }
                    line = reader.readLine();
                }
            }
            // Writes only when some line caused a removal. The rebuilt text goes to tmp.sh in the
            // app's files directory, and overwriteFile2 then uses it to replace the script. The
            // same temp path is reused for every script.
            if (mode == ScanMode.READWRITE && needMutate == true ) {
                String tempPath = App.getInstance().getFilesDir() + "/tmp.sh";
                FileWriter fileWriter = new FileWriter(tempPath);
                BufferedWriter writer = new BufferedWriter(fileWriter);
                writer.write(newContentBuilder.toString());
                writer.close();
                WilcoRuntimeManager.getInstance().overwriteFile2(path, tempPath);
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
     * Seeds /init.rc, then adds shell scripts up to five directory levels below /system/bin and
     * /system/etc, all READONLY, and processes each one. dirDepth 5 also limits how deep
     * processPath follows scripts that name other scripts. HashMap order means scripts are visited
     * in no fixed order, while levelCounts carries levels across them.
     */
    public static void scanAndRepair() {
        Map perFileModes = new HashMap();
        perFileModes.put("/init.rc", ScanMode.READONLY);
        int dirDepth = 5;
        scanDir(perFileModes, "/system/bin/", dirDepth, ScanMode.READONLY);
        scanDir(perFileModes, "/system/etc/", dirDepth, ScanMode.READONLY);

        for (Map.Entry entry : (Set<Map.Entry>) perFileModes.entrySet()) {
            if (logEnabled) Logger.error(tag, (String) entry.getKey());
            processScript((String) entry.getKey(), (ScanMode) entry.getValue(), dirDepth);
        }
        if (logEnabled) Logger.error(tag, "scanAndRepairScript finish");
    }
}
