/*
 * Lets a driver photograph or pick receipt images for one waybill and send the chosen ones to the
 * server. On start it asks the server for the waybill's client codes. The user must pick a code,
 * kept in way, before the camera opens or an upload starts, and picking a code empties the picture
 * set. Each new picture is appended at the same position to nameList, bitList and itemCheckedList,
 * the grid adapter is rebuilt from those three lists, and indexList records the checked positions.
 * Upload sends one JSON request per checked picture, and handler1 acts only after every request
 * has replied, removing the uploaded pictures when all succeeded.
 */
package com.lanrarel.truck.ui.drivermission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.ImageItem;
import com.lanrarel.truck.tiaoma.bean.OrderInfos;
import com.lanrarel.truck.tiaoma.bean.UploadBean;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;
import com.lanrarel.truck.tiaoma.utilt.NetUtil;
import com.lanrarel.truck.ui.cs.UseCameraActivity;
import com.lanrarel.truck.ui.custom.CustomPhotoDialog;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.model.SelectPicc;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.IsNetUtil;
import com.lanrarel.truck.util.PictureUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 司机拍照上传回单
 *
 */
public class UiDriverReceipttActivity extends Activity implements View.OnClickListener {
    /**
     * Used by getBitmap's two error log lines.
     */
    private static final String TAG="拍照界面去找图片路径";
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/示例公司");
    protected static final int REQCAMERA = 11;
    /**
     * Reply list passed to every upload request of a round; it is replaced with an empty list when
     * upload is pressed and judged by handler1 only after the last reply.
     */
    private ArrayList<String> uploadResults;
    private int replyCount;// 已收到的上传回复数
    /**
     * JPEG bytes of the picture being prepared in the upload loop; overwritten for each picture,
     * with each value also kept in btyeList.
     */
    private byte[] compressedBytes;
    private Bitmap cachedBitmap;// 临时存储图片对象
    private Bitmap bmp;
    private byte[] bytej;
    /**
     * Progress dialog of MyTask, which mHandler replaces with one showing the current picture
     * number.
     */
    private MyProgressDialog dialogA;
    private MyTask myTask;
    private Bitmap decodedBitmap;
    private MyProgressDialog pDialog;
    private MyProgressDialog pDialog1;
    private OrderInfos orderInfos;
    private String mCurrentPhotoPath;  //当前图片路径
    private GlobalConst globalConfig = null;
    private Uri imageUri;
    private String strDate; // 系统当前时间
    private ContentResolver mContentResolver;
    private InputStream inputStream;
    protected static final int SELECT_PICTURE = 12;
    private ArrayList<String> urlList1;
    /**
     * Client codes from the server's OrderInfoList, filled by handler; initDialog offers them as
     * the single-choice items, so the order dialog has entries only after that reply has been
     * parsed.
     */
    private CharSequence[] clientCodes;
    private TextView orderSelect;
    private CustomPhotoDialog dialog;
    private AlertDialog dialogp;
    private Context context;
    private ToastCommon toast;
    private MySharedPreference msp;
    private JSONArray jArr = new JSONArray();
    final int IMAGE_MAX_SIZE = 1024;
    private connAsyncTask netConnector;
    private TextView title;
    private String path;
    private static final int GET_IMAGE_VIA_CAMERA = 3;
    private GridView gvInfo;

