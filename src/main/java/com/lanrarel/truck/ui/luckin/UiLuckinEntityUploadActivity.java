/*
 * Looks up an order by its code, fetches the order's remark from a remote service on a background
 * thread, and spreads the remark's label:value entries across the form. The search button, or a
 * return from the scan screen with a scanned code waiting, starts conn1. conn1 stores the raw
 * reply in result1 and signals msgHandler, which parses it on the main thread. The handler fills
 * the fields and the image and video links, and keeps the warehouse, shop and client codes plus
 * the photo counts for the photo-menu screen. The static goodsCodeS carries the typed order code
 * across visits to the image, video and photo screens, so onRestart can put it back.
 */
package com.lanrarel.truck.ui.luckin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every click is routed through onClick by view id, so setupView must register this activity as
 * the listener of each view that the switch handles.
 */
public class UiLuckinEntityUploadActivity extends Activity implements View.OnClickListener {

	/**
	 * One field per remark label, filled by msgHandler; a label that is present with no value
	 * clears its field.
	 */
	private EditText goodsCode,startTime,isOper,yunXuJinZhuDate,sureDate,yFinishDate,sFinishDate,
			kaifaPer,kaifaTel,position,isTi,question,order,wTel,yunTime,request,flat,posType,xiHua;
	private Context context;
	private ToastCommon toast;
	private Button searchBtn,camera;
	/**
	 * Raw reply body, written by the worker thread and read by msgHandler only after message 0
	 * arrives.
	 */
	private String result1;
	private connAsyncTask conn;
	private MyProgressDialog pDialog;
	/**
	 * Static, so the last order code outlives this activity instance; onRestart writes it back
	 * into the input when no scanned code is waiting.
	 */
	private static String goodsCodeS=""; 		// 存储任务单号
	/**
	 * Rebuilt only when a reply carries the photo-count entry, so without one the previous order's
	 * counts are still passed to the photo menu.
	 */
	public static ArrayList<Integer> camNumList=new ArrayList<Integer>();
	
	private TextView imgRound,imgPos,tvPos;
	private ImageButton ib;
	
	/**
	 * The code sent by conn1, copied from the input just before each request.
	 */
	private String goodsCodeStr="";
	/**
	 * Filled from reply entries and never reset between queries, so a reply lacking an entry
	 * leaves the earlier value in place.
	 */
	private String wmsCK = "";
	private String receShopCode = "";
	private String sendShopCode = "";
	private String clientID = "";
	
