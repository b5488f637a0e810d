/*
 * Lets a driver photograph or pick receipt images for one work order and upload the checked ones
 * to the transport service. On start it fetches the order's customer and back-bill codes, and the
 * chosen entry sets way and way1, which the camera, album and upload actions all require. Photos
 * are held in parallel lists (nameList, bitList, itemCheckedList) and shown through MoAdapter,
 * while indexList records which positions are checked. An upload runs as a chain: confirm dialog,
 * location fix, reverse geocoding, then one request per checked photo, with handler1 removing the
 * sent photos once every reply is in. A separate button fetches the shipper's receipt templates
 * and opens them in an image viewer.
 */
package com.lanrarel.truck.ui.drivermission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.ImageItem;
import com.lanrarel.truck.tiaoma.bean.OrderInfos;
import com.lanrarel.truck.tiaoma.bean.UploadBean;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;
import com.lanrarel.truck.tiaoma.utilt.NetUtil;
import com.lanrarel.truck.ui.cs.UseCameraActivity;
import com.lanrarel.truck.ui.custom.AssessDialog;
import com.lanrarel.truck.ui.custom.CustomPhotoDialog;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.luckin.UiLuckinImageShowActivity;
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
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener; onClick dispatches on the view id for every button and
 * for the order selector.
 */
