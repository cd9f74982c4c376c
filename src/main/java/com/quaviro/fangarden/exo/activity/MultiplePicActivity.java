/*
 * Lets the user pick photos from the device's MediaStore images and appends them to
 * CapturePhotoControl's shared path list. loadImages builds the grid's data once at start.
 * ImageGrideAdapter keeps the picks in a map whose values are paths. The send button copies those
 * paths across and closes the screen.
 */
package com.quaviro.fangarden.exo.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.adapter.ImageGrideAdapter;
import com.quaviro.fangarden.multimedia.CapturePhotoControl;
import com.quaviro.starapp.entity.ImageItem;
import com.quaviro.tools.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the phone's photos, newest first, to pick pictures for a post. Together with those
 * already chosen at most 9; the picks are added to CapturePhotoControl's list, which the post
 * screen reads.
 */
public class MultiplePicActivity extends BaseActivity {

    private ImageGrideAdapter mAdapter;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_multiple_pic);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.btn_title_send), this);
        mAdapter = new ImageGrideAdapter(this, loadImages());
        ((GridView) findViewById(R.id.gridview)).setAdapter(mAdapter);
    }

    private List<ImageItem> loadImages() {
        List<ImageItem> list = new ArrayList<ImageItem>();
        // Only the file path column is read, sorted by DATE_ADDED descending so the newest photos
        // come first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file is no longer on disk are skipped, so removed photos do not
                // appear in the grid.
                if (path != null && new File(path).exists()) {
                    ImageItem item = new ImageItem();
                    item.imagePath = path;
                    list.add(item);
                }
            }
            cursor.close();
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_title_send:
                // The shared list is changed in place here, with no copy taken.
                List<String> chosen = CapturePhotoControl.getInstance().getDrr();
                for (String path : mAdapter.getMap().values()) {
                    // Paths already chosen are skipped and the list stops growing at 9. With 7
                    // already chosen and 4 picked, only the first 2 in the map's order are added.
                    if (!chosen.contains(path) && chosen.size() < 9) {
                        chosen.add(path);
                    }
                }
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter is released before the base teardown.
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        super.onDestroy();
    }
}
