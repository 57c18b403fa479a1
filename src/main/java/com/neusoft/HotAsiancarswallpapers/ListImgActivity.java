/*
 * Shows a list of wallpaper albums on the sd card and opens one in GirdImageActivity when tapped.
 * On creation it loads a banner ad, then copies each root asset whose name contains ".jpg" into
 * /sdcard/wallpaper/mali/, skipping names already there. ImageAdapter3 then scans each folder
 * directly under /sdcard/wallpaper/ for a file named index.jpg, ignoring case, and lists those
 * covers; the copied folder appears only if its assets include one. A tap passes the cover's
 * folder path as nextWebUrl, with "index.jpg" as indexpic.
 */
package com.neusoft.HotAsiancarswallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ListImgActivity extends Activity {

	private ImageAdapter3 ia3;

	/**
	 * Folder the assets are copied into; it ends with a slash because copy2sdcard appends the file
	 * name to it directly.
	 */
	private String sdPath = "/sdcard/wallpaper/mali/";

	private AdView adView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		CloseMe.getInstance().add(this);

		adView = (AdView) this.findViewById(R.id.adgoogle);
		adView.setVisibility(View.VISIBLE);
		AdRequest re = new AdRequest();
		adView.loadAd(re);

		AssetManager am = getAssets();
		String[] files = null;
		try {
			files = am.list("");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		for (String file : files) {
			// A plain substring test, so a name like "a.jpg.bak" matches too, while ".JPG" does
			// not.
			if (file.indexOf(".jpg") != -1)
				try {

					InputStream asset = am.open(file);
					copy2sdcard(asset, file);
					asset.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		ListView lv = (ListView) findViewById(R.id.listView1);
		ia3 = new ImageAdapter3(this);
		lv.setAdapter(ia3);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String wallPaperPath = ia3.getWallpaperPath(position);
				Intent it = new Intent();
				it.setClass(ListImgActivity.this, GirdImageActivity.class);
				it.putExtra("nextWebUrl", wallPaperPath);
				it.putExtra("indexpic", "index.jpg");
				startActivity(it);
			}

		});

	}

	/**
	 * Copies one asset stream to sdPath + fileName, creating the folder first.
	 */
	private void copy2sdcard(InputStream inputStream, String fileName) {
		File file = null;
		File fileFolder = null;
		String strPath;
		strPath = sdPath + fileName;
		fileFolder = new File(sdPath);
		file = new File(strPath);
		if (!fileFolder.exists()) {
			fileFolder.mkdirs();
		}
		// An existing file is left untouched, so each asset is written once and later launches
		// copy nothing.
		if (!file.exists()) {
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			BufferedInputStream bis = null;
			try {
				fos = new FileOutputStream(strPath);
				bos = new BufferedOutputStream(fos);
				bis = new BufferedInputStream(inputStream);

				// read returns the count it actually filled, so a 2500-byte asset is written as
				// 1024, 1024 and 452 bytes; -1 ends the loop.
				byte[] b = new byte[1024];
				int i;

				while ((i = bis.read(b)) != -1) {
					bos.write(b, 0, i);
				}

				if (bis != null) {
					bis.close();
				}

				// Closing bos flushes its buffer into fos; it must come before fos is closed or
				// the end of the image is lost.
				if (bos != null) {
					bos.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (fos != null) {
					fos.close();

				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (bos != null) {
						bos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 定制的自定义适配器类
	private class ImageAdapter3 extends BaseAdapter {
		private Context mc;
		private String sdPath = "/sdcard/wallpaper/";

		/**
		 * Entries keep listFiles order, which File does not guarantee to be sorted; list positions
		 * index straight into mImageIds.
		 */
		public ImageAdapter3(Context c) {
			mc = c;

			File f = new File(sdPath);
			if (f.exists()) {
				// listFiles gives null for a folder that can't be read.
				File[] fs = f.listFiles();
				for (File ff : fs != null ? fs : new File[0]) {
					if (ff.isDirectory()) {
						File[] ffs = ff.listFiles();
						for (File ffi : ffs != null ? ffs : new File[0]) {
							if (ffi.getName().equalsIgnoreCase("index.jpg")) {
								Uri u = Uri.fromFile(ffi);
								mImageIds.add(u);
							}
						}
					}
				}
			}
		}

		/**
		 * Strips the last path segment: /sdcard/wallpaper/mali/index.jpg gives
		 * /sdcard/wallpaper/mali. index must be below getCount.
		 */
		public String getWallpaperPath(int index) {
			String path = mImageIds.get(index).getPath();
			int p = path.lastIndexOf("/");
			return path.substring(0, p);
		}

		public int getCount() {
			return mImageIds.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i;

			if (convertView == null) {
				// 如果当前返回的是一个空值
				// 也就是说这个View没被使用过
				i = new ImageView(mc);
				i.setAdjustViewBounds(true);
				i.setScaleType(ImageView.ScaleType.CENTER_CROP);
				i.setPadding(20, 20, 20, 20);
			} else {
				// A recycled view already has its padding and scale type, so only the image is
				// replaced below.
				i = (ImageView) convertView;
			}

			i.setImageURI(mImageIds.get(position));
			return i;
		}

		/**
		 * Filled by the constructor; field initializers run before the constructor body, so it is
		 * not null there despite being declared last.
		 */
		private List<Uri> mImageIds = new ArrayList<Uri>();

	}
}