public class UiDriverReceiptActivity extends Activity implements
		View.OnClickListener {
	private ContentResolver mContentResolver;

	private Intent sysIntent;
	/**
	 * onActivityResult switches on the result code, not the request code, so a camera result is
	 * recognised by result code 11 and an album pick by -1 (RESULT_OK).
	 */
	protected static final int SELECT_PICTURE = 12;
	protected static final int REQCAMERA = 11;
	private static final String TAG = "拍照界面去找图片路径";
	private TextView title;
	private Button back;
	private Button select;
	private Button selectAlbum;
	private Button upLoad;
	private ImageButton pac;
	private Button modle;
	private String dUser;
	private String name;
	private GridView gvInfo;
	private Context context;
	private ToastCommon toast;
	/**
	 * way is the order code and way1 the back-bill code of the selected entry. A null or empty way
	 * means no order is chosen, and the camera, album and upload actions refuse to run.
	 */
	private String way, way1;
	private JSONArray jArr = new JSONArray();
	/**
	 * Downsampling target for the longest side of a decoded photo; see the worked scale in
	 * getBitmap.
	 */
	final int IMAGE_MAX_SIZE = 1024;
	/**
	 * nameList, bitList and itemCheckedList are parallel. MoAdapter reads itemCheckedList.get(i)
	 * for every name, so all three must be grown, trimmed and replaced together or building the
	 * adapter throws.
	 */
	ArrayList<String> nameList = new ArrayList<String>();
	ArrayList<Bitmap> bitList = new ArrayList<Bitmap>();
	private GlobalConst globalConst;
	private ArrayList<String> list;
	private ArrayList<String> urlList;
	private connAsyncTask asyncConn;
	private MyProgressDialog pDialog;
	private MySharedPreference msp;
	private OrderInfos orderInfos;
	private MyTask myTask;
	private ArrayList<Boolean> itemCheckedList = new ArrayList<Boolean>();
	private String strDate;
	/**
	 * Positions of the checked photos, held as decimal strings in the order they were checked; the
	 * upload sends exactly these positions.
	 */
	private ArrayList<String> indexList = new ArrayList<String>();
	/**
	 * Display entries for the order picker, built from the server reply in handler; clientItems is
	 * its array copy used by the dialogs.
	 */
	private ArrayList<String> clientList = null;
	private TextView orderSelect;
	private CharSequence[] clientItems;
	private AlertDialog dialogp;
	/**
	 * Set to "no" when the order has no receipt details, which stops the order picker from
	 * opening.
	 */
	private String noTag = "yes";
	private String cName = "";
	private String time;
	private CustomPhotoDialog dialog;
	private Bitmap decodedBitmap;
	private String path;
	private ArrayList<String> pathList = new ArrayList<String>();
	private String loadTypeStr = "";
	private String mCurrentPhotoPath;
	private Bitmap cachedBitmap;
	private Bitmap extraBitmap;
	private File photoFile;
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/AppPhotos");
	/**
	 * Static so that the static getRealFilePath can query through it; it is assigned in onCreate,
	 * so that method only works after an instance has been created.
	 */
	private static ContentResolver resolver;
	private Uri photoUri;
	private static final int GET_IMAGE_VIA_CAMERA = 3;

	/**
	 * Handles the reply to the order-code query sent from onCreate. The reply is taken as the last
	 * string in list, the list passed to loadListObj, and a parse error lands in the empty catch,
	 * leaving the progress dialog dismissed and the picker unchanged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (!IsNetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				// An empty result list is treated as a server failure.
				if (list.size() == 0) {
					pDialog.dismiss();
					toast.ToastShow(context, null, "服务器异常，请稍候重试");
				} else {
					pDialog.dismiss();
					String backData = list.get(list.size() - 1);
					System.out.println("backData===" + backData);
					try {
						JSONObject obj1 = new JSONObject(backData);
						boolean isSuccess = obj1.getBoolean("Success");
						if (isSuccess) {
							JSONArray dataArr = obj1
									.getJSONArray("OrderInfoList");
							if (dataArr != null && dataArr.length() != 0) {
								// 查询客户单号成功
								clientList = new ArrayList<String>();
								// Each entry is "ClientCode_BackBillCode" when both codes are set,
								// "BackBillCode_BackBillCode" when only the back-bill code is set,
								// and the bare ClientCode when the back-bill code is empty. For
								// example ClientCode "C100" with BackBillCode "B200" gives
								// "C100_B200".
								for (int i = 0; i < dataArr.length(); i++) {
									JSONObject item = dataArr.getJSONObject(i);
									if (item.getString("BackBillCode") != null
											&& !item.getString("BackBillCode")
													.equals("")) {
										if (item.getString("ClientCode") != null
												&& !item.getString("ClientCode")
														.equals("")) {
											clientList
													.add(item
															.getString("ClientCode")
															+ "_"
															+ item.getString("BackBillCode"));
										} else {
											clientList
													.add(item
															.getString("BackBillCode")
															+ "_"
															+ item.getString("BackBillCode"));
										}
									} else {
										clientList.add(item
												.getString("ClientCode"));
									}

								}
								clientItems = clientList.toArray(new CharSequence[clientList
										.size()]);
								// With load type "B" the order is chosen automatically: the
								// intent's "Str" extra is matched against either part of each
								// entry and the first match wins. With "C100_B200" and Str "B200",
								// way becomes "C100" and way1 "B200".
								if (loadTypeStr.equals("B")) {
									String str = getIntent().getStringExtra(
											"Str");
									boolean strFlag = false;
									for (int i = 0; i < clientItems.length; i++) {
										if (clientItems[i].toString().contains(
												"_")) {
											String[] arr = clientItems[i]
													.toString().split("_");
											if (arr[0].equals(str)
													|| arr[1].equals(str)) {
												way = arr[0];
												way1 = arr[1];
												strFlag = true;
												orderSelect
														.setText((String) clientItems[i]);
												break;
											} else {
												strFlag = false;
												way = "";
												way1 = "";
											}
										} else {
											way = (String) clientItems[i];
											if (way.equals(str)
													|| way.equals(str)) {
												way1 = "";
												strFlag = true;
												orderSelect
														.setText((String) clientItems[i]);
												break;
											} else {
												strFlag = false;
												way = "";
												way1 = "";
											}
										}
									}
									// No entry matched, so the order stays unselected and noTag
									// blocks the picker as well.
									if (!strFlag) {
										toast.ToastShow(context, null,
												"回单明细没有录入，请联系客服");
										noTag = "no";
										return;
									}
									// A newly matched order starts with an empty photo grid; the
									// three parallel lists are replaced together.
									bitList = new ArrayList<Bitmap>();
									nameList = new ArrayList<String>();
									itemCheckedList = new ArrayList<Boolean>();
									MoAdapter adapter = new MoAdapter(
											UiDriverReceiptActivity.this,
											nameList, bitList);
									gvInfo.setAdapter(adapter);
									select.setText("全选");
								}
							} else {
								// 没有任何回单明细
								toast.ToastShow(context, null, "回单明细没有录入，请联系客服");
								noTag = "no";
							}
						} else {
							// An unsuccessful reply closes the screen, since no order can be
							// chosen without it.
							toast.ToastShow(context, null, "数据获取失败");
							finish();
						}
					} catch (Exception e) {
					}
				}
			}
		};
	};

	/**
	 * Views are found and wired before the query is sent, because handler writes to orderSelect,
	 * gvInfo and select when the reply arrives. pDialog is only created when the device is online,
	 * and only that path leads to handler dismissing it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.receipt_infoo);
		globalConst = new GlobalConst(this);
		resolver = this.getContentResolver();
		mContentResolver = this.getContentResolver();
		orderInfos = (OrderInfos) getIntent().getParcelableExtra("orderInfos");
		context = getApplicationContext();
		asyncConn = new connAsyncTask(context);
		toast = ToastCommon.createToastConfig();
		msp = new MySharedPreference(this);
		dialog = new CustomPhotoDialog(this);
		// LoadType from shared preferences decides whether handler picks the order by itself ("B")
		// or leaves it to the user.
		loadTypeStr = msp.find("LoadType");
		orderSelect = (TextView) this.findViewById(R.id.orderSelect);
		orderSelect.setOnClickListener(this);
		selectAlbum = (Button) this.findViewById(R.id.selectAlbum);
		selectAlbum.setOnClickListener(this);
		this.cName = getIntent().getStringExtra("cName");
		findView();
		setupView();
		// Asks TransportServiceServlet for the back-bill info of the WorkCode passed in the
		// intent; the reply is handled by handler.
		try {
			String url = globalConst.getOperatorName()
					+ "TransportServiceServlet";
			JSONObject objParam = new JSONObject();
			objParam.put("WorkCode", getIntent().getStringExtra("WorkCode"));
			objParam.put("ActionType", "GetBackInfoTune");
			if (!IsNetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				System.out.println("回单上传中查询客户单号的参数：" + objParam.toString());
				pDialog = MyProgressDialog.createDialog(this);
				pDialog.setMessage("  正在加载数据中，请稍候...  ");
				pDialog.show();
				urlList = new ArrayList<String>();
				urlList.add(url);
				list = new ArrayList<String>();
				asyncConn.loadListObj(urlList, list, handler, objParam);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Tapping a cell passes that photo's bitmap from bitList to an AssessDialog. Grid positions
	 * match bitList indexes because the adapter is always rebuilt from the same lists.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		gvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AssessDialog cd = new AssessDialog(
						UiDriverReceiptActivity.this, bitList.get(position));
				cd.show();
			}
		});
	}

	/**
	 * Installs an adapter over the still-empty lists so the grid exists before any photo is added.
	 */
	public void findView() {
		dUser = getIntent().getStringExtra("3d");
		back = (Button) findViewById(R.id.menuBtn);
		pac = (ImageButton) findViewById(R.id.tiaoma_iv);
		gvInfo = (GridView) findViewById(R.id.gridView1);
		upLoad = (Button) findViewById(R.id.xzzp);
		title = (TextView) findViewById(R.id.topbar_title);
		select = (Button) findViewById(R.id.isSelect);
		modle = (Button) findViewById(R.id.modleSee);
		modle.setOnClickListener(this);
		MoAdapter adapter = new MoAdapter(this, nameList, bitList);
		gvInfo.setAdapter(adapter);
	}

	public void setupView() {
		back.setOnClickListener(this);
		pac.setOnClickListener(this);
		upLoad.setOnClickListener(this);
		select.setOnClickListener(this);
		title.setText("拍照上传");
	}

	/**
	 * Rebuilt on each open so it lists the current clientItems. Picking an entry splits it on "_"
	 * into way and way1, so only the first two parts are kept, and it discards all photos taken
	 * for the previous order.
	 */
	private void initDialog() {
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this,
				R.style.AlertDialogCustom);
		AlertDialog.Builder b = new AlertDialog.Builder(contextThemeWrapper);
		b.setTitle("请选择客户单号：");
		b.setSingleChoiceItems(clientItems, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						orderSelect.setText((String) clientItems[which]);
						if (clientItems[which].toString().contains("_")) {
							String[] arr = clientItems[which].toString().split(
									"_");
							way = arr[0];
							way1 = arr[1];
						} else {
							// An entry without "_" is a bare client code, so there is no back-bill
							// code.
							way = (String) clientItems[which];
							way1 = "";
						}
						// indexList is also cleared here, unlike the automatic match in handler,
						// so no stale checked positions survive the switch.
						bitList = new ArrayList<Bitmap>();
						nameList = new ArrayList<String>();
						itemCheckedList = new ArrayList<Boolean>();
						indexList = new ArrayList<String>();
						MoAdapter adapter = new MoAdapter(
								UiDriverReceiptActivity.this, nameList, bitList);
						gvInfo.setAdapter(adapter);
						select.setText("全选");
					}
				});
		b.setNegativeButton(R.string.neg,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialogp = b.create();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tiaoma_iv:
			// Each camera session starts a fresh imageList and time stamp; the photo comes back
			// through onActivityResult with result code 11.
			imageList = new ArrayList<SelectPicc>();
			time = System.currentTimeMillis() + "";
			if (way != null && !way.equals("")) {
				Intent intent = new Intent(this, UseCameraActivity.class);
				startActivityForResult(intent, REQCAMERA);
			} else {
				toast.ToastShow(context, null, "请选择客户单号");
			}
			break;
		// Select-all fills indexList with every position itself instead of relying on the checkbox
		// callbacks, because those only fire for the cells currently bound on screen. Both
		// branches rebuild the list to exactly nameList.size() entries, keeping it parallel.
		case R.id.isSelect:
			itemCheckedList.clear();
			indexList = new ArrayList<String>();
			if (select.getText().toString().equals("全选")) {
				for (int i = 0; i < nameList.size(); i++) {
					itemCheckedList.add(true);
					indexList.add(String.valueOf(i));
				}
				MoAdapter adapter = new MoAdapter(UiDriverReceiptActivity.this,
						nameList, bitList);
				gvInfo.setAdapter(adapter);
				select.setText("取消全选");
			} else {
				for (int i = 0; i < nameList.size(); i++) {
					itemCheckedList.add(false);
				}
				MoAdapter adapter = new MoAdapter(UiDriverReceiptActivity.this,
						nameList, bitList);
				gvInfo.setAdapter(adapter);
				select.setText("全选");
			}
			break;
		case R.id.menuBtn:
			finish();
			break;
		case R.id.xzzp:
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < indexList.size(); i++) {
				if (i == indexList.size() - 1) {
					sb.append(indexList.get(i));
				} else {
					sb.append(indexList.get(i)).append(",");
				}
			}
			// Uploading needs both a chosen order and at least one checked photo; showDialog only
			// builds pdialog, so it is shown right after.
			if (way != null && !way.equals("")) {
				if (indexList.size() == 0) {
					toast.ToastShow(context, null, "请选择你要上传的照片");
				} else {
					showDialog();
					pdialog.show();
				}
			} else {
				toast.ToastShow(context, null, "请选择客户单号");
			}
			break;
		// A system chooser for any image; the pick returns with RESULT_OK and is decoded in the -1
		// branch of onActivityResult.
		case R.id.selectAlbum:
			if (way != null && !way.equals("")) {
				Intent intent5 = new Intent(Intent.ACTION_GET_CONTENT);
				intent5.addCategory(Intent.CATEGORY_OPENABLE);
				intent5.setType("image/*");
				startActivityForResult(
						Intent.createChooser(intent5, "选择图片"), SELECT_PICTURE);
			} else {
				toast.ToastShow(context, null, "请选择客户单号");
			}
			break;
		case R.id.orderSelect:
			if (noTag.equals("no")) {
				toast.ToastShow(context, null, "回单明细没有录入，请联系客服");
			} else {
				initDialog();
				dialogp.show();
			}
			break;
		// The template query runs on a plain thread, and its reply is handled by modleHandler on
		// the main thread.
		case R.id.modleSee:
			if (!IsNetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				pDialog = MyProgressDialog.createDialog(this);
				pDialog.setMessage("  正在查询模板中，请稍候...  ");
				pDialog.show();
				new Thread(modleConn).start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the receipt templates of the shipper named by the cName intent extra. modPathList
	 * and modList are created fresh on each run, so modleHandler only sees this run's results.
	 */
	private Runnable modleConn = new Runnable() {
		@Override
		public void run() {
			String path = globalConst.getOperatorName() + "TaskBack";
			modPathList = new ArrayList<String>();
			modPathList.add(path);
			modList = new ArrayList<String>();
			JSONObject obj = new JSONObject();
			try {
				obj.put("ActionType", "Templet");
				obj.put("ShipperName", cName);
				System.out.println(path + "===============查询模板的参数===="
						+ obj.toString());
				asyncConn.loadListObj(modPathList, modList, modleHandler, obj);
			} catch (Exception e) {
			}
		}
	};
	private ArrayList<String> modPathList = null;
	private ArrayList<String> modList = null;
	/**
	 * A ResultState of 0 means success: each name in Data is URL-encoded and appended to a fixed
	 * template base address, and the list of addresses is handed to the image viewer. Any other
	 * state shows the server's Remarks text.
	 */
	private Handler modleHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			pDialog.dismiss();
			if (!IsNetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (modList.size() == 0) {
					toast.ToastShow(context, null, "回单模板查询失败，请联系客服");
				} else {
					String modleStr = modList.get(modList.size() - 1);
					System.out.println("回单模板查询的结果是：====" + modleStr);
					try {
						JSONObject obj = new JSONObject(modleStr);
						int result = obj.getInt("ResultState");
						if (result == 0) {
							JSONArray arr = obj.getJSONArray("Data");
							ArrayList<String> pathList = new ArrayList<String>();
							for (int i = 0; i < arr.length(); i++) {
								pathList.add("http://image.app.example:8018/TuneSite/CustomerReturnTemplate/"
										+ URLEncoder.encode(arr.getString(i)));
								System.out.println("图片地址："
										+ pathList.get(pathList.size() - 1));
							}
							Intent im = new Intent(UiDriverReceiptActivity.this,
									UiLuckinImageShowActivity.class);
							im.putStringArrayListExtra("ImageList", pathList);
							startActivity(im);
						} else {
							String msg0 = obj.getString("Remarks");
							toast.ToastShow(context, null, msg0);
						}
					} catch (Exception e) {
					}
				}
			}
		};
	};
	ArrayList<SelectPicc> imageList = new ArrayList<SelectPicc>();
	private byte[] picBytes;
	private byte[] bytej;

	/**
	 * Starts the upload chain by requesting a location fix. Nothing is sent here;
	 * MyCustomLocationListenner continues the chain once a usable fix arrives. btyeList and
	 * name1List are emptied first so they only hold this round's photos.
	 */
	public void savePic() {
		btyeList.clear();
		jArr = new JSONArray();
		name1List = new ArrayList<String>();
		if (!IsNetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			try {
				pDialog1 = MyProgressDialog.createDialog(this);
				pDialog1.setMessage("  正在上传图片中，请稍候...  ");
				pDialog1.show();
				// A client left over from an earlier round is stopped first, so that only one
				// client is reporting to the listener.
				if (mcusLocClient != null) {
					mcusLocClient.stop();
				}
				mcusLocClient = new LocationClient(this);
				mcusLocClient.registerLocationListener(mycusListener); // 注册监听函数
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);// 打开gps
				option.setCoorType("bd09ll"); // 设置坐标类型
				// While the client is started, it keeps reporting every 60 s, so it is stopped once
				// a fix has started the upload round.
				option.setScanSpan(60000);// 设置返回经纬度的时间
				mcusLocClient.setLocOption(option);
				mcusLocClient.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	LocationClient mcusLocClient;
	public MyCustomLocationListenner mycusListener = new MyCustomLocationListenner();

	/**
	 * A null location or a negative latitude or longitude counts as a failed fix. In those cases
	 * the client is not stopped, so a later report can still start the upload while pDialog1 stays
	 * on screen.
	 */
	public class MyCustomLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				toast.ToastShow(context, null, "请授权APP使用定位及打开GPS定位");
			} else {
				lat = String.valueOf(location.getLatitude());
				lon = String.valueOf(location.getLongitude());
				if (lat.contains("-") || lon.contains("-")) {
					toast.ToastShow(context, null,
							"定位失败，请授权APP使用定位及打开GPS定位");
				} else {
					if (!IsNetUtil.isConnected()) {
						toast.ToastShow(context, null, "请检查网络连接");
					} else {
						// Stopping before the geocoding thread starts keeps a later report from
						// starting a second upload round.
						mcusLocClient.stop();
						new Thread(cusjiaZai).start();
					}
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	String lat, lon;
	private String pcaExact = "";

	private ArrayList<String> listJ = new ArrayList<String>();
	private ArrayList<String> cuslistJ = new ArrayList<String>();

	/**
	 * Reverse-geocodes the fix held in lat and lon; the reply is handled by cushandlerJ.
	 */
	private Runnable cusjiaZai = new Runnable() {
		@Override
		public void run() {
			try {
				String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE&output=json&pois=1&location="
						+ lat + "," + lon;
				asyncConn.loadString(url, cuslistJ, cushandlerJ);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	private String addre = "";
	private String pca = "";

	/**
	 * Parses the geocoding reply into addre (the formatted address), pcaExact and pca, then sends
	 * one upload request per checked photo. Any failure in parsing or building a request dismisses
	 * pDialog1 and reports the upload as failed.
	 */
	private Handler cushandlerJ = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (!IsNetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (cuslistJ.size() == 0) {
					toast.ToastShow(context, null, "定位解析异常，请重试");
				} else {
					try {
						System.out.println("====进入界面时的定位数据刷新=====");
						JSONObject backObj = new JSONObject(cuslistJ.get(cuslistJ
								.size() - 1));
						JSONObject jRe;
						addre = "";
						jRe = new JSONObject(backObj.getString("result"));
						addre = jRe.getString("formatted_address");
						// For the four cities listed, the city component is left out, so pcaExact
						// is province plus district and pca is the province alone. Elsewhere
						// pcaExact is province, city and district, and pca is province plus city.
						if (new JSONObject(jRe.getString("addressComponent"))
								.getString("city").equals("北京市")
								|| new JSONObject(jRe
										.getString("addressComponent"))
										.getString("city").equals("天津市")
								|| new JSONObject(jRe
										.getString("addressComponent"))
										.getString("city").equals("上海市")
								|| new JSONObject(jRe
										.getString("addressComponent"))
										.getString("city").equals("重庆市")) {
							pcaExact = new JSONObject(jRe
									.getString("addressComponent"))
									.getString("province")
									+ new JSONObject(jRe
											.getString("addressComponent"))
											.getString("district");
							pca = new JSONObject(jRe
									.getString("addressComponent"))
									.getString("province");
						} else {
							pcaExact = new JSONObject(jRe
									.getString("addressComponent"))
									.getString("province")
									+ new JSONObject(jRe
											.getString("addressComponent"))
											.getString("city")
									+ new JSONObject(jRe
											.getString("addressComponent"))
											.getString("district");
							pca = new JSONObject(jRe
									.getString("addressComponent"))
									.getString("province")
									+ new JSONObject(jRe
											.getString("addressComponent"))
											.getString("city");
						}
						System.out.println("图片上传的个数："
								+ indexList.size());
							String path = globalConst.getOperatorName()
									+ "TransportServiceServlet";
							// Sends one request per checked photo. All requests share one
							// result list; handler1 waits for the reply of every photo.
							listtt = new ArrayList<String>();
							replyCount = 0;
							for (int i = 0; i < indexList.size(); i++) {
								System.out.println("图片上传：" + i);
								// Each checked photo is recompressed as JPEG at quality 40 and
								// Base64-encoded for the JSON body. btyeList and name1List receive
								// the entries in indexList order.
								picBytes = bitmaptoString(
										bitList.get(Integer.parseInt(indexList
												.get(i))), 40);
								btyeList.add(picBytes);
								name1List.add(nameList.get(Integer
										.parseInt(indexList.get(i))));
								String picInfo = Base64.encodeToString(
										picBytes, Base64.DEFAULT);
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("ActionType", "UpBackImageInfo");
								// ID and DETAILID come from intent extras as decimal strings; a
								// missing or non-numeric value throws and ends the round through
								// the catch below.
								jsonObj.put("ID", Integer.parseInt(getIntent()
										.getStringExtra("ID")));
								jsonObj.put("DetailID", Integer
										.parseInt(getIntent().getStringExtra(
												"DETAILID")));
								jsonObj.put("ControlType", 0);
								jsonObj.put("TotalCount", indexList.size());
								jsonObj.put("BackBillCode", way1);
								jsonObj.put("OrderCode", way);
								jsonObj.put("WayBillCode", getIntent()
										.getStringExtra("WorkCode"));
								jsonObj.put("UserName", msp.find("NAME"));
								jsonObj.put("DriverName", msp.find("TRUENAME"));
								jsonObj.put("ImageInfos", "");
								jsonObj.put("ImageInfo", picInfo);
								// finshFlag is 0 or 1, depending on the button pressed in the
								// confirm dialog from showDialog.
								jsonObj.put("FinshFlag", finshFlag);
								// The coordinates sent are the ones stored in preferences; the new
								// fix is only used to look up the address fields.
								jsonObj.put("Lat", msp.find("LAT"));
								jsonObj.put("Lon", msp.find("LON"));
								jsonObj.put("OperationArea", pcaExact);
								jsonObj.put("OpeationAddress", addre);
								urlList1 = new ArrayList<String>();
								urlList1.add(path);
								System.out.println(jsonObj.toString()
										+ "===上传中===" + listtt.size());
								asyncConn.loadListObj(urlList1, listtt,
										handler1, jsonObj);
							}
					} catch (Exception e) {
						e.printStackTrace();
						pDialog1.dismiss();
						toast.ToastShow(context, null, "回单上传失败");
					}
				}
			}
		};
	};
	private ArrayList<String> listtt;
	private int replyCount;// 已收到的上传回复数
	private ArrayList<String> urlList1;
	private MyProgressDialog pDialog1;
	private AlertDialog pdialog;
	/**
	 * -1 until the user answers the confirm dialog, which sets it before savePic runs.
	 */
	int finshFlag = -1;

	/**
	 * Counts handler messages and acts only once their number reaches the count of checked photos,
	 * so the dialog and the grid are updated once per round. The round succeeds only if listtt
	 * holds one reply per photo and every reply has Success true.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 每张照片都有回复后再处理
			if (++replyCount < indexList.size()) {
				return;
			}
			if (!IsNetUtil.isConnected()) {
				pDialog1.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				System.out.println("===上传后===" + listtt.size());
				// No reply was collected at all.
				if (listtt.size() - 1 < 0) {
					pDialog1.dismiss();
					toast.ToastShow(context, null, "服务器异常，请重试，返回结果为空");
				} else {
					pDialog1.dismiss();
					String backData = listtt.get(listtt.size() - 1);
					System.out.println(indexList.size() + "______%%%%______"
							+ nameList.size());
					System.out.println("照片上传的结果：" + backData);
					try {
						// 每张照片都上传成功后才移除已上传的照片
						boolean flag = listtt.size() == indexList.size();
						for (String reply : listtt) {
							flag = flag && new JSONObject(reply).getBoolean("Success");
						}
						if (flag) {
							toast.ToastShow(context, null, "图片上传成功");
							// When every photo was checked, the lists are simply replaced;
							// otherwise only the checked positions are removed below.
							if (indexList.size() == nameList.size()
									&& indexList.size() > 0) {
								nameList = new ArrayList<String>();
								bitList = new ArrayList<Bitmap>();
								indexList = new ArrayList<String>();
								itemCheckedList = new ArrayList<Boolean>();
								MoAdapter adapter = new MoAdapter(
										UiDriverReceiptActivity.this, nameList,
										bitList);
								gvInfo.setAdapter(adapter);
								select.setText("全选");
							} else if (indexList.size() > 0) {
								// Removed from the highest position down, so a removal never
								// shifts a position still to be removed. The three parallel
								// lists must be trimmed together so they stay the same length.
								for (int i = nameList.size() - 1; i >= 0; i--) {
									if (indexList.contains(String.valueOf(i))) {
										nameList.remove(i);
										bitList.remove(i);
										itemCheckedList.remove(i);
									}
								}
								indexList = new ArrayList<String>();
								System.out.println("图片的数量：");
								MoAdapter adapter = new MoAdapter(
										UiDriverReceiptActivity.this, nameList,
										bitList);
								gvInfo.setAdapter(adapter);
								select.setText("全选");
							}
						} else {
							// On failure nothing is removed, so the same photos stay checked and
							// can be sent again.
							toast.ToastShow(context, null, "回单上传失败");
						}
					} catch (Exception e) {
					}
				}
			}
		};
	};
	JSONObject imageJ = new JSONObject();

	/**
	 * Grid adapter that copies the parallel lists into SelectPicc items when it is built. Changes
	 * to the lists only show after a new adapter is set, which is why every change is followed by
	 * setAdapter.
	 */
	class MoAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ImageItem.onImageItemCheckedListener listener;
		ArrayList<SelectPicc> pictures = new ArrayList<SelectPicc>();

		/**
		 * The lists are read at construction, so itemCheckedList must already have an entry for
		 * each name, or get(i) throws.
		 */
		public MoAdapter(Context context, ArrayList<String> nameList,
				ArrayList<Bitmap> bitList) {
			inflater = LayoutInflater.from(context);
			this.listener = listener;
			for (int i = 0; i < nameList.size(); i++) {
				System.out.println("=======照片选中======"
						+ String.valueOf(itemCheckedList.get(i)));
				SelectPicc pic = new SelectPicc(nameList.get(i), bitList.get(i),
						itemCheckedList.get(i));
				pictures.add(pic);
			}
		}

		public int getCount() {
			return pictures.size();
		}

		public SelectPicc getItem(int position) {
			return pictures.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cells are recycled through ViewHolder. The checkbox listener is replaced on each bind
		 * before setChecked, so a state change made while binding is recorded for the new
		 * position, not for the position the cell showed before.
		 */
		public View getView(final int position, View cView, ViewGroup parent) {
			ViewHolder holder;
			final int p = position;
			if (cView == null) {
				cView = inflater.inflate(R.layout.nine_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) cView
						.findViewById(R.id.itemImage);
				holder.nameLabel = (TextView) cView.findViewById(R.id.itemText);
				holder.checkBox = (CheckBox) cView.findViewById(R.id.checkBox1);
				cView.setTag(holder);
			} else {
				holder = (ViewHolder) cView.getTag();
			}
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								// Positions are stored as strings so that remove(String) removes
								// by value rather than by index. Each position is held once.
								if (!indexList.contains(String.valueOf(p))) {
									indexList.add(String.valueOf(p));
								}
							} else {
								// The String argument makes this remove(Object), so the position
								// value is removed, not the element at that index.
								indexList.remove(String.valueOf(p));
							}
							itemCheckedList.set(p, isChecked);
							pictures.get(p).setChecked(isChecked);
						}
					});
			holder.imageView.setImageBitmap(pictures.get(position).getBitmap());
			holder.nameLabel.setText(pictures.get(position).getName());
			// The listener is attached before setChecked, so restoring a checked state here also
			// adds this position to indexList (once). Select-all fills indexList for every photo
			// itself, since only the cells on screen are bound.
			holder.checkBox.setChecked(pictures.get(position).isChecked());
			return cView;
		}
	}

	class ViewHolder {
		ImageView imageView;
		TextView nameLabel;
		CheckBox checkBox;
	}

	/**
	 * Returns the JPEG bytes of the bitmap at the given quality (0 to 100); the upload uses 40.
	 */
	public byte[] bitmaptoString(Bitmap bitmap, int bitmapQuality) {
		// 将Bitmap压缩为JPEG字节
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, bStream);
		byte[] bytes = bStream.toByteArray();
		return bytes;
	}

	/**
	 * Decodes the image behind a content URI string with an inSampleSize of 6, keeps it in
	 * decodedBitmap and returns it. The FileNotFoundException comes from openInputStream when the
	 * URI cannot be opened.
	 */
	public Bitmap bitmaptoBitmap(String str, int bitmapQuality)
			throws FileNotFoundException {
		// 将字符串转换成Bitmap类型
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = 6;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bStream.toByteArray();
		Uri uri = Uri.parse(str);
		decodedBitmap = BitmapFactory.decodeStream(getContentResolver()
				.openInputStream(uri), null, bitmapOptions);
		return decodedBitmap;
	}

	/**
	 * Builds a path in the album directory named "driver_" plus a second-resolution time stamp and
	 * records it in mCurrentPhotoPath. No file is created on disk, and two calls within the same
	 * second give the same name.
	 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "driver_" + timeStamp + ".jpg";

		File image = new File(PictureUtil.getAlbumDir(), imageFileName);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	private ArrayList<byte[]> btyeList = new ArrayList<byte[]>();
	private ArrayList<String> name1List;

	/**
	 * Reads the stream to its end in 1024-byte chunks and returns all the bytes. It closes the
	 * input stream it was given, so the caller must not use it afterwards.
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

	/**
	 * Stopping the location client here keeps it from reporting to the listener of a destroyed
	 * activity, since it reports every 60 s while running.
	 */
	@Override
	protected void onDestroy() {
		if (extraBitmap != null) {
			extraBitmap.recycle();
			extraBitmap = null;
		}
		if (cachedBitmap != null) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		if (mcusLocClient != null) {
			mcusLocClient.stop();
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * The back key closes the screen directly, without going through the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 将程序回退
			finish();
		}
		return false;
	}

	/**
	 * Both branches append the decoded photo to pathList, bitList, nameList and itemCheckedList
	 * (unchecked) in the same step, then post to backHandler to rebuild the grid.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("========" + resultCode);
		switch (resultCode) {
		// The camera screen returns the saved file path in "image_path". If decoding gives null,
		// nothing is appended, so the lists stay the same length.
		case 11:
			try {
				System.out.println("====00010====" + resultCode);
				String path = data.getStringExtra("image_path"); // 相机界面返回的图片地址
				System.out.println("返回的照片路径======" + path);
				Bitmap bitmap = getBitmap(path);
				if (bitmap == null) {
					System.out.println("==================为空===============");
				} else {
					pathList.add(path);
					bitList.add(bitmap);
					// Names follow the photo's index at the time it is added: the third photo
					// becomes "1001111_02.jpg". After removals, later names can repeat earlier
					// ones.
					name = "1001111_0" + (bitList.size() - 1) + ".jpg";
					nameList.add(name);
					itemCheckedList.add(false);
					backHandler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The album pick is decoded straight from its content URI in two passes, as in getBitmap.
		case -1:
			System.out.println("====00020====" + resultCode);
			System.out.println("选择图片01");
			Uri uri = data.getData();
			System.out.println("选择图片02" + uri);
			try {
				ContentResolver cr = this.getContentResolver();

				// First decode with inJustDecodeBounds=true to check
				// dimensions
				final BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				InputStream in = cr.openInputStream(uri);
				BitmapFactory.decodeStream(in, null, o);
				in.close();

				// inSampleSize must be set before the second decode; the first pass only filled in
				// outWidth and outHeight.
				int scale = 1;
				if (o.outHeight > IMAGE_MAX_SIZE
						|| o.outWidth > IMAGE_MAX_SIZE) {
					scale = (int) Math
							.pow(2,
									(int) Math
											.round(Math
													.log(IMAGE_MAX_SIZE
															/ (double) Math
																	.max(o.outHeight,
																			o.outWidth))
													/ Math.log(0.5)));
				}

				// Decode with inSampleSize
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				in = mContentResolver.openInputStream(uri);
				Bitmap b = BitmapFactory.decodeStream(in, null, o2);
				in.close();

				System.out.println("选择图片的路径：" + path);
				pathList.add(path);
				bitList.add(b);
				name = "1001111_0" + (bitList.size() - 1) + ".jpg";
				nameList.add(name);
				itemCheckedList.add(false);
				backHandler.sendEmptyMessage(0);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private Uri getImageUri(String path) {
		return Uri.fromFile(new File(path));
	}

	/**
	 * Decodes a file path in two passes: first only the size, then the pixels at a power-of-two
	 * sample size. It returns null if the file cannot be opened or read, which the camera branch
	 * of onActivityResult treats as no photo.
	 */
	private Bitmap getBitmap(String path) {
		Uri uri = getImageUri(path);
		InputStream in = null;
		try {
			in = mContentResolver.openInputStream(uri);
			// 这里开始的第一部分，只解析图片的尺寸。不是图片
			BitmapFactory.Options o = new BitmapFactory.Options();
			// 只解析图片边沿，获取宽高。(并不把图片加载到内存中，所以消耗内存较小。——官方注释。)
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, o);
			// 这一次的bitmap是空的
			in.close();

			int scale = 1;
			// 把图片按比率压缩，这里按的是1024的比率
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				// The sample size is 2 raised to the rounded base-2 log of longestSide / 1024. For
				// 4000 px: 4000 / 1024 ≈ 3.91, log2 ≈ 1.97, rounds to 2, scale 4, giving about
				// 1000 px. For 1500 px: log2(1.46) ≈ 0.55, rounds to 1, scale 2.
				scale = (int) Math.pow(
						2,
						(int) Math
								.round(Math.log(IMAGE_MAX_SIZE
										/ (double) Math.max(o.outHeight,
												o.outWidth))
										/ Math.log(0.5)));
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = mContentResolver.openInputStream(uri);
			Bitmap b = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			return b; // 把压缩了的像素返回回去。

		} catch (FileNotFoundException e) {
			Log.e(TAG, "file " + path + " not found");
		} catch (IOException e) {
			Log.e(TAG, "file " + path + " not found");
		}

		return null; // 如果本地找不到这个图片的话，就返回一个空
	}

	/**
	 * Shrinks each side to a third using integer division, so 3000x2000 becomes 1000x666.
	 */
	private Bitmap bitmapToSize(Bitmap bitmap) {
		// 调用压缩图像的方法，返回一个压缩后size的图片
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth() / 3;
		int h = bitmap.getHeight() / 3;
		return zoomImage(bitmap, w, h);
	}

	/**
	 * Scales the bitmap to the requested size with a filtered matrix transform; 3000 px wide to
	 * 1000 gives a width factor of about 0.333. Width and height are scaled separately, so the
	 * aspect ratio is only kept if the caller keeps it.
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
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	/**
	 * Loads the full image through MediaStore and then shrinks it to a third; any failure returns
	 * null.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		// 这个方法是根据Uri获取Bitmap图片的方法
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(
					this.getContentResolver(), uri);
			return bitmapToSize(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Looks up the file path in the DATA column of the media store through the static resolver;
	 * the context parameter is not used. It returns an empty string when no row is found or the
	 * query throws.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		String path = "";
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			// 好像是android多媒体数据库的封装接口，具体的看Android文档
			Cursor cursor = resolver.query(uri, proj, null, null, null);
			// 按照传入的Uri查询相应的数据库记录
			if (cursor.moveToFirst()) {
				/* 查询到记录后，获取图片的路径 */
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(column_index);
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("TAG-->Error", e.toString());
		}
		return path;
	}

	/**
	 * Makes the grid visible and rebuilds the adapter from the current lists; onActivityResult
	 * posts to it after each photo is added.
	 */
	private Handler backHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			gvInfo.setVisibility(View.VISIBLE);
			MoAdapter adapter = new MoAdapter(UiDriverReceiptActivity.this,
					nameList, bitList);
			gvInfo.setAdapter(adapter);
		};
	};

	/**
	 * Uploads the btyeList entries one after another through NetUtil.upload, numbering them 1..n
	 * out of indexList.size(). btyeList must therefore hold one entry per checked position. A
	 * success closes the screen.
	 */
	class MyTask extends AsyncTask<String, Integer, UploadBean> {
		private Context context;
		private UploadBean uploadBean;

		MyTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("======0==========");
			dialogA = MyProgressDialog.createDialog(UiDriverReceiptActivity.this);
			dialogA.setMessage("正在上传照片");
			dialogA.show();
		}

		@Override
		protected UploadBean doInBackground(String... params) {
			try {
				for (int i = 0; i < indexList.size(); i++) {
					// index is read by mHandler to show the "n/total" progress text.
					index = i;

					uploadBean = null;
					uploadBean = NetUtil.upload(
							params[0],
							msp.find("OrderCode"),
							DataUtil.base64String,
							orderInfos.getWayBillCode(),
							indexList.size(),
							i + 1,
							dUser + "_" + msp.find("TRUENAME"), 
							"",
							strDate,
							btyeList.get(i)
					);
					// The reply remark must equal the fixed success text; anything else, or a null
					// reply, stops the loop.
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
			// The first photo that fails or is refused ends the round, and its reply is returned.
			return uploadBean;
		}

		/**
		 * A null result means no upload ran or the last call failed with no reply, including the
		 * case of no checked photos. Only a success clears the photo lists and finishes.
		 */
		@Override
		protected void onPostExecute(UploadBean uploadBean) {
			dialogA.dismiss();

			if (uploadBean != null) {
				if (uploadBean.getReMark().equals("图片接收成功")) {
					toast.ToastShow(UiDriverReceiptActivity.this, null, "照片上传成功");
					nameList.clear();
					bitList.clear();
					btyeList.clear();
					jArr = new JSONArray();
					imageList.clear();
					finish();
				} else {
					toast.ToastShow(UiDriverReceiptActivity.this, null, "照片上传失败");
				}

				// 停止圆形进度条
				dialogA.dismiss();

			} else {

				// 提示图片上传失败
				toast.ToastShow(UiDriverReceiptActivity.this, null,
						"照片上传失败,请检查网络");

				dialogA.dismiss();
			}

		};
	}

	/**
	 * Zero-based number of the photo MyTask is sending; -1 before any upload.
	 */
	int index = -1;
	/**
	 * Each message replaces the progress dialog with one that shows index + 1 over the number of
	 * checked photos, e.g. "2/5" while index is 1.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			System.out.println("照片顺序：" + msg.what);
			dialogA.dismiss();
			dialogA = MyProgressDialog.createDialog(UiDriverReceiptActivity.this);
			dialogA.setMessage("正在上传照片" + (index + 1) + "/"
					+ indexList.size());
			dialogA.show();
		};
	};

	private MyProgressDialog dialogA;

	/**
	 * Builds the confirm dialog without showing it. Both buttons start the same upload and differ
	 * only in finshFlag: yes sends 0, meaning the task stays listed, and no sends 1.
	 */
	private void showDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("提示：");
		b.setMessage("照片上传成功后，是否继续上传？" + "\n" + "选择是，图片上传后任务继续显示" + "\n"
				+ "选择否，图片上传后任务不再显示");
		b.setPositiveButton(R.string.pos1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finshFlag = 0;
						savePic();
					}
				});
		b.setNegativeButton(R.string.neg1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finshFlag = 1;
						savePic();
					}
				});
		pdialog = b.create();
	}
}
