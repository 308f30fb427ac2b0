/*
 * Collects the absolute paths of readable files under one or more roots by depth-first recursion,
 * appending them to the caller's list in listing order.
 */
package com.qihoo.mkiller.util;

import java.io.File;
import java.util.List;

/*
 * 遍历指定路径下的所有文件
 */

public class FilePathEnumerator {

	 private static final String TAG = FilePathEnumerator.class.getSimpleName();

	 //测试相关宏开关
	 public static final boolean DEBUG = false;
	 
	 /*
	  * 执行文件遍历
	  * 
	  * @param list 调用者通过此列表获取遍历结果
	  * @param path 要遍历的文件目录列表
	  * @return 遍历执行是否成功
	  */
	 public static int doEnum(List list, String...path) {
		 
	  // The return value is always 0, so results arrive only through list. Overlapping roots add
	  // the same path more than once.
	  for (int i = 0; i < path.length; i++) {
	   File f = new File(path[i]);
	   if (f != null) {
	    doRecursive(list, f); 
	   }
	  }
	  return 0;
	 }
	 
	 /*
	  * 讲遍历结果记录到列表
	  * 
	  * @param list 遍历结果列表
	  * @param file 当前待处理文件或者目录
	  * 
	  */
	 private static void doRecursive(List list, File file) {
	  
	  if (!file.exists()) {
	   return;
	  }
	  
	  // A root that is a file is added only if it is readable.
	  if (file.isFile() && file.canRead()) { //文件，将绝对路径存入result列表
	   list.add(file.getAbsolutePath());
	  } else if (file.isDirectory()) { //目录，递归调用自身
	   File files[] = null;
	   try {
	    files = file.listFiles();
	   } catch (Throwable t) {
	   }
	   if (files == null || files.length == 0) {
	    return;
	   }
	   for (int j = 0; j < files.length; j++) {
	    // Unreadable children are skipped, directories included, so their subtrees are never
	    // visited.
	    if(files[j].canRead()){
	      if (files[j].isDirectory()) {
		       doRecursive(list, files[j]);
		      }
		      if (files[j].isFile()) {
		       list.add(files[j].getAbsolutePath());
		      }   
	     }
	   }
	  }
	 }
}
