/*
 * Covers the star's media screens: the package grid with its image and video tabs, paged image
 * lists, the gallery with its position title and comments, video detail with like, favourite,
 * share and a signed play URL, and the image viewer's save, theme, GIF and wallpaper paths. Tests
 * that need a known user log in with NewsTest.logIn, open each screen from the intent the app
 * started, and wait for loads with waitFor. Some tests change the shadow environment first:
 * external storage mounted, a Wi-Fi-only network, or a local HttpServer that answers 404.
 * refreshListener reads the pull-to-load listener out of PullToLoadBase by reflection, so a test
 * can ask for the next page without a pull gesture.
 */
package com.quaviro.fangarden.exo;

import static com.quaviro.fangarden.exo.NewsTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.quaviro.fangarden.cropimage.CropImage;
import com.quaviro.fangarden.exo.activity.ImageShowActivity;
import com.quaviro.fangarden.exo.activity.WallPaperActivity;
import com.quaviro.fangarden.exo.activity.OfficialThemeActivity;
import com.quaviro.fangarden.exo.activity.StarImageDetailActivity;
import com.quaviro.fangarden.exo.activity.StarImageGalleryActivity;
import com.quaviro.fangarden.exo.activity.StarNewsDetailActivity;
import com.quaviro.fangarden.exo.activity.StarImageListActivity;
import com.quaviro.fangarden.exo.activity.StarVideoesActivity;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadGridView;
import com.quaviro.tools.openshare.ShareEditDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import org.junit.Test;
import pl.droidsonroids.gif.GifDrawable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The star's images and videos: packages, image lists, gallery, image detail, viewer, player. */
public class MediaTest extends AppTest {

    @Test
    public void packagesOpenAnImageListThatPagesOnAndAGallery() throws ReflectiveOperationException {
        Activity home = open(logIn());
        home.findViewById(R.id.iv_home_to_star).performClick();
        // The star screen opens first, and its video button leads to the packages screen.
        open(nextStarted()).findViewById(R.id.ib_star_video).performClick();
        StarVideoesActivity packages = open(nextStarted());
        GridView grid = (GridView) packages.findViewById(R.id.gv_star_packages);
        // The image tab shows 3 packages and the video tab 2; getting 3 again after switching back
        // shows that each tab replaces the adapter's contents rather than adding to them.
        waitFor("the image packages", () -> grid.getAdapter().getCount() == 3);
        packages.findViewById(R.id.btn_see_video).performClick();
        waitFor("the video packages", () -> grid.getAdapter().getCount() == 2);
        packages.findViewById(R.id.btn_see_imgages).performClick();
        waitFor("the image packages again", () -> grid.getAdapter().getCount() == 3);
        // getView builds row 1 without layout, so its title can be read directly.
        assertEquals("演唱会图集", text(grid.getAdapter().getView(1, null, grid), R.id.tv_star_video_item_title));

        // performItemClick with a null view runs the grid's item listener as a tap on position 1,
        // the second package.
        grid.performItemClick(null, 1, 0);
        StarImageListActivity list = open(nextStarted());
        PullToLoadGridView pull = (PullToLoadGridView) list.findViewById(R.id.gv_images);
        GridView images = pull.getRefreshableView();
        // The first page holds 21 images; the refresh below adds 4 more, for 25.
        waitFor("the first page", () -> images.getAdapter().getCount() == 21);
        // Pulling up at the end of the grid loads the next page.
        refreshListener(pull).onRefresh();
        waitFor("the second page", () -> images.getAdapter().getCount() == 25);

        // Position 22 is the 23rd image, and the gallery title is position plus one over the
        // total: 23/25.
        images.performItemClick(null, 22, 0);
        Intent galleryIntent = nextStarted();
        assertEquals(StarImageGalleryActivity.class.getName(), galleryIntent.getComponent().getClassName());
        Activity gallery = open(galleryIntent);
        assertEquals("23/25", text(gallery.getWindow().getDecorView(), R.id.tv_title_mid));
    }

