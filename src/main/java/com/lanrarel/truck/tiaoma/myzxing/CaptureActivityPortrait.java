/*
 * Runs a portrait barcode-scanning screen: the preview surface opens the camera through
 * CameraManager, and a CaptureActivityHandler then decodes frames and calls handleDecode with each
 * Result. The decoded text is checked against lists passed in the launching Intent, and the
 * "IsGap" extra picks the rules: "No" ties each code to a delivery-note code kept in
 * MySharedPreference, while other values check for duplicates, allowed lengths ("tagm") or
 * membership in the expected "BarCode" list. Accepted codes collect in codekList with matching
 * time strings and, in the counted branch, barcode IDs. Pressing the laser button returns them in
 * a result Intent and finishes. Two MediaPlayers, prepared in onResume, give a success sound and
 * an error sound.
 */
package com.lanrarel.truck.tiaoma.myzxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.CaptureActivityHandler;
import com.google.zxing.client.android.InactivityTimer;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;
import com.lanrarel.truck.ui.UiDriverAssistActivity;
import com.lanrarel.truck.ui.UiDriver_EnterGoods;
import com.lanrarel.truck.ui.custom.CameraExitDialog;
import com.lanrarel.truck.util.BarCodeConfirm;
import com.lanrarel.truck.util.ToastCommon;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly,
 * shows feedback as the image processing is happening, and then overlays the
 * results when a scan is successful.
 */
