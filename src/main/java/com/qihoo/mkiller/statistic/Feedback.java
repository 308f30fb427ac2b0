/*
 * Sends a feedback message to a fixed HTTP endpoint as a multipart/form-data POST, optionally with
 * a text attachment packed as a one-entry zip. SendReq prefixes the content and starts a
 * FeedThread, which calls post on a new Feedback. post asks get_bytes for the body, and get_bytes
 * fills the form template and signs the content with verify. Every failure along the way is
 * swallowed, so callers get neither a result nor an error.
 */
package com.qihoo.mkiller.statistic;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Feedback {
	/**
	 * Form template whose four %s slots are filled in order by content, version, contact and the
	 * verify digest. Each part opens with two dashes plus the boundary named in the Content-Type
	 * header, and the last ends with two more dashes.
	 */
	private String format = "------skvbnm----\r\n" + 
						"Content-Disposition: form-data; name=\"content\"\r\n\r\n" + 
						"%s\r\n" +
						"------skvbnm----\r\n" + 
						"Content-Disposition: form-data; name=\"umsg\"\r\n\r\n" +
						"QQ\r\n" + 
						"------skvbnm----\r\n" + 
						"Content-Disposition: form-data; name=\"ver\"\r\n\r\n" +
						"%s\r\n" + 
						"------skvbnm----\r\n" + 
						"Content-Disposition: form-data; name=\"contact\"\r\n\r\n" +
						"%s\r\n" + 
						"------skvbnm----\r\n" + 
						"Content-Disposition: form-data; name=\"project\"\r\n\r\n" +
						"YOUR_PROJECT_ID\r\n" + 
						"------skvbnm----\r\n" + 
						"Content-Disposition: form-data; name=\"sys\"\r\n\r\n" +
						"Android\r\n" + 
						"------skvbnm----\r\n" + 
						"Content-Disposition: form-data; name=\"tag\"\r\n\r\n" +
						"feedback\r\n" + 
						"------skvbnm----\r\n" + 
						"Content-Disposition: form-data; name=\"qt\"\r\n\r\n" +
						"0\r\n" + 
						"------skvbnm----\r\n" + 
						"Content-Disposition: form-data; name=\"verify\"\r\n\r\n" +
						"%s\r\n" + 
						"------skvbnm------\r\n\r\n";
	/**
	 * Header of the file part; get_bytes puts it ahead of the form fields, so the zip part comes
	 * first in the body.
	 */
	private String filedat = "------skvbnm----\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"file1.zip\"\r\n" + "Content-Type: application/octet-stream\r\n\r\n";
	private static Feedback mInstance = null;
	/**
	 * Returns null on any exception, which makes post send nothing. When data is null, the body is
	 * just the filled template.
	 */
	private byte[] get_bytes(String content, String ver, String contact, String data){		
		ZipOutputStream zipOutputStream = null;
		try {
			// The UTF-8 round trip leaves well-formed text unchanged, so the signed content and
			// the sent content match.
			content = new String(content.getBytes("UTF-8"), "UTF-8");
			String datform = String.format(format, content, ver, contact, verify(content));
			if(data != null){
				ZipEntry zipEntry = new ZipEntry("file1");
				ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
				zipOutputStream = new ZipOutputStream(byteOutputStream);
				zipEntry.setSize(data.getBytes("UTF-8").length);
				zipOutputStream.putNextEntry(zipEntry);
				zipOutputStream.write(data.getBytes("UTF-8"));
				zipOutputStream.closeEntry();
				// Finished before toByteArray below, so the attachment carries its central
				// directory and opens as a zip file.
				zipOutputStream.finish();
				
				// Body order is the file part header, the zip bytes, a CRLF that ends that part,
				// and then the template, whose first line opens the next part.
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				byteOut.write(filedat.getBytes("UTF-8"));
				byteOut.write(byteOutputStream.toByteArray());
				byteOut.write("\r\n".getBytes("UTF-8"));
				byteOut.write(datform.getBytes("UTF-8"));
				return byteOut.toByteArray();
			}else{
				return datform.getBytes("UTF-8");
			}
		} catch(Exception e) {			
			return null;
		} finally{
			try {
				if(zipOutputStream != null) zipOutputStream.close();
			} catch (IOException e) {}
		}
	}
	
	/**
	 * Returns the lowercase hex MD5 of server key, message and second key joined together. The
	 * padding writes a byte such as 0x0a as "0a", so the result is always 32 characters, or empty
	 * if the digest fails.
	 */
	private String verify(String message){
		String server_key = "YOUR_PROJECT_ID";		
		String pact_key = "YOUR_FEEDBACK_KEY";
		message = server_key + message + pact_key;
		byte[] encryped_mess = null;
		String temp = "";
		try {
			encryped_mess = MessageDigest.getInstance("MD5").digest(message.getBytes("UTF-8"));		
			StringBuilder verify = new StringBuilder(encryped_mess.length * 2);
			for (byte hex_char : encryped_mess) {
				if ((hex_char & 0xff) < 0x10)
					verify.append("0");
				verify.append(Integer.toHexString((hex_char & 0xff)));
			}
			temp = verify.toString();
		} catch (Exception e) {
			
		} 		
		return temp;
	}
    
    public void post(String content, String ver, String contact, String data){
    	byte[] mBytes = get_bytes(content, ver, contact, data);
    	OutputStream outputStream = null;
    	HttpURLConnection con = null;
    	if(mBytes != null){
				try {
					con = (HttpURLConnection) new URL(
							"http://feedback.example/care/upload").openConnection();
					con.setDoOutput(true);
					con.setDoInput(true);
					con.setUseCaches(false);
					con.setRequestMethod("POST");
					con.setRequestProperty("Content-length", "" + mBytes.length);
					con.setRequestProperty("Content-Type",
							"multipart/form-data; boundary=----skvbnm----");
					con.setRequestProperty("Connection", "Keep-Alive");
					con.setRequestProperty("Charset", "UTF-8");
					outputStream = con.getOutputStream();														
					
					outputStream.write(mBytes);
					// Waits for the server's response so the request completes before disconnect;
					// the code itself is not checked.
					con.getResponseCode();
				} catch (Exception e) {
				
				} finally{
					try {
						if(outputStream != null) outputStream.close();
					} catch (IOException e) {}
					if(con != null) con.disconnect();
				}
		}
    }

	/**
	 * Creates the shared instance on the first call; because the method is synchronized, two
	 * threads cannot each create one.
	 */
	public static synchronized Feedback getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new Feedback();
		}
		return mInstance;
	}
	
	/**
	 * Sends on a new thread with no attachment and returns at once, before anything is sent.
	 */
	public void SendReq(String content, String contact){
		String message = "[ANDROID] " + content;
		FeedThread mThread = new FeedThread(
		message, "1.3.0.1090", contact, null);
		if(mThread != null)
			mThread.start();
	}
	
	/**
	 * Same as the two-argument form, but data is zipped and attached; null data means no
	 * attachment.
	 */
	public void SendReq(String content, String contact, String data){
		String message = "[ANDROID] " + content;
		FeedThread mThread = new FeedThread(
		message, "1.3.0.1090", contact, data);
		if(mThread != null)
			mThread.start();
	}

	public class FeedThread extends Thread{
		String mContent = null;
		String mVersion = null;
		String mContact = null;
		String mData = null;
		
		public FeedThread(String content, String ver, String contact, String data){
			super();
			this.mContent = content;
			this.mVersion = ver;
			this.mContact = contact;
			this.mData = data;
		}

		@Override
		public void run(){
			super.run();
			try{
				// Sends only if content, version and contact are all non-null; otherwise the
				// thread ends without posting.
				if (this.mContent != null && this.mVersion != null && this.mContact != null) {
					Feedback mFeedback = new Feedback();
					mFeedback.post(this.mContent, this.mVersion, this.mContact, this.mData);
				}
			}catch(Exception e){}
		}
	}
}
