/*
 * Answers questions about installed and running packages through the package and activity
 * managers: archive paths, labels, icons, version codes, signing-certificate digests and
 * home-screen handlers, plus helpers that open settings or uninstall screens and check zip
 * archives. Most lookups walk getInstalledPackages and match by package name. Several path helpers
 * share one rule, taking publicSourceDir and falling back to sourceDir. Signature checks hash the
 * first signature with CryptoUtil.md5Hex and look the result up in SIGNATURE_WHITELIST, filled
 * once in the static block. Many failures are logged or printed and turned into null, -1, false or
 * an empty or partial map instead of being thrown.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipFile;

 public class PackageUtil
 {
   private static final boolean DEBUG = false;
   public static final String PACKAGE_INSTALLER = "com.android.packageinstaller";
   public static final ArrayList SIGNATURE_WHITELIST;
   private static final String TAG = PackageUtil.class.getSimpleName();
   public static final String UNINSTALLER_ACTIVITY = "com.android.packageinstaller.UninstallerActivity";
 
   /**
    * Runs once at class load, so the list is filled before any call to isSignatureWhitelisted
    * reads it.
    */
   static
   {
    SignatureWhitelist localSignatureWhitelist = new SignatureWhitelist();
     SIGNATURE_WHITELIST = localSignatureWhitelist;
   }
 
   /**
    * Returns null, after logging, when either argument is null. Otherwise it builds a DELETE
    * intent on a "package:" URI, e.g. "com.foo" becomes "package:com.foo". It is pinned to
    * UninstallerActivity only when queryIntentActivities lists a resolver from the installer
    * package; otherwise it stays implicit and the system chooses the handler.
    */
   public static Intent createUninstallIntent(Context paramContext, String paramString)
   {
     Intent localIntent = null;
     if ((paramContext == null) || (paramString == null))
     {
       Logger.error(TAG, "[GSRPI] invalid arg");
       return localIntent;
     }
     Uri localUri = Uri.parse("package:" + paramString);
     localIntent = new Intent("android.intent.action.DELETE", localUri);
     localIntent.addFlags(268435456);
     localIntent.addCategory("android.intent.category.DEFAULT");
     PackageManager localPackageManager = paramContext.getPackageManager();
     if (localPackageManager != null)
     {
       List<ResolveInfo> localList = localPackageManager.queryIntentActivities(localIntent, 1);
       if (localList != null)
       {
         // prefer the stock uninstaller when it can handle the request
         for (ResolveInfo localResolveInfo : localList)
         {
           if ("com.android.packageinstaller".equals(localResolveInfo.activityInfo.packageName))
           {
             localIntent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.UninstallerActivity");
             break;
           }
         }
       }
     }
     return localIntent;
   }
 
   /**
    * Looks up a method named forceStopPackage(String) on the runtime class of the ActivityManager
    * through reflection and invokes it. Any exception from the lookup or the call is swallowed, so
    * the caller cannot tell whether the package was stopped.
    */
   public static void forceStopPackage(Context paramContext, String paramString)
   {
     ActivityManager localActivityManager = (ActivityManager)paramContext.getSystemService("activity");
     try
     {
       Method localMethod = localActivityManager.getClass().getDeclaredMethod("forceStopPackage", new Class[] { String.class });
       localMethod.setAccessible(true);
       localMethod.invoke(localActivityManager, new Object[] { paramString });
       return;
     }
     catch (Exception localException)
     {
     }
   }
 
   /**
    * Linear scan that compares the trimmed package name exactly. Unlike the other path helpers, it
    * tries sourceDir before publicSourceDir. A match with both paths null does not end the loop,
    * and the method returns null when nothing usable is found.
    */
   public static String getApkPath(Context context, String paramString)
   {
     for(Iterator localIterator = context.getPackageManager().getInstalledPackages(0).iterator();localIterator.hasNext();)
     {
    	PackageInfo localPackageInfo = (PackageInfo)localIterator.next();
       if (!localPackageInfo.applicationInfo.packageName.toString().trim().equals(paramString))
           continue;
       if (localPackageInfo.applicationInfo.sourceDir != null)
           return localPackageInfo.applicationInfo.sourceDir.toString();
       if (localPackageInfo.applicationInfo.publicSourceDir != null)
           return localPackageInfo.applicationInfo.publicSourceDir.toString();
     }
     return null;
   }
 
   /**
    * Returns null when the package is unknown (the stack trace is printed) or when no PackageInfo
    * comes back.
    */
   public static Drawable getAppIcon(Context paramContext, String paramString)
   {
   	PackageInfo localPackageInfo = null;
     try
     {
       localPackageInfo = paramContext.getPackageManager().getPackageInfo(paramString, 0);
       if (localPackageInfo != null)
       {
         Drawable localDrawable = localPackageInfo.applicationInfo.loadIcon(paramContext.getPackageManager());
         return localDrawable;
       }
     }
     catch (PackageManager.NameNotFoundException localNameNotFoundException)
     {
         localNameNotFoundException.printStackTrace();
     }
     return null;
   }
 
   /**
    * Returns null for a null context or an empty name. The scan does not stop at a match, so the
    * last matching entry decides the result. An empty label falls back to the package name: a
    * blank label for "com.foo" yields "com.foo". Exceptions are printed and leave whatever value
    * was set before.
    */
   public static String getAppLabel(Context paramContext, String paramString)
   {
     String str = null;
     if ((paramContext != null) && (!TextUtils.isEmpty(paramString)))
     {
       try
       {
         PackageManager localPackageManager = paramContext.getPackageManager();
         List localList = localPackageManager.getInstalledPackages(0);
         if (localList != null)
         {
           Iterator localIterator = localList.iterator();
           while(localIterator.hasNext())
           {        
             PackageInfo localPackageInfo = (PackageInfo)localIterator.next();
             if (TextUtils.equals(localPackageInfo.packageName, paramString))
             {
               CharSequence localCharSequence = localPackageInfo.applicationInfo.loadLabel(localPackageManager);
               if (TextUtils.isEmpty(localCharSequence))
               {
                 str = localPackageInfo.packageName;
               }
               else
               {
                 str = localCharSequence.toString();
               }
             }
           }
         }
       }
       catch (Exception localException)
       {
         localException.printStackTrace();
       }
     }
     return str;
   }
 
   /**
    * Reads the package archive at the given file path rather than an installed package, and
    * returns the raw bytes of its first signature. It returns null for an empty path, a file that
    * cannot be parsed, or an archive without signatures.
    */
   public static byte[] getArchiveSignature(Context paramContext, String paramString)
   {
     byte[] arrayOfByte = null;
     if (!TextUtils.isEmpty(paramString))
     {
       PackageInfo localPackageInfo = paramContext.getPackageManager().getPackageArchiveInfo(paramString, 64);
       // the file could not be parsed as a package archive
       if (localPackageInfo == null)
         return null;
       Signature[] arrayOfSignature = localPackageInfo.signatures;
       if ((arrayOfSignature != null) && (arrayOfSignature.length > 0))
         arrayOfByte = arrayOfSignature[0].toByteArray();
     }
     return arrayOfByte;
   }
 
   /**
    * Maps package name to archive path for each installed package whose requested permissions
    * include paramString, compared case-insensitively. When paramBoolean is set, packages with the
    * lowest flag bit set are skipped. Repeated matches only put the same value again. If an
    * exception occurs, it is logged and the entries collected so far are returned.
    */
   public static HashMap getAppsRequestingPermission(Context paramContext, String paramString, boolean paramBoolean)
   {
	   HashMap localHashMap = new HashMap();
     try
     {
       for (PackageInfo localPackageInfo : paramContext.getPackageManager().getInstalledPackages(4096))
       {
           if ((paramBoolean) && ((localPackageInfo.applicationInfo.flags & 1) != 0))
               continue;
           String[] arrayOfString = localPackageInfo.requestedPermissions;
           if (arrayOfString == null)
               continue;
           for (String str : arrayOfString)
           {
             if (str.equalsIgnoreCase(paramString))
             {
               String path = localPackageInfo.applicationInfo.publicSourceDir;
               if (path == null)
                 path = localPackageInfo.applicationInfo.sourceDir;
               localHashMap.put(localPackageInfo.packageName, path);
             }
           }
       }
     }
     catch (Exception localException)
     {
         Logger.errorWithThrowable(TAG, "", localException);
     }
     return localHashMap;
   }
   public static void openAccessibilitySettings(Context paramContext)
   {
     Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
     paramContext.startActivity(intent);
   }
 
   /**
    * Shows the settings details screen of one package, addressed by a "package" URI built with
    * Uri.fromParts.
    */
   public static void openAppSettings(Context paramContext, String paramString)
   {
       Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
       Uri localUri = Uri.fromParts("package", paramString, null);
     localIntent.setData(localUri);
     paramContext.startActivity(localIntent);
   }
 
   /**
    * Returns -1 when the package is not installed or the lookup fails. isInstalled runs a full
    * scan first, then getPackageInfo reads versionCode.
    */
   public static int getVersionCode(Context context, String pkgName)
   {
	   int i = -1;
       if (!isInstalled(context, pkgName))
       {
           return i;	   
       }
       else
       {
       	 try
       	 {
           PackageManager localPackageManager = context.getPackageManager();
           String str = pkgName;
           PackageInfo localPackageInfo = localPackageManager.getPackageInfo(str, 0);
           i = localPackageInfo.versionCode;
           return i;
       	 }
       	 catch (PackageManager.NameNotFoundException localNameNotFoundException)
         {
           localNameNotFoundException.printStackTrace();
           return i;
         }
       }
   } 
  
   /**
    * Maps package name to archive path. The containsKey check keeps the first entry for a name.
    * paramBoolean2 drops packages whose signature is whitelisted. paramBoolean1 drops packages
    * with the lowest flag bit set. Packages that have neither path are left out. An exception
    * returns the partial map after logging.
    */
   public static HashMap getFilteredAppPaths(Context paramContext, boolean paramBoolean1, boolean paramBoolean2)
   {
     HashMap localHashMap = new HashMap();
     try
     {
	   List<PackageInfo> localList = paramContext.getPackageManager().getInstalledPackages(0);
       if (localList != null)
       {
         for (int i = 0; i < localList.size(); ++i)
         {
	       ApplicationInfo localApplicationInfo = localList.get(i).applicationInfo;
           String str1 = localApplicationInfo.packageName;
           if (localHashMap.containsKey(str1))
        	 continue;
           if ((paramBoolean2) && (isSignatureWhitelisted(paramContext, str1)))
        	 continue;
           if ((paramBoolean1) && ((localApplicationInfo.flags & 128) == 1 || (localApplicationInfo.flags & 0x1) == 1))
             continue;
           String str2 = localApplicationInfo.publicSourceDir;
           if (str2 == null)
             str2 = localApplicationInfo.sourceDir;
           if (str2 != null)
             localHashMap.put(str1, str2);
         }
       }
     }
     catch (Exception localException)
     {
       Logger.errorWithThrowable(TAG, "", localException);
     }
     return localHashMap;
   }

   // Paths of packages in running processes, leaving out whitelisted ones and, on request, system and launcher apps.
   public static HashMap getRunningAppPaths(Context paramContext, boolean paramBoolean1, boolean paramBoolean2)
   {
     // The map is keyed by package name, and each package is looked up once, whichever process
     // lists it first.
     HashMap localHashMap = new HashMap();
     try
     {
       ActivityManager localActivityManager = (ActivityManager)paramContext.getSystemService("activity");
       PackageManager localPackageManager = paramContext.getApplicationContext().getPackageManager();
       List<ActivityManager.RunningAppProcessInfo> localList = localActivityManager.getRunningAppProcesses();
       // Each process can list several packages in pkgList, so every name is checked, not only the
       // process name.
       for (int i = 0; i < localList.size(); ++i)
       {
         String[] arrayOfString = localList.get(i).pkgList;
         for (int j = 0; j < arrayOfString.length; ++j)
         {
           String str1 = arrayOfString[j];
           if (localHashMap.containsKey(str1))
             continue;
           if (isSignatureWhitelisted(paramContext, str1))
             continue;
           if ((paramBoolean2) && (isLauncherApp(paramContext, str1)))
             continue;
           ApplicationInfo localApplicationInfo;
           try
           {
             // A package that no longer resolves is logged and skipped, so one stale entry does
             // not end the scan.
             localApplicationInfo = localPackageManager.getPackageInfo(str1, 0).applicationInfo;
           }
           catch (PackageManager.NameNotFoundException localNameNotFoundException)
           {
             Logger.errorWithThrowable(TAG, "", localNameNotFoundException);
             continue;
           }
           if ((paramBoolean1) && ((localApplicationInfo.flags & 0x80) == 1 || (localApplicationInfo.flags & 1) == 1))
             continue;
           // Same path rule as the other helpers: publicSourceDir first, sourceDir if that is
           // null, and no entry if both are null.
           String str2 = localApplicationInfo.publicSourceDir;
           if (str2 == null)
             str2 = localApplicationInfo.sourceDir;
           if (str2 != null)
             localHashMap.put(str1, str2);
         }
       }
     }
     catch (Exception localException)
     {
       Logger.errorWithThrowable(TAG, "", localException);
     }
     return localHashMap;
   }
 
   /**
    * Returns the package of the top activity in the most recent task. It returns the empty string
    * when the manager is missing, no task is returned, or the top activity is null.
    */
   public static String getForegroundPackage(Context context)
   {
	 String localString = "";
     ActivityManager localActivityManager = (ActivityManager)context.getSystemService("activity");
     if (localActivityManager != null)
     {
       List localList = localActivityManager.getRunningTasks(1);
       if ((localList != null) && (localList.size() > 0))
       {
    	   ComponentName localComponentName = ((ActivityManager.RunningTaskInfo)localList.get(0)).topActivity;
         if (localComponentName != null)
         {
        	 String str = localComponentName.getPackageName();
        	 localString = str;
         }
       }
     }
     return localString;
   }
 
   /**
    * One element per installed package in list order. Each element is publicSourceDir taken as is,
    * with no fallback, so elements can be null.
    */
   public static ArrayList getInstalledApkPaths(Context paramContext)
   {
     ArrayList localArrayList = new ArrayList();
     List localList = paramContext.getPackageManager().getInstalledPackages(0);
     if (localList != null)
       for (int i = 0; i < localList.size(); ++i)
       {
         PackageInfo localPackageInfo = (PackageInfo)localList.get(i);
         localArrayList.add(localPackageInfo.applicationInfo.publicSourceDir);
       }
     return localArrayList;
   }
    
   /**
    * Only packages that own a MAIN/HOME activity are put in the map. The map is keyed by package
    * name, with publicSourceDir or sourceDir when publicSourceDir is null or empty. Packages
    * without such an activity are skipped by the continue before the put.
    */
   public static HashMap getInstalledAppPaths(Context paramContext)
   {
     PackageManager localPackageManager = paramContext.getPackageManager();
     HashMap localHashMap = new HashMap();
     List localList = localPackageManager.getInstalledPackages(8193);
     for (int i = 0; i < localList.size(); ++i)
     {
       PackageInfo localPackageInfo = (PackageInfo)localList.get(i);
       String str1 = localPackageInfo.applicationInfo.publicSourceDir;
       if ((str1 == null) || (str1.equals("")))
         str1 = localPackageInfo.applicationInfo.sourceDir;
       Intent localIntent = new Intent("android.intent.action.MAIN", null);
       localIntent.addCategory("android.intent.category.HOME");
       localIntent.setPackage(localPackageInfo.packageName);
       List localList1 = localPackageManager.queryIntentActivities(localIntent, 0);
       if ((localList1 == null) || (localList1.size() <= 0))
         continue;
       String str2 = localPackageInfo.applicationInfo.publicSourceDir;
       if ((str2 == null) || (str2.equals("")))
         str2 = localPackageInfo.applicationInfo.sourceDir;
       localHashMap.put(localPackageInfo.packageName, str2);
     }
     return localHashMap;
   }
 
   /**
    * Builds one line per package as "path|size|name\n", e.g. "/data/app/a.apk|4096|com.a". The
    * size comes from File.length, which gives 0 for a file that is missing or unreadable.
    */
   public static String getInstalledAppInfoList(Context paramContext)
   {
     List localList = paramContext.getPackageManager().getInstalledPackages(0);
     String str1 = "";
     String str2;
     if (localList != null)
       for (int i = 0; i < localList.size(); ++i)
       {
         PackageInfo localPackageInfo = (PackageInfo)localList.get(i);
         str2 = localPackageInfo.applicationInfo.packageName;
         String str3 = localPackageInfo.applicationInfo.publicSourceDir;
         if (str3 == null)
           str3 = localPackageInfo.applicationInfo.sourceDir;
         // When both paths are null, str3 is the null reference, and new File(null) throws, which
         // ends the method.
         String str4 = str3 + "|" + new File(str3).length() + "|" + str2 + "\n";
         str1 = str1 + str4;
       }
     return str1;
   }
 
   /**
    * Joins the values of getInstalledAppPaths with single spaces. The loop appends all but the
    * last with a trailing space, and the last is added bare, so [a, b, c] gives "a b c". An empty
    * map gives null, and the order follows HashMap iteration.
    */
   public static String getInstalledAppPathsString(Context paramContext)
   {
     String str1 = "";
     String str2;
     HashMap localHashMap = getInstalledAppPaths(paramContext);
     if ((localHashMap == null) || (localHashMap.size() == 0))
       str2 = null;    
     else
     {
       Collection localCollection = localHashMap.values();
       if (localCollection == null)
         str2 = null;       
       else
       {
         Object[] arrayOfObject = localCollection.toArray();
         if (arrayOfObject == null)
           str2 = null;
         else
         {
           for (int i = 0; i < -1 + arrayOfObject.length; ++i)
             str1 = str1 + arrayOfObject[i].toString() + " ";
           str1 = str1 + arrayOfObject[(-1 + arrayOfObject.length)];
           str2 = str1;
         }
       }
     }
     return str2;    
   }
 
   /**
    * Same joining as getInstalledAppPathsString, applied to the map's keys, which are package
    * names of HOME-activity owners.
    */
   public static String getInstalledPackageNamesString(Context paramContext)
   {
     String str1 = "";
     String str2;
     HashMap localHashMap = getInstalledAppPaths(paramContext);
     if ((localHashMap == null) || (localHashMap.size() == 0))
       str2 = null;     
     else
     {
       Set localSet = localHashMap.keySet();
       if (localSet == null)
         str2 = null;     
       else 
       {
         Object[] arrayOfObject = localSet.toArray();
         if (arrayOfObject == null)
           str2 = null;        
         else
         {
           for (int i = 0; i < -1 + arrayOfObject.length; ++i)
             str1 = str1 + arrayOfObject[i].toString() + " ";
           str1 = str1 + arrayOfObject[(-1 + arrayOfObject.length)];
           str2 = str1;
         }
       }
     }
     return str2;    
   }

   public static ArrayList getInstalledPackageNames(Context paramContext)
   {
     ArrayList localArrayList = new ArrayList();
     List localList = paramContext.getPackageManager().getInstalledPackages(0);
     if (localList != null)
       for (int i = 0; i < localList.size(); ++i)
       {
         PackageInfo localPackageInfo = (PackageInfo)localList.get(i);
         localArrayList.add(localPackageInfo.applicationInfo.packageName);
       }
     return localArrayList;
   }
 
   /**
    * True only when the package of the top activity in the most recent task is in pkgs. It is
    * false when no task is returned, and the package is logged at debug level first.
    */
   public static boolean isForegroundIn(Context context, List pkgs)
   {
     boolean flag = false;
     List localList = ((ActivityManager)context.getSystemService("activity")).getRunningTasks(1);
     if ((localList != null) && (localList.size() > 0))
     {
       Logger.debug(TAG, "cur pkg : " + ((ActivityManager.RunningTaskInfo)localList.get(0)).topActivity.getPackageName());
       if (pkgs.contains(((ActivityManager.RunningTaskInfo)localList.get(0)).topActivity.getPackageName()))
         flag = true;         
       else
         flag = false;
     }
       return flag;
   }
 
   /**
    * Exact, case-sensitive match against every installed package name.
    */
   public static boolean isInstalled(Context paramContext, String paramString)
   {
     Iterator localIterator = paramContext.getPackageManager().getInstalledPackages(0).iterator();
     while (localIterator.hasNext())
     {
       if (((PackageInfo)localIterator.next()).packageName.equals(paramString))
         return true;
     }
     return false;
   }
 
   /**
    * True when the named package has at least one activity resolving MAIN with the HOME category.
    * It is false for a null or empty name or a missing package manager.
    */
   public static boolean isLauncherApp(Context paramContext, String paramString)
   {
   	 boolean flag = false;
     if ((paramString != null) && (!paramString.equals("")))
     {
       PackageManager localPackageManager = paramContext.getPackageManager();
       if (localPackageManager != null) 
       {
         Intent localIntent = new Intent("android.intent.action.MAIN", null);
         localIntent.addCategory("android.intent.category.HOME");
         localIntent.setPackage(paramString);
         List localList = localPackageManager.queryIntentActivities(localIntent, 0);
         if ((localList != null) && (localList.size() > 0))
        	flag = true;
       }
     }
     return flag;
   }   

   /**
    * MD5 hex of the first signature, checked against SIGNATURE_WHITELIST. Any exception, such as
    * an unknown package or a missing signature array, makes it return false.
    */
   public static boolean isSignatureWhitelisted(Context paramContext, String str)
   {
	 boolean flag = false;
       try
       {
           String str2 = CryptoUtil.md5Hex(paramContext.getPackageManager().getPackageInfo(str, 64).signatures[0].toByteArray());
           if ((SIGNATURE_WHITELIST.contains(str2)))
        	   flag = true;
           return flag;
       }
       catch (Exception localException)
       {
           localException.printStackTrace();
           return false;
       }
   }  
   
   /**
    * True when an installed package has the lowest flag bit set and its trimmed name equals
    * pkgName.
    */
   public static boolean isSystemApp(Context context, String pkgName)
   {
     boolean flag = false;
       List localList = context.getPackageManager().getInstalledPackages(0);
       for (int i = 0; i < localList.size(); ++i)
       {
           PackageInfo localPackageInfo = (PackageInfo)localList.get(i);
           if (((localPackageInfo.applicationInfo.flags & 1) > 0) && (localPackageInfo.applicationInfo.packageName.toString().trim().equals(pkgName)))
           {
             flag = true;
             break;
           }
       }
	   
       return flag;
   }    

   /**
    * Uses the same test as isSystemApp but returns that package's sourceDir. It returns null when
    * no package passes the test.
    */
   public static String getSystemAppSourceDir(Context context, String pkgName)
   {
       List localList = context.getPackageManager().getInstalledPackages(0);
       for (int i = 0; i < localList.size(); ++i)
       {
           PackageInfo localPackageInfo = (PackageInfo)localList.get(i);
           if (((localPackageInfo.applicationInfo.flags & 1) > 0) && (localPackageInfo.applicationInfo.packageName.toString().trim().equals(pkgName)))
             return localPackageInfo.applicationInfo.sourceDir.toString();
       }
       return null;
   }

 /**
  * True only when the archive opens and holds all three entries: AndroidManifest.xml, classes.dex
  * and resources.arsc. An IOException leaves it false. The finally block closes the file whether
  * or not the checks passed.
  */
 public static boolean isValidApk(String apkPath)
   {
	 boolean flag = false;
     ZipFile apkFile = null;
     try
     {
       apkFile = new ZipFile(apkPath); 
       if (apkFile.getEntry("AndroidManifest.xml") != null)
       {
         if (apkFile.getEntry("classes.dex") != null)
         {
           if (apkFile.getEntry("resources.arsc") != null)
             flag = true;           
         }
       }
     }
     catch (IOException localIOException1)
     {
 	 }
     finally
     {
       if (apkFile != null)
       {
         try
         {
        	 apkFile.close();
         }
         catch (IOException localIOException3)
         {
         }
       }
     }
     return flag;
   }

   // Rejects archives holding file entries whose names climb out of the target directory.
   public static boolean isZipPathSafe(String zipPath, String str)
   {
     ZipArchive localZipArchive;
     try 
     {
    	localZipArchive = new ZipArchive(zipPath);
       // An archive that ZipArchive reports invalid is logged and rejected before any entry is
       // read.
       if (!localZipArchive.isValid())
       {
         Logger.error(TAG, "invalid zip file. =" + zipPath);
         return false;
       }
       else
       {
         // The password is set only for encrypted archives and before the entries are listed.
         if (localZipArchive.isEncrypted())
          localZipArchive.setPassword(str);
    	  Iterator localIterator = localZipArchive.getEntries().iterator();
         while (true)
         {
           if (!localIterator.hasNext())
               return true;
           ZipEntry2 localZipEntry2 = (ZipEntry2)localIterator.next();
           // Only file entries have their names tested; the first name that leaves the target
           // directory returns false.
           if (localZipEntry2.isDirectory())
               continue;
           String str2 = localZipEntry2.getName();
           if (!leavesTargetDir(str2))
               continue;
           return false;
         }
       }
     }
     catch(ZipException local1)
     {
    	 local1.printStackTrace();
     }    
     return false;
   }

   /**
    * True for a null name, a name starting with '/' or '\', or any segment equal to "..", with
    * segments split on either separator. For example, "a/../b" splits into a, .., b and returns
    * true, while "a..b" is one segment and returns false.
    */
   private static boolean leavesTargetDir(String name)
   {
     if ((name == null) || name.startsWith("/") || name.startsWith("\\"))
       return true;
     for (String part : name.split("[/\\\\]"))
     {
       if (part.equals(".."))
         return true;
     }
     return false;
   }

   /**
    * MD5 hex of the first signature of an installed package. It returns null for an empty name, an
    * unknown package (stack trace printed) or no signatures.
    */
   public static String getSignatureMd5(Context paramContext, String paramString)
   {
     String str = null;
     if (!TextUtils.isEmpty(paramString))
     {
       PackageManager localPackageManager = paramContext.getPackageManager();
       try
       {
         Signature[] arrayOfSignature = localPackageManager.getPackageInfo(paramString, 64).signatures;
         if ((arrayOfSignature != null) && (arrayOfSignature.length > 0))
         {
           byte[] arrayOfByte = arrayOfSignature[0].toByteArray();
           str = CryptoUtil.md5Hex(arrayOfByte);
         }
       }
       catch (PackageManager.NameNotFoundException localNameNotFoundException)
       {
         localNameNotFoundException.printStackTrace();
       }
     }
     return str;
   }
 
   /**
    * Lists every package with an activity resolving MAIN/HOME and logs each one. A package that
    * offers several such activities appears once per activity.
    */
   public static List getLauncherPackageNames(Context context)
   {
     ArrayList localArrayList = new ArrayList();
       PackageManager localPackageManager = context.getPackageManager();
       Intent mainIntent = new Intent("android.intent.action.MAIN");
       mainIntent.addCategory("android.intent.category.HOME");
       for (ResolveInfo localResolveInfo : localPackageManager.queryIntentActivities(mainIntent, 65536))
       {
         localArrayList.add(localResolveInfo.activityInfo.packageName);
         Logger.debug(PackageUtil.TAG, localResolveInfo.activityInfo.packageName);
       }
       return localArrayList;
   }

 }