public final class CaptureActivityPortrait extends Activity implements
		SurfaceHolder.Callback
{

	/**
	 * Created in initCamera once the camera driver is open and set back to null in onPause, so
	 * every use checks for null first.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	private Button laserButton;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to choose between
	 * opening the camera at once and waiting for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null in onResume together with characterSet, and both are passed unchanged to the
	 * handler's constructor.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Set on every decode and cleared by resetStatusView; while it is non-null, the back key
	 * restarts the preview instead of leaving the screen.
	 */
	private Result lastResult;
	/**
	 * Looks up the same R.id.viewfinder_view view that viewfinderView holds.
	 */
	private ViewfinderView mVviewfinder_view;

	private String tag = getClass().getSimpleName();

	private CameraExitDialog dialog;
	/**
	 * Used as both the left and the right channel volume of both players.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	/**
	 * Vibration length in milliseconds, used for both the success and the error feedback.
	 */
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Overwritten with a "yyyy-MM-dd HH:mm:ss" timestamp each time a scan is recorded.
	 */
	private String time;
	/**
	 * "A" when the scanned text's length equals one of the "tagm" lengths, otherwise "B".
	 */
	private String tagl;
	/**
	 * Verdict on the current scan, rewritten by each check in turn: "A" keeps the code, "B"
	 * rejects it.
	 */
	private String tagp;
	/**
	 * The "TAG" extra with any "_" suffix removed; "A" and "AB" select the scan modes, and any
	 * other value hands one code back through DataUtil.content.
	 */
	private String tagg = null;
	/**
	 * Starts true and is only ever cleared, in onResume when the ringer mode is not normal, so it
	 * stays false for the rest of this activity's life.
	 */
	private boolean playBeep = true;

	private ToastCommon toast;

	public ViewfinderView getViewfinderView()
	{
		return viewfinderView;
	}

	public Handler getHandler()
	{
		return handler;
	}

	/**
	 * Its barConfirm result decides whether a scan in the "No" branch is a delivery-note code or a
	 * goods code.
	 */
	private BarCodeConfirm bcc;

	// 上一条扫描后的条码
	private String luckinCode;
	/**
	 * Persists "LuckinCode" and "SumStrr" in shared preferences, so both survive a relaunch of
	 * this screen.
	 */
	private MySharedPreference msp;
	/**
	 * Last unknown code seen, as read back from the "SumStrr" preference.
	 */
	private String sumStr = "";
	/**
	 * Built by sumShowDialog.
	 */
	private AlertDialog sumDialog = null;
	/**
	 * Count of consecutive scans of the same unknown code; it lives only in memory, while the code
	 * itself is kept in "SumStrr".
	 */
	private int sum = 0;
	// 用于承载传过来的已扫描条码list
	private ArrayList<String> codeLList = new ArrayList<String>();
	/**
	 * Every code known in this session: copied from codeLList and added to on acceptance; the
	 * duplicate checks loop over it.
	 */
	private ArrayList<String> codeList = new ArrayList<String>();
	/**
	 * Full timestamps, one for each code added to codekList in the branches other than "No".
	 */
	private ArrayList<String> timeList = new ArrayList<String>();
	/**
	 * Time strings parallel to codekList: "HH:mm:ss" in most branches, but the full timestamp in
	 * the "No" branch.
	 */
	private ArrayList<String> timetList = new ArrayList<String>();
	/**
	 * Size of the "CODEE" list, set only when IsGap is not "No"; zero skips the yiList check.
	 */
	private int yiCount;
	/**
	 * IDs from the "BarID" extra, read by the same index as barCodeList.
	 */
	private ArrayList<String> barIDList = new ArrayList<String>();
	/**
	 * Expected codes from the "BarCode" extra; its size becomes codeCount.
	 */
	private ArrayList<String> barCodeList = new ArrayList<String>();
	/**
	 * Gets one {ScaneNumber, ScaneTime} object for each accepted scan.
	 */
	private JSONArray jArr;
	/**
	 * IDs of the accepted codes in scan order, with "-1" for codes that have no known ID; returned
	 * under the "CID" key.
	 */
	private ArrayList<String> barIdList = new ArrayList<String>();
	// 用于Bar判断是否还有剩余未扫描货物
	private int codeCount = -1;
	/**
	 * Position of the matched code in barCodeList, read right after the match to fetch the ID at
	 * the same position in barIDList.
	 */
	private int index;

	/**
	 * Rewinds the player when playback ends, so the next start() plays the sound from its
	 * beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
	{
		public void onCompletion(MediaPlayer mediaPlayer)
		{
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * The "IsGap" extra; onCreate and handleDecodeInternally call equals on it, so the launching
	 * Intent has to supply it.
	 */
	private String isGap;
	/**
	 * Only read in the ZXING_LINK case of handleDecode, where null sends the result to
	 * handleDecodeInternally.
	 */
	private String returnUrlTemplate;
	private ArrayList<String> codekList = new ArrayList<String>(); // 承载传递的条码
	private ArrayList<String> baridLList = new ArrayList<String>(); // 传递的条码ID

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		// A window feature has to be requested before setContentView is called, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		// Keeps the screen awake for as long as this activity is shown.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.capture);
		bcc = new BarCodeConfirm(CaptureActivityPortrait.this);
		isGap = getIntent().getStringExtra("IsGap");
		msp = new MySharedPreference(CaptureActivityPortrait.this);
		/** 获取上一次保存的货单条码 */
		codeLList = getIntent().getStringArrayListExtra("CODE");
		// The "CODE" extra has to be present, because its size is read here.
		System.out.println("==========" + codeLList.size());
		// The "No" branch restores the delivery-note code saved from an earlier scan, so a
		// relaunch keeps the same note.
		if (isGap.equals("No"))
		{
			luckinCode = msp.find("LuckinCode");
		}
		else
		{
			yiList = getIntent().getStringArrayListExtra("CODEE");
			yiCount = yiList.size();
			barIDList = getIntent().getStringArrayListExtra("BarID");
			barCodeList = getIntent().getStringArrayListExtra("BarCode");
			baridLList = getIntent().getStringArrayListExtra("PCID");
			tagg = getIntent().getStringExtra("TAG");
			// A tag such as "AB_5" becomes tagg "AB" with "5" stored in UiDriverAssistActivity.so;
			// only the first two pieces of the split are used.
			if (tagg.contains("_"))
			{
				String[] arr = tagg.split("_");
				tagg = arr[0];
				UiDriverAssistActivity.so = arr[1];
			}
			// The number of expected codes; it stays -1 in the "No" branch, and an empty "BarCode"
			// list gives 0, which selects the uncounted path.
			codeCount = barCodeList.size();
		}

		jArr = new JSONArray();
		// Has to run before any CameraManager.get() call in initCamera or onPause.
		CameraManager.init(getApplication());
		dialog = new CameraExitDialog(getApplicationContext());
		toast = ToastCommon.createToastConfig();
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		laserButton = (Button) findViewById(R.id.buttonLaser);
		// Starts with no decode handler, no result and no surface, so onResume decides how to open
		// the camera.
		handler = null;
		lastResult = null;
		hasSurface = false;
		// Receives onActivity on every decode and is shut down in onDestroy.
		inactivityTimer = new InactivityTimer(this);
		// 初始化成员变量
		mVviewfinder_view = (ViewfinderView) findViewById(R.id.viewfinder_view);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Shows the viewfinder again and clears lastResult, so the back key leaves the screen
		// until the next decode.
		resetStatusView();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface already exists, the camera is opened now; otherwise surfaceCreated opens
		// it once the surface is ready.
		if (hasSurface)
		{
			initCamera(surfaceHolder);
		}
		else
		{
			surfaceHolder.addCallback(this);
			// Older Android versions need the push-buffer surface type to show a camera preview.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		int ringerMode = audioService.getRingerMode();
		// In silent or vibrate mode both sounds are turned off, but the vibration in the play
		// methods still happens.
		if (ringerMode != AudioManager.RINGER_MODE_NORMAL)
		{
			playBeep = false;
			playBeep1 = false;
		}
		// Resumes as a plain scan, so handleDecode takes its NONE case.
		source = Source.NONE;
		decodeFormats = null;
		characterSet = null;
		// Runs after the ringer check, so no player is created while the sounds are turned off.
		initBeepSound();
		// 初始化加载声音文件
		initBeepSound1();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops the decode thread before the camera is closed, then drops the handler so
		// initCamera builds a new one on resume.
		if (handler != null)
		{
			handler.quitSynchronously();
			handler = null;
		}
		// Releases the camera so that other apps can use it while this screen is paused.
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy()
	{
		// Stops the inactivity timer before the activity is torn down.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Becomes true for keys this screen handles itself; those return true and are not passed
		// on to the superclass.
		boolean processed = false;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// An intent-started scan ends with RESULT_CANCELED when back is pressed.
			if (source == Source.NATIVE_APP_INTENT)
			{
				setResult(RESULT_CANCELED);
				finish();
				processed = true;
			}
			else if ((source == Source.NONE
					|| source == Source.ZXING_LINK)
					&& lastResult != null)
			{
				resetStatusView();
				if (handler != null)
				{
					handler.sendEmptyMessage(R.id.restart_preview);
				}
				processed = true;
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_FOCUS
				|| keyCode == KeyEvent.KEYCODE_CAMERA)
		{
			// Handle these events so they don't launch the Camera app
			processed = true;
		}
		if (processed)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		// The guard stops a second surfaceCreated call from opening the camera twice.
		if (!hasSurface)
		{
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Clearing the flag makes the next onResume wait for a new surface before it opens the
		// camera.
		hasSurface = false;
	}

	/**
	 * Size and format changes need no action, because the camera is set up only in surfaceCreated
	 * and onResume.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
	}

	public void handleDecode(Result rawResult, Bitmap barcode)
	{
		// Each decode counts as user activity and restarts the inactivity countdown.
		inactivityTimer.onActivity();
		lastResult = rawResult;
		// Without a bitmap there is nothing to draw on, so there is no beep and no result overlay.
		if (barcode == null)
		{
			handleDecodeInternally(rawResult, null);
		}
		else
		{
			// The success beep plays before any validation, so a code that handleDecodeInternally
			// rejects gets this beep followed by the error sound.
			playBeepSoundAndVibrate();
			drawResultPoints(barcode, rawResult);

			// onResume always sets source to NONE, so the NONE case handles decodes that arrive
			// after a resume.
			switch (source)
			{

			case NATIVE_APP_INTENT:
			case PRODUCT_SEARCH_LINK:
				handleDecodeExternally(rawResult, barcode);
				break;

			case ZXING_LINK:
				if (returnUrlTemplate == null)
				{
					handleDecodeInternally(rawResult, barcode);
				}
				else
				{
					handleDecodeExternally(rawResult, barcode);
				}
				break;

			case NONE:
				handleDecodeInternally(rawResult, barcode);
				break;
			}
		}
	}

	/**
	 * Superimpose a line for 1D or dots for 2D to highlight the key features of
	 * the barcode.
	 * 
	 * @param barcode
	 *            A bitmap of the captured image.
	 * @param rawResult
	 *            The decoded results which contains the points to draw.
	 */
	private void drawResultPoints(Bitmap barcode, Result rawResult)
	{
		// Nothing is drawn when the decoder reported no points.
		ResultPoint[] points = rawResult.getResultPoints();
		if (points != null && points.length > 0)
		{
			// The canvas draws straight into the bitmap that was passed in.
			Canvas canvas = new Canvas(barcode);
			Paint paint = new Paint();
			paint.setColor(getResources().getColor(R.color.result_image_border));
			paint.setStrokeWidth(3.0f);
			paint.setStyle(Paint.Style.STROKE);
			// The border is inset by 2 pixels, so a 100x50 bitmap gets Rect(2, 2, 98, 48).
			Rect border = new Rect(2,
					2,
					barcode.getWidth() - 2,
					barcode.getHeight() - 2);
			canvas.drawRect(border, paint);

			paint.setColor(getResources().getColor(R.color.result_points));
			// Two points give a single line across a 1D barcode.
			if (points.length == 2)
			{
				paint.setStrokeWidth(4.0f);
				drawLine(canvas, paint, points[0], points[1]);
			}
			else if (points.length == 4
					&& rawResult.getBarcodeFormat().equals(BarcodeFormat.UPC_A)
					|| rawResult.getBarcodeFormat().equals(BarcodeFormat.EAN_13))
			{
				// Hacky special case -- draw two lines, for the barcode and
				// metadata
				drawLine(canvas, paint, points[0], points[1]);
				drawLine(canvas, paint, points[2], points[3]);
			}
			else
			{
				// Any other number of points is drawn as thick dots, one for each point.
				paint.setStrokeWidth(10.0f);
				for (ResultPoint point : points)
				{
					canvas.drawPoint(point.getX(), point.getY(), paint);
				}
			}
		}
	}

	/**
	 * Draws a line from point a to point b, using the coordinates of the decoded image.
	 */
	private static void drawLine(Canvas canvas, Paint paint, ResultPoint a,
			ResultPoint b)
	{
		canvas.drawLine(a.getX(), a.getY(), b.getX(), b.getY(), paint);
	}

	// Put up our own UI for how to handle the decoded contents.
	private void handleDecodeInternally(Result rawResult, Bitmap barcode)
	{
		// The decoded text that every branch below tests.
		String content = rawResult.getText();
		View r = findViewById(R.id.relativeLayoutResult);
		TextView tv = (TextView) r.findViewById(R.id.textViewResult);
		// Shows the result panel whose text view the counted branches update.
		r.setVisibility(View.VISIBLE);
		Log.i(tag, "result:" + content);
		System.out.println(isGap + "===result:" + content);
		// "No" is the delivery-note path, and every other IsGap value uses the goods-list paths in
		// the else part.
		if (isGap.equals("No"))
		{
			// Cleared because this branch returns codes through the result Intent, not through
			// DataUtil.content.
			DataUtil.content = null;
			laserButton.setVisibility(View.VISIBLE);

			if (handler != null)
			{
				// Scanning restarts before the code is checked, so a toast in the checks below
				// does not stop the camera.
				handler.restartPreviewAndDecode();
			}
			boolean bool = bcc.barConfirm(content);
			// 判断是否为货单首位条码
			if (bool)
			{
				// An existing note code is only replaced when no goods codes were passed in and
				// none have been scanned since.
				if (luckinCode != null && !luckinCode.equals(""))
				{
					// 已扫描为0,单一情况下换货单号
					if (codeLList.size() == 0 && codekList.size() == 0)
					{
						msp.save("LuckinCode", content);
						luckinCode = content;
					}
					else
					{
						toast.ToastShow(CaptureActivityPortrait.this,
								null,
								"请先将已扫条码上传，再更换送货单");
					}
				}
				else
				{
					msp.save("LuckinCode", content);
					luckinCode = content;
				}
			}
			else
			{
				// 判断是否扫描的首位货单条码
				if (luckinCode == null || luckinCode.equals(""))
				{
					toast.ToastShow(CaptureActivityPortrait.this,
							null,
							"请先扫描送货单");
					return;
				}
				// 截取货单与当前货物相同部分，对比是否为同一货单
				String remLuckin = content.split("-")[0];
				if (remLuckin.equals(luckinCode))
				{
					// Checks the codes passed in at launch first, then the codes scanned in this
					// session.
					if (codeLList.contains(content))
					{
						toast.ToastShow(CaptureActivityPortrait.this,
								null,
								"该条码已扫描");
					}
					else
					{
						if (codekList.contains(content))
						{
							toast.ToastShow(CaptureActivityPortrait.this,
									null,
									"该条码已扫描");
						}
						else
						{
							codekList.add(content);
							// The full timestamp is stored in timetList; this branch keeps no
							// separate timeList entry.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							time = sdf.format(new Date());
							timetList.add(time);
						}
					}
				}
				else
				{
					toast.ToastShow(CaptureActivityPortrait.this,
							null,
							"该条码与送货单不符，请确认");
				}
			}
			// 上传操作id交还前台处理
			laserButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Result code 10 is set only when something was scanned; otherwise the
					// activity finishes without setting a result.
					if (codekList.size() > 0)
					{
						Intent i = new Intent(CaptureActivityPortrait.this, UiDriver_EnterGoods.class);
						i.putStringArrayListExtra("codeS", codekList);
						i.putStringArrayListExtra("timet", timetList);
						CaptureActivityPortrait.this.setResult(10, i);
					}
					CaptureActivityPortrait.this.finish();
				}
			});
		}
		else
		{
			// 执行扫描分支
			if (codeCount <= 0)
			{
				tv.setText(content);
				// All of codeLList is appended to codeList on every decode; repeated entries do
				// not change the equality checks below.
				if (codeLList.size() > 0)
				{
					for (int i = 0; i < codeLList.size(); i++)
					{
						codeList.add(codeLList.get(i));
					}
				}
				// 执行扫描
				if (tagg.equals("A"))
				{
					DataUtil.content = null;
					laserButton.setVisibility(View.VISIBLE);
					// 执行重复性检测，防止扫描重复货品
					if (codeList.size() != 0)
					{
						for (int i = 0; i < codeList.size(); i++)
						{
							if (content.equals(codeList.get(i)))
							{
								tagp = "B";
								break;
							}
							tagp = "A";
						}
					}
					else
					{
						tagp = "A";
					}
					if (tagp.equals("A"))
					{
						// Codes from the "CODE" and "CODEE" extras are rejected as well.
						if (yiCount != 0)
						{
							for (int i = 0; i < yiList.size(); i++)
							{
								if (content.equals(yiList.get(i)))
								{
									tagp = "B";
									break;
								}
								tagp = "A";
							}
						}
						else
						{
							tagp = "A";
						}
					}
					else
					{
						toast.ToastShow(CaptureActivityPortrait.this,
								null,
								"该货物已扫描");
					}
					if (tagp.equals("A"))
					{
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						time = sdf.format(new Date());
						// The part after the space is split into hours, minutes and seconds and
						// joined again as HH:mm:ss, for example 08:05:09.
						String[] str = time.split(" ");
						String[] sArr = str[0].split("-");
						String[] s2 = str[1].split(":");
						String timet = s2[0] + ":" + s2[1] + ":" + s2[2];
						codekList.add(content);
						timeList.add(time);
						timetList.add(timet);

						try
						{
							JSONObject oneObj = new JSONObject();
							oneObj.put("ScaneNumber", content);
							oneObj.put("ScaneTime", time);
							jArr.put(oneObj);

						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						// Every rejected code arrives here, so a duplicate of codeList shows this
						// message right after the "already scanned" one.
						toast.ToastShow(CaptureActivityPortrait.this,
								null,
								"该货物已上传");
					}

					// Session codes are copied into codeLList, and the next decode copies
					// codeLList into codeList; this is how earlier scans reach the duplicate
					// check.
					if (codekList.size() > 0)
					{
						for (int i = 0; i < codekList.size(); i++)
						{
							codeLList.add(codekList.get(i));
						}
					}
					if (handler != null)
					{
						handler.restartPreviewAndDecode();
					}

					// Returns RESULT_OK with the full timestamps, the codes and the HH:mm:ss
					// times, all listed in scan order.
					laserButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent i = new Intent(CaptureActivityPortrait.this, UiDriver_EnterGoods.class);

							i.putStringArrayListExtra("time", timeList);
							i.putStringArrayListExtra("codeS", codekList);
							i.putStringArrayListExtra("timet", timetList);

							CaptureActivityPortrait.this.setResult(Activity.RESULT_OK, i);
							CaptureActivityPortrait.this.finish();
						}
					});
				}
				else
				{
					if (tagg.equals("AB"))
					{
						DataUtil.content = null;
						laserButton.setVisibility(View.VISIBLE);

						// "tagm" holds the allowed lengths as strings, each parsed with
						// Integer.parseInt. With {"12","13"}, a 13-character code sets tagl to
						// "A". An empty array leaves tagl at its previous value.
						String[] lArr = getIntent().getStringArrayExtra("tagm");
						int l = content.length();
						for (int i = 0; i < lArr.length; i++)
						{
							int pl = Integer.parseInt(lArr[i]);
							if (l == pl)
							{
								tagl = "A";
								break;
							}
							tagl = "B";
						}

						// A code of the wrong length restarts scanning and rebinds the button,
						// then returns before any list is changed.
						if (!tagl.equals("A"))
						{
							toast.ToastShow(CaptureActivityPortrait.this,
									null,
									"此条形码的位数不符合");
							if (handler != null)
							{
								handler.restartPreviewAndDecode();
							}

							laserButton.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Intent i = new Intent(CaptureActivityPortrait.this, UiDriver_EnterGoods.class);

									i.putStringArrayListExtra("time", timeList);
									i.putStringArrayListExtra("codeS", codekList);
									i.putStringArrayListExtra("timet", timetList);
									i.putStringArrayListExtra("CID", barIdList);
									CaptureActivityPortrait.this.setResult(Activity.RESULT_OK, i);
									CaptureActivityPortrait.this.finish();
								}
							});
							return;
						}
						// 执行重复性检测，防止扫描重复货品
						if (codeList.size() != 0)
						{
							for (int i = 0; i < codeList.size(); i++)
							{
								if (content.equals(codeList.get(i)))
								{
									tagp = "B";
									break;
								}
								tagp = "A";
							}
						}
						else
						{
							tagp = "A";
						}
						if (tagp.equals("A"))
						{
							if (yiCount != 0)
							{
								for (int i = 0; i < yiList.size(); i++)
								{
									if (content.equals(yiList.get(i)))
									{
										tagp = "B";
										break;
									}
									tagp = "A";
								}
							}
							else
							{
								tagp = "A";
							}
						}
						else
						{
							toast.ToastShow(CaptureActivityPortrait.this,
									null,
									"该货物已扫描");
						}
						if (tagp.equals("A"))
						{
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							time = sdf.format(new Date());
							String[] str = time.split(" ");
							String[] sArr = str[0].split("-");
							String[] s2 = str[1].split(":");
							String timet = s2[0] + ":" + s2[1] + ":" + s2[2];
							codekList.add(content);
							timeList.add(time);
							timetList.add(timet);

							try
							{
								JSONObject oneObj = new JSONObject();
								oneObj.put("ScaneNumber", content);
								oneObj.put("ScaneTime", time);
								jArr.put(oneObj);

							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							toast.ToastShow(CaptureActivityPortrait.this,
									null,
									"该货物已上传");
						}

						if (handler != null)
						{
							handler.restartPreviewAndDecode();
						}

						if (codekList.size() > 0)
						{
							for (int i = 0; i < codekList.size(); i++)
							{
								codeLList.add(codekList.get(i));
							}
						}

						laserButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Intent i = new Intent(CaptureActivityPortrait.this, UiDriver_EnterGoods.class);

								i.putStringArrayListExtra("time", timeList);
								i.putStringArrayListExtra("codeS", codekList);
								i.putStringArrayListExtra("timet", timetList);
								i.putStringArrayListExtra("CID", barIdList);
								CaptureActivityPortrait.this.setResult(Activity.RESULT_OK, i);
								CaptureActivityPortrait.this.finish();
							}
						});
					}
					else
					{
						// Any other tag scans one code only: the text is handed back through the
						// static DataUtil.content, and the activity finishes without setting a
						// result.
						DataUtil.content = content;
						this.finish();
					}
				}
			}
			else
			{
				// Earlier codes are copied once, and only when the same number of IDs was passed
				// in with them ("PCID"), so codes and IDs stay paired.
				if (codeLList.size() > 0 && codeLList.size() == baridLList.size() && codeList.isEmpty())
				{
					for (int i = 0; i < codeLList.size(); i++)
					{
						codeList.add(codeLList.get(i));
					}
				}
				// 执行扫描
				if (tagg.equals("A"))
				{
					DataUtil.content = null;
					laserButton.setVisibility(View.VISIBLE);
					// 执行重复性检测，防止扫描重复货品
					if (codeList.size() != 0)
					{
						for (int i = 0; i < codeList.size(); i++)
						{
							if (content.equals(codeList.get(i)))
							{
								tagp = "B";
								break;
							}
							tagp = "A";
						}
					}
					else
					{
						tagp = "A";
					}
					if (tagp.equals("A"))
					{
						// 判断改条码是否属于待扫的集合中
						for (int i = 0; i < barCodeList.size(); i++)
						{
							if (content.equals(barCodeList.get(i)))
							{
								tagp = "A";
								index = i;
								break;
							}
							else
							{
								tagp = "B";
								pendingFlag = "B";
							}
						}
					}
					else
					{
						toast.ToastShow(CaptureActivityPortrait.this,
								null,
								"该货物已扫描");
						// 播放错误提示音
						playBeepSoundAndVibrate1();
						pendingFlag = "A";
					}
					if (tagp.equals("A"))
					{
						if (yiCount != 0)
						{
							for (int j = 0; j < yiList.size(); j++)
							{
								if (content.equals(yiList.get(j)))
								{
									tagp = "B";
									pendingFlag = "B";
									break;
								}
								tagp = "A";
							}
						}
						else
						{
							tagp = "A";
						}
					}
					else
					{
						// pendingFlag "A" means this scan's error has already been reported, so
						// the "code does not exist" message is not shown again.
						if (!pendingFlag.equals("A"))
						{
							toast.ToastShow(CaptureActivityPortrait.this,
									null,
									"条码号不存在");
							// 播放错误提示音
							playBeepSoundAndVibrate1();

							// 设定容错计算方法
							sumStr = msp.find("SumStrr");
							// 防止取出为空和未设定对象,数量增加
							if (sumStr.equals("") || sumStr == null)
							{
								msp.save("SumStrr", content);
								sum++;
							}
							else
							{
								// 对比本次扫描与上次策求错条码是否相同，相同则次数加一，不同则从零重新计算
								if (content.equals(sumStr))
								{
									sum++;
								}
								else
								{
									sum = 1;
									msp.save("SumStrr", content);
								}
							}
							// Three scans in a row of the same unknown code (X, X, X gives sum 1,
							// 2, 3) record it with ID "-1" and return result code 1000; scanning X
							// and then Y resets sum to 1.
							if (sum == 3)
							{
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								time = sdf.format(new Date());
								String[] str = time.split(" ");
								String[] sArr = str[0].split("-");
								String[] s2 = str[1].split(":");
								String timet = s2[0] + ":" + s2[1] + ":" + s2[2];
								codekList.add(content);
								codeList.add(content);
								etList.add(content);
								barIdList.add("-1");
								timeList.add(time);
								timetList.add(timet);
								Intent i = new Intent(CaptureActivityPortrait.this, UiDriver_EnterGoods.class);

								i.putStringArrayListExtra("time", timeList);
								i.putStringArrayListExtra("codeS", codekList);
								i.putStringArrayListExtra("timet", timetList);
								i.putStringArrayListExtra("CID", barIdList);
								// 结果码为1000
								CaptureActivityPortrait.this.setResult(1000, i);
								CaptureActivityPortrait.this.finish();
							}

							// Marks the error as reported, so the "already uploaded" message
							// further down is skipped.
							pendingFlag = "A";
						}
					}

					// Only codes that passed every check reach this point, and index still holds
					// their position in barCodeList.
					if (tagp.equals("A"))
					{

						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						time = sdf.format(new Date());
						String[] str = time.split(" ");
						String[] sArr = str[0].split("-");
						String[] s2 = str[1].split(":");
						String timet = s2[0] + ":" + s2[1] + ":" + s2[2];
						codekList.add(content);
						codeList.add(content);
						// 获取待扫条码对应条码ID
						barIdList.add(barIDList.get(index));
						// Already = codeList size minus UiDriver_EnterGoods.number, and pending =
						// codeCount minus that; codeCount 10, codeList 4 and number 1 show 3 and
						// 7.
						tv.setText(content
								+ "\n"
								+ "已有"
								+ (codeList.size() - UiDriver_EnterGoods.number)
								+ "条,待扫"
								+ (codeCount - codeList.size() + UiDriver_EnterGoods.number)
								+ "条");
						timeList.add(time);
						timetList.add(timet);

						try
						{
							JSONObject oneObj = new JSONObject();
							oneObj.put("ScaneNumber", content);
							oneObj.put("ScaneTime", time);
							jArr.put(oneObj);

						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						// A code found in yiList arrives here with pendingFlag "B", so only that
						// case shows "already uploaded".
						if (!pendingFlag.equals("A"))
						{
							toast.ToastShow(CaptureActivityPortrait.this,
									null,
									"条码号已上传");
							// 播放错误提示音
							playBeepSoundAndVibrate1();
						}
					}

					if (codekList.size() > 0)
					{
						for (int i = 0; i < codekList.size(); i++)
						{
							codeLList.add(codekList.get(i));
						}
					}
					if (handler != null)
					{
						handler.restartPreviewAndDecode();
					}

					// Returns RESULT_OK with the times, the codes and the IDs; the ID list stays
					// aligned with codekList because both are added to together.
					laserButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent i = new Intent(CaptureActivityPortrait.this, UiDriver_EnterGoods.class);

							i.putStringArrayListExtra("time", timeList);
							i.putStringArrayListExtra("codeS", codekList);
							i.putStringArrayListExtra("timet", timetList);
							i.putStringArrayListExtra("CID", barIdList);
							CaptureActivityPortrait.this.setResult(Activity.RESULT_OK, i);
							CaptureActivityPortrait.this.finish();
						}
					});
				}
				else
				{
					// Counted mode with the length check from "tagm" applied before the list
					// checks.
					if (tagg.equals("AB"))
					{
						DataUtil.content = null;
						laserButton.setVisibility(View.VISIBLE);

						String[] lArr = getIntent().getStringArrayExtra("tagm");
						int l = content.length();
						for (int i = 0; i < lArr.length; i++)
						{
							int pl = Integer.parseInt(lArr[i]);
							if (l == pl)
							{
								tagl = "A";
								break;
							}
							tagl = "B";
						}

						if (!tagl.equals("A"))
						{
							toast.ToastShow(CaptureActivityPortrait.this,
									null,
									"此条形码的位数不符合");
							// 播放错误提示音
							playBeepSoundAndVibrate1();

							if (handler != null)
							{
								handler.restartPreviewAndDecode();
							}

							laserButton.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Intent i = new Intent(CaptureActivityPortrait.this, UiDriver_EnterGoods.class);

									i.putStringArrayListExtra("time", timeList);
									i.putStringArrayListExtra("codeS", codekList);
									i.putStringArrayListExtra("timet", timetList);
									i.putStringArrayListExtra("CID", barIdList);
									CaptureActivityPortrait.this.setResult(Activity.RESULT_OK, i);
									CaptureActivityPortrait.this.finish();
								}
							});
							return;
						}
						// 执行重复性检测，防止扫描重复货品
						if (codeList.size() != 0)
						{
							for (int i = 0; i < codeList.size(); i++)
							{
								if (content.equals(codeList.get(i)))
								{
									tagp = "B";
									break;
								}
								tagp = "A";
							}
						}
						else
						{
							tagp = "A";
						}
						// Same membership loop as in "A" mode: index records the matched position,
						// and any mismatch sets pendingFlag to "B".
						if (tagp.equals("A"))
						{
							for (int i = 0; i < barCodeList.size(); i++)
							{
								if (content.equals(barCodeList.get(i)))
								{
									tagp = "A";
									index = i;
									break;
								}
								else
								{
									tagp = "B";
									pendingFlag = "B";
								}
							}
						}
						else
						{
							toast.ToastShow(CaptureActivityPortrait.this,
									null,
									"该货物已扫描");
							// 播放错误提示音
							playBeepSoundAndVibrate1();
							pendingFlag = "A";
						}
						if (tagp.equals("A"))
						{
							if (yiCount != 0)
							{
								for (int i = 0; i < yiList.size(); i++)
								{
									if (content.equals(yiList.get(i)))
									{
										tagp = "B";
										// A yiList match sets pendingFlag "B", so the "already
										// uploaded" toast is shown for it.
										pendingFlag = "B";
										break;
									}
									tagp = "A";
								}
							}
							else
							{
								tagp = "A";
							}
						}
						else
						{
							// An unknown code is reported once here; this mode has no three-scan
							// rule, so the code is never added.
							if (!pendingFlag.equals("A"))
							{
								toast.ToastShow(CaptureActivityPortrait.this,
										null,
										"条码号不存在");
								// 播放错误提示音
								playBeepSoundAndVibrate1();
								pendingFlag = "A";
							}
						}

						if (tagp.equals("A"))
						{
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							time = sdf.format(new Date());
							String[] str = time.split(" ");
							String[] sArr = str[0].split("-");
							String[] s2 = str[1].split(":");
							String timet = s2[0] + ":" + s2[1] + ":" + s2[2];
							codekList.add(content);
							codeList.add(content);
							timeList.add(time);
							timetList.add(timet);
							barIdList.add(barIDList.get(index));
							// This counts codekList for "scanned" and codeList for "pending":
							// codeCount 10, codeList 4 and codekList 2 show 2 and 6.
							tv.setText(content
									+ "\n"
									+ "已扫描"
									+ codekList.size()
									+ "条,待扫"
									+ (codeCount - codeList.size())
									+ "条");

							try
							{
								JSONObject oneObj = new JSONObject();
								oneObj.put("ScaneNumber", content);
								oneObj.put("ScaneTime", time);
								jArr.put(oneObj);

							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							if (!pendingFlag.equals("A"))
							{
								toast.ToastShow(CaptureActivityPortrait.this,
										null,
										"条码号已上传");
								// 播放错误提示音
								playBeepSoundAndVibrate1();
							}
						}

						if (handler != null)
						{
							handler.restartPreviewAndDecode();
						}

						if (codekList.size() > 0)
						{
							for (int i = 0; i < codekList.size(); i++)
							{
								codeLList.add(codekList.get(i));
							}
						}

						laserButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Logs every ID that will be returned before the result Intent is
								// built.
								for (int i = 0; i < barIdList.size(); i++)
								{
									System.out.println("返回时的条码ID====" + barIdList.get(i));
								}
								Intent i = new Intent(CaptureActivityPortrait.this, UiDriver_EnterGoods.class);

								i.putStringArrayListExtra("time", timeList);
								i.putStringArrayListExtra("codeS", codekList);
								i.putStringArrayListExtra("timet", timetList);
								i.putStringArrayListExtra("CID", barIdList);

								CaptureActivityPortrait.this.setResult(Activity.RESULT_OK, i);
								CaptureActivityPortrait.this.finish();
							}
						});
					}
					else
					{
						DataUtil.content = content;
						this.finish();
					}
				}
			}
		}
	}

	private void handleDecodeExternally(Result rawResult, Bitmap barcode)
	{
		// Draws the captured bitmap in the viewfinder and does nothing with the decoded text.
		viewfinderView.drawResultBitmap(barcode);
	}

	/**
	 * Plays the error sound; it is prepared by initBeepSound1 and started by
	 * playBeepSoundAndVibrate1.
	 */
	private MediaPlayer mediaPlayer1;
	/**
	 * "B" means a rejection has not been reported yet and "A" means it has; the checks in the
	 * counted branches read it to avoid a second message.
	 */
	private String pendingFlag = null;
	/**
	 * Codes from the "CODEE" extra; a scan that matches one of them is rejected.
	 */
	private ArrayList<String> yiList = new ArrayList<String>();
	/**
	 * Mirrors playBeep for the error sound and is cleared by onResume in the same ringer
	 * condition.
	 */
	private boolean playBeep1 = true;
	/**
	 * Codes added without a known ID, either by the three-scan rule or by saveNoStandData.
	 */
	private ArrayList<String> etList = new ArrayList<String>();

	private void initBeepSound()
	{
		// Builds the player only once, and only when the sound is enabled.
		if (playBeep && mediaPlayer == null)
		{
			// Makes the volume keys adjust the music stream that the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try
			{
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(),
						file.getLength());
				// The descriptor may be closed once setDataSource has returned.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			}
			catch (IOException e)
			{
				// After a failed load the player is null, so playBeepSoundAndVibrate skips the
				// sound but still vibrates.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate()
	{
		if (playBeep && mediaPlayer != null)
		{
			mediaPlayer.start();
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// The vibration is not tied to playBeep, so it also happens in silent mode.
		vibrator.vibrate(VIBRATE_DURATION);
	}

	/**
	 * Same setup as initBeepSound, but with the beep3 resource for error feedback.
	 */
	private void initBeepSound1()
	{
		if (playBeep1 && mediaPlayer1 == null)
		{
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer1 = new MediaPlayer();
			mediaPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer1.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep3);
			try
			{
				mediaPlayer1.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(),
						file.getLength());
				file.close();
				mediaPlayer1.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer1.prepare();
			}
			catch (IOException e)
			{
				mediaPlayer1 = null;
			}
		}
	}

	private void playBeepSoundAndVibrate1()
	{
		if (playBeep1 && mediaPlayer1 != null)
		{
			mediaPlayer1.start();
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates for the same length as the success feedback.
		vibrator.vibrate(VIBRATE_DURATION);
	}

	private void initCamera(SurfaceHolder surfaceHolder)
	{
		try
		{
			// Failing to open the camera, whether with an IOException or a RuntimeException, shows
			// a message and ends the activity.
			CameraManager.get().openDriver(surfaceHolder);
		}
		catch (IOException ioe)
		{
			displayFrameworkBugMessageAndExit();
			return;
		}
		catch (RuntimeException e)
		{
			displayFrameworkBugMessageAndExit();
			return;
		}
		// The handler is built only after the driver is open, and a handler that already exists is
		// kept.
		if (handler == null)
		{
			handler = new CaptureActivityHandler(this,
					decodeFormats,
					characterSet);
		}
	}

	private void displayFrameworkBugMessageAndExit()
	{
		// camera error
		finish();
		// Uses the application context, so the message can still show after finish().
		toast.ToastShow(getApplicationContext(),
				null,
				"相机故障，或没有使用权限");
	}

	private void resetStatusView()
	{
		// Clearing lastResult changes what the back key does.
		viewfinderView.setVisibility(View.VISIBLE);
		lastResult = null;
	}

	/**
	 * Asks the viewfinder view to redraw its overlay.
	 */
	public void drawViewfinder()
	{
		viewfinderView.drawViewfinder();
	}

	/**
	 * Decides in handleDecode how a decoded result is handled.
	 */
	private enum Source
	{
		NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
	}

	private Source source;

	/**
	 * Filled once in the static block with four ResultMetadataType values.
	 */
	private static final Set<ResultMetadataType> DISPLAYABLE_METADATA_TYPES;

	static
	{
		DISPLAYABLE_METADATA_TYPES = new HashSet<ResultMetadataType>(5);
		DISPLAYABLE_METADATA_TYPES.add(ResultMetadataType.ISSUE_NUMBER);
		DISPLAYABLE_METADATA_TYPES.add(ResultMetadataType.SUGGESTED_PRICE);
		DISPLAYABLE_METADATA_TYPES.add(ResultMetadataType.ERROR_CORRECTION_LEVEL);
		DISPLAYABLE_METADATA_TYPES.add(ResultMetadataType.POSSIBLE_COUNTRY);
	}

	/**
	 * Only builds the dialog and stores it in sumDialog. Both buttons reset sum to 0, and
	 * confirming also records the code through saveNoStandData.
	 */
	private void sumShowDialog(final String content)
	{
		AlertDialog.Builder b = new AlertDialog.Builder(CaptureActivityPortrait.this);
		b.setTitle("提示：");
		b.setMessage("该条码不在已知条码范围内，是否添加");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				CaptureActivityPortrait.this.sum = 0;
				// 调用保存方法
				saveNoStandData(content);
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				CaptureActivityPortrait.this.sum = 0;
			}
		});
		sumDialog = b.create();
	}

	/**
	 * Records a code that is not on the expected list with ID "-1", like the three-scan rule, but
	 * does not return or finish.
	 */
	private void saveNoStandData(String content)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		time = sdf.format(new Date());
		String[] str = time.split(" ");
		String[] sArr = str[0].split("-");
		String[] s2 = str[1].split(":");
		String timet = s2[0] + ":" + s2[1] + ":" + s2[2];
		codekList.add(content);
		codeList.add(content);
		etList.add(content);
		barIdList.add("-1");
		timeList.add(time);
		timetList.add(timet);
	}
}