    private ArrayList<String> name1List; // 上传成功的图片名称集合
    /**
     * Picture names in grid order. onActivityResult appends here, to bitList and to
     * itemCheckedList together, and MoAdapter reads all three by the same position, so a shorter
     * bitList or itemCheckedList makes the adapter constructor throw IndexOutOfBoundsException.
     */
    ArrayList<String> nameList = new ArrayList<String>();
    private ArrayList<String> urlList;
    ArrayList<Bitmap> bitList = new ArrayList<Bitmap>();
    /**
     * Check state per position; MoAdapter restores checkboxes from it when the grid is rebuilt,
     * and its checkbox listener writes each toggle back.
     */
    private ArrayList<Boolean> itemCheckedList = new ArrayList<Boolean>();
    /**
     * Positions of the checked pictures as decimal strings, in the order they were ticked. As
     * strings, remove(Object) deletes by value: removing "2" drops the entry for position 2,
     * whereas remove(int) would drop the third element.
     */
    private ArrayList<String> indexList = new ArrayList<String>();
    /**
     * Reply list of the client-code request; handler parses only its last entry.
     */
    private ArrayList<String> list;
    private String name;
    /**
     * Zero-based number of the picture MyTask is sending; mHandler shows it plus one.
     */
    int index = -1;
    /**
     * Client code chosen in the order dialog; while null or empty, the camera button and the
     * upload button only show a prompt.
     */
    private String way;
    private String dUser;
    private Button selectAlbum;
    private File photoFile;
    private ArrayList<String> clientList = null;
    private Button back, upLoad, select;
    private ImageButton pac;
    private ContentResolver resolver;
    private Intent sysIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SysApplication.getInstance().addActivity(UiDriverReceipttActivity.this);
        setContentView(R.layout.receiptt_infoo);
        globalConfig = new GlobalConst(this);// 初始化网络配置
        resolver = this.getContentResolver();
        mContentResolver = getContentResolver();

        // Order details passed by the caller; only MyTask reads them, for the client code and
        // waybill code.
        orderInfos = getIntent().getParcelableExtra("orderInfos");
        context = getApplicationContext(); // toas初始化
        netConnector = new connAsyncTask(context);
        toast = ToastCommon.createToastConfig();
        msp = new MySharedPreference(this);

        dialog = new CustomPhotoDialog(this);
        selectAlbum = (Button) findViewById(R.id.selectAlbum);
        selectAlbum.setOnClickListener(this);

