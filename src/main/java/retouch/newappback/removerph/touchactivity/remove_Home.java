/*
 * Lists the image files in the Touch Eraser folder on external storage as a grid of square
 * thumbnails, and starts the photo picker. Picking a photo stores its Uri in remove_Constant and
 * opens the crop screen. Tapping a thumbnail stores its path, sets from to 1 and opens the share
 * screen. The list is rebuilt on every resume, and the click listener reads the same filePaths
 * list by position.
 */
package retouch.newappback.removerph.touchactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import retouch.newappback.removerph.R;
import retouch.newappback.removerph.util.remove_Constant;
import retouch.newappback.removerph.util.remove_Helper;

/**
 * Home screen: picks a photo to crop and lists the photos saved in Touch Eraser.
 */
public class remove_Home extends Activity {
    /**
     * Request code that lets onActivityResult tell the picker's reply apart.
     */
    static final int PICK_IMAGE = 1;
    GridView gridView;
    ArrayList<String> filePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_activity_home);
        gridView = findViewById(R.id.grid_view);
        gridView.setNumColumns(AppConstant.NUM_OF_COLUMNS);
        gridView.setPadding(AppConstant.GRID_PADDING, AppConstant.GRID_PADDING, AppConstant.GRID_PADDING, AppConstant.GRID_PADDING);
        gridView.setHorizontalSpacing(AppConstant.GRID_PADDING);
        gridView.setVerticalSpacing(AppConstant.GRID_PADDING);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                remove_Constant.selected_path = filePaths.get(position);
                remove_Constant.from = 1;
                startActivity(new Intent(remove_Home.this, remove_Share.class));
            }
        });
    }

    // Lists the saved photos again each time home shows, so saves and deletes appear.
    @Override
    protected void onResume() {
        super.onResume();
        filePaths.clear();
        File[] files = new File(Environment.getExternalStorageDirectory(), "Touch Eraser").listFiles();
        // listFiles gives null when the folder is absent, and the loop condition then stops at
        // once, leaving the list empty.
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            // A name with no dot gives lastIndexOf -1, so the whole name is taken as the
            // extension; e.g. TE-2.JPG gives jpg and notes.txt gives txt.
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            if (AppConstant.FILE_EXTN.contains(extension)) {
                filePaths.add(files[i].getAbsolutePath());
            }
        }
        // The cell side in pixels is the screen width, less one gap for each column plus one more,
        // shared among the columns; e.g. 1080 px wide, 3 columns and 8 px gaps give (1080 - 32) /
        // 3 = 349.
        final int size = (getResources().getDisplayMetrics().widthPixels
                - (AppConstant.NUM_OF_COLUMNS + 1) * AppConstant.GRID_PADDING) / AppConstant.NUM_OF_COLUMNS;
        // A new adapter is set on each resume; resource 0 is never inflated because getView builds
        // its own ImageView.
        gridView.setAdapter(new ArrayAdapter<String>(this, 0, filePaths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                // Each bind decodes the full file and scales it to fit the square cell, keeping
                // its ratio.
                imageView.setImageBitmap(remove_Helper.bitmapResize(BitmapFactory.decodeFile(getItem(position)), size, size));
                return imageView;
            }
        });
    }

    public void pick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick brings RESULT_CANCELED or no data, so nothing is started.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // The Uri reaches the crop screen through this static field, since the intent carries
            // no extras.
            remove_Constant.cropuri = data.getData();
            startActivity(new Intent(this, remove_CropActivity.class));
        }
    }
}
