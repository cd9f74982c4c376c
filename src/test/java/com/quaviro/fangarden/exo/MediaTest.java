package com.quaviro.fangarden.exo;

import static com.quaviro.fangarden.exo.NewsTest.logIn;
import static com.quaviro.fangarden.exo.NewsTest.row;
import static com.quaviro.fangarden.exo.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quaviro.fangarden.exo.activity.StarImageGalleryActivity;
import com.quaviro.fangarden.exo.activity.StarImageListActivity;
import com.quaviro.fangarden.exo.activity.StarVideoesActivity;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadGridView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The star's images and videos: packages, image lists, gallery, image detail, viewer, player. */
public class MediaTest extends AppTest {

    @Test
    public void packagesOpenAnImageListThatPagesOnAndAGallery() throws ReflectiveOperationException {
        Activity home = open(logIn());
        home.findViewById(R.id.iv_home_to_star).performClick();
        open(nextStarted()).findViewById(R.id.ib_star_video).performClick();
        StarVideoesActivity packages = open(nextStarted());
        GridView grid = (GridView) packages.findViewById(R.id.gv_star_packages);
        waitFor("the image packages", () -> grid.getAdapter().getCount() == 3);
        packages.findViewById(R.id.btn_see_video).performClick();
        waitFor("the video packages", () -> grid.getAdapter().getCount() == 2);
        packages.findViewById(R.id.btn_see_imgages).performClick();
        waitFor("the image packages again", () -> grid.getAdapter().getCount() == 3);
        assertEquals("演唱会图集", text(grid.getAdapter().getView(1, null, grid), R.id.tv_star_video_item_title));

        grid.performItemClick(null, 1, 0);
        StarImageListActivity list = open(nextStarted());
        PullToLoadGridView pull = (PullToLoadGridView) list.findViewById(R.id.gv_images);
        GridView images = pull.getRefreshableView();
        waitFor("the first page", () -> images.getAdapter().getCount() == 21);
        // Pulling up at the end of the grid loads the next page.
        refreshListener(pull).onRefresh();
        waitFor("the second page", () -> images.getAdapter().getCount() == 25);

        images.performItemClick(null, 22, 0);
        Intent galleryIntent = nextStarted();
        assertEquals(StarImageGalleryActivity.class.getName(), galleryIntent.getComponent().getClassName());
        Activity gallery = open(galleryIntent);
        assertEquals("23/25", text(gallery.getWindow().getDecorView(), R.id.tv_title_mid));
    }

    @Test
    public void anEmptyPackageShowsNoImages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarImageListActivity.class)
                .putExtra(StarImageListActivity.PACKAGE_ID, 404L);
        StarImageListActivity list = open(intent);
        waitFor("the package title", () -> "即将上线".equals(text(list.getWindow().getDecorView(), R.id.tv_title_mid)));
        GridView images = ((PullToLoadGridView) list.findViewById(R.id.gv_images)).getRefreshableView();
        waitFor("the loading to end", () -> list.findViewById(R.id.rl_loading).getVisibility() != android.view.View.VISIBLE);
        assertEquals(0, images.getAdapter().getCount());
    }

    private static PullToLoadBase.OnRefreshListener refreshListener(PullToLoadBase<?> view)
            throws ReflectiveOperationException {
        for (Field field : PullToLoadBase.class.getDeclaredFields()) {
            if (field.getType() == PullToLoadBase.OnRefreshListener.class) {
                field.setAccessible(true);
                return (PullToLoadBase.OnRefreshListener) field.get(view);
            }
        }
        throw new AssertionError("no refresh listener");
    }
}
