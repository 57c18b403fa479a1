/*
 * Shows one album's full-size pictures in a swipeable gallery and lets the user set the selected
 * one as wallpaper. Outside album mode it can also copy the image named by indexpic into the
 * folder as index.jpg. onCreate reads the folder, file name, indexpic and web address from the
 * intent. ImageAdapter then builds the entries: local files first, then names from the cached
 * index1.xml that are not on disk yet, for each of which it starts a FromNet2LocalThread. The
 * selection listeners keep selectedImg current, and the wallpaper menu item passes it to
 * setWallPaper, which looks the entry up through the adapter.
 */
package com.neusoft.HotAsiancarswallpapers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity {
	/**
	 * Position of the current gallery item; both listeners below write it and the wallpaper menu
	 * item reads it.
	 */
	private int selectedImg = 0;
	private String localpath; // 本地路径
	private String netpath; // 网络连接
	private String indexpic;
	private ImageAdapter ia = null;
	private ProgressDialog dialog2; // 保存壁纸时的窗口

	private boolean fromAlbum = false; // 从照片墙点击到本activity为true,从网络点得到本activity为false

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		// Registered so CloseMe.close can finish this activity along with the others.
		CloseMe.getInstance().add(this);

		Gallery g = (Gallery) findViewById(R.id.gallery1);

		String parentSdPath = getIntent().getStringExtra("sdpath");
		String curFilename = getIntent().getStringExtra("currentFilename");
		indexpic = getIntent().getStringExtra("indexpic");
		netpath = getIntent().getStringExtra("netpath");

		// GirdImageActivity passes this with a trailing slash, and file names are appended to it
		// directly.
		localpath = parentSdPath;

		// Only an indexpic equal to index.jpg switches to album mode, which hides the save item
		// and the web notice.
		if (indexpic.equals("index.jpg")) {
			fromAlbum = true;
		}

		ia = new ImageAdapter(this);
		g.setAdapter(ia);
		// The grid passes a name such as sm_a.jpg; getFilePos strips it to a.jpg to find the
		// matching entry here.
		g.setSelection(ia.getFilePos(curFilename)); // 选中那张被点的大图片
		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				selectedImg = position;
			}
		});

		g.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				selectedImg = position;
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		if (!fromAlbum) {
			Toast.makeText(this,
					getString(R.string.collect_album2setwp_web_notice),
					Toast.LENGTH_SHORT).show();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item 1 is always present and item 2 only outside album mode, matching the ids handled in
		// onOptionsItemSelected.
		menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.setWallpaper));
		if (!fromAlbum) {
			menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.collect_album));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			if (setWallPaper(selectedImg)) {
				Toast.makeText(this, getString(R.string.setWallpaper_notice),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			// saveWallPaper reports no result, so the notice and the switch to WallPapersActivity
			// follow unconditionally.
			saveWallPaper();
			Toast.makeText(this, getString(R.string.collect_album_notice),
					Toast.LENGTH_SHORT).show();
			Intent it = new Intent();
			it.setClass(GalleryActivity.this, WallPapersActivity.class);
			GalleryActivity.this.startActivity(it);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void saveWallPaper() {
		// The progress dialog is shown and dismissed within this call, around the getData call.
		dialog2 = new ProgressDialog(this);
		dialog2.setIndeterminate(true);
		dialog2.setMessage(getString(R.string.collectting));
		dialog2.setCancelable(true);
		dialog2.show();

		String[] segments = netpath.split("/");
		String last = segments[segments.length - 1];
		String netIndex = netpath.substring(0, netpath.indexOf(last));

		// The image named by indexpic is fetched from that parent address and stored in the album
		// folder as index.jpg.
		FromNet2Local fnl = new FromNet2Local(netIndex + indexpic, localpath
				+ "index.jpg");
		fnl.getData();

		dialog2.dismiss();
	}

	/**
	 * Loads the chosen image from netpath or localpath and stretches it to exactly the wallpaper
	 * manager's desired minimum width and height, ignoring aspect ratio. False, with the wallpaper
	 * left as it is, when no picture could be read.
	 */
	private boolean setWallPaper(int index) {
		UriBean ub = ia.getUriBean(index);
		InputStream is = null;
		WallpaperManager wm = WallpaperManager
				.getInstance(GalleryActivity.this);
		// The target size comes from the wallpaper manager, not from the screen, and the image is
		// scaled to exactly these values below.
		int h = wm.getDesiredMinimumHeight();
		int w = wm.getDesiredMinimumWidth();

		// Web entries are reopened from netpath plus the file name; a failed connection is only
		// logged and leaves is null.
		if (ub.isNet()) {
			try {
				URL uri = new URL(netpath + ub.getFilename());
				URLConnection ucon = uri.openConnection();
				is = ucon.getInputStream();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				is = new FileInputStream(localpath + ub.getFilename());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		BufferedInputStream bis = new BufferedInputStream(is);
		Bitmap bitmap = BitmapFactory.decodeStream(bis);
		if (bitmap == null) {
			return false;
		}

		// The original is recycled right after scaling and the scaled copy right after setBitmap,
		// so neither bitmap may be used once this method returns.
		Bitmap useThisBitmap = Bitmap.createScaledBitmap(bitmap, w, h,
				true);
		bitmap.recycle();
		try {
			// An IOException here is only logged; the method still returns true once a bitmap was
			// decoded.
			wm.clear();
			wm.setBitmap(useThisBitmap);
			useThisBitmap.recycle();
			if (is != null) {
				is.close();
			}
			if (bis != null) {
				bis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Compares canonical paths, so the name "../x.jpg" in "/sdcard/wallpaper/cars/" resolves to
	 * "/sdcard/wallpaper/x.jpg" and is rejected. The separator added to the prefix keeps
	 * "/sdcard/wallpaper/cars2/x.jpg" from matching the base "/sdcard/wallpaper/cars"; a canonical
	 * root already ends with one. An IOException counts as outside.
	 */
	private boolean isInsideFolder(String folder, String name) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, name).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Entries are built once, in the constructor; mImageIds and allFilename get one add per entry,
	 * so their positions stay aligned.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private List<UriBean> mImageIds = new ArrayList<UriBean>();
		public List<String> allFilename = new ArrayList<String>();

		public ImageAdapter(Context c) {
			mContext = c;
			List<String> filelist = new ArrayList<String>();
			try {
				// Any exception, including a missing file or a <Name> line with no closing tag on
				// the same line, ends reading; names found so far are kept.
				InputStream is = new FileInputStream(localpath + "index1.xml");
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));
				String tempfile = "";
				while ((tempfile = br.readLine()) != null) {
					if (tempfile.indexOf("<Name>") != -1) {
						tempfile = tempfile.substring(
								tempfile.indexOf("<Name>") + 6, tempfile
										.indexOf("</Name>"));
						// Only names containing sm_ are listed, with their first three characters
						// dropped, so "sm_a.jpg" becomes "a.jpg".
						if (tempfile.indexOf("sm_") != -1) {
							filelist.add(tempfile.substring(3,
									tempfile.length()));
						}
					}
				}
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			File f = new File(localpath);
			if (f.exists()) {
				File[] fs = f.listFiles();
				// listFiles gives null for a folder that can't be read.
				for (File ff : fs != null ? fs : new File[0]) {
					// Full-size local images: every ".jpg" file without "sm_", except the cover
					// index.jpg; the cached index1.xml and netpath are no images.
					if (ff.getName().indexOf("sm_") == -1) {
						if (ff.getName().equals("index.jpg") || ff.getName().indexOf(".jpg") == -1)
							continue;
						Uri u = Uri.fromFile(ff);
						allFilename.add(ff.getName());
						UriBean m = new UriBean();
						m.setFilename(ff.getName());
						m.setUri(u);
						m.setNet(false);
						mImageIds.add(m);
					}
				}
			}

			// Names from index1.xml that are not on disk yet come after the local files, as web
			// entries, each with its own FromNet2LocalThread; names resolving outside localpath
			// are skipped.
			for (String fs : filelist) {
				if (!allFilename.contains(fs) && isInsideFolder(localpath, fs)) {
					allFilename.add(fs);
					Uri uu = Uri.parse(netpath + fs);

					UriBean m = new UriBean();
					m.setFilename(fs);
					m.setUri(uu);
					m.setNet(true);
					mImageIds.add(m);

					new FromNet2LocalThread(netpath + fs, localpath + "/" + fs)
							.start();
				}
			}
		}

		public int getCount() {
			return mImageIds.size();
		}

		public Object getItem(int position) {
			// Returns the position itself; callers that need the entry use getUriBean.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call and convertView is not reused; it is sized to
			// the full display so each item fills the screen.
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int h = dm.heightPixels;
			int w = dm.widthPixels;

			ImageView imageview = new ImageView(mContext);
			// Web entries are downloaded again on each call, on the calling thread, from netpath
			// plus the file name.
			if (mImageIds.get(position).isNet()) {

				InputStream input = null;
				try {
					URL uri = new URL(netpath
							+ mImageIds.get(position).getFilename());
					URLConnection ucon = uri.openConnection();
					input = ucon.getInputStream();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Bitmap bt = BitmapFactory.decodeStream(input);
				imageview.setImageBitmap(bt);
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				imageview.setImageURI(mImageIds.get(position).getUri());
			}
			imageview.setLayoutParams(new Gallery.LayoutParams(w, h));
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return imageview;
		}

		public UriBean getUriBean(int pos) {
			return this.mImageIds.get(pos);
		}

		/**
		 * Matches on the text after the first underscore, so "sm_x.jpg" selects the entry named
		 * "x.jpg", and not "1x.jpg". With no match, position 0.
		 */
		public int getFilePos(String filename) {
			// With no underscore, indexOf gives -1, so the whole name is matched: "a.jpg" stays
			// "a.jpg".
			String s = filename.substring(filename.indexOf("_") + 1, filename
					.length());
			int size = mImageIds.size();
			for (int i = 0; i < size; i++) {
				if (mImageIds.get(i).getFilename().equals(s)) {
					return i;
				}
			}
			return 0;
		}
	}

	/**
	 * One gallery entry: net true means the picture is read from netpath plus filename, and false
	 * means uri points at the local file.
	 */
	private class UriBean {
		private String filename;
		private Uri uri;
		private boolean net;

		public String getFilename() {
			return filename;
		}

		public void setFilename(String filename) {
			this.filename = filename;
		}

		public Uri getUri() {
			return uri;
		}

		public void setUri(Uri uri) {
			this.uri = uri;
		}

		public boolean isNet() {
			return net;
		}

		public void setNet(boolean net) {
			this.net = net;
		}
	}
}
