/*
 * Shows a numbered list of image addresses passed in by the launching intent, and when a row is
 * tapped, downloads that image and shows it in a dialog. A tap stores the row's address in path,
 * checks the network, shows the progress dialog and starts a thread running loadImg. loadImg fills
 * the shared bitmap field, dismisses the progress dialog and messages the handler h. On the main
 * thread, h either opens the image dialog or shows a failure toast. path and bitmap are the only
 * values handed between the UI thread and the loader thread.
 */
package com.lanrarel.truck.ui.luckin;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.util.IsNetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 图片展示
 */
public class UiLuckinImageShowActivity extends Activity {
    /**
     * Starts empty, but setupView replaces it with the intent's "ImageList" extra, which both the
     * adapter and the row click index by position.
     */
    private ArrayList<String> imgList = new ArrayList<String>();
    private ListView lvInfo;
    private ToastCommon toast;
    private TextView title;
    private Button back;
    private MyProgressDialog dialog = null;
    /**
     * Address of the most recently tapped row; written on the UI thread before the loader thread
     * starts, then read by loadImg.
     */
    private String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.ui_luckinimageshow);
        setupView();

    }
    /**
     * 初始化
     */
    private void setupView() {
        toast = ToastCommon.createToastConfig();
        title = (TextView) findViewById(R.id.topbar_title);
        title.setText("图片展示");
        back = (Button)findViewById(R.id.menuBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog = MyProgressDialog.createDialog(this);
        // The launching intent must carry a string list under "ImageList"; the adapter calls
        // imgList.size() as soon as the list view asks for rows.
        imgList = this.getIntent().getStringArrayListExtra("ImageList");
        lvInfo = (ListView) findViewById(R.id.luckinImageListInfo);
        lvInfo.setAdapter(new ImageAdapter());
        lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes imgList directly, because the adapter shows the list in
                // its own order and getItemId returns the position.
                path = imgList.get(i);
                if (!IsNetUtil.isConnected()) {
                    toast.ToastShow(UiLuckinImageShowActivity.this, null, "请检查网络连接");
                } else {
                    dialog.setMessage("正在加载图片中...");
                    dialog.show();
                    // Each tap starts a new thread running the same loadImg runnable, so results
                    // reach the UI only through the bitmap field.
                    new Thread(loadImg).start();
                }
            }
        });

    }

    /**
     * Written by the loader thread and read by the handler; null after a load means the download
     * or decode failed.
     */
    Bitmap bitmap = null;
    private Runnable loadImg = new Runnable() {
        @Override
        public void run() {
            // Cleared first, so that a failed load after an earlier success is reported as a
            // failure instead of showing the old image.
            bitmap = null;
            try {
                URL imgUrl = new URL(path);
                HttpURLConnection conn = (HttpURLConnection)imgUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                // BitmapFactory.decodeStream returns null when the bytes cannot be decoded, which
                // the handler treats the same as a network error.
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // 无论成功与否都关闭进度框并通知界面
                dialog.dismiss();
                // Sent from the finally block so the handler runs on success and on every caught
                // failure; it ignores the message code and only tests bitmap.
                h.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views and dialogs.
     */
    private Handler h = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(bitmap!=null){
                showImage();
            }else {
                toast.ToastShow(UiLuckinImageShowActivity.this, null, "图片加载失败，请重试");
            }
        }
    };
    private void showImage(){
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.showluckinimg,null);
        ImageView iv = (ImageView)v.findViewById(R.id.imageView1);
        iv.setImageBitmap(bitmap);
        b.setView(v);

        b.create().show();
    }
    class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object getItem(int i) {
            return imgList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View cView, ViewGroup viewGroup) {
            ViewHolder h = null;
            final int p = position;
            if (cView == null) {
                cView = LayoutInflater.from(UiLuckinImageShowActivity.this).inflate(R.layout.luckin_image_item, null);
                h = new ViewHolder();
                h.tv = (TextView) cView.findViewById(R.id.luckinImageItem);
                h.num = (TextView)cView.findViewById(R.id.num);
                cView.setTag(h);
            } else {
                h = (ViewHolder) cView.getTag();
            }
            // Rows are numbered from one; for example, position 0 shows "1." and position 4 shows
            // "5.".
            h.num.setText(new StringBuilder(String.valueOf(p+1)).append(".").toString());
            // Concatenating with "" turns a null list entry into the text "null" instead of
            // passing null to setText.
            h.tv.setText(""+imgList.get(p));
            return cView;
        }
    }

    class ViewHolder {
        TextView tv
                ,num;
    }
}