        findView();
        setupView();
        orderSelect = (TextView) findViewById(R.id.orderSelect);
        orderSelect.setOnClickListener(this);
        try {
            // Asks the server for the client codes of this work code; the reply text lands in list
            // and handler parses it, and pDialog stays shown until handler runs.
            JSONObject objParam = new JSONObject();
            objParam.put("WorkCode", getIntent().getStringExtra("WorkCode"));
            objParam.put("ActionType", "GetBackInfoTune");
            pDialog = MyProgressDialog.createDialog(this);
            pDialog.show();
            urlList = new ArrayList<String>();
            urlList.add(globalConfig.getOperatorName() + "TransportServiceServlet");
            list = new ArrayList<String>();
            netConnector.loadListObj(urlList, list, handler, objParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * find listView and more
     */
    public void findView() {
        // dUser comes from the "3d" extra and is used only by MyTask, as the first part of the
        // uploader name dUser + "_" + TRUENAME.
        dUser = getIntent().getStringExtra("3d");
        back = (Button) findViewById(R.id.menuBtn);
        pac = (ImageButton) findViewById(R.id.tiaoma_iv);
        gvInfo = (GridView) findViewById(R.id.gridView1);
        upLoad = (Button) findViewById(R.id.xzzp);
        title = (TextView) findViewById(R.id.topbar_title);
        select = (Button) findViewById(R.id.isSelect);
    }

    /**
     * setupView
     */
    public void setupView() {
        back.setOnClickListener(this); // 返回
        pac.setOnClickListener(this);
        upLoad.setOnClickListener(this);
        select.setOnClickListener(this);
        title.setText("拍照上传");
    }

    // select orderInfo Dialog
    private void initDialog() {
        // Built anew on every tap of orderSelect, so it lists the clientCodes current at that
        // moment.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择客户单号：");
        // -1 means no entry is preselected.
        builder.setSingleChoiceItems(clientCodes, -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        orderSelect.setText(clientCodes[which]);
                        way = (String) clientCodes[which];
                        // Choosing a code discards every picture taken for the previous code: all
                        // four lists are replaced, the grid is emptied and the select-all button
                        // is reset.
                        bitList = new ArrayList<Bitmap>();
                        nameList = new ArrayList<String>();
                        itemCheckedList = new ArrayList<Boolean>();
                        indexList = new ArrayList<String>();
                        MoAdapter adapter = new MoAdapter(
                                UiDriverReceipttActivity.this, nameList, bitList);
                        gvInfo.setAdapter(adapter);
                        select.setText("全选");
                    }
                });
        builder.setNegativeButton(R.string.neg,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialogp = builder.create();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tiaoma_iv: // 调用拍照接口
                imageList = new ArrayList<SelectPicc>();
                time = System.currentTimeMillis() + "";
                if (way == null || way.equals("")) {
                    toast.ToastShow(context, null, "请选择客户单号");
                    return;
                }else {
                    Intent intent = new Intent(UiDriverReceipttActivity.this,
                            UseCameraActivity.class);
                    // Request code 11. The picture returns through onActivityResult, which
                    // dispatches on the result code and treats 11 as a camera reply carrying
                    // image_path.
                    startActivityForResult(intent, 11);
                }


                break;
            case R.id.isSelect:
                // The button label decides the branch. Both branches rebuild itemCheckedList to
                // nameList's size so MoAdapter can read it at every position. Selecting all lists
                // every position, e.g. three pictures give indexList ["0","1","2"]; clearing
                // leaves indexList empty.
                itemCheckedList.clear();
                indexList = new ArrayList<String>();
                if (select.getText().toString().equals("全选")) {
                    for (int i = 0; i < nameList.size(); i++) {
                        itemCheckedList.add(true);
                        indexList.add(String.valueOf(i));
                    }
                    // getView re-applies each checkbox state, and its listener skips positions
                    // already in indexList, so no position is listed twice.
                    MoAdapter adapter = new MoAdapter(
                            UiDriverReceipttActivity.this, nameList, bitList);
                    gvInfo.setAdapter(adapter);
                    select.setText("取消全选");

                } else {
                    for (int i = 0; i < nameList.size(); i++) {
                        itemCheckedList.add(false);
                    }
                    MoAdapter adapter = new MoAdapter(
                            UiDriverReceipttActivity.this, nameList, bitList);
                    gvInfo.setAdapter(adapter);
                    select.setText("全选");
                }
                break;
            case R.id.menuBtn:
                finish();
                break;
            case R.id.xzzp: // 将图片上传至服务器
                // 判断最终上传图片名称
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < indexList.size(); i++) {
                    int j = indexList.size() - 1;
                    if (i == j) {
                        sb.append(indexList.get(i));
                    } else {
                        sb.append(indexList.get(i)).append(",");
                    }
                }
                if (way == null || way.equals("")) {
                    toast.ToastShow(context, null, "请选择客户单号");
                    return;
                }
                // indexList, not itemCheckedList, decides what is sent, in the order the boxes
                // were ticked (ascending after select-all).
                if (indexList.size() == 0) {
                    toast.ToastShow(context, null, "请选择你要上传的照片");
                    return;
                }
                // Per-round state is reset: btyeList and name1List collect this round's bytes and
                // names in indexList order.
                btyeList.clear();
                jArr = new JSONArray();
                name1List = new ArrayList<String>();

                System.out.println("图片上传2");
                String action = globalConfig.getOperatorName()
                        + "TransportServiceServlet";// 请求方法
                // Network is checked before the progress dialog appears, so an offline press shows
                // only a prompt.
                if (!(IsNetUtil.isConnected())) {
                    toast.ToastShow(context, null, "请检查网络连接");
                    return;
                }
                try {
                    pDialog1 = MyProgressDialog.createDialog(UiDriverReceipttActivity.this);
                    pDialog1.setMessage("  正在上传图片中，请稍候...  ");
                    pDialog1.show();
                    // uploadResults and replyCount are reset before any request goes out, so
                    // handler1 counts only this round's replies.
                    uploadResults = new ArrayList<String>();
                    replyCount = 0;
                    for (int i = 0; i < indexList.size(); i++) {
                        System.out.println("图片上传：" + i);
                        // 将图片转成二进制数组
                        compressedBytes = bitmaptoString(bitList.get(Integer.parseInt(indexList.get(i))), 40);
                        btyeList.add(compressedBytes);
                        name1List.add(nameList.get(Integer.parseInt(indexList.get(i))));

                        String picInfo = Base64.encodeToString(compressedBytes, Base64.DEFAULT);
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("ActionType", "UpBackImageInfo");
                        // The ID and DETAILID extras must be decimal integers. A missing or
                        // non-numeric one makes parseInt throw, the catch below ends the loop, and
                        // no further pictures are sent in this round.
                        jsonObj.put("ID", Integer.parseInt(getIntent().getStringExtra("ID")));
                        jsonObj.put("DetailID", Integer.parseInt(getIntent().getStringExtra("DETAILID")));
                        jsonObj.put("ControlType", 0);
                        // TotalCount is the number of selected pictures, the same in every request
                        // of one round.
                        jsonObj.put("TotalCount", indexList.size());
                        jsonObj.put("OrderCode", "");
                        jsonObj.put("WayBillCode", getIntent().getStringExtra("WorkCode"));
                        jsonObj.put("UserName", msp.find("NAME"));
                        jsonObj.put("DriverName", msp.find("TRUENAME"));
                        jsonObj.put("ImageInfos", "");
                        jsonObj.put("ImageInfo", picInfo);
                        System.out.println("平台,上传照片时的参数：" + jsonObj.toString());
                        // One request is sent per selected picture, each with a fresh URL list.
                        // All replies go to the one uploadResults list, and handler1 waits for
                        // the reply of every picture.
                        urlList1 = new ArrayList<String>();
                        urlList1.add(action);

                        // The result is delivered to handler1, which closes pDialog1 and updates
                        // the grid after the last reply.
                        netConnector.loadListObj(urlList1, uploadResults,
                                handler1, jsonObj);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.orderSelect:
                initDialog();
                dialogp.show();
                break;
            case R.id.selectAlbum://相册
                // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for an image that can be opened
                // as a stream, and the chosen URI returns through onActivityResult's RESULT_OK
                // branch. Unlike the camera button, this path does not require a client code
                // first.
                Intent intent5 = new Intent(
                        Intent.ACTION_GET_CONTENT);
                intent5.addCategory(Intent.CATEGORY_OPENABLE);
                intent5.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(intent5, "选择图片"),
                        SELECT_PICTURE);
        }
    }