    @Test
    public void galleryOfANewsItemsRelatedImagesPagesAndTakesAComment() {
        open(logIn());
        StarNewsDetailActivity news = open(new Intent(RuntimeEnvironment.getApplication(), StarNewsDetailActivity.class)
                .putExtra("CONTENT_ITEM_ID", 303L));
        View header = news.getWindow().getDecorView();
        waitFor("the related images entry", () -> header.findViewById(R.id.see_the_releate_images).getVisibility() == View.VISIBLE);
        header.findViewById(R.id.see_the_releate_images).performClick();
        StarImageListActivity list = open(nextStarted());
        GridView images = ((PullToLoadGridView) list.findViewById(R.id.gv_images)).getRefreshableView();
        waitFor("the related images", () -> images.getAdapter().getCount() == 3);

        images.performItemClick(null, 0, 0);
        StarImageGalleryActivity gallery = open(nextStarted());
        View page = gallery.getWindow().getDecorView();
        // The title counts from 1: the first image shows 1/3, and setCurrentItem(1) changes it to
        // 2/3 with no wait.
        assertEquals("1/3", text(page, R.id.tv_title_mid));
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager_img);
        pager.setCurrentItem(1);
        assertEquals("2/3", text(page, R.id.tv_title_mid));

        // The comment bar is added after the page opens, so the test waits for it to exist.
        waitFor("the comment bar", () -> gallery.findViewById(R.id.et_discuss_text) != null);
        ((EditText) gallery.findViewById(R.id.et_discuss_text)).setText("好看");
        gallery.findViewById(R.id.ib_discuss_send).performClick();
        // The server's comment list for imageId 401002 then holds exactly one entry.
        waitFor("the comment on the server", () -> server.comments("imageId", 401002).size() == 1);
    }

    @Test
    public void anEmptyPackageShowsNoImages() {
        // No login is done here; package 404 is opened directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarImageListActivity.class)
                .putExtra(StarImageListActivity.PACKAGE_ID, 404L);
        StarImageListActivity list = open(intent);
        waitFor("the package title", () -> "即将上线".equals(text(list.getWindow().getDecorView(), R.id.tv_title_mid)));
        GridView images = ((PullToLoadGridView) list.findViewById(R.id.gv_images)).getRefreshableView();
        // The wait is for loading to end, not for items, because an empty package never adds any;
        // the count is then 0.
        waitFor("the loading to end", () -> list.findViewById(R.id.rl_loading).getVisibility() != View.VISIBLE);
        assertEquals(0, images.getAdapter().getCount());
    }

    @Test
    public void videoDetailKeepsLikeFavouriteAndShareAndPlaysASignedUrl() {
        open(logIn());
        StarImageDetailActivity detail = open(new Intent(RuntimeEnvironment.getApplication(),
                StarImageDetailActivity.class).putExtra("CONTENT_ITEM_ID", 402001L));
        View page = detail.getWindow().getDecorView();
        waitFor("the video", () -> page.findViewById(R.id.iv_daily_video_play).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_like).performClick();
        // The like and favourite counters each read 1 from their button text after one click.
        waitFor("the like", () -> "1".equals(text(page, R.id.tv_like)));
        detail.findViewById(R.id.iv_collection).performClick();
        waitFor("the favourite", () -> "1".equals(text(page, R.id.iv_collection)));

        // Credit is read before sharing so the gain of 2 from sharing to the wall can be checked.
        int credit = server.user(1001).optInt("credit");
        detail.findViewById(R.id.iv_share).performClick();
        waitFor("the share panel", () -> detail.findViewById(R.id.btn_share_to_wall) != null);
        detail.findViewById(R.id.btn_share_to_wall).performClick();
        waitFor("the shared toast", () -> detail.getString(R.string.share_success).equals(toastText()));
        assertEquals(credit + 2, server.user(1001).optInt("credit"));

        detail.findViewById(R.id.iv_daily_video_play).performClick();
        Intent play = nextStarted();
        String url = play.getStringExtra("video_url");
        // The play URL must point at the video file and carry a 16-digit lowercase hex sc value
        // before videoId; the URL itself is the failure message.
        assertTrue(url, url.matches(".*/media/video_402001\\.mp4\\?sc=[0-9a-f]{16}&videoId=402001"));
        assertFalse(url.contains("sc=0000000000000000"));
        Activity player = open(play);
        assertEquals("新歌MV 1", text(player.getWindow().getDecorView(), R.id.tv_title));
        // Opening the player sends one start statistic, whose reqid is 1.
        waitFor("the start statistic", () -> server.plays().size() == 1);
        assertEquals("1", server.plays().get(0).get("reqid"));
    }

    @Test
    public void aPictureGalleryAfterAVideoGallerySharesThePicture() {
        open(logIn());
        StarNewsDetailActivity news = open(new Intent(RuntimeEnvironment.getApplication(), StarNewsDetailActivity.class)
                .putExtra("CONTENT_ITEM_ID", 301L));
        waitFor("the related entries", () -> news.findViewById(R.id.see_the_releate_video).getVisibility() == View.VISIBLE);
        news.findViewById(R.id.see_the_releate_video).performClick();
        GridView videos = ((PullToLoadGridView) open(nextStarted()).findViewById(R.id.gv_images)).getRefreshableView();
        waitFor("the related video", () -> videos.getAdapter().getCount() == 1);
        videos.performItemClick(null, 0, 0);
        ActivityController<StarImageGalleryActivity> videoGallery =
                Robolectric.buildActivity(StarImageGalleryActivity.class, nextStarted()).setup();
        videoGallery.get().findViewById(R.id.iv_share).performClick();
        videoGallery.pause().stop().destroy();

        news.findViewById(R.id.see_the_releate_images).performClick();
        GridView images = ((PullToLoadGridView) open(nextStarted()).findViewById(R.id.gv_images)).getRefreshableView();
        waitFor("the related images", () -> images.getAdapter().getCount() == 3);
        images.performItemClick(null, 0, 0);
        StarImageGalleryActivity gallery = open(nextStarted());
        gallery.findViewById(R.id.iv_share).performClick();
        waitFor("the picture's share panel", () -> gallery.findViewById(R.id.btn_share_to_wall) != null);
        // For a picture the share-to-wall button exists but is hidden.
        assertEquals(View.GONE, gallery.findViewById(R.id.btn_share_to_wall).getVisibility());
        gallery.findViewById(R.id.btn_share_to_wx_group).performClick();
        waitFor("the edit dialog", () -> ShadowDialog.getLatestDialog() instanceof ShareEditDialog);
        // Sharing to the group opens the edit dialog whose text starts with the picture-share
        // prefix, even though a video gallery was shared from just before.
        assertEquals("分享影像：", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.share_dlg_content));
    }

    @Test
    public void viewerSavesAnImageAndChoosesATheme() {
        // Saving needs mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open(logIn());
        Intent show = new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class)
                .putExtra(ImageShowActivity.IMAGE_URL, server.baseUrl() + "media/img_401001_l.png");
        ImageShowActivity viewer = open(show);
        waitFor("the image", () -> viewer.findViewById(R.id.rl_loading).getVisibility() != View.VISIBLE);
        viewer.findViewById(R.id.iv_image_save).performClick();
        // The pic_save_ok toast confirms the save.
        waitFor("the saved toast", () -> viewer.getString(R.string.pic_save_ok).equals(toastText()));

        OfficialThemeActivity themes = open(new Intent(RuntimeEnvironment.getApplication(), OfficialThemeActivity.class)
                .putExtra(OfficialThemeActivity.LOCAL_THEME, ""));
        GridView grid = (GridView) themes.findViewById(R.id.gv_official_theme_list);
        waitFor("the themes", () -> grid.getAdapter().getCount() == 2);
        // Tapping the second theme opens its preview in ImageShowActivity.
        grid.performItemClick(null, 1, 0);
        ImageShowActivity preview = open(nextStarted());
        waitFor("the theme image", () -> preview.findViewById(R.id.rl_loading).getVisibility() != View.VISIBLE);
        preview.findViewById(R.id.iv_image_set_official_theme).performClick();
        // The set-theme click on the preview finishes the themes screen, and its result intent
        // carries the chosen theme's URL under LOCAL_THEME.
        assertTrue(themes.isFinishing());
        assertEquals(server.baseUrl() + "media/theme_602.png",
                shadowOf(themes).getResultIntent().getStringExtra(OfficialThemeActivity.LOCAL_THEME));
    }

    @Test
    public void viewerShowsAGif() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageShowActivity viewer = open(new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class)
                .putExtra(ImageShowActivity.IMAGE_URL, server.baseUrl() + "media/dance.gif"));
        View gif = viewer.findViewById(R.id.gv_gif_show);
        // The GIF view is visible at once; its background becomes a GifDrawable only after the
        // download.
        assertEquals(View.VISIBLE, gif.getVisibility());
        waitFor("the gif", () -> gif.getBackground() instanceof GifDrawable);
    }

    @Test
    public void viewerShowsAGifOnATabletWithoutMobileData() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A Wi-Fi-only tablet: online through Wi-Fi, with no mobile radio at all.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        // The arguments give a connected detailed state, TYPE_WIFI, subtype 0, available, and a
        // connected state.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        network.setActiveNetworkInfo(wifi);
        // Mapping TYPE_MOBILE to null makes a lookup of the mobile network return null, as on a
        // device with no mobile radio, and the GIF must still load.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ImageShowActivity viewer = open(new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class)
                .putExtra(ImageShowActivity.IMAGE_URL, server.baseUrl() + "media/tablet.gif"));
        View gif = viewer.findViewById(R.id.gv_gif_show);
        waitFor("the gif", () -> gif.getBackground() instanceof GifDrawable);
    }

    @Test
    public void viewerSaysSoWhenAGifIsGone() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A file server that no longer has the GIF.
        HttpServer gone = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gone.createContext("/", exchange -> {
            // A length of -1 sends the 404 with no body, for every path.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        gone.start();
        try {
            ImageShowActivity viewer = open(new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class)
                    .putExtra(ImageShowActivity.IMAGE_URL,
                            "http://127.0.0.1:" + gone.getAddress().getPort() + "/media/gone.gif"));
            // A GIF that can't be fetched ends in the pic_save_failed toast.
            waitFor("the failure toast", () -> viewer.getString(R.string.pic_save_failed).equals(toastText()));
        } finally {
            // stop(0) runs in finally so the server closes even if the wait fails, without waiting
            // for open exchanges.
            gone.stop(0);
        }
    }

    @Test
    public void wallpaperIsCroppedThenPreviewed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageShowActivity viewer = open(new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class)
                .putExtra(ImageShowActivity.IMAGE_URL, server.baseUrl() + "media/img_403001_l.png"));
        waitFor("the image", () -> viewer.findViewById(R.id.rl_loading).getVisibility() != View.VISIBLE);
        viewer.findViewById(R.id.iv_image_wallpaper_watch).performClick();
        Intent crop = nextStarted();
        // The wallpaper button first sends the image to the crop screen.
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // The crop screen saves its frame where it is told to.
        Activity cropper = open(crop);
        PostingTest.click(cropper, R.string.crop_save_text);
        // receiveResult runs the viewer's onActivityResult for the crop intent with the cropper's
        // result code and data, since the two screens were opened separately.
        shadowOf(viewer).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // Setting it is the host's WallpaperManager, which this host can't run; the preview is checked.
        WallPaperActivity wallpaper = open(nextStarted());
        // The wallpaper preview stays open and shows a drawable.
        assertFalse(wallpaper.isFinishing());
        assertTrue(((ImageView) wallpaper.findViewById(R.id.iv_image_show)).getDrawable() != null);
    }


    private static PullToLoadBase.OnRefreshListener refreshListener(PullToLoadBase<?> view)
            throws ReflectiveOperationException {
        // Only the fields PullToLoadBase itself declares are searched; the first field of type
        // OnRefreshListener is read from the given view, and if there is none the AssertionError
        // fails the test.
        for (Field field : PullToLoadBase.class.getDeclaredFields()) {
            if (field.getType() == PullToLoadBase.OnRefreshListener.class) {
                field.setAccessible(true);
                return (PullToLoadBase.OnRefreshListener) field.get(view);
            }
        }
        throw new AssertionError("no refresh listener");
    }
}