	/**
	 * Runs on a new Thread, started by the search button or by onRestart, with pDialog already
	 * showing.
	 */
	private Runnable conn1 = new Runnable(){
		public void run(){
			String url = "http://edi.logistics.example:8109/WMSEDI/DATA/PushDistributionDriver";
			try{
				
				// Builds {"data":{"OrderCode":[code]},"dataType":"GetOutOrderRemark"}, with the
				// order code as the only element of the array.
				JSONArray ordercode = new JSONArray();
				JSONObject dataObj = new JSONObject();
				ordercode.put(goodsCodeStr);
				dataObj.put("OrderCode", ordercode);
					
				JSONObject obj = new JSONObject();
				obj.put("data", dataObj);
				obj.put("dataType", "GetOutOrderRemark");
				
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpRequest = new HttpPost(url);
				System.out.println("====="+obj.toString());
				httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
				// The JSON travels as the q field of a form body, between the cid and sign fields.
				String str = "cid=YOUR_CLIENT_ID&q="+obj.toString()+"&sign=YOUR_SIGN";
				System.out.println("str===="+str);
				StringEntity entity = new StringEntity(str,"UTF-8"); 
				entity.setContentType("application/x-www-form-urlencoded");
				httpRequest.setEntity(entity);
				HttpResponse response = httpclient.execute(httpRequest);
				// Dismissed as soon as the reply arrives and again in the catch, so the dialog
				// closes whether the status is 200 or not.
				pDialog.dismiss();
				if(response.getStatusLine().getStatusCode()==200){
					if (response.getEntity() != null) {					
						result1 = EntityUtils.toString(response.getEntity());
						System.out.println("返回结果===="+result1);
						// Parsing and view updates are handed to msgHandler rather than done on
						// this worker thread.
						msgHandler.sendEmptyMessage(0);
					}else{
						toast.ToastShow(context, null, "请检查网络连接");
					}
				}else{
					toast.ToastShow(context, null, "查询异常，请重试");
				}
			}catch (Exception e) {
				e.printStackTrace();
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			}
		}
	};
	private String finalClientCode = "";
	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs there
	 * and may touch the views.
	 */
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				System.out.println("给示例客户推送数据的结果======"+result1);
				JSONObject o = new JSONObject(result1);
				// The remark is read before the status is checked, so a reply without
				// content.data.remark throws and the catch leaves the screen unchanged.
				String remark = o.getJSONObject("content").getJSONObject("data").getString("remark");
				if(!o.getJSONObject("content").getString("status").equals("success")){
					toast.ToastShow(context, null, remark);
				}else{
					// A remark with no "##" separator is treated as a plain message for the user,
					// not as field data.
					if(!remark.contains("##")){
						toast.ToastShow(context, null, remark);
					}else{
						// Recorded only after a successful, structured reply; the camera button
						// becomes visible at the same point, and this code is later passed to the
						// photo menu as FinalStr.
						finalClientCode = goodsCodeStr;
						camera.setVisibility(View.VISIBLE);
						// Fresh lists for each parsed reply, so image links from a previous order
						// do not linger.
						imgList1=new ArrayList<String>();
						imgList=new ArrayList<String>();
						String []temp = remark.split("##");
						for(int i=0;i<temp.length;i++){
							// For example, "楼层:3" gives ["楼层","3"], while "楼层:" gives just ["楼层"]
							// because split drops trailing empty strings; that is the length==1
							// case below.
							String []create = temp[i].split(":");
							if(create[0].equals("项目启动日期")){
								if(create.length==1){
									startTime.setText("");
								}else{
									startTime.setText(""+create[1]);
								}
							}else if(create[0].equals("是否需要施工")){
								if(create.length==1){
									isOper.setText("");
								}else{
									isOper.setText(""+create[1]);
								}
							}else if(create[0].equals("允许进驻日期")){
								if(create.length==1){
									yunXuJinZhuDate.setText("");
								}else{
									yunXuJinZhuDate.setText(""+create[1]);
								}
							}else if(create[0].equals("三方营建工单确认接单日期")){
								if(create.length==1){
									sureDate.setText("");
								}else{
									sureDate.setText(""+create[1]);
								}
							}else if(create[0].equals("三方施工预计完成日期")){
								if(create.length==1){
									yFinishDate.setText("");
								}else{
									yFinishDate.setText(""+create[1]);
								}
							}else if(create[0].equals("三方施工实际完成日期")){
								if(create.length==1){
									sFinishDate.setText("");
								}else{
									sFinishDate.setText(""+create[1]);
								}
							}else if(create[0].equals("开发人")){
								if(create.length==1){
									kaifaPer.setText("");
								}else{
									kaifaPer.setText(""+create[1]);
								}
							}else if(create[0].equals("开发人联系方式")){
								if(create.length==1){
									kaifaTel.setText("");
								}else{
									kaifaTel.setText(""+create[1]);
								}
							}else if(create[0].equals("点位地址")){
								if(create.length==1){
									position.setText("");
								}else{
									position.setText(""+create[1]);
								}
							}else if(create[0].equals("是否有货梯")){
								if(create.length==1){
									isTi.setText("");
								}else{
									isTi.setText(""+create[1]);
								}
							}else if(create[0].equals("设备进入场地是否有问题")){
								if(create.length==1){
									question.setText("");
								}else{
									question.setText(""+create[1]);
								}
							}else if(create[0].equals("是否需要办证/预约")){
								if(create.length==1){
									order.setText("");
								}else{
									order.setText(""+create[1]);
								}
							}else if(create[0].equals("物业联系方式")){
								if(create.length==1){
									wTel.setText("");
								}else{
									wTel.setText(""+create[1]);
								}
							}else if(create[0].equals("允许补货时段")){
								// The label plus its colon is 7 characters, so substring(7) keeps
								// everything after the first colon. A time range such as
								// 08:00-10:00 therefore survives whole, where split(":") would cut
								// it.
								if(temp[i].length()==7){
									yunTime.setText("");
								}else{
									yunTime.setText(""+temp[i].substring(7));
								}
							}else if(create[0].equals("其他特殊要求")){
								if(create.length==1){
									request.setText("");
								}else{
									request.setText(""+create[1]);
								}
							}else if(create[0].equals("楼层")){
								if(create.length==1){
									flat.setText("");
								}else{
									flat.setText(""+create[1]);
								}
							}else if(create[0].equals("位置类型")){
								if(create.length==1){
									posType.setText("");
								}else{
									posType.setText(""+create[1]);
								}
							}else if(create[0].equals("细化场景")){
								if(create.length==1){
									xiHua.setText("");
								}else{
									xiHua.setText(""+create[1]);
								}
							}else if(create[0].equals("调协周边人流图地址")){
								// The label plus its colon is 10 characters, so a length under 11
								// means an empty value. Otherwise the rest is split on commas into
								// image URLs, whose own "://" colons stay intact.
								if(temp[i].length()<11){
									imgRound.setText("暂无图片");
								}else{
									if(temp[i].substring(10).contains(",")){
										imgList1=new ArrayList<String>();
										String []split = temp[i].substring(10).split(",");
										for(int j=0;j<split.length;j++){
											imgList1.add(split[j]);
										}
										imgRound.setText("点击查看图片");
									}else{
										imgRound.setText("点击查看图片");
										// A single URL is appended to the list that was emptied
										// before the loop.
										imgList1.add(temp[i].substring(10));
									}
								}
							}else if(create[0].equals("设备摆放位置图片地址")){
								// Same scheme with an 11-character prefix.
								if(temp[i].length()<12){
									imgPos.setText("暂无图片");
								}else{
									if(temp[i].substring(11).contains(",")){
										imgList=new ArrayList<String>();
										String []split = temp[i].substring(11).split(",");
										for(int j=0;j<split.length;j++){
											imgList.add(split[j]);
										}
										imgPos.setText("点击查看图片");
									}else{
										imgPos.setText("点击查看图片");
										imgList.add(temp[i].substring(11));
									}
								}
							}else if(create[0].equals("点位视频地址")){
								if(create.length==1){
									tvPos.setText("暂无视频");
								}else{
									// The video path is stored as the link text itself; onClick
									// reads it back from tvPos.
									tvPos.setText(""+temp[i].substring(7));
								}
							}else if(create[0].equals("WMS系统单号")){
								// The same prefix rule applies to these four codes: the label plus
								// its colon, for example 8 characters for the WMS label, and the
								// value is kept only when something follows it.
								if(temp[i].length()>8){
									wmsCK = temp[i].substring(8);
								}
							}else if(create[0].equals("收货门店编码")){
								if(temp[i].length()>7){
									receShopCode = temp[i].substring(7);
								}
							}else if(create[0].equals("发货门店编码")){
								if(temp[i].length()>7){
									sendShopCode = temp[i].substring(7);
								}
							}else if(create[0].equals("客户Id")){
								if(temp[i].length()>5){
									clientID = temp[i].substring(5);
								}
							}else if(create[0].equals("图片个数")){
								// For example, a count entry with the value "3,2" yields [3, 2]. A
								// non-numeric part throws, which ends the loop, so any later
								// entries are left unparsed.
								camNumList = new ArrayList<Integer>();
								if(temp[i].length()>5){
									String []split = temp[i].substring(5).split(",");
									for(int j=0;j<split.length;j++){
										camNumList.add(Integer.parseInt(split[j]));
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// 解析失败时忽略
			}
		}
	};
	/**
	 * URLs of the two picture groups, read by onClick to open the image viewer; an empty list
	 * makes its link do nothing.
	 */
	private ArrayList<String> imgList1=new ArrayList<String>();
	private ArrayList<String> imgList=new ArrayList<String>();

	// 初始化布局
	private void setupView() {
		// The application context is used for toasts, including those raised from conn1's worker
		// thread.
		context = getApplicationContext();
		toast = ToastCommon.createToastConfig();
		
		conn = new connAsyncTask(this);
		
		ib = (ImageButton) findViewById(R.id.tiaoma_iv);
		ib.setOnClickListener(this);
		goodsCode=(EditText) findViewById(R.id.goodsCode);
		searchBtn=(Button) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		
		startTime=(EditText) findViewById(R.id.startTime);
		isOper=(EditText) findViewById(R.id.isOper);
		yunXuJinZhuDate=(EditText) findViewById(R.id.yunXuJinZhuDate);
		
		sureDate=(EditText) findViewById(R.id.sureDate);
		yFinishDate=(EditText) findViewById(R.id.yFinishDate);
		sFinishDate=(EditText) findViewById(R.id.sFinishDate);
		kaifaPer=(EditText) findViewById(R.id.kaifaPer);
		kaifaTel=(EditText) findViewById(R.id.kaifaTel);
		position=(EditText) findViewById(R.id.position);
		isTi=(EditText) findViewById(R.id.isTi);
		question=(EditText) findViewById(R.id.question);
		order=(EditText) findViewById(R.id.order);
		wTel=(EditText) findViewById(R.id.wTel);
		yunTime=(EditText) findViewById(R.id.yunTime);
		request=(EditText) findViewById(R.id.request);
		flat=(EditText) findViewById(R.id.flat);
		posType=(EditText) findViewById(R.id.posType);
		xiHua=(EditText) findViewById(R.id.xiHua);
		imgRound=(TextView) findViewById(R.id.imgRound);
		imgRound.setOnClickListener(this);
		imgPos=(TextView) findViewById(R.id.imgPos);
		imgPos.setOnClickListener(this);
		tvPos=(TextView) findViewById(R.id.tvPos);
		tvPos.setOnClickListener(this);
		camera=(Button) findViewById(R.id.camera);
		camera.setOnClickListener(this);
		
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SysApplication.getInstance().addActivity(this);
		// The window feature has to be requested before setContentView adds content, or the
		// platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_luckin_entityupload2);
		setupView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tiaoma_iv:
			// Cleared before scanning, so onRestart can tell a fresh scanned code (non-null) from
			// an ordinary return (null).
			DataUtil.content = null;
			ArrayList<String> code = new ArrayList<String>();
			ArrayList<String> barID = new ArrayList<String>();
			ArrayList<String> barCode = new ArrayList<String>();
			ArrayList<String> pcID = new ArrayList<String>();
			ArrayList<String> codee = new ArrayList<String>();

			Intent i1 = new Intent(this, CaptureActivityPortrait.class);
			i1.putExtra("TAG", "B");
			i1.putStringArrayListExtra("CODE", code);
			i1.putStringArrayListExtra("CODEE", codee);
			i1.putStringArrayListExtra("BarID", barID);
			i1.putStringArrayListExtra("BarCode", barCode);
			i1.putStringArrayListExtra("PCID", pcID);
			i1.putExtra("IsGap", "NO");
			startActivity(i1);
			break;
		case R.id.camera://跳入到拍照列表界面
			Intent i4=new Intent(this, UiLuckinImageMenuActivity.class);
			// Each screen opened from here first saves the typed code to goodsCodeS, for onRestart
			// to restore.
			goodsCodeS=goodsCode.getText().toString();
			i4.putExtra("WMSCK", wmsCK);
			i4.putExtra("ReceShopCode", receShopCode);
			i4.putExtra("SendShopCode", sendShopCode);
			i4.putExtra("ClientID", clientID);
			i4.putExtra("FinalStr", finalClientCode);
			// Values gathered from the last parsed reply go to the photo menu; they stay empty
			// strings if no reply supplied them.
			i4.putIntegerArrayListExtra("NumList", camNumList);
			startActivity(i4);
			break;
		case R.id.searchBtn://查询接口信息，并将其显示在界面上
			goodsCodeStr = goodsCode.getText().toString();
			// An empty input stops here with a prompt; nothing is sent.
			if(goodsCodeStr==null||goodsCodeStr.equals("")){
				toast.ToastShow(context, null, "请输入客户单号");
				return;
			}
			
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
				break;
			}
			// The dialog is shown before the thread starts, because conn1 dismisses it on every
			// path.
			pDialog = MyProgressDialog.createDialog(this);
			pDialog.setMessage("正在查询.....");
			pDialog.show();
			new Thread(conn1).start();
			break;
		case R.id.imgRound://显示调协周边人流图地址的图片
			if(imgList1.size()>0){
				Intent i2=new Intent(this, UiLuckinImageShowActivity.class);
				i2.putStringArrayListExtra("ImageList", imgList1);
				goodsCodeS=goodsCode.getText().toString();
				startActivity(i2);
			}
			break;
		case R.id.imgPos://显示设备摆放位置图片
			if(imgList.size()>0){
				Intent i3=new Intent(this, UiLuckinImageShowActivity.class);
				i3.putStringArrayListExtra("ImageList", imgList);
				goodsCodeS=goodsCode.getText().toString();
				startActivity(i3);
			}
			break;
		case R.id.tvPos:
			String path = tvPos.getText().toString();
			// The link is followed only when it holds a real path: not empty, not the no-video
			// placeholder, and not a .jpg.
			if(path!=null&&!path.equals("")&&!path.equals("暂无视频")&&!path.contains(".jpg")){
				Intent i7=new Intent(this, UiLuckinVedioActivity.class);
				i7.putExtra("PATH", path);
				goodsCodeS=goodsCode.getText().toString();
				startActivity(i7);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a message with a single cancel button that only closes the dialog.
	 */
	private void showResultDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(UiLuckinEntityUploadActivity.this);
        // 设置参数
        builder.setMessage(msg);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
	}
	
	@Override  
    protected void onRestart() {  
        super.onRestart();  
		
		// With no scanned code waiting, the input gets the saved goodsCodeS, or is cleared when
		// none was saved.
		if(DataUtil.content==null){
			if(!goodsCodeS.equals("")){
				goodsCode.setText(""+goodsCodeS); // 返回时设置任务单号
			}else{
				goodsCode.setText("");
			}
		}else{
			goodsCode.setText(DataUtil.content);
			// The scanned code becomes the request code, and the same lookup as the search button
			// runs automatically.
			goodsCodeStr=goodsCode.getText().toString();
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
				return;
			}
			pDialog = MyProgressDialog.createDialog(this);
			pDialog.setMessage("正在查询.....");
			pDialog.show();
			new Thread(conn1).start();
		}
    }
}