    /**
     * 本地图片转换成二进制数组
     *
     * @param bitmap 要压缩的图片
     * @param bitmapQuality JPEG 压缩质量
     * @return JPEG 字节数组
     */
    public byte[] bitmaptoString(Bitmap bitmap, int bitmapQuality) {
        // Quality runs 0 to 100 as Bitmap.compress takes it. The whole JPEG is held in memory, so
        // the array grows with the bitmap's pixel size.
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, bStream);
        byte[] bytes = bStream.toByteArray();
        return bytes;
    }

    /**
     * 将本地图片压缩成Bitmap
     *
     * @param uriText 本地图片路径
     * @return 压缩过的Bitmap对象
     * @throws FileNotFoundException
     */
    public Bitmap bitmaptoBitmap(String uriText, int bitmapQuality)
            throws FileNotFoundException {
        // Decodes in one pass without reading the bounds first. BitmapFactory rounds inSampleSize
        // down to a power of two, so 6 samples as 4: a 4000x3000 image decodes to 1000x750.
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // 按 1/6 采样解码
        bitmapOptions.inSampleSize = 6;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        byte[] bytes = bStream.toByteArray();

        // The result is also kept in decodedBitmap, replacing any earlier one; a URI that cannot
        // be opened throws FileNotFoundException to the caller.
        decodedBitmap = BitmapFactory.decodeStream(getContentResolver()
                .openInputStream(Uri.parse(uriText)), null, bitmapOptions);
        return decodedBitmap;
    }


    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {

        // The name has second resolution, driver_ plus date, underscore and time, so two calls
        // within one second give the same path. Only a File object is made and nothing is written
        // to disk, but mCurrentPhotoPath already points at it.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");  //时间戳格式
        String timeStamp = timeStampFormat.format(new Date());     //执行时间戳
        String imageFileName = "driver_" + timeStamp + ".jpg";            // 照片名称及后缀

        File image = new File(PictureUtil.getAlbumDir(), imageFileName);
        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams, including the
     * caller's. An empty stream gives an empty array.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        // Only cachedBitmap is recycled here; the bitmaps held in bitList are left to the garbage
        // collector.
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity directly. The method returns false for every key without
        // calling the superclass, so other keys get no default Activity handling from here.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            finish();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode. RESULT_OK is handled as a gallery pick whose
        // data carries a URI, and result code 11 as a camera reply whose extras carry image_path.
        // Any other result, including a cancel, is ignored.
        switch (resultCode) {
            case RESULT_OK:
                System.out.println("====00020===="+resultCode);
                System.out.println("选择图片01");
                Uri uri = data.getData();
                System.out.println("选择图片02"+uri);
                // 当选择的图片不为空的话，在获取到图片的途径
                try {
                    ContentResolver cr = UiDriverReceipttActivity.this.getContentResolver();
                    Bitmap bitmap = null;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    /**
                     * 最关键在此，把options.inJustDecodeBounds = true;
                     * 这里再decodeFile()，返回的bitmap为空
                     * ，但此时调用options.outHeight时，已经包含了图片的高了
                     */
                    options.inJustDecodeBounds = true;
                    inputStream = cr.openInputStream(uri);

                    bitmap = BitmapFactory.decodeStream(inputStream, null,options); // 此时返回bm为空
                    inputStream.close();

                    int ratio = 1; // 缩放比例
                    int maxSize = 1024;
                    // Picks the power-of-two sample size that brings the longer side nearest 1024
                    // on a log scale, ratio = 2^round(log2(longer/1024)). A 4000x3000 image gives
                    // log2(3.91) = 1.97, rounded to 2, so ratio 4 and a 1000x750 bitmap. A
                    // 2048x1536 image gives ratio 2 and 1024x768. Longer sides up to about 1448
                    // round to 0 and keep full size.
                    if (options.outHeight > maxSize || options.outWidth > maxSize) {
                        // 压缩比例值每次循环二倍增加，即压缩的大小为width、height和ratio倍数的乘积分("2,4,16,...")之一，ratio不能小于1，即最少是原始的width、height
                        ratio = (int) Math.pow(2, (int) Math.round(Math.log(maxSize/ (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
                    }

                    // 重新读入图片，这次使用新的Options，不再只解码边界
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    //设置缩放比例
                    options2.inSampleSize = ratio;
                    // A second stream is opened because the bounds pass has already consumed and
                    // closed the first.
                    inputStream = mContentResolver.openInputStream(uri);

                    Bitmap b = null;
                    b = BitmapFactory.decodeStream(inputStream, null, options2);;
                    inputStream.close();
                    // The three lists grow together. The name embeds the new position, so the
                    // third picture becomes 1001111_02.jpg, and false makes it start unchecked and
                    // absent from indexList.
                    bitList.add(b);
                    name = "1001111_0"+(bitList.size()-1)+".jpg";
                    nameList.add(name);
                    itemCheckedList.add(false);
                    // backHandler rebuilds the grid from the updated lists once this result
                    // handling has returned.
                    backHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                try {
                    String path = data.getStringExtra("image_path");
                    System.out.println("返回的照片路径======" + path);
                    Bitmap bitmap = getBitmap(path);
                    // A null bitmap adds nothing, so the three lists stay the same length.
                    if(bitmap==null){
                        System.out.println("==================为空===============");
                    }else{
                        bitList.add(bitmap);
                        name = "1001111_0"+(bitList.size()-1)+".jpg";
                        nameList.add(name);
                        itemCheckedList.add(false);
                        backHandler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /*
     * 返回界面刷新数据
     */
    private Handler backHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A new adapter re-reads all three lists, and each getView re-applies its checkbox
            // state.
            gvInfo.setVisibility(View.VISIBLE);
            MoAdapter adapter = new MoAdapter(UiDriverReceipttActivity.this, nameList, bitList);
            gvInfo.setAdapter(adapter);

        }
    };

    /* 获取客户端list
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs when the client-code request reports back. Every branch dismisses pDialog,
            // including the parse-failure path, which returns without any message.
            super.handleMessage(msg);
            // 判断网络状态
            if (!(IsNetUtil.isConnected())) {
                pDialog.dismiss();
                toast.ToastShow(context, null, "请检查网络连接");
                return;
            }
            // 如果响应数据为空，则说明请求响应异常
            if (list.size() == 0) {
                pDialog.dismiss();
                toast.ToastShow(context, null, "服务器异常，请稍候重试");
            } else {
                pDialog.dismiss();
                // Only the last stored reply is parsed. It must be a JSON object with a boolean
                // Success and, when true, an OrderInfoList array of objects that each have a
                // ClientCode string.
                String backData = list.get(list.size() - 1);
                System.out.println("backData===" + backData);
                try {
                    JSONObject obj1 = new JSONObject(backData);
                    boolean isSuccess = obj1.getBoolean("Success");
                    // 当请求成功的时候，解析接口json格式
                    if (isSuccess) {

                        JSONArray dataArr = obj1.getJSONArray("OrderInfoList");
                        // With no orders there is no client code to choose, and the screen closes.
                        if (dataArr == null || dataArr.length() == 0) {
                            toast.ToastShow(context, null, "没有查询到数据");
                            finish();
                        } else {
                            clientList = new ArrayList<String>();

                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject item = dataArr.getJSONObject(i);
                                clientList.add(item.getString("ClientCode"));
                            }

                            // clientCodes keeps the server's array order, which is the order shown
                            // in the selection dialog.
                            clientCodes = (CharSequence[]) clientList.toArray(new CharSequence[clientList.size()]);
                        }
                    } else {
                        toast.ToastShow(context, null, "数据获取失败");
                        finish();
                    }
                } catch (Exception e) {
                    // A malformed reply, either bad JSON or a missing key, ends here with pDialog
                    // already dismissed and no message, and clientCodes keeps its earlier value.
                    return;
                }
            }
        }
    };

    /*
     * 上传图片接口处理结果
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 每张照片都有回复后再处理
            if (++replyCount < indexList.size()) {
                return;
            }
            // 判断网络状态

            if (!(IsNetUtil.isConnected())) {
                pDialog1.dismiss();
                toast.ToastShow(context, null, "请检查网络连接");
                return;
            }
            // 如果响应数据为空，则说明请求响应异常
            if (uploadResults.size() == 0) {
                pDialog1.dismiss();
                toast.ToastShow(context, null, "服务器异常，请重试");
            } else {
                pDialog1.dismiss();
                // 接收响应结果
                String backData = uploadResults.get(uploadResults.size() - 1);
                System.out.println("照片上传的结果：" + backData);
                try {
                    // 每张照片都上传成功后从列表中移除已上传的图片
                    boolean isSuccess = uploadResults.size() == indexList.size();
                    for (String reply : uploadResults) {
                        isSuccess = isSuccess && new JSONObject(reply).getBoolean("Success");
                    }
                    if (isSuccess) {
                        toast.ToastShow(context, null, "图片上传成功");
                        // When every picture was sent, fresh lists replace the old ones instead of
                        // removing entries one by one.
                        if (indexList.size() == nameList.size() && indexList.size() > 0) {
                            nameList = new ArrayList<>();
                            bitList = new ArrayList<>();
                            itemCheckedList = new ArrayList<>();
                            indexList = new ArrayList<>();
                            MoAdapter adapter = new MoAdapter(
                                    UiDriverReceipttActivity.this, nameList, bitList);
                            gvInfo.setAdapter(adapter);

                            select.setText("全选");
                        } else if (indexList.size() > 0) {
                            // For example, five pictures with indexList ["3","1"]: positions 4
                            // down to 0 are scanned, 3 and then 1 are removed, and the pictures
                            // formerly at 0, 2 and 4 become 0, 1 and 2.
                            for (int i = nameList.size() - 1; i >= 0; i--) {
                                // Removing from the highest position down never shifts a position
                                // still to be removed. nameList, bitList and itemCheckedList
                                // must be shrunk together so that position p still refers to the
                                // same picture in all three.
                                if (indexList.contains(String.valueOf(i))) {
                                    nameList.remove(i);
                                    bitList.remove(i);
                                    itemCheckedList.remove(i);
                                }
                            }
                            // Positions have shifted, so the old selection is dropped rather than
                            // remapped.
                            indexList = new ArrayList<>();
                            MoAdapter adapter = new MoAdapter(
                                    UiDriverReceipttActivity.this, nameList, bitList);
                            gvInfo.setAdapter(adapter);

                            select.setText("全选");
                        }


                    } else {
                        // A failed or missing reply keeps all pictures and the selection, so
                        // upload can be pressed again for the same set.
                        toast.ToastShow(context, null, "回单上传失败");
                    }
                } catch (Exception e) {
                    return;
                }
            }
        }
    };

    private Uri getImageUri(String path) {
        // A file URI for an absolute path, so the content resolver opens the camera's file the
        // same way it opens a gallery URI.
        return Uri.fromFile(new File(path));

    }

    private Bitmap getBitmap(String path) {//返回的关键方法

        // Same two-pass decode as the gallery branch, bounds first and then a power-of-two
        // inSampleSize from the longer side. For example, 3264x2448 gives log2(3.19) = 1.67,
        // rounded to 2, ratio 4 and 816x612. Returns null when the file cannot be opened or read.
        Uri uri = getImageUri(path);
        InputStream in = null;
        try {
            in = mContentResolver.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            /**
             * 最关键在此，把options.inJustDecodeBounds = true;
             * 这里再decodeFile()，返回的bitmap为空
             * ，但此时调用options.outHeight时，已经包含了图片的高了
             */
            options.inJustDecodeBounds = true;

            Bitmap b = BitmapFactory.decodeStream(in, null, options); // 此时返回bm为空

            // The bounds pass has consumed this stream, so it is closed here and the file is
            // opened again below.
            in.close();

            int ratio = 1; // 缩放比例
            int maxSize = 1024;
            if (options.outHeight > maxSize || options.outWidth > maxSize) {
                // 压缩比例值每次循环二倍增加，即压缩的大小为width、height和ratio倍数的乘积分("2,4,16,...")之一，ratio不能小于1，即最少是原始的width、height
                ratio = (int) Math.pow(2, (int) Math.round(Math.log(maxSize
                        / (double) Math.max(options.outHeight, options.outWidth))
                        / Math.log(0.5)));
            }

            // 重新读入图片，这次使用新的Options，不再只解码边界
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            //设置缩放比例
            options2.inSampleSize = ratio;
            in = mContentResolver.openInputStream(uri);
            b = BitmapFactory.decodeStream(in, null, options2);
            in.close();
            return b;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "file " + path + " not found");
        } catch (IOException e) {
            Log.e(TAG, "file " + path + " not found");
        }
        return null;
    }

    private Bitmap bitmapToSize(Bitmap bmp) {
        // 缩放图片
        if (bmp == null)
            return null;
        // Integer division, so 3000x2250 becomes 1000x750; a null input returns null without
        // scaling.
        bmp = zoomImage(bmp, bmp.getWidth() / 3, bmp.getHeight() / 3);
        return bmp;
    }

    /**
     * 按指定宽高缩放图片
     *
     * @param bgimage 原图
     * @param newWidth 目标宽度
     * @param newHeight 目标高度
     * @return 缩放后的图片
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // The matrix scales the whole source rectangle, e.g. 1000 from 3000 gives factor 0.333 on
        // that axis. Width and height scale independently, so unequal factors change the aspect
        // ratio; true turns on filtering while scaling.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            // Decodes the full-size image before shrinking it to a third, so the whole original is
            // in memory at once; any exception gives null.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            bitmap = bitmapToSize(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }


    ArrayList<SelectPicc> imageList = new ArrayList<SelectPicc>();
    private String time;
    JSONObject imageJ = new JSONObject();

    /**
     * Grid adapter whose constructor builds its own list of SelectPicc items from the three lists,
     * so pictures added or removed later show only after a new adapter is set, which every change
     * in this activity does.
     */
    class MoAdapter extends BaseAdapter {
        ArrayList<SelectPicc> pictures = new ArrayList<SelectPicc>();
        LayoutInflater inflater;
        ImageItem.onImageItemCheckedListener listener;

        public MoAdapter(Context context, ArrayList<String> nameList,
                         ArrayList<Bitmap> bitList) {
            inflater = LayoutInflater.from(context);
            this.listener = listener;
            // Reads the itemCheckedList field at the same position, so it must be at least as long
            // as nameList, and so must bitList.
            for (int i = 0; i < nameList.size(); i++) {
                System.out.println("=======照片选中======"
                        + itemCheckedList.get(i));
                SelectPicc pic = new SelectPicc(nameList.get(i), bitList.get(i),
                        itemCheckedList.get(i));
                pictures.add(pic);
            }
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public SelectPicc getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            final int p = position;
            // Rows are recycled through ViewHolder, so a reused row's checkbox keeps its previous
            // state until setChecked below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.nine_item, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.itemImage);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.itemText);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.checkBox1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A new listener replaces the one from the row's previous position, so toggles update
            // position p. It adds p to indexList at most once, removes it by value, and mirrors
            // the state into itemCheckedList and the SelectPicc item.
            holder.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton arg0,
                                                     boolean isChecked) {
                            if (isChecked) {
                                if (!indexList.contains(String.valueOf(p))) {
                                    indexList.add(String.valueOf(p));
                                }

                            } else {
                                indexList.remove(String.valueOf(p));
                            }
                            itemCheckedList.set(p, isChecked);
                            pictures.get(p).setChecked(isChecked);

                        }
                    });

            holder.imageView.setImageBitmap(pictures.get(position).getBitmap());
            holder.nameText.setText(pictures.get(position).getName());
            // setChecked runs after the new listener is attached, so restoring a checked row adds
            // its position to indexList, once.
            holder.checkBox.setChecked(pictures.get(position).isChecked());
            return convertView;
        }
    }

    // 处理图片
    class ViewHolder {
        /**
         * Child views of one grid row, kept as the row's tag so recycled rows skip findViewById.
         */
        ImageView imageView;
        TextView nameText;
        CheckBox checkBox;
    }


    // 上传照片
    private ArrayList<byte[]> btyeList = new ArrayList<byte[]>();
    /**
     * Sends the pictures one at a time through NetUtil.upload. It reads the bytes from btyeList by
     * the same index as the selection, so btyeList must be filled for the current indexList first.
     */
    class MyTask extends AsyncTask<String, Integer, UploadBean> {
        private Context context;
        private UploadBean uploadBean;

        MyTask(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("======0==========");
            dialogA = MyProgressDialog.createDialog(UiDriverReceipttActivity.this);
            dialogA.setMessage("正在上传照片");
            dialogA.show();
        }

        @Override
        protected UploadBean doInBackground(String... params) {
            try {
                // 逐张上传已转成字节数组的图片
                for (int i = 0; i < indexList.size(); i++) {
                    // index lets mHandler show progress. Each picture is sent with the total count
                    // and its 1-based sequence number, e.g. the second of three goes as 2 of 3.
                    index = i;
                    // Clearing uploadBean before each call means an exception from upload leaves
                    // null, which onPostExecute reports as a network failure.
                    uploadBean = null;
                    uploadBean = NetUtil
                            .upload(
                                    params[0],
                                    orderInfos.getClientCode(),
                                    DataUtil.base64String,
                                    orderInfos.getWayBillCode(),
                                    indexList.size(),
                                    (i + 1),
                                    (dUser + "_" + msp.find("TRUENAME")),
                                    "", strDate, btyeList.get(i));
                    // Stops at the first reply that is missing or lacks the success remark.
                    // Together with the reset above, this means the returned bean carries the
                    // success remark only when every picture succeeded. With no selection the loop
                    // never runs and null is returned.
                    if (uploadBean == null || !"图片接收成功".equals(uploadBean.getReMark())) {
                        break;
                    }
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return uploadBean;
        }

        @Override
        protected void onPostExecute(UploadBean uploadBean) {
            dialogA.dismiss();
            if (uploadBean != null) {
                // On success the picture lists and btyeList are cleared and the activity finishes;
                // otherwise everything stays, so the upload can be repeated.
                if (uploadBean.getReMark().equals("图片接收成功")) {
                    toast.ToastShow(UiDriverReceipttActivity.this, null,
                            "照片上传成功");
                    nameList.clear();
                    bitList.clear();
                    btyeList.clear();
                    jArr = new JSONArray();
                    imageList.clear();
                    finish();
                } else {
                    toast.ToastShow(UiDriverReceipttActivity.this, null,
                            "照片上传失败");
                }
                dialogA.dismiss();
            } else {
                toast.ToastShow(UiDriverReceipttActivity.this, null,
                        "照片上传失败,请检查网络");
                dialogA.dismiss();
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // msg.what is only logged. The text uses index, e.g. index 1 with three selected shows
            // 2/3, and the old dialog is replaced so that the new text appears.
            System.out.println("照片顺序：" + what);
            dialogA.dismiss();
            dialogA = MyProgressDialog.createDialog(UiDriverReceipttActivity.this);
            dialogA.setMessage("正在上传照片" + (index + 1) + "/" + indexList.size());
            dialogA.show();
        }
    };
}
