/*
 * Drives the album flow end to end against the local site: a bridge call from the site tab opens
 * GirdImageActivity, whose index and thumbnails are cached under /sdcard/wallpaper/set1, and a
 * tapped thumbnail opens GalleryActivity. Menu items are picked by position: on a web album grid
 * item 1 collects it and on a saved one it deletes it, while in the gallery item 1 sets the
 * wallpaper and item 2 collects. Downloads run off the test thread, so files are checked through
 * assertDownloaded's polling, and handler messages only after the main looper is idled. The
 * wallpaper is read back from DeviceWallpaperManagerShadow.
 */
package com.neusoft.HotAsiancarswallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;

import com.neusoft.HotAsiancarswallpapers.host.DeviceWallpaperManagerShadow;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

public class AlbumTest extends AppTestBase {

	/**
	 * Local folder the app is expected to cache the cars/set1/ album in.
	 */
	private final File set1 = new File(WALLPAPER, "set1");

	/** Opens the site's album cars/set1/ as its page does, and waits for its thumbnails. */
	private GirdImageActivity openWebAlbum() throws Exception {
		WallPaperWebActivity site = Robolectric.buildActivity(WallPaperWebActivity.class)
				.setup().get();
		// The bridge string is the album URL, the separator |||, then the cover's file name;
		// SiteTest shows that a call without the separator starts nothing.
		callBridge(site, www + "cars/set1/|||set1.jpg");
		GirdImageActivity grid = follow(site, GirdImageActivity.class);
		// Thumbnails arrive on download threads, so these poll rather than check once.
		assertDownloaded("cars/set1/sm_1.jpg", new File(set1, "sm_1.jpg"));
		assertDownloaded("cars/set1/sm_2.jpg", new File(set1, "sm_2.jpg"));
		return grid;
	}

	private GirdImageActivity openSavedAlbum(File folder) {
		// A saved album is opened with its local folder as nextWebUrl and index.jpg as cover, the
		// extras the list tab sends in MainScreenTest.
		Intent saved = new Intent(RuntimeEnvironment.getApplication(), GirdImageActivity.class)
				.putExtra("nextWebUrl", folder.getPath()).putExtra("indexpic", "index.jpg");
		return Robolectric.buildActivity(GirdImageActivity.class, saved).setup().get();
	}

	private static GalleryActivity tapThumbnail(GirdImageActivity grid, int position) {
		shadowOf((GridView) grid.findViewById(R.id.gridView1)).performItemClick(position);
		return follow(grid, GalleryActivity.class);
	}

