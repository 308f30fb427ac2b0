/*
 * Builds a classified list of storage volumes (system data partition, internal storage, removable
 * card, USB drive) with their total and free bytes, and offers lookups built on that list.
 * getStorageDeviceList is the hub: it gathers mounted paths from the storage service through
 * reflection, or from /proc/mounts before API 14, adds any vendor disk-info mount points, and
 * detects a USB path from the `mount` command. It then sorts at most two candidate paths into
 * internal and card roles and sizes each one with StatFs. The path lookups and the existence and
 * percentage helpers each call it afresh, so every call queries the system again.
 */
package com.qihoo.mkiller.systemupdate;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static and the class keeps no shared state except the cached reflection fields
 * in the nested disk-info class.
 */
public class StorageDeviceUtils {
	
	/**
	 * Returns a raw List of StorageDevice in the fixed order system, internal, external, USB.
	 * Internal, external and USB entries are added only when their totalSize is above zero, so a
	 * type may be absent.
	 */
	public static List getStorageDeviceList(Context context) {
		
		StorageDevice systemDevice = null;
		StorageDevice internalDevice = null;
		StorageDevice externalDevice = null;
		StorageDevice usbDevice = null;
		
		String externalPath = Environment.getExternalStorageDirectory().getPath();
		ArrayList<StorageDeviceItem> storageDevicePathList = null;
		
		// The USB path comes from the `mount` command output and is trusted only after the mounted
		// check below.
		String usbPath = getUSBPath();
		boolean isRemovable = isExternalStorageRemovable();
		isExternalStorageEmulated();
		
		String systemPath = null;
		String internalPath = null;
		String sdCardPath = null;
		
		// Emulated volumes come first in this list, which the two-volume role choice below relies
		// on when no other hint decides.
		storageDevicePathList = getStorageDevicePathList(context);
		if (storageDevicePathList == null)
			return null;
		
		try {
			// Single-pass do/while(false) block.
			do {
				
				// If the storage service does not report the mount-derived USB path as mounted,
				// usbPath is cleared so the equality checks further down cannot match it.
				if (usbPath != null && isSdPathMounted( context, usbPath ) ){
					usbDevice = setStorageDevicePathAndSize( usbPath );
					if (usbDevice != null)
						usbDevice.type = StorageDevice.StorageDeviceType.USBDRIVE;
				}
				else
					usbPath = null ;
					
				int deviceListCount = storageDevicePathList.size();
				
				// 处理一些特殊问题
				if( deviceListCount == 3 ) // 三个挂载点时先去掉其中的USB设备
				{ 
					{
						// Works on a copy and then swaps it in. Scanning runs from the last entry
						// backwards and removes at most one USB entry, because of the break.
						ArrayList<StorageDeviceItem> tempList = new ArrayList<StorageDeviceItem>() ;
						tempList.addAll(storageDevicePathList);
						for ( int i=tempList.size()-1; i>=0; i-- ){
							String path = tempList.get(i).path  ;
							boolean bUsbType = false ;
							// If a USB device is already known, entries match it by
							// case-insensitive path. Otherwise the path and description heuristics
							// decide, and the first hit becomes the USB device.
							if ( usbDevice != null ){
								if ( path.equalsIgnoreCase(usbPath) ){
									bUsbType = true ;                                
								}
							}else if ( isUsbStorageDevice( path.toLowerCase(Locale.US), tempList.get(i).description ) ){
								usbDevice = setStorageDevicePathAndSize( path );
								if ( usbDevice != null ){
									usbDevice.type = StorageDevice.StorageDeviceType.USBDRIVE;
									bUsbType = true ;
									usbPath = path ;
								}
							}
							
							if ( bUsbType ){
								tempList.remove(i) ;
								break ;
							}
	                   
						}
						storageDevicePathList = tempList ;
					}
					
				}           
	   
				deviceListCount = storageDevicePathList.size();
				// 只保留前两个挂载点，deviceListCount 仍为截取前的数量
				int trimmedCount = deviceListCount;
				// Example: four mounted paths give deviceListCount 4 and trimmedCount 2, so the
				// USB re-check near the end is skipped, because it requires deviceListCount to be
				// exactly 2.
				if ( deviceListCount > 2 ){
					StorageDeviceItem device1 = storageDevicePathList.get(0);
					StorageDeviceItem device2 = storageDevicePathList.get(1);
					storageDevicePathList.clear();
					storageDevicePathList.add(device1);
					storageDevicePathList.add(device2);
					trimmedCount = storageDevicePathList.size();
				}

				if (trimmedCount == 1) {
					String device1 = null;
					device1 = storageDevicePathList.get(0).path;
					if (isRemovable) { //如果只有一个磁盘，且是外部存储，说明已经插入了sdcard。
						sdCardPath = device1;
					}else {
						internalPath = device1;
					}
					
					// Below API 14 a lone volume is always treated as internal, whatever the
					// removable flag says.
					if (Build.VERSION.SDK_INT < 14) {
						sdCardPath = null;
						internalPath = device1;
					}
					
					// Prevents one volume from being reported both as the card and as the USB
					// drive.
					if (sdCardPath != null && sdCardPath.equalsIgnoreCase(usbPath)) {
						sdCardPath = null;
					}
					
				} else if (trimmedCount == 2) {
					String device1 =  storageDevicePathList.get(0).path;
					String device2 =  storageDevicePathList.get(1).path;
					boolean firstIsInternal = true;
					
					// Below API 14 isEmulated is never filled in, so the order of the list alone
					// decides: first internal, second card.
					if ( Build.VERSION.SDK_INT < 14 ) { //Android4.0以下
						internalPath = device1 ;
						sdCardPath = device2 ;
					}
					else {
						
						// Both volumes known as non-emulated keeps list order. The first volume
						// becomes the card only when it equals the primary external directory and
						// that directory is removable; every other case makes the first volume
						// internal.
						if ( storageDevicePathList.get(0).isEmulated != null && storageDevicePathList.get(0).isEmulated == false &&
							 storageDevicePathList.get(1).isEmulated != null && storageDevicePathList.get(1).isEmulated == false )  {
							firstIsInternal = true ;
						}
						else if ( externalPath.equals( device1 ) && isRemovable ) {
							firstIsInternal = false ;
						}
						else 
							firstIsInternal = true ;
						
						if ( firstIsInternal ) {
							internalPath = device1 ;
							sdCardPath = device2 ;
						}
						else {
							internalPath = device2 ;
							sdCardPath = device1 ;
						}
					}
					
					// Only with exactly two original volumes is the card candidate tested as USB.
					// The description comes from the item that took the card role: index 1 when
					// the first is internal, index 0 otherwise.
					if ( deviceListCount == 2  && isUsbStorageDevice( sdCardPath.toLowerCase(Locale.US), storageDevicePathList.get(firstIsInternal?1:0).description )) {
						String usbTmp = sdCardPath ;
						usbDevice = setStorageDevicePathAndSize( usbTmp );
						usbDevice.type = StorageDevice.StorageDeviceType.USBDRIVE ;
						usbPath = usbTmp ;
					}
					// After a USB detection sdCardPath equals usbPath, so the card role is dropped
					// and the volume is listed only as USB.
					if (sdCardPath.equalsIgnoreCase(usbPath)) {
						sdCardPath = null;
					}			
				}
				
			} while (false);

			// setStorageDevicePathAndSize returns null for a null or empty path, so a role left
			// unassigned yields no device.
			internalDevice = setStorageDevicePathAndSize(internalPath);
			if (internalDevice != null)
				internalDevice.type = StorageDevice.StorageDeviceType.INTERNAL;		
			externalDevice = setStorageDevicePathAndSize(sdCardPath);
			if (externalDevice != null)
				externalDevice.type = StorageDevice.StorageDeviceType.EXTERNAL;
		} catch (Exception e) {
			// 出错时尚未创建的内置存储和sdcard设备保持为null
		}

		// The system device is sized outside the try, so it is still produced when classification
		// throws.
		systemPath = Environment.getDataDirectory().getPath();
		
		systemDevice = setStorageDevicePathAndSize(systemPath);
		if (systemDevice != null)
			systemDevice.type = StorageDevice.StorageDeviceType.SYSTEM;		

		//====================判断是否内置存储与系统分区一致========================
		boolean isSameStorage = false;
				
		// The same-storage flag can become true only in the final branch, where both devices are
		// non-null, which lets the marking below dereference both.
		if(systemDevice == null && internalDevice == null){
			//此手机显示内置存储大小为0,什么都不需要做。
		}
		else if(systemDevice == null || internalDevice == null){

		}
		else{
			
			//两者大小一致，就是同一个分区
			if(internalDevice.totalSize == systemDevice.totalSize && internalDevice.freeSize == systemDevice.freeSize){
				// Identical total and free byte counts mean that both paths resolve to one
				// partition.
				isSameStorage = true;
			}
			else{
				//系统分区大于4GB且内置存储不大于系统分区时，也认为是同一个。
				if(systemDevice.totalSize > 4*1024l*1024l*1024l && internalDevice.totalSize <= systemDevice.totalSize && 
						internalDevice.freeSize <= systemDevice.freeSize)
					isSameStorage = true;
				else{
					isSameStorage = false;
				}
			}
			
		}
		
		if(isSameStorage){
			systemDevice.isSystemAndInternalSame = true;
			internalDevice.isSystemAndInternalSame = true;
		}
		//========================================================================
		
		
		ArrayList list = new ArrayList();
		
		if ( systemDevice != null )
			list.add(systemDevice);
		if ( internalDevice != null && internalDevice.totalSize > 0 )
			list.add(internalDevice);
		if (externalDevice != null && externalDevice.totalSize > 0)
			list.add(externalDevice);
		if ( usbDevice != null && usbDevice.totalSize > 0 )
			list.add(usbDevice);

		
		return list;
	}
	
	
	/**
	 * Returns whole-percent free space of the path chosen by getSysOrInternalPath, using integer
	 * division. Example: 3 GB free of 16 GB gives 300/16 = 18. The result is 0 when no path is
	 * found.
	 */
	public static long getFreeSpacePercent(Context context){

		long result = 0;
		
		
	    StorageDevice internalDevice = setStorageDevicePathAndSize(getSysOrInternalPath(context));
	   
		if ( internalDevice != null ){
			long totalSize = internalDevice.totalSize;
			long freeSize = internalDevice.freeSize;
		
			result = (freeSize*100)/totalSize ;
		}
		
		return result;
	}

	
	/**
	 * Example: a block size of 4096 and 1,000,000 blocks give a totalSize of 4,096,000,000 bytes.
	 * freeSize uses available blocks, not all free blocks. The type field is left for the caller
	 * to set.
	 */
	public static StorageDevice setStorageDevicePathAndSize(String path) {
		StorageDevice device = null;
		if (!TextUtils.isEmpty(path)) {
			StatFs statfs = new StatFs(path);
			long blockSize = (long) statfs.getBlockSize(); //block size
			long blockCount = (long) statfs.getBlockCount(); //总block数量
			long freeBlockCount = (long) statfs.getAvailableBlocks();  //空闲blocks
			device = new StorageDevice();
			device.path = path;
			device.totalSize = blockCount * blockSize;
			device.freeSize = blockSize * freeBlockCount;
		}
		return device;
	}
	
