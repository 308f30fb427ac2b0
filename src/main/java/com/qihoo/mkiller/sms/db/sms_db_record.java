/*
 * Plain holder for one sms_db row as get_all_record reads it; _id is the key that delete_records
 * takes.
 */
package com.qihoo.mkiller.sms.db;

public class sms_db_record {	
	public int _id;
	public String phone_num;
	public String package_name;
	public String insert_time;
	public String content;
	public sms_db_record(int _id, String phone_num, String package_name, String insert_time, String content)
	{
		this._id = _id;
		this.phone_num = phone_num;
		this.package_name = package_name;
		this.insert_time = insert_time;
		this.content = content;
	}
}
