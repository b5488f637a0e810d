/*
 * Shows the photos passed in the intent and uploads them when the button is pressed. onCreate
 * lists their paths, turns each image into Base64 JPEG text, and builds jArr, a JSON array that
 * pairs each generated image name with its data. A click starts a worker thread running
 * shangChuan, which posts jArr with order fields from MySharedPreference, stores the reply in data
 * and signals resultHandler. The handler then shows the reply's Remarks as a toast on the main
 * thread.
 */
package com.lanrarel.truck.selector;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.selector.modelselector.PhotoModel;
import com.lanrarel.truck.util.GlobalConst;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*显示界面，显示图片与文件路径，按确定上传*/
public class UiPicShowActivity extends Activity {
    private Bitmap bitmap;
    /**
     * data is written by the upload thread and read by resultHandler only after the message sent
     * once it is set.
     */
    private String path,data,name;List<String> bList=new ArrayList<String>();
    private ImageView iv;private FileOutputStream fileStream; private GlobalConst gc;
     private TextView tvPath; private connAsyncTask connTask; private String btye=null;
    private JSONArray jArr; private MySharedPreference msp; private List<String> nameList=null,imgList=null;
    private List<String> btyeList=null; 
    //子线程，用来上传数据
    private Runnable conn= new Runnable() {

		@Override
		public void run() {
			// The blocking network call runs here, on its own thread, so the UI thread is not held
			// up.
			shangChuan();
		}
	};
	//主线程，上传完成后由子线程调用，用来显示返回信息，用来确定图片是否上传成功
    private Handler resultHandler=new Handler(){
    	
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
				// If the reply is not JSON or lacks ResultState or Remarks, the exception is
				// caught below and no toast appears.
				JSONObject obje = new JSONObject(data);
				obje.getString("ResultState");
				String ResultStateText=obje.getString("Remarks");
				Toast.makeText(UiPicShowActivity.this, ResultStateText, 1000).show();
			
            	
            }catch (Exception e) {
				e.printStackTrace();
			}
        };
    };
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
        setContentView(R.layout.pic_show);  //加载视图
        connTask=new connAsyncTask(this);
        gc= new GlobalConst(this);
        imgList=new ArrayList<String>();
        nameList=new ArrayList<String>();
        btyeList=new ArrayList<String>();
        msp=new MySharedPreference(this);
        iv=(ImageView)this.findViewById(R.id.imageView1);
        tvPath=(TextView)this.findViewById(R.id.textView1);
		@SuppressWarnings("unchecked")
		List<PhotoModel> photos=(List<PhotoModel>) getIntent()
										.getSerializableExtra("photos");
		
        // With no photos in the intent, the button never gets a listener, so nothing can be
        // uploaded.
        if (photos != null && !photos.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            //采用拼字符串将所要上传的图片路径分别打印
            for (PhotoModel photo : photos) {
            	
                
                // Paths are joined with no separator, so several paths show as one unbroken run of
                // text.
                sb.append(photo.getOriginalPath());      
                imgList.add(photo.getOriginalPath());
            }
           
            tvPath.setText(sb.toString()); //打印图片路径
            //将图片的转化成字节码
            
            jArr= new JSONArray();   //判断大小，利用对象模拟一对一的关系，图片名与字节码
            for(int m=0;m<imgList.size();m++){
            	File file= new File(imgList.get(m));
            	// One missing file ends onCreate here, before jArr is filled and before the button
            	// is wired.
            	if (!file.exists()) {
            		return;
            	}     
            	bitmap = BitmapFactory.decodeFile(imgList.get(m));
				// Quality 80 on a scale of 0 to 100 trades some detail for a smaller upload.
				btye = bitmaptoString(bitmap, 80);
				btyeList.add(btye);
				// The index is added after a literal "_0", so with OrderCode A1, index 3 gives
				// A1_03.jpg and index 12 gives A1_012.jpg.
				name= msp.find("OrderCode") +"_0"+m+".jpg";//抛单号+图片序号，图片名称。
            	nameList.add(name);
               
            		
            	
            }
            
         
            
          
            // btyeList and nameList are filled in the same loop, so index n in both refers to the
            // same image.
            for(int n=0;n<nameList.size();n++){
            	try {
            		JSONObject	jObj = new JSONObject();
            		jObj.put("UpImage",btyeList.get(n));
            		jObj.put("ImageName", nameList.get(n));
            		jArr.put(jObj);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
	       findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 //开启线程，使主线程不会等待子线程运行的结果       
		        new Thread(conn).start();
				
			}
		});
          
        }
    };
    //将图片压缩为JPEG并转换为Base64字符串
    public String bitmaptoString(Bitmap bitmap, int num) {
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, num, bStream);
		byte[] bytes = bStream.toByteArray();
		// Flag 0 is Base64.DEFAULT, which breaks the output into lines.
		string = Base64.encodeToString(bytes,0);
		return string;
	}
    public void ss() {
		
		System.out.println("1234");
	}
    private void shangChuan(){
        try {
        	// The request fields come from shared preferences that are read at upload time.
        	String sUrl=gc.getOperatorName()+"AppServiceProject/TaskBack";
        	JSONObject v = new JSONObject();
        	v.put("ActionType", "UpLoad");
        	v.put("MainGuid", msp.find("MainTaskID"));
        	v.put("DetailTaskGuid", msp.find("DetailTaskID"));
        	v.put("OrderCode", msp.find("OrderCode")); 
        
        	v.put("ImageInfos", jArr);
        	
        	// The reply is stored before the message is sent, so the handler reads the current
        	// response.
        	data=connTask.getStringObj(sUrl,v);   //这里就是处理web方法的地方了
        	resultHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			
		}
    }
    @Override
    protected void onDestroy() {
    	
        super.onDestroy();
    }
}