	// 返回设备列表
	// 注意返回的路径可能有重复
	private static ArrayList getStorageDevicePathList(Context context) {

		ArrayList storageDevicePathList = new ArrayList();

		if (Build.VERSION.SDK_INT >= 14) {
			try {
				// 先加入已挂载的虚拟（内置）存储，再加入其余已挂载的存储
				boolean isEmulated = false;
				String path = null;
				String description = null ;
				String mountedString = "mounted";

				// Reflection is used for StorageManager.getVolumeList and getVolumeState. Any
				// exception stops the gathering, but items already added are kept and the fallback
				// below still runs.
				Object storgeManager = (Object) context.getSystemService("storage");
				if (storgeManager != null) {
					Method m_getVolumeList = storgeManager.getClass().getMethod(
							"getVolumeList");

					Method m_getVolumeState = storgeManager.getClass().getMethod(
							"getVolumeState", String.class);

					if (m_getVolumeList != null) {

						Object volumebuf[] = (Object[]) m_getVolumeList.invoke(storgeManager);
						if (volumebuf != null && volumebuf.length > 0) {
							// The methods are looked up on the class of the first volume and
							// reused for every volume. getDescription is optional; without it,
							// descriptions stay "".
							Method m_isEmulated = volumebuf[0].getClass().getMethod("isEmulated");
							Method m_getPath = volumebuf[0].getClass().getMethod("getPath");
							// description
							Method m_getDescription = null ;
							try{
								m_getDescription = volumebuf[0].getClass().getMethod("getDescription",
										Context.class );						
							}catch(Exception e){}

							// The first pass adds only emulated, mounted volumes and the second
							// pass adds only non-emulated, mounted ones, so emulated paths lead
							// the list.
							for (Object obj : volumebuf) {
	
								isEmulated = false;
								
								description = "" ;
								
								if( m_getDescription != null){
									description = (String)m_getDescription.invoke(obj, context);
								}
								
								isEmulated = (Boolean) m_isEmulated.invoke(obj);	
								if (isEmulated) {
									path = (String) m_getPath.invoke(obj);
									Object state = m_getVolumeState.invoke( storgeManager, path);
									if ( mountedString.equals( state )) {
										StorageDeviceItem item = new StorageDeviceItem();
										item.path = path;
										item.description = description;
										item.isEmulated = true;
										storageDevicePathList.add( item );
									}
								}
							}
							
							for (Object obj : volumebuf) {
							
								isEmulated = false;
								description = "" ;
								
								if( m_getDescription != null){
									description = (String)m_getDescription.invoke(obj, context);
								}
								
								isEmulated = (Boolean) m_isEmulated.invoke(obj);	
								if ( ! isEmulated ) {									
									path = (String) m_getPath.invoke(obj);
									Object state = m_getVolumeState.invoke( storgeManager, path);
									if ( mountedString.equals( state )) {
										StorageDeviceItem item = new StorageDeviceItem();
										item.path = path;
										item.description = description;
										item.isEmulated = false;
										storageDevicePathList.add( item );
									}
								}
							}
						}
					}
				}
				
				// 魅族设备额外从磁盘信息中读取存储设备
				ArrayList<StorageDeviceItem> meizuDeviceItems = getMeizuStorageDeviceItems(context); 
				// Items from the vendor disk-info query are appended with a null isEmulated, which
				// the role logic treats as unknown.
				if ( meizuDeviceItems != null && meizuDeviceItems.size() > 0 ){
					storageDevicePathList.addAll( meizuDeviceItems );
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// When nothing was gathered, the primary external directory is used if it is mounted.
			if (storageDevicePathList.size() < 1) {
				String path = getExternalStorageDirectory();
				if (!TextUtils.isEmpty(path)) {
					StorageDeviceItem item = new StorageDeviceItem();
					item.path = path;
					item.description = "" ;
					storageDevicePathList.add( item );
				}
			}
		} else {
			/* 根据底层的挂载点列表返回值来确定sdcard和Internal sdcard */
			final String ANDROID_MOUNT_FILE = "/proc/mounts";
			BufferedReader reader = null;
			try {
				
				// Below API 14 the list starts with the external directory, and then each
				// qualifying mount line adds its second field as a path.
				String tmpPath = getExternalStorageDirectory();
				if (!TextUtils.isEmpty(tmpPath)) {					
					StorageDeviceItem item = new StorageDeviceItem();
					item.path = tmpPath;	
					item.description = "" ;
					storageDevicePathList.add( item );
				}
				
				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(new File(ANDROID_MOUNT_FILE))));
				while (true) {
					String line = reader.readLine();
					if (line == null) {
						break;
					}
					// Mount lines need both owner options and must not mention asec. Lines with
					// fewer than four space-separated fields are ignored.
					if (line.contains("uid=1000") && line.contains("gid=1015")
							&& !line.contains("asec")) {				
						String[] parts = line.split(" ");
						if (parts.length >= 4) {
							tmpPath = parts[1];
							boolean found = false;
							Iterator iterator = storageDevicePathList.iterator();
							// Linear search by exact path, so a mount point that is already listed
							// is not added twice.
							do {
								if (!iterator.hasNext()) {
									break;
								}								
								StorageDeviceItem item = (StorageDeviceItem) iterator.next();
								if (item.path.equals(tmpPath)) {
									found = true;
									break;
								}
							} while (true);
							if (!found)
							{
								StorageDeviceItem item1 = new StorageDeviceItem();
								item1.path = tmpPath;
								item1.description = "" ;
								storageDevicePathList.add( item1 );
							}
						}
					}
				}

			} catch (Exception ex) {
			} finally {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}

		}

		return storageDevicePathList;
	}

