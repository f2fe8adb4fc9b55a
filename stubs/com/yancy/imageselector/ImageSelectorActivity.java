/*
 * Stand-in for Yancy ImageSelector 1.x's picker screen (not served): a grid of the images found
 * in the MediaStore and under Pictures/ and DCIM/, plus a camera tile when asked. Single choice
 * returns the tapped image; multiple choice ticks up to the maximum and returns them on "完成".
 * The result is RESULT_OK with the paths as a String list under "select_result".
 */
package com.yancy.imageselector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ImageSelectorActivity extends Activity {
    private static final int CAMERA_REQUEST = 1;
    private static final int SELECTED_COLOR = 0xFF2E9E4F;

    private ImageConfig config;
    /** Image paths in grid order; a null first entry is the camera tile. */
    private final List<String> items = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker reads the config that ImageSelector.open leaves in the static field; if that
        // field is null, the picker finishes at once without setting a result.
        config = ImageSelector.config;
        if (config == null) {
            finish();
            return;
        }
        if (config.showCamera) {
            items.add(null);
        }
        items.addAll(findImages());
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new ArrayAdapter<String>(this, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setPadding(8, 8, 8, 8);
                String path = getItem(position);
                // selected never holds null, because pick returns before touching it for the
                // camera tile, so that tile is never highlighted.
                image.setBackgroundColor(selected.contains(path) ? SELECTED_COLOR : 0);
                if (path == null) {
                    image.setImageResource(android.R.drawable.ic_menu_camera);
                } else {
                    config.loader.displayImage(getContext(), path, image);
                }
                return image;
            }
        };
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(items.get(position));
            }
        });
        done = new Button(this);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        done.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done);
        setContentView(root);
        showCount();
    }

    private void pick(String path) {
        if (path == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (!config.multiSelect) {
            finishWith(new ArrayList<>(Collections.singletonList(path)));
            return;
        }
        // A tap on a ticked image unticks it, and a new one is added only below maxSize: with the
        // default 9, the tenth new tap shows the toast instead.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < config.maxSize) {
            selected.add(path);
        } else {
            Toast.makeText(this, "最多选择" + config.maxSize + "张", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        done.setText("完成(" + selected.size() + "/" + config.maxSize + ")");
        done.setEnabled(!selected.isEmpty());
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, paths));
        finish();
    }

    /** A camera shot comes back as a small bitmap; it is saved under the config's filePath and returned. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap shot = requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && data != null
                ? (Bitmap) data.getParcelableExtra("data") : null;
        if (shot == null) {
            return;
        }
        // The directory is built under app-specific storage even when filePath starts with a
        // slash, so the default gives <base>/ImageSelector/Pictures/IMG_<millis>.jpg.
        File base = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        File dir = new File(base, config.filePath);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        finishWith(new ArrayList<>(Collections.singletonList(file.getAbsolutePath())));
    }

    /** Image paths from the MediaStore, newest first, then any others under Pictures/ and DCIM/. */
    private Set<String> findImages() {
        // The LinkedHashSet keeps MediaStore order first and drops a folder path that is the
        // identical string, so each path string appears once.
        Set<String> paths = new LinkedHashSet<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // no MediaStore or no permission to read it: the folders below still count
        }
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);
        return paths;
    }

    private static void collect(File dir, Set<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, paths);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}
