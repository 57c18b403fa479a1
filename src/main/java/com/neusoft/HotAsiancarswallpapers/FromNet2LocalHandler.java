package com.neusoft.HotAsiancarswallpapers;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Copies netUrl into the file at goalLocalPath in 8192-byte chunks on its own thread, then
 * notifies handler. A failed copy leaves no file and sends nothing.
 */
public class FromNet2LocalHandler extends Thread{
	
	private String netUrl;
	
	private String goalLocalPath;
	
	private Handler handler;
	
	public FromNet2LocalHandler(String netUrl, String goalLocalPath,Handler handler){
		this.netUrl = netUrl;
		this.goalLocalPath = goalLocalPath;
		this.handler = handler;
		Log.i("neturl + local",""+netUrl+":"+goalLocalPath);
	}
	
	@Override
	public void run() {
		Log.i("neturl1 + local1",""+netUrl+":"+goalLocalPath);
		InputStream input = null;
		try {
			URL uri;
			uri = new URL(netUrl);
			URLConnection ucon = uri.openConnection();
			input = ucon.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			// With no connection nothing is copied: no file is made and no message is sent.
			return;
		}
		BufferedOutputStream bos = null;
		BufferedInputStream bis = new BufferedInputStream(input);
		try {
			FileOutputStream fos = new FileOutputStream(
					 goalLocalPath);
			bos = new BufferedOutputStream(fos);
			byte[] buffer = new byte[8192];

			// 将文件写到SD卡中
			int bytesRead = 0;
			while (true) {
				bytesRead = bis.read(buffer);
                // read returns -1 at end of stream; the streams are closed here, just before
                // leaving the loop. On a failure, the finally below closes them.
                if (bytesRead == -1) {
                	Log.i("neturl2 + local2",""+netUrl+":"+goalLocalPath);
                	if(bis != null){
						bis.close();
					}
					if(bos != null){
						bos.close();
					}
					if (input != null) {
						input.close();
					}
					if(fos != null){
						fos.close();
					}
                	Log.i("neturl3 + local3",""+netUrl+":"+goalLocalPath);
					break;
                }
				bos.write(buffer, 0, bytesRead);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			// A copy that fails midway leaves no part of the file behind.
			new File(goalLocalPath).delete();
			return;
		} finally {
			try {
				bis.close();
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Message what=1 is sent only once the whole file is written.
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}
}