	/**
	 * 外部存储器的状态是否为mounted
	 */
	public static boolean isExternalStorageMounted() {
		boolean result = false;
		String needState = "mounted";
		try {
			String state = Environment.getExternalStorageState();
			result = state.equals(needState);
		} catch (Exception ex) {
		}
		return result;
	}


	/**
	 * Returns null unless the external storage state is exactly "mounted".
	 */
	public static String getExternalStorageDirectory() {
		//如果isExternalStorageMounted()返回false，其实一定是Environment.getExternalStorageState()返回值不为“MOUNTED”
		if(!isExternalStorageMounted()) 
			return null ;
		else return Environment.getExternalStorageDirectory().toString();
		
		
	}

	/* 获取系统或者内置存储设备路径：
	 * 内置存储大小不为0时返回内置存储，否则返回系统分区。
	 */
	public static String getSysOrInternalPath( Context context ) {
		
		String path = null ;
		
		List list = getStorageDeviceList(context);
		if ( list != null && list.size() > 0 ){
			
			StorageDevice systemDevice = null;
			
			StorageDevice internalDevice = null;
			for (int i=0; i<list.size(); i++){
				StorageDevice storage = (StorageDevice)list.get(i);
				if ( storage.type == StorageDevice.StorageDeviceType.SYSTEM )
					systemDevice = storage;
				
				if ( storage.type == StorageDevice.StorageDeviceType.INTERNAL )
					internalDevice = storage;
			}
			if ( internalDevice != null && internalDevice.totalSize > 0 ){
				path = internalDevice.path ;
			}
			else if ( systemDevice != null ){
				path = systemDevice.path ;
			}

		}
		
		return path;
	}
	

