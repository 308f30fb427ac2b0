/*
 * Plain holder for one sms_app_db row: a package name and its option value.
 */
package com.qihoo.mkiller.sms.db;

public class sms_app_db_record {	
	public String package_name;
	public int option;
	public sms_app_db_record(String package_name, int option)
	{
		this.package_name = package_name;
		this.option		  = option;
	}
}
