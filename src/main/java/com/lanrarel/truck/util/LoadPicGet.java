/*
 * Downloads a list of image URLs on an AsyncTask background thread, decodes each response into a
 * Bitmap and keys it by URL in a Hashtable of soft references. When the task finishes, the main
 * thread copies the surviving bitmaps into the list that loadPic already returned.
 */
package com.lanrarel.truck.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 加载网络图片
 * 
 */
public class LoadPicGet {

	public static ArrayList<Bitmap> loadPic(final ArrayList<String> urlList) {
		final ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
		// The task must be started from the main thread, since onPostExecute runs there.
		AsyncTask<List<String>, Integer, Hashtable<String, SoftReference<Bitmap>>> task = new AsyncTask<List<String>, Integer, Hashtable<String, SoftReference<Bitmap>>>() {
			@Override
			protected void onPostExecute(Hashtable<String, SoftReference<Bitmap>> result) {
				super.onPostExecute(result);
				for (String url : urlList) {
					// Skipping null keeps Hashtable.get from throwing; a failed download leaves
					// either no entry or a soft reference to null, and both are dropped here.
					SoftReference<Bitmap> ref = url == null ? null : result.get(url);
					Bitmap bm = ref == null ? null : ref.get();
					if (bm != null) {
						bmpList.add(bm);
					}
				}
			}

			// A null URL makes table.put throw, and the empty catch skips that entry.
			@Override
			protected Hashtable<String, SoftReference<Bitmap>> doInBackground(List<String>... params) {
				Bitmap bitmap = null;
				HttpClient httpclient = null;
				HttpGet httpRequest = null;
				Hashtable<String, SoftReference<Bitmap>> table = new Hashtable<String, SoftReference<Bitmap>>();
				List<String> imageUriList = params[0];
				for (int i = 0; i < imageUriList.size(); i++) {
					System.out.println("===========图片加载===========" + i);
					String urlStr = imageUriList.get(i);
					bitmap = null;
					try {
						httpclient = new DefaultHttpClient();
						// 创建HttpGet对象
						httpRequest = new HttpGet(urlStr);
						// 发送请求并获得响应对象
						HttpResponse httpResponse = httpclient.execute(httpRequest);
						// 如果服务器成功地返回响应
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							if (null == httpResponse.getEntity()) {
								System.out.println("服务器连接失败，请重试");
							} else {
								// Buffering reads the whole body into memory before decoding.
								BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(httpResponse.getEntity());
								InputStream is = bufferedHttpEntity.getContent();
								bitmap = BitmapFactory.decodeStream(is);
							}
						}
						// A duplicate URL overwrites its earlier entry, yet onPostExecute adds it
						// once per occurrence.
						table.put(urlStr, new SoftReference<Bitmap>(bitmap));
					} catch (Exception e) {
					}
				}
				return table;
			}
		};
		task.execute(urlList);
		// Returned at once, so it is usually empty and fills later.
		return bmpList;
	}
}