    /* 返回sdcard对应的存储设备路径 */
	public static String getSDcardPath(Context context) {
		String path = null ;
		
		List list = getStorageDeviceList(context);
		if ( list != null && list.size() > 0 ){
			
			StorageDevice externalDevice = null;
			for (int i=0; i<list.size(); i++){
				StorageDevice storage = (StorageDevice)list.get(i);
				if ( storage.type == StorageDevice.StorageDeviceType.EXTERNAL )  {
					externalDevice = storage;
				}
										
			}
			if ( externalDevice != null ){
				path = externalDevice.path ;
			}

		}
		
		return path;
		
	}
	/**
	 * Public counterpart of the private parameterless getUSBPath. It reads the USBDRIVE entry from
	 * the classified list rather than parsing mount output.
	 */
	public static String getUSBPath(Context context) {
		String path = null ;
		List list = getStorageDeviceList(context);
		if ( list != null && list.size() > 0 ){
			
			StorageDevice usbDevice = null;
			for (int i=0; i<list.size(); i++){
				StorageDevice storage = (StorageDevice)list.get(i);
				if ( storage.type == StorageDevice.StorageDeviceType.USBDRIVE )  {
					usbDevice = storage;
				}
										
			}
			if ( usbDevice != null ){
				path = usbDevice.path ;
			}

		}
		return path;

	}

