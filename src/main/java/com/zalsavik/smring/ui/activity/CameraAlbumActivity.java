/*
 * Full-screen album of the .jpg files in the DCIM Camera folder. initViews reduces the optional
 * path extra to a bare file name and passes it to loadPhotos, which fills the pager and opens it
 * on the matching photo. The header shows a 1-based position over the total.
 */
package com.zalsavik.smring.ui.activity;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.camera.AlbumViewPager;
import com.zalsavik.smring.ui.camera.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraAlbumActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    AlbumViewPager viewPager;
    TextView photoCountView;

    private ViewPager.OnPageChangeListener pageChangeListener = new CameraAlbumPageListener(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera_album;
    }

    /**
     * Lists the .jpg files and copies them into a new list, so a null result becomes empty. It
     * sorts by modified time and opens the pager at the last file whose name contains
     * imgFilePrefix, or at 0. For example, a match at the third of ten files gives index 2 and the
     * text "3/10". No files gives "0/0", and no adapter is set.
     */
    public void loadPhotos(final String deviceId, String imgFilePrefix) {
        String dirPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                        + File.separator + "Camera" + File.separator;
        List<File> fileList = FileUtils.listMatchingFiles(dirPath, ".jpg");
        List<File> newFileList = new ArrayList<>();
        if (fileList != null && fileList.size() > 0) {
            newFileList.addAll(fileList);
        }
        int index = 0;
        FileUtils.sortByModified(newFileList, false);

        if (newFileList.size() > 0) {
            List<String> pathList = new ArrayList<>();
            for (File f : newFileList) {
                if (imgFilePrefix != null && f.getName().contains(imgFilePrefix)) {
                    index = newFileList.indexOf(f);
                }
                pathList.add(f.getAbsolutePath());
            }

            viewPager.setAdapter(viewPager.new ViewPagerAdapter(pathList));
            viewPager.setCurrentItem(index);
            // ++index turns the 0-based pager index into the 1-based number shown.
            photoCountView.setText(++index + "/" + pathList.size());
        } else {
            photoCountView.setText("0" + "/" + "0");
        }
    }

    @Override
    public void initViews() {
        photoCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        viewPager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);

        backButton = (ImageView) findViewById(R.id.header_bar_photo_back);
        backButton.setOnClickListener(this);
        String imgFilePrefix = null;
        if (getIntent().getExtras() != null) {
            imgFilePrefix = getIntent().getExtras().getString("path");
        }

        if (imgFilePrefix != null) {
            File f = new File(imgFilePrefix);
            imgFilePrefix = f.getName();
            // Cuts the extension at the last dot, so "/x/IMG_1.jpg" becomes "IMG_1". A name that
            // starts with a dot is kept whole.
            if (imgFilePrefix.indexOf(".") > 0)
                imgFilePrefix = imgFilePrefix.substring(0, imgFilePrefix.lastIndexOf("."));
        }
        loadPhotos("", imgFilePrefix);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_bar_photo_back:
                finish();
                break;
            default:
                break;
        }
    }
}
