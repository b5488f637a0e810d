/*
 * Lists the .jpg files of the album directory in a grid and lets the user tick photos. onCreate
 * scans the directory once and fills photos. The inner PhotoAdapter draws each entry, and each
 * row's checkbox adds its photo to selected or removes it. When the right button is pressed,
 * onClick reads selected and hands it to UiPicShowActivity.
 */
package com.lanrarel.truck.selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.truck.R;
import com.lanrarel.truck.selector.modelselector.PhotoModel;
import com.lanrarel.truck.util.PictureUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 从相册中选择照片，确定后交给UiPicShowActivity上传
 */
public class PhotoSelectorActivity extends Activity implements View.OnClickListener {

	private GridView gvPhotos;
	/**
	 * Every .jpg in the album directory, in sorted file order. It is filled only in onCreate, so
	 * photos taken later appear only after the screen is opened again.
	 */
	private ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
	/**
	 * Ticked photos in the order they were ticked. PhotoModel does not override equals, so
	 * contains and remove match by object identity. That works because the adapter always hands
	 * the checkbox the same instance that is stored in photos.
	 */
	private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photoselector);
		((TextView) findViewById(R.id.tv_title_lh)).setText("选择照片");
		findViewById(R.id.bv_back_lh).setOnClickListener(this);
		findViewById(R.id.btn_right_lh).setOnClickListener(this);
		gvPhotos = (GridView) findViewById(R.id.gv_photos_ar);
		// 相册目录中的照片，按文件名（拍照时间）排列
		File[] files = PictureUtil.getAlbumDir().listFiles();
		// listFiles returns null when the directory is missing or unreadable; the grid then simply
		// stays empty.
		if (files != null) {
			// Arrays.sort on File orders by path name, so names that sort like timestamps come out
			// in the order the photos were taken.
			Arrays.sort(files);
			for (File file : files) {
				// Lowercasing first also accepts .JPG; files ending in .jpeg or .png are skipped.
				if (file.getName().toLowerCase().endsWith(".jpg")) {
					photos.add(new PhotoModel(file.getAbsolutePath()));
				}
			}
		}
		gvPhotos.setAdapter(new PhotoAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bv_back_lh:
			finish();
			break;
		case R.id.btn_right_lh:
			if (selected.isEmpty()) {
				Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(this, UiPicShowActivity.class);
			// Both ArrayList and PhotoModel are Serializable, so the list travels in the Intent as
			// a Serializable extra.
			intent.putExtra("photos", selected);
			startActivity(intent);
			// Finishing removes the selector from the back stack, so returning from the upload
			// screen does not land back here.
			finish();
			break;
		default:
			break;
		}
	}

	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public PhotoModel getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoSelectorActivity.this).inflate(R.layout.layout_photoitem, null);
			}
			final PhotoModel photo = photos.get(position);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 decodes at a quarter of the width and height, which is 1/16 of the
			// pixels; for example, a 4000x3000 photo becomes 1000x750, keeping thumbnails small in
			// memory.
			options.inSampleSize = 4;
			((ImageView) convertView.findViewById(R.id.iv_photo_lpsi)).setImageBitmap(BitmapFactory.decodeFile(photo.getOriginalPath(), options));
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_photo_lpsi);
			// convertView may be recycled from another position, so the old listener is cleared
			// first. Otherwise setChecked would fire the previous row's listener and add or remove
			// the wrong photo.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(selected.contains(photo));
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						selected.add(photo);
					} else {
						selected.remove(photo);
					}
				}
			});
			return convertView;
		}
	}
}