	private static int savedAlbums(WallPapersActivity main) {
		// On start the main screen's current tab is the saved-albums list, so this counts its
		// rows.
		return ((ListView) main.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.listView1)).getAdapter().getCount();
	}

	/**
	 * Pictures are compared by their middle pixel because the wallpaper is rescaled to the screen
	 * size and can't match byte for byte.
	 */
	private static int centre(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void webAlbumGridCachesTheAlbumAndOpensTheGalleryAtATappedThumbnail()
			throws Exception {
		GirdImageActivity grid = openWebAlbum();

		assertArrayEquals(siteFile("cars/set1/index1.xml"),
				Files.readAllBytes(new File(set1, "index1.xml").toPath()));
		// The netpath file records where the album came from, so a saved copy can later hand it on
		// to the gallery.
		assertEquals(www + "cars/set1/",
				new String(Files.readAllBytes(new File(set1, "netpath").toPath())));
		GridView thumbnails = (GridView) grid.findViewById(R.id.gridView1);
		assertEquals(2, thumbnails.getAdapter().getCount());

		shadowOf(thumbnails).performItemClick(1);
		Intent gallery = shadowOf(grid).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		// sdpath keeps a trailing slash; the hand-built gallery intent further down adds one the
		// same way.
		assertEquals("/sdcard/wallpaper/set1/", gallery.getStringExtra("sdpath"));
		assertEquals("sm_2.jpg", gallery.getStringExtra("currentFilename"));
		assertEquals("set1.jpg", gallery.getStringExtra("indexpic"));
		assertEquals(www + "cars/set1/", gallery.getStringExtra("netpath"));
	}

	@Test
	public void collectingAWebAlbumSavesItsCoverAndListsIt() throws Exception {
		GirdImageActivity grid = openWebAlbum();

		shadowOf(grid).clickMenuItem(1);

		assertArrayEquals(siteFile("cars/set1.jpg"),
				Files.readAllBytes(new File(set1, "index.jpg").toPath()));
		// Two rows, not one: ListImgActivity also copies in its bundled mali album, so one
		// collected web album makes the second.
		assertEquals(2, savedAlbums(follow(grid, WallPapersActivity.class)));
	}

	@Test
	public void theGalleryCollectsTooAsItsSecondMenuItem() throws Exception {
		GalleryActivity gallery = tapThumbnail(openWebAlbum(), 0);

		shadowOf(gallery).clickMenuItem(2);

		assertArrayEquals(siteFile("cars/set1.jpg"),
				Files.readAllBytes(new File(set1, "index.jpg").toPath()));
		follow(gallery, WallPapersActivity.class);
		// Following the gallery on shows that collecting also fetches the full-size pictures in
		// the background.
		assertDownloaded("cars/set1/1.jpg", new File(set1, "1.jpg"));
		assertDownloaded("cars/set1/2.jpg", new File(set1, "2.jpg"));
	}

	@Test
	public void aSavedWebAlbumTakesBackItsNetpathAndIsDeletedOffTheList() throws Exception {
		shadowOf(openWebAlbum()).clickMenuItem(1);
		GirdImageActivity saved = openSavedAlbum(set1);
		assertEquals(2, ((GridView) saved.findViewById(R.id.gridView1)).getAdapter().getCount());

		shadowOf((GridView) saved.findViewById(R.id.gridView1)).performItemClick(0);
		// Read back from the saved folder, the netpath still names the web album.
		assertEquals(www + "cars/set1/",
				shadowOf(saved).getNextStartedActivity().getStringExtra("netpath"));

		// On a saved album, item 1 deletes: the folder goes and the list falls back to the mali
		// row alone.
		shadowOf(saved).clickMenuItem(1);

		assertFalse(set1.exists());
		assertEquals(1, savedAlbums(follow(saved, WallPapersActivity.class)));
	}

	@Test
	public void theGalleryShowsTheAlbumsPicturesOnceAndOpensOnTheTappedOne() throws Exception {
		GirdImageActivity grid = openWebAlbum();
		Gallery pictures = (Gallery) tapThumbnail(grid, 1).findViewById(R.id.gallery1);

		assertEquals(2, pictures.getAdapter().getCount());
		// Selection 1 is the tapped thumbnail's position.
		assertEquals(1, pictures.getSelectedItemPosition());
		assertDownloaded("cars/set1/1.jpg", new File(set1, "1.jpg"));
		assertDownloaded("cars/set1/2.jpg", new File(set1, "2.jpg"));

		// Opening the gallery a second time must not list the pictures twice; the count stays 2.
		pictures = (Gallery) tapThumbnail(grid, 1).findViewById(R.id.gallery1);
		assertEquals(2, pictures.getAdapter().getCount());

		// "sm_1.jpg" opens on 1.jpg, not on an 11.jpg listed before it.
		File album = new File(WALLPAPER, "eleven");
		album.mkdirs();
		// sm_11.jpg is listed first, so a prefix match on "sm_1" would select position 0; the
		// expected selection of 1 needs an exact name match.
		Files.write(new File(album, "index1.xml").toPath(),
				"<Name>sm_11.jpg</Name>\n<Name>sm_1.jpg</Name>\n".getBytes());
		Intent eleven = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
				.putExtra("sdpath", album.getPath() + "/").putExtra("currentFilename", "sm_1.jpg")
				.putExtra("indexpic", "index.jpg").putExtra("netpath", www + "cars/set1/");
		pictures = (Gallery) Robolectric.buildActivity(GalleryActivity.class, eleven).setup()
				.get().findViewById(R.id.gallery1);
		assertEquals(1, pictures.getSelectedItemPosition());
		// The gallery fetches the chosen picture from netpath into the new folder.
		assertDownloaded("cars/set1/1.jpg", new File(album, "1.jpg"));
	}

	@Test
	public void aSavedPictureIsSetAsTheWallpaperAtTheDesiredSize() throws Exception {
		ListImgActivity list = Robolectric.buildActivity(ListImgActivity.class).setup().get();
		// Row 0 is the bundled mali album, the only saved one in a fresh folder.
		shadowOf((ListView) list.findViewById(R.id.listView1)).performItemClick(0);
		GirdImageActivity grid = follow(list, GirdImageActivity.class);
		shadowOf((GridView) grid.findViewById(R.id.gridView1)).performItemClick(1);
		String thumbnail = shadowOf(grid).peekNextStartedActivity()
				.getStringExtra("currentFilename");
		GalleryActivity gallery = follow(grid, GalleryActivity.class);

		shadowOf(gallery).clickMenuItem(1);

		Bitmap wallpaper = wallpaper();
		WallpaperManager manager = WallpaperManager.getInstance(gallery);
		// The shadow's desired size is the screen size, so the picture has been scaled to fill it.
		assertEquals(manager.getDesiredMinimumWidth(), wallpaper.getWidth());
		assertEquals(manager.getDesiredMinimumHeight(), wallpaper.getHeight());
		// substring(3) drops the "sm_" prefix, so for example sm_2.jpg maps to the full picture
		// 2.jpg.
		String picture = "/sdcard/wallpaper/mali/" + thumbnail.substring(3);
		assertEquals(centre(BitmapFactory.decodeFile(picture)), centre(wallpaper));

		// With the picture gone, the wallpaper stays and no notice says it is set.
		assertTrue(new File(picture).delete());
		shadowOf(gallery).clickMenuItem(1);
		// The shadow stores a fresh copy on each setBitmap, so the same object proves no second
		// set happened.
		assertSame(wallpaper, wallpaper());
		// The one toast is from the first set; the failed second set showed none.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void aWebPictureIsSetAsTheWallpaperFromNetpath() throws Exception {
		GalleryActivity gallery = tapThumbnail(openWebAlbum(), 0);

		shadowOf(gallery).clickMenuItem(1);

		// With nothing saved, the wallpaper comes from the album's web picture.
		byte[] picture = siteFile("cars/set1/1.jpg");
		assertEquals(centre(BitmapFactory.decodeByteArray(picture, 0, picture.length)),
				centre(wallpaper()));
		assertDownloaded("cars/set1/1.jpg", new File(set1, "1.jpg"));
		assertDownloaded("cars/set1/2.jpg", new File(set1, "2.jpg"));
	}

	private static Bitmap wallpaper() {
		// Shadow.extract reaches the shadow behind the shared instance the app also used.
		DeviceWallpaperManagerShadow device = Shadow.extract(WallpaperManager
				.getInstance(RuntimeEnvironment.getApplication()));
		return device.getWallpaper();
	}

	@Test
	public void theDownloadHelperCopiesAUrlOnItsOwnThreadThenSendsOneAndMakesNothingOfAMissingUrl()
			throws Exception {
		File file = new File(WALLPAPER, "index1.xml");
		WALLPAPER.mkdirs();
		final List<Integer> sent = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				// Records each message's what code in arrival order.
				sent.add(message.what);
			}
		};

		FromNet2LocalHandler download = new FromNet2LocalHandler(www + "cars/set1/index1.xml",
				file.getPath(), handler);
		download.start();
		// join bounds the wait at ten seconds so a hung download fails the test instead of
		// stalling it.
		download.join(10000);
		// The handler lives on the main looper, which Robolectric runs only when idled, so
		// messages are delivered here.
		shadowOf(Looper.getMainLooper()).idle();

		assertArrayEquals(siteFile("cars/set1/index1.xml"), Files.readAllBytes(file.toPath()));
		assertEquals(1, sent.size());
		// A finished copy sends exactly one message, with what equal to 1.
		assertEquals(1, (int) sent.get(0));

		// A file the site doesn't have is not made, and nothing is sent.
		File missing = new File(WALLPAPER, "none.jpg");
		download = new FromNet2LocalHandler(www + "cars/none.jpg", missing.getPath(), handler);
		download.start();
		download.join(10000);
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(missing.exists());
		// Still one: the failed download added no message.
		assertEquals(1, sent.size());
	}
}
