/*
 * Shows one album's sm_ pictures in a grid and opens GalleryActivity at the tapped one. In web
 * mode (indexpic set and other than index.jpg), onCreate derives a folder under /sdcard/wallpaper
 * from the web address. The first time, it creates that folder and stores the address and the
 * downloaded index1.xml in it. In album mode the intent's address is the folder itself.
 * ImageAdapter2 then reads index1.xml and the stored address, lists local sm_ files first, and
 * adds the missing names as web entries with background downloads. The single menu item deletes
 * the local folder in album mode or saves the indexpic image in web mode.
 */
package com.neusoft.HotAsiancarswallpapers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class GirdImageActivity extends Activity {

	/**
	 * Folder path ending with a slash; file names are appended to it directly.
	 */
	private String localpath;
	/**
	 * Web address of the album; ImageAdapter2 overwrites it with the address stored in the
	 * folder's netpath file.
	 */
	private String netpath;
	private String indexfilename;
	private ProgressDialog dialog; // 加载时进度窗口
	private ProgressDialog dialog2; // 保存壁纸时的窗口

	private boolean fromAlbum = false; // 从照片墙点击到本activity为true,从网络点得到本activity为false

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before dialog.dismiss below, because showDialog makes Android call
		// onCreateDialog, which is what assigns the dialog field.
		showDialog(0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gird);
		CloseMe.getInstance().add(this);

		String nextWebUrl = getIntent().getStringExtra("nextWebUrl");
		indexfilename = getIntent().getStringExtra("indexpic");

		// A null indexpic, or one equal to index.jpg, selects album mode.
		if (indexfilename != null && !indexfilename.equals("index.jpg")) {
			netpath = nextWebUrl;
			String folder = null;
			if (nextWebUrl != null) {
				String[] segments = nextWebUrl.split("/");
				folder = segments[segments.length - 1];
			}
			localpath = "/sdcard/wallpaper/" + folder + "/";
			// netpath must be set before this call, since getXmlFileToLocal builds the index1.xml
			// address from it.
			getXmlFileToLocal(nextWebUrl);
		} else {
			// Here nextWebUrl holds a local folder path, not a web address; ImageAdapter2 restores
			// netpath from the folder's netpath file.
			localpath = nextWebUrl + "/";
			fromAlbum = true;
		}

		// The dialog is shown and dismissed within onCreate, on the same thread, before the grid
		// adapter is built.
		dialog.dismiss();

		GridView gv = (GridView) this.findViewById(R.id.gridView1);
		gv.setAdapter(new ImageAdapter2(this));

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 点击方法
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent it = new Intent();
				it.setClass(GirdImageActivity.this, GalleryActivity.class);
				// allFilename shares positions with the adapter's entries, so position picks the
				// tapped file's name; GalleryActivity strips it up to the first underscore through
				// getFilePos.
				ImageAdapter2 ia = (ImageAdapter2) ((GridView) view.getParent())
						.getAdapter();
				String filename = ia.allFilename.get(position);
				it.putExtra("sdpath", localpath);
				it.putExtra("currentFilename", filename);
				it.putExtra("indexpic", indexfilename);
				it.putExtra("netpath", netpath);
				GirdImageActivity.this.startActivity(it);

			}
		});
		if (!fromAlbum) {
			Toast.makeText(this,
					getString(R.string.collect_album_web_notice),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 获取对应的xml文件
	private void getXmlFileToLocal(String nextWebUrl) {
		// Runs only when the folder is missing, so an existing folder keeps its cached index1.xml
		// and netpath file with no new download.
		File ff = new File(localpath);
		if (!ff.exists()) {
			ff.mkdirs();
			String index1path = localpath + "index1.xml";

			try {
				// The address is saved so that album mode, which is given only the folder, can
				// restore netpath from it.
				File wf = new File(localpath + "netpath");
				FileOutputStream fos = new FileOutputStream(wf);
				fos.write(nextWebUrl.getBytes());
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			FromNet2Local fnl = new FromNet2Local(netpath + "index1.xml",
					index1path);
			fnl.getData();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored; Android calls this once per id and reuses the dialog for later
		// showDialog calls.
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		dialog.setMessage(getString(R.string.progress_dialog_message));
		dialog.setCancelable(true);
		return dialog;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (fromAlbum) {
			// Both modes use id 1; onOptionsItemSelected tells them apart by fromAlbum.
			menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.delete_album));
		} else {
			menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.collect_album));
		}

		return true;

	}

	/**
	 * 递归删除文件夹
	 * 
	 * @param path
	 *            路径
	 */
	private void deleteDirector(File path) {
		// Depth first: children are removed before the folder itself, since File.delete fails on a
		// non-empty directory; a failed delete is ignored.
		if (path.isDirectory()) {
			File[] fs = path.listFiles();
			// listFiles gives null for a folder that can't be read.
			for (File fl : fs != null ? fs : new File[0]) {
				deleteDirector(fl); // 递归调用
			}
		}
		if (path.delete()) { // 删除文件或文件夹

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (fromAlbum) {
			switch (item.getItemId()) {
			case 1:
				// 删除本地文件
				File localFolder = new File(localpath);
				// Removes the whole album folder, including index1.xml, the netpath file and every
				// picture.
				deleteDirector(localFolder);
				Intent it = new Intent();
				it.setClass(GirdImageActivity.this, WallPapersActivity.class);
				Toast.makeText(this, getString(R.string.delete_album_notice),
						Toast.LENGTH_SHORT).show();
				GirdImageActivity.this.startActivity(it);

			}
		} else {
			switch (item.getItemId()) {
			case 1:
				// saveWallPaper reports no result, so the notice and the return to
				// WallPapersActivity follow unconditionally.
				saveWallPaper();
				Toast.makeText(this, getString(R.string.collect_album_notice),
						Toast.LENGTH_SHORT).show();
				Intent it = new Intent();
				it.setClass(GirdImageActivity.this, WallPapersActivity.class);
				GirdImageActivity.this.startActivity(it);
			}
		}

		return super.onOptionsItemSelected(item);
	}

	private void saveWallPaper() {
		dialog2 = new ProgressDialog(this);
		dialog2.setIndeterminate(true);
		dialog2.setMessage(getString(R.string.collectting));
		dialog2.setCancelable(true);
		dialog2.show();

		String[] segments = netpath.split("/");
		String last = segments[segments.length - 1];
		String netIndex = netpath.substring(0, netpath.indexOf(last));

		FromNet2Local fnl = new FromNet2Local(netIndex + indexfilename,
				localpath + "index.jpg");
		Log.i("netpath", netpath + indexfilename);
		Log.i("localpath", localpath + "index.jpg");
		fnl.getData();

		dialog2.dismiss();
	}

	/**
	 * Same canonical-path check as in GalleryActivity: "../x.jpg", or a sibling folder sharing the
	 * name prefix, is rejected, and an IOException counts as outside.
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

	/*
	 * 内部类 ImageAdapter2
	 */
	private class ImageAdapter2 extends BaseAdapter {
		/**
		 * mImageIds and allFilename get one add per entry, which keeps positions aligned for
		 * getView and the click listener.
		 */
		private List<UriBean> mImageIds = new ArrayList<UriBean>();

		public List<String> allFilename = new ArrayList<String>();

		private Context mc;

		@Override
		public int getCount() {
			return mImageIds.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		public ImageAdapter2(Context c) {
			mc = c;

			List<String> filelist = new ArrayList<String>();
			try {
				InputStream is = new FileInputStream(localpath + "index1.xml");
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));
				String tempfile = "";
				while ((tempfile = br.readLine()) != null) {
					if (tempfile.indexOf("<Name>") != -1) {
						tempfile = tempfile.substring(
								tempfile.indexOf("<Name>") + 6, tempfile
										.indexOf("</Name>"));
						// Unlike in GalleryActivity, sm_ names are kept whole here, matching the
						// local file names listed below.
						if (tempfile.indexOf("sm_") != -1)
							filelist.add(tempfile);
					}
				}
				if (is != null) {
					is.close();
				}
				if (br != null) {
					br.close();
				}

				// Each line overwrites netpath, so the last line of the netpath file wins; if
				// index1.xml or this file is missing, the exception skips the rest and netpath
				// stays as it was.
				InputStream is1 = new FileInputStream(localpath + "netpath");
				BufferedReader br1 = new BufferedReader(new InputStreamReader(
						is1));
				while ((tempfile = br1.readLine()) != null) {
					netpath = tempfile;
				}
				br1.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			File f = new File(localpath);
			if (f.exists()) {
				File[] fs = f.listFiles();

				// listFiles gives null for a folder that can't be read.
				for (File ff : fs != null ? fs : new File[0]) {
					// Every local file with sm_ in its name becomes an entry, whether or not
					// index1.xml lists it.
					if (ff.getName().indexOf("sm_") != -1) {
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

			// Example: index1.xml lists sm_a.jpg and sm_b.jpg, and only sm_a.jpg is on disk.
			// Position 0 is then the local sm_a.jpg, and position 1 is the web entry sm_b.jpg,
			// with a FromNet2LocalThread started for it.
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

		public View getView(int pos, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Scale settings are applied once, when the view is created; a recycled view already
			// carries them.
			if (convertView == null) {
				imageView = new ImageView(mc);
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}

			// Web entries are fetched again on every call, on the calling thread; a failed
			// connection is only logged and leaves input null.
			if (mImageIds.get(pos).isNet()) {
				InputStream input = null;
				try {
					URL uri = new URL(netpath + mImageIds.get(pos).getFilename());
					URLConnection ucon = uri.openConnection();
					input = ucon.getInputStream();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Bitmap bt = BitmapFactory.decodeStream(input);
				imageView.setImageBitmap(bt);

				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				imageView.setImageURI(mImageIds.get(pos).getUri());
			}
			return imageView;
		}
	}

	/**
	 * Same entry holder as in GalleryActivity: net true means the picture is read from netpath
	 * plus filename, and false means uri is the local file.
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