	/**
	 * Runs `mount` and returns the first whitespace-separated token that findUDiskPath matches.
	 * Example: the token /mnt/media_rw/udisk becomes /storage/udisk. The process is destroyed in
	 * the finally block whether or not a match is found.
	 */
	private static String getUSBPath() {
		Process process = null;
		String usbPath1 = null;
		BufferedReader input = null;
		try {
			process = Runtime.getRuntime().exec("mount");
			input = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			while (true) {
				String ll = input.readLine();
				if (ll == null)
					break;
				String[] str = ll.split("\\s+");
				if (str != null) {
					usbPath1 = findUDiskPath(str);
					if (usbPath1 != null) {
						if (usbPath1.contains("mnt/media_rw")) {
							usbPath1 = usbPath1.replace("mnt/media_rw", "storage");
						}
						break;
					}	
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
		return usbPath1;
	}

	//当手机存在SD卡或外接存储时，返回true
	public static boolean isSDCardOrUSBExist(Context context) {

		StorageDevice systemDevice = null;
		
		StorageDevice internalDevice = null;
		
		StorageDevice externalDevice = null;
		StorageDevice usbDevice = null;
		
		boolean result = false;
		
		
		List list = getStorageDeviceList(context);
		if ( list != null ){
			
			for (int i=0; i<list.size(); i++){
				StorageDevice storage = (StorageDevice)list.get(i);
				if ( storage.type == StorageDevice.StorageDeviceType.SYSTEM )
					systemDevice = storage;
				
				if ( storage.type == StorageDevice.StorageDeviceType.INTERNAL )
					internalDevice = storage;
				
				if ( storage.type == StorageDevice.StorageDeviceType.EXTERNAL )  // SDCARD 
					externalDevice = storage;
				
				if ( storage.type == StorageDevice.StorageDeviceType.USBDRIVE )  //USB
					usbDevice = storage;					
			}
			
			if ( (systemDevice != null || internalDevice != null ) &&
				  (externalDevice == null && usbDevice == null)) {
				result = false;
			}
			else
				result = true ;
		}
		
		return result;
	}
	
	/**
	 * Below API 14 any path counts as mounted. Without a storage service the result stays true,
	 * and a reflection failure gives false.
	 */
	private static boolean isSdPathMounted( Context context, String path ) {
		if( Build.VERSION.SDK_INT < 14 )
			return true ;
		
		boolean result = true ;
		
		try 
		{
			Object storgeManager = (Object) context.getSystemService("storage");
			if (storgeManager != null) {			
				Method m_getVolumeState = storgeManager.getClass().getMethod("getVolumeState", String.class);				
				result = "mounted".equals( m_getVolumeState.invoke(storgeManager, path));
			}
		} 
		catch (Exception e)
		{	
			result = false ;
		}
		
		return result ;
	}
	
	/**
	 * Reflection failure, such as the method being absent on older platforms, is reported as not
	 * removable.
	 */
	public static boolean isExternalStorageRemovable() {
		boolean hasIsExternalStorageRemovable = false;
		try {
			//使用反射调用isExternalStorageRemovable()
			Method isExternalStorageRemovable = Environment.class
					.getMethod("isExternalStorageRemovable");
			hasIsExternalStorageRemovable = (Boolean) isExternalStorageRemovable.invoke(Environment.class);
		} catch (Exception ex) {
			//invoke出错则认为isExternalStorageRemovable==false
		}
		return hasIsExternalStorageRemovable;
	}	
	
	/**
	 * Returns false below API 14 or when the reflective call fails.
	 */
	public static boolean isExternalStorageEmulated() {
		if (Build.VERSION.SDK_INT >= 14) {
			try {	
				Class EnvironmentClass = Class.forName("android.os.Environment");
				Method isExternalStorageEmulated = EnvironmentClass.getMethod("isExternalStorageEmulated");
				if ( (Boolean) isExternalStorageEmulated.invoke(EnvironmentClass.getClass()) )
					return true;
				else
					return false;
			}
			catch (Exception ex){
				
			}
		}
		
		return false;
	}
    
    /**
     * Example: /storage/usbotg matches the keyword usbotg and returns true. /storage/sdcard1
     * matches no keyword, so a description containing "usb" in any case is needed for true. An
     * empty path returns false.
     */
    private static boolean isUsbStorageDevice( String devicePath , String deviceDescription )
    {
    	boolean result = true ;
    	do{
	    	if ( TextUtils.isEmpty( devicePath ) ){
	    		result = false ;
	    		break;
	    	}
	    	 
	    	String lowDevicePath = devicePath.toLowerCase(Locale.US);
	    		    	
	        String usbPaths[] = {                               
	                "udisk",
	                "usbotg",
	                "disk1",
	                "disk2",
	                "disk3",
	                "disk4" ,  
	                "usbdrivea",
	                "usbdriveb",
	                "usbdrivec",
	                "usbdrived",
	                "otg/",
	                "usba" , 
	                "usbdisk"
	        };	            		
	
			int find = -1 ;
			for (int i=0; i<usbPaths.length; i++){
				find = lowDevicePath.indexOf( usbPaths[i] );
				if ( find != -1 )
					break;
			}
			if ( find == -1 ){
				if ( deviceDescription != null && deviceDescription.toLowerCase(Locale.US).indexOf("usb") != -1 )
					break;
				else {
					result = false ;
					break;                
				}
			}
    	}while( false );
    		           
        return result ;
   } 
    
    /**
     * Matching is case-insensitive, but the token is returned in its original case. This keyword
     * list is shorter than the one in isUsbStorageDevice; it lacks the otg/, usba and usbdisk
     * entries.
     */
    private static String findUDiskPath( String str[] ) {
        if( str == null || str.length == 0 )
            return null;
        String usbpath[] = {
                "udisk",
                "usbotg",
                "disk1",
                "disk2",
                "disk3",
                "disk4" ,  
                "usbdrivea",
                "usbdriveb",
                "usbdrivec",
                "usbdrived"
        };
        int i;
        int len = usbpath.length;
        for (String key : str) {
            String lowerKey = key.toLowerCase();
            for ( i=0; i<len; i++ ) {
                if ( lowerKey.contains(usbpath[i]) )
                    return key;
            }
        }

        return null;
    }
    
    /**
     * Runs only when Build.MANUFACTURER equals one fixed name. It reaches the mount service
     * through ServiceManager and IMountService.Stub and calls a hidden getDiskInfoList. Any
     * Throwable clears the list, so partial results are never returned.
     */
    private static ArrayList getMeizuDiskInfo( Context context ) {
        ArrayList infoList = new ArrayList();
        try {
            if( Build.MANUFACTURER.equals( "Meizu") )
            {
                ClassLoader classLoader = StorageDeviceUtils.class.getClassLoader();
                Class ServiceManager = classLoader.loadClass("android.os.ServiceManager");
                Constructor defaultConstruct = ServiceManager.getDeclaredConstructor();
                defaultConstruct.setAccessible(true);
                Object instance = defaultConstruct.newInstance();
                Method getService = ServiceManager.getMethod("getService", String.class);
                IBinder iBinder = (IBinder) getService.invoke( instance, "mount" );
    
                Class IMountServiceStub = Class.forName("android.os.storage.IMountService$Stub");
                Method asInterface = IMountServiceStub.getMethod("asInterface", IBinder.class);
                Object objIMountService = asInterface.invoke(null, iBinder);
                Method getDiskInfoList = objIMountService.getClass().getDeclaredMethod("getDiskInfoList");
                getDiskInfoList.setAccessible(true);
                Object objDiskInfoList = getDiskInfoList.invoke(objIMountService);
    
                if ( objDiskInfoList != null ) {
                    int size = 0;
                    Method m_size = objDiskInfoList.getClass().getMethod("size");
                    Method m_get = objDiskInfoList.getClass().getMethod("get", Integer.TYPE );
                    size = (Integer) m_size.invoke( objDiskInfoList );
                    // The returned list is read with reflective size and get calls; entries that
                    // the wrapper cannot convert are skipped.
                    for ( int i=0; i<size; i++ ) {
                        Object obj = m_get.invoke(objDiskInfoList, i);
                        MeizuDiskInfo info = MeizuDiskInfo.fromObject(obj);
                        if ( info != null )
                            infoList.add(info);
                    }
                }
            }
        } catch( Throwable e ) {
            infoList.clear();
        }
        return infoList;
    }
    
    /**
     * Only disks with at least one mount point are used, and only the first mount point becomes
     * the path. The disk label serves as the description.
     */
    public static ArrayList getMeizuStorageDeviceItems( Context context ) {         
        ArrayList storageList = new ArrayList();
        
        ArrayList< MeizuDiskInfo > meizuStorageList = getMeizuDiskInfo( context );
        for( MeizuDiskInfo info : meizuStorageList )
        {
            StorageDeviceItem item = new StorageDeviceItem();            
            if( info.mMountPoint != null && info.mMountPoint.size() > 0 )
            {
                item.description = info.mDiskLabel;
                item.path = (String) info.mMountPoint.get(0);
                storageList.add( item );
            }
        }

        return storageList;        
    }

    public static class MeizuDiskInfo {
        
        
        /**
         * The state is 0 when untried, 1 after an attempt that failed (no retry follows), and 2
         * once all three fields are ready.
         */
        static private int         sReflectsState = 0;
        static private Field       fieldDiskLabel = null;
        static private Field       fieldDiskName = null;
        static private Field       fieldMountPoint = null;


        
        public String mDiskLabel;
        public String mDiskName;
        public ArrayList mMountPoint;
        
        /**
         * Synchronized, so the three Field objects are resolved once and seen consistently across
         * threads.
         */
        synchronized private static boolean initReflects()    
        {
            if( sReflectsState == 0 )
            {
                sReflectsState = 1;
                try
                {
                    Class DiskInfo = Class.forName("android.os.storage.DiskInfo");       
                    fieldDiskLabel = DiskInfo.getDeclaredField("mDiskLabel");
                    fieldDiskLabel.setAccessible(true);           
                    fieldDiskName  = DiskInfo.getDeclaredField("mDiskName");
                    fieldDiskName.setAccessible(true);          
                    fieldMountPoint = DiskInfo.getDeclaredField("mMountPoint");
                    fieldMountPoint.setAccessible(true);
                    sReflectsState = 2;
                }
                catch (Throwable t) 
                {               
                }
            }        
            return ( sReflectsState != 2 ) ? false : true;        
        }
        
        
        public MeizuDiskInfo()
        {
            
        }
        
        
        
       /**
        * Returns null when the reflection setup failed. A null mount point list is copied through
        * as null.
        */
       static public MeizuDiskInfo fromObject( Object diskInfo )
         throws IllegalAccessException
          {
            if ( ! initReflects() ) return null;        
            MeizuDiskInfo mDiskInfo = new MeizuDiskInfo();        
            mDiskInfo.mDiskLabel  = (String)fieldDiskLabel.get(diskInfo);
            mDiskInfo.mDiskName   = (String)fieldDiskName.get(diskInfo);
            mDiskInfo.mMountPoint = (ArrayList)fieldMountPoint.get(diskInfo);        
            return mDiskInfo;     
          }
       
       
       
        
        @Override
        public String toString()  
        {
            String temp = "";
            temp += "mDiskLabel = (" + mDiskLabel + ") ";
            temp += "mDiskName = (" + mDiskName + ") ";
            temp += "mMountPoints = (" + mMountPoint.toString() + ") ";      
            return temp;
        }
            
    }


	/**
	 * One storage volume: its mount path, total and free bytes, and what kind of storage it is.
	 */
	public static class StorageDevice {
		public enum StorageDeviceType {
			SYSTEM, INTERNAL, EXTERNAL, USBDRIVE
		}

		public String path;
		/**
		 * Bytes, computed as blockCount times blockSize.
		 */
		public long totalSize;
		/**
		 * Bytes, computed from available blocks.
		 */
		public long freeSize;
		public StorageDeviceType type;
		/** True when the internal storage is the same partition as the system data partition. */
		public boolean isSystemAndInternalSame;
	}

	/**
	 * A mount point found while listing volumes; isEmulated stays null when it is not known.
	 */
	public static class StorageDeviceItem {
		public String path;
		public String description;
		/**
		 * Set to true or false only by the volume-list pass in getStorageDevicePathList.
		 */
		public Boolean isEmulated;
	}

}
