/*
 * Runs the login screen: on creation it restores the saved account from the "userInfo"
 * preferences, looks up the server host's IP address on a background thread to show it under the
 * logo, and asks the server for the latest app version. Tapping login first forces an update when
 * the installed version code is below the server's. Otherwise it strips spaces from the account,
 * checks it, screens the device, and posts the credentials through connAsyncTask. Both network
 * calls pass results back the same way: the loader appends the reply to a list, and a Handler
 * reads that list's last element. A successful driver login saves the session, writes the user
 * into a one-row local UserTable and opens UiDriverLocation.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.BaseApp;
import com.lanrarel.truck.R;
import com.lanrarel.truck.sqlite.DBHelper;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.model.Member;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.StringUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;
import com.lanrarel.upgrade.UpdateManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiLogin extends Activity {
    /**
     * Rebuilt by isExist on every call with the name of every table in the database.
     */
    ArrayList<String> tableNameList = null;
    private connAsyncTask asyncLoader; // 异步加载util类实例
    private MySharedPreference preferenceStore;
    private DBHelper helper;
    private SQLiteDatabase writableDatabase;
    private Context context;
    private JSONObject jsonObj;
    /**
     * The "LogIn" object of the last successful login reply; the handler later reads CorpID and
     * address fields from it.
     */
    private JSONObject jsonObjs;// 返回的信息
    private JSONArray driverArr;
    private GlobalConst globalConst;
    /**
     * 进度框
     */
    private MyProgressDialog pDialog = null;
    /**
     * 提示消息框
     */
    private ToastCommon toast;

    public ProgressDialog myprogressDialog;
    private String message;
    private AutoCompleteTextView cardNumAuto;
    private EditText passwordET;
    /**
     * Built from the "Info" entries of a login reply and saved to preferenceStore under MEMUIDARR
     * and CROPNAMEARR.
     */
    private String[] memUidArr;
    private String[] cropNameArr;
    private ArrayList<String> memUidList;
    private ArrayList<String> cropNameList;
    private String visionP;
    private ArrayList<String> listtt = null;
    /**
     * Reply buffer for the version request; getServiceCode hands it to the loader and handlert1
     * reads only its last element.
     */
    private ArrayList<String> listt1 = new ArrayList<String>();
    /**
     * Server version code parsed from the GetVersion reply. It stays 0 until a reply parses, so
     * the login gate banCode < serviceCode cannot trigger before then.
     */
    private int serviceCode;
    /**
     * Each getServiceCode call appends another URL here rather than replacing the list.
     */
    private ArrayList<String> urlList = new ArrayList<String>();
    /**
     * Installed version code; it is set in onCreate and set again in ipHandler.
     */
    private int banCode;
    private String lanrarelA = "A";
    /**
     * "A" means the password is not saved. onCreate reads it with a default of "", so on a first
     * run with nothing stored it takes the else branch: the box is checked and the password field
     * is filled with "".
     */
    private String isSave = "A";
    private TextView version1;
    private String banName = "";
    /**
     * Becomes "LanrarelLogin" when the account with spaces removed has 6 characters, and
     * "AppLogin" otherwise; it is sent as ActionType.
     */
    private String actionType = "AppLogin";
    /**
     * 1 or 0, kept in step with receiveCb by its listener and sent as IsReceiveMsg.
     */
    private int isReceiveMsg = 1;
    private ImageView logo;
    /**
     * Result of the host lookup; it is "" when the lookup fails, and ipHandler replaces that with
     * an error text.
     */
    private String IPAddress1;
    private TextView banZong;
    /**
     * Runs on the main thread once the loader finishes the version request. It reads Version and
     * UpdateUrl from the newest reply, stores the URL under "url", then lets UpdateManager compare
     * serviceCode with the installed version.
     */
    private Handler handlert1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (!NetUtil.isConnected()) {
                toast.ToastShow(context, null, "请检查网络连接");
            } else {
                if (listt1.size() == 0) {
                    toast.ToastShow(context, null, "服务器异常，请稍后重试");
                } else {
                    // Only the last element is read, so any earlier replies left in listt1 are
                    // ignored.
                    String resu = listt1.get(listt1.size() - 1);
                    System.out.println("返回值：resu============" + resu);
                    try {
                        JSONObject j2 = new JSONObject(resu);
                        String c = j2.getString("Version");
                        String upUrl = j2.getString("UpdateUrl");
                        System.out.println("===============" + upUrl);
                        // parseInt throws on a non-numeric Version. The save below is then
                        // skipped, and the update check runs with the previous serviceCode.
                        serviceCode = Integer.parseInt(c);
                        preferenceStore.save("url", upUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UpdateManager manager = new UpdateManager(UiLogin.this,
                            serviceCode);
                    manager.checkUpdate(serviceCode);
                }
            }
        }
    };

    /**
     * Requests the current version from the server. The reply is not returned here; it arrives
     * later in listt1 and is handled by handlert1.
     */
    public void getServiceCode() {
        if (!NetUtil.isConnected()) {
            toast.ToastShow(context, null, "请检查网络连接");
        } else {
            try {
                String url = globalConst.getOperatorName() + "/GetVersion";// 地址
                JSONObject jSON = new JSONObject();
                // The request body names app type "2" and the app's own package.
                jSON.put("AppType", "2");
                jSON.put("AppName", "com.lanrarel.truck");
                urlList.add(url);
                // The loader fills listt1 and then signals handlert1.
                asyncLoader.loadListObj(urlList, listt1, handlert1, jSON);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Runnable IPAddre = new Runnable() {
        @Override
        public void run() {
            try {
                String arr1 = globalConst.getOperatorName().split(":")[1]
                        .substring(2);
                IPAddress1 = GetInetAddress(arr1);
                System.out.println("IP地址：" + IPAddress1);
                ipHandler.sendEmptyMessage(0);
            } catch (Exception e) {
            }
        }
    };
    /**
     * Updates the version label on the main thread after the lookup. With ipTag "A" (startup), a
     * successful lookup shows only the version, and a failed one also shows the base address and
     * an error text. With "B" (set by tapping the logo), it always shows the address, the IP or
     * the error text, and the version.
     */
    private Handler ipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                banName = context.getPackageManager().getPackageInfo(
                        "com.lanrarel.truck", 0).versionName;
                banCode = context.getPackageManager().getPackageInfo(
                        "com.lanrarel.truck", 0).versionCode;
                System.out.println("版本信息：" + banName + "======" + banCode);
                if (ipTag.equals("A")) {
                    if (IPAddress1 != null && !IPAddress1.equals("")) {
                        banZong.setText("样例运输集团V" + banName);
                    }else{
                        IPAddress1 = "域名解析错误，无法获取IP地址";
                        banZong.setText(globalConst.getOperatorName() + "\n"
                                + IPAddress1 + "\n\n\n" + "样例运输集团V"
                                + banName);
                    }
                } else {
                    if(IPAddress1 == null || IPAddress1.equals("")){
                        IPAddress1 = "域名解析错误，无法获取IP地址";
                    }
                    banZong.setText(globalConst.getOperatorName() + "\n"
                            + IPAddress1 + "\n\n\n" + "样例运输集团V"
                            + banName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns the textual form of the address resolved for host, or "" when the name cannot be
     * resolved; it blocks, so it must run off the main thread.
     */
    public String GetInetAddress(String host) {
        String IPAddress = "";
        try {
            IPAddress = InetAddress.getByName(host).getHostAddress();
            System.out.println(IPAddress);
        } catch (UnknownHostException e) {
            e.printStackTrace();

        }
        return IPAddress;
    }

    // 声明控件
    private Button login;
    private CheckBox savePasswordCB;
    private CheckBox receiveCb;
    /**
     * 用户名，密码
     */
    private String UserName, PassWord;
    /** * sharedPreferences */
    private SharedPreferences userPrefs;
    private ImageView clearCardButton;
    private ImageView clearPasswordButton;
    private String uuid;

    @Override public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // When the launcher brings an existing task to the front, finishing here leaves that task
        // showing instead of stacking another login screen over it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.ui_login);
        globalConst = new GlobalConst(this);
        banZong = (TextView) findViewById(R.id.company);
        version1 = (TextView) findViewById(R.id.textView1);
        context = getApplicationContext();
        helper = new DBHelper(context);
        // Opened once and shared by isExist and createTable.
        writableDatabase = helper.getWritableDatabase();
        try {
            String banName1 = context.getPackageManager().getPackageInfo(
                    "com.lanrarel.truck", 0).versionName;
            version1.setText("V" + banName1);
            banCode = context.getPackageManager().getPackageInfo(
                    "com.lanrarel.truck", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView view = (TextView) findViewById(R.id.textBan);
        // 创建子线程解析域名
        new Thread(IPAddre).start();
        logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches ipHandler to the form that always shows the full address details, then
                // runs the lookup again.
                ipTag = "B";
                new Thread(IPAddre).start();
            }
        });
        // Toast生成
        toast = ToastCommon.createToastConfig();
        // 清空列表
        clearCardButton = (ImageView) findViewById(R.id.ib1);
        // 清空密码
        clearPasswordButton = (ImageView) findViewById(R.id.ib2);
        preferenceStore = new MySharedPreference(this);
        cardNumAuto = (AutoCompleteTextView) findViewById(R.id.cardNumAuto);
        passwordET = (EditText) findViewById(R.id.passwordET);
        // 异步加载util类实例化
        asyncLoader = new connAsyncTask(this);
        clearCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardNumAuto.setText("");
                cardNumAuto.setFocusable(true);
                cardNumAuto.setFocusableInTouchMode(true);
                cardNumAuto.requestFocus();
                cardNumAuto.findFocus();
            }
        });
        clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordET.setText("");
                passwordET.setFocusable(true);
                passwordET.setFocusableInTouchMode(true);
                passwordET.requestFocus();
                passwordET.findFocus();
            }
        });
        // Called only after toast, preferenceStore and asyncLoader exist, because getServiceCode
        // and handlert1 use all three.
        getServiceCode();
        login = (Button) findViewById(R.id.login);
        // 登录按钮侦听器
        login.setOnClickListener(new LoginListener());
        savePasswordCB = (CheckBox) findViewById(R.id.savePasswordCB);
        receiveCb = (CheckBox) findViewById(R.id.isRecevieMsg);
        userPrefs = getSharedPreferences("userInfo", MODE_PRIVATE);
        // 设置成不可见
        passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Prefills the last account saved by a successful driver login.
        cardNumAuto.setText(userPrefs.getString("USER_NAME", ""));
        lanrarelA = userPrefs.getString("NEIBU", "");
        isSave = userPrefs.getString("SAVEPASS", "");
        // The saved password is restored only when SAVEPASS is not "A".
        if (isSave.equals("A")) {
            savePasswordCB.setChecked(false);
        } else {
            savePasswordCB.setChecked(true);
            passwordET.setText(userPrefs.getString("PASSWORD", ""));
        }
        receiveCb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    isReceiveMsg = 1;
                } else {
                    isReceiveMsg = 0;
                }
            }
        });
        // 自动补全部分开始----------------------------------------------------------------------------
        cardNumAuto.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start,
                                                int before, int count) {
                // 需要提示的字符串数组
                String[] ss = new String[userPrefs.getAll().size()];
                // The suggestions are the key names stored in userInfo (such as USER_NAME and
                // SAVEPASS), and the adapter is rebuilt on every text change.
                String[] allUserName = userPrefs.getAll().keySet()
                        .toArray(new String[0]);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        UiLogin.this,
                        android.R.layout.simple_dropdown_item_1line, allUserName);
                // 设置适配器
                cardNumAuto.setAdapter(adapter);

            }

            @Override public void beforeTextChanged(CharSequence s, int start,
                                                    int count, int after) {

            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        // 自动补全部分 结束 --------------------------------------------------------------------------
    }

    /**
     * 定义成为一监听器
     */
    class LoginListener implements View.OnClickListener {
        /**
         * Login is blocked while the server reports a newer version code; the tap only shows the
         * update prompt.
         */
        public void onClick(View view) {

            if (banCode < serviceCode) {
                UpdateManager manager = new UpdateManager(UiLogin.this,
                        serviceCode);
                manager.checkUpdate(serviceCode);
            } else {
                System.out.println("actionType====" + actionType);
               UserName = cardNumAuto.getText().toString();
               PassWord = passwordET.getText().toString();

                if (UserName == null || PassWord == null) {
                    toast.ToastShow(context, null, "用户名或密码不能为空");
                    return;
                }
                if (UserName.equals("") || PassWord.equals("")) {
                    toast.ToastShow(context, null, "用户名或密码不能为空");
                    return;
                } else {
                	// Removes spaces one character at a time; for example, "123 4567 8901" becomes
                	// "12345678901", which has 11 characters and passes the length check below.
                	int len = UserName.length();
                    StringBuffer sb = new StringBuffer();
                    // 去掉字符串中的空格
                    for (int i = 0; i < len; i++) {
                        String u = UserName.substring(i, i + 1);
                        if (u != null && !u.equals(" ")) {
                            sb.append(u);
                        }
                    }
                    String twoName = sb.toString();
                    if (twoName.length() == 6) {
                        actionType = "LanrarelLogin";
                    } else {
                        actionType = "AppLogin";
                    }
                    UserName = twoName;// 赋值给用户名
                }

                if (UserName == null || PassWord == null) {
                    toast.ToastShow(context, null, "用户名或密码不能为空");
                    return;
                }
                // After spaces are stripped, only an 11-character account goes on to the request.
                if (UserName.length() != 11) {
                    toast.ToastShow(context, null, "请在帐号中输入11位手机号码");
                    return;
                }
                if (UserName.equals("") || PassWord.equals("")) {
                    toast.ToastShow(context, null, "用户名或密码不能为空");
                } else {
                    System.out.println("登陆的时候，关联的ID："+clientRegistrationId);
                    // Fresh lists for each attempt, so "Info" entries from an earlier reply do not
                    // pile up.
                    memUidList = new ArrayList<String>();
                    cropNameList = new ArrayList<String>();
                    // 显示进度Dialog
                    pDialog = MyProgressDialog.createDialog(UiLogin.this);
                    pDialog.setMessage("  正在登陆中，请稍候...  ");
                    pDialog.show();
                    // 登录
                    initAsytesk();
                }
            }
        }
    }

    /**
     * 异步加载
     */
    private void initAsytesk() {
        // Builds and sends the login request. It returns early, closing the dialog, when the
        // network is down or the device is rejected.
        if (!NetUtil.isConnected()) { // 没有网络的提示
            pDialog.dismiss();
            toast.ToastShow(context, null, "请检查网络连接");
        } else {
            try {
                // 判断是否是模拟器登录
                product = android.os.Build.MODEL;
                if (product.equals("GT-I8268") ||
                        product.equals("vivo X20") ||
                        product.equals("vivo Y93") ||
                        product.contains("SM-J3119") ||
                        product.equals("SM-J5008") ||
                        product.equals("V1818CA") ||
                        product.equals("SM-G5500") ||
                        product.equals("SM-G6100") ||
                        product.equals("ALP-AL00") ||
                        product.contains("MIX 2S") ||
                        product.equals("SM-A3050") ||
                        product.equals("OPPO R9s") ||
                        product.equals("Redmi Note 7 Pro")) {

                } else if (product.equals("MuMu")) {
                    pDialog.dismiss();
                    toast.ToastShow(context, null, "违规使用模拟器，请更换手机登录");
                    return;
                } else {
                    if (notHasLightSensorManager(this)) {
                        pDialog.dismiss();
                        toast.ToastShow(context, null, "违规使用模拟器，请更换手机登录");
                        return;
                    }
                }
                // For example "Android_9_1.2". banName is filled only by ipHandler, so it is "" if
                // that has not run yet.
                visionP = "Android" + "_" + Build.VERSION.RELEASE + "_"
                        + banName;
                TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // getDeviceId can throw, for example a SecurityException without phone-state
                    // permission; uuid then falls back to "".
                    uuid = TelephonyMgr.getDeviceId();
                } catch (Exception e) {
                    uuid = "";
                }
                JSONObject paramL = new JSONObject();
                ArrayList<String> urlListL = new ArrayList<String>();
                paramL.put("UserName", UserName);
                paramL.put("PassWord", PassWord);
                paramL.put("ActionType", actionType);
                paramL.put("AppPackageName", "com.lanrarel.truck");
                paramL.put("LoginType", "1");
                paramL.put("PhoneVersion", visionP);
                paramL.put("PhoneProduct", product);
                paramL.put("Uuid", "JG");
                paramL.put("Token", "");
                paramL.put("IsReceiveMsg", isReceiveMsg);
                paramL.put("ClientID", clientRegistrationId);
                // The login URL is the operator base address with "Login" appended directly.
                String url = globalConst.getOperatorName() + "Login";
                urlListL.add(url);
                // The reply lands in list and is processed by handler.
                asyncLoader.loadListObj(urlListL, list, handler, paramL);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private Boolean response;// 成功与失败的标志
    private String result;
    private String type;
    private String trueName;
    private String telePhone, department, writeTime, userGuid;
    /**
     * Reply buffer for the login request; handler reads its last element.
     */
    private ArrayList<String> list = new ArrayList<String>();
    private Member member;
    private List<Member> members;
    private String product;
    private String clientRegistrationId = "";
    /**
     * "A" until the logo is tapped, then "B"; it selects the label format in ipHandler.
     */
    private String ipTag = "A";

    /**
     * 登陆接口返回数据的操作
     */
    private Handler handler = new Handler() {
        private String cstr;
        private String cropId;
        private String cProvince;
        private String cCity;
        private String cCountry;
        private String cAddress;

        // Closes the dialog, then parses the newest reply. On Success it reads the "LogIn" object,
        // rejects voided accounts, and fills the member, name, phone and GUID fields. It then acts
        // on Type: for a driver it saves the session and calls createTable, which navigates on.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!NetUtil.isConnected()) {
                pDialog.dismiss();
                toast.ToastShow(context, null, "请检查网络连接");
            } else {
                if (list.size() == 0) {
                    pDialog.dismiss();
                    toast.ToastShow(context, null, "服务器异常，请稍候重试");
                } else {
                    pDialog.dismiss();
                    try {
                        result = list.get(list.size() - 1);
                        if (result == null || result.equals("")) {
                            toast.ToastShow(context, null, "服务器异常，请稍候重试");
                            return;
                        }
                        System.out.println("ss==" + result);
                        if (!StringUtil.isEmpty(result)) {
                            // "Success" and "Type" must both exist; if either is missing, the
                            // exception skips straight to the code after the catch.
                            response = new JSONObject(result)
                                    .getBoolean("Success");
                            type = new JSONObject(result).getString("Type");
                            if (response) {
                                jsonObjs = new JSONObject(result)
                                        .getJSONObject("LogIn");
                                System.out
                                        .println("jsonObjs:" + jsonObjs.toString());
                                driverArr = jsonObjs.getJSONArray("Info");
                                // 账号信息中姓名为空说明该账号被作废
                                boolean isPerson = true;
                                if (driverArr.length() != 0 && driverArr != null) {
                                    for (int i = 0; i < driverArr.length(); i++) {
                                        JSONObject driverItem = driverArr
                                                .getJSONObject(i);
                                        if (driverItem.getString("PersonName")
                                                .equals("")) {
                                            isPerson = false;
                                            break;
                                        }
                                        memUidList.add(driverItem
                                                .getString("MembGUID"));
                                        cropNameList.add(driverItem
                                                .getString("CorpName"));
                                    }
                                    // 集合转成字符串数组
                                    memUidArr = memUidList
                                            .toArray(new String[memUidList
                                                    .size()]);
                                    cropNameArr = cropNameList
                                            .toArray(new String[cropNameList
                                                    .size()]);
                                    // 保存有这几个账户信息的
                                    preferenceStore.set("MEMUIDARR", memUidArr);
                                    preferenceStore.set("CROPNAMEARR",
                                            cropNameArr);
                                }
                                if (!isPerson) {
                                    toast.ToastShow(context, null,
                                            "该用户信息被作废，请联系运营部");
                                    return;
                                } else {
                                    if (jsonObjs == null) {
                                        toast.ToastShow(context, null, "没有获取到用户信息");
                                        return;
                                    } else {
                                        members = new ArrayList<Member>();
                                        member = new Member();
                                        member.setAccountAmount(jsonObjs
                                                .getString("AccountAmount"));
                                        member.setMembGUID(jsonObjs
                                                .getString("MembGUID"));
                                        members.add(member);
                                        trueName = jsonObjs
                                                .getString("PersonName");
                                        telePhone = jsonObjs
                                                .getString("TransPhone");
                                        department = jsonObjs
                                                .getString("CorpName");
                                        writeTime = jsonObjs
                                                .getString("WriteTime");
                                        userGuid = jsonObjs
                                                .getString("UserGUID");
                                        BaseApp.MembGUID = members.get(0)
                                                .getMembGUID();
                                        // Rounds the balance to two decimals; for example,
                                        // "123.456" gives 12345.6, which rounds to 12346 and
                                        // becomes 123.46.
                                        BaseApp.AccountAmount = Math
                                                .round(Double.parseDouble(members
                                                        .get(0).getAccountAmount()) * 100) / 100.0;
                                    }
                                }

                            } else {
                                message = new JSONObject(result)
                                        .getString("Remark");
                                toast.ToastShow(context, null, message);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // type is a field, so a value from an earlier reply is kept if this reply
                    // failed before "Type" was read.
                    if (type == null) {
                        pDialog.dismiss();
                        toast.ToastShow(context, null, "系统故障，请检查网络之后重新登录");
                    } else {
                        // 判断 真实姓名 ，考虑当真实姓名为空的情况
                        if (trueName == null || trueName.equals("")) {
                            pDialog.dismiss();
                            trueName = "登录成功后返回获取到的真实姓名为空,手机号为" + UserName;
                        }
                        // 说明是内部员工登陆
                        if (type.equals("Lanrarel")) {
                            // Internal staff: CorpID is saved under DDDDCROP and the province,
                            // city and area are joined into cstr.
                            try {
                                cropId = jsonObjs.getString("CorpID");
                                preferenceStore.save("DDDDCROP", cropId);
                                cProvince = jsonObjs.getString("ProvinceName");
                                cCity = jsonObjs.getString("CityName");
                                cCountry = jsonObjs.getString("AreaName");
                                cAddress = jsonObjs.getString("AddressName");
                                cstr = cProvince + cCity + cCountry;

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // 司机账号登陆成功后保存登录信息
                        if (type.equals("Driver")
                                & savePasswordCB.isChecked() == true) {
                            // 登陆成功后,保存用户名跟密码以及保存的标记-----SAVEPASS
                            final SharedPreferences.Editor editor = userPrefs.edit();
                            editor.putString("USER_NAME", UserName);
                            editor.putString("PASSWORD", PassWord);
                            editor.putString("SAVEPASS", "B");
                            editor.commit();
                            // 停止动画播放
                            pDialog.dismiss();
                            // 司机账号获取到的手机号
                            BaseApp.DriverPhone = UserName;
                            BaseApp.TRUENAME = trueName;
                            BaseApp.USERGUID = userGuid;
                            // 赋值给preferenceStore
                            preferenceStore.save("NAME", UserName);
                            preferenceStore.save("TP", telePhone);
                            preferenceStore.save("PWD", PassWord);
                            preferenceStore.save("TRUENAME", trueName);
                            System.out.println("跳转到主界面时：" + trueName);
                            preferenceStore.save("USERGUID", userGuid);
                            // 本地数据库的操作
                            createTable(UserName, trueName);
                        } else if (type.equals("Driver")
                                & savePasswordCB.isChecked() == false) {
                            // 停止动画播放
                            pDialog.dismiss();
                            // 不保存密码的时候
                            final SharedPreferences.Editor editor = userPrefs.edit();
                            editor.putString("USER_NAME", UserName);
                            editor.putString("SAVEPASS", "A");
                            editor.commit();
                            // 司机账号获取到的手机号
                            BaseApp.DriverPhone = UserName;
                            BaseApp.USERGUID = userGuid;
                            BaseApp.TRUENAME = trueName;
                            preferenceStore.save("NAME", UserName);
                            preferenceStore.save("PWD", PassWord);
                            preferenceStore.save("TRUENAME", trueName);
                            preferenceStore.save("TP", telePhone);
                            preferenceStore.save("USERGUID", userGuid);
                            // 本地数据库的操作
                            createTable(UserName, trueName);
                        } else if (type.equals("Driver")
                                & savePasswordCB.isChecked() == true) {
                            // 登陆成功后,保存用户名跟密码以及保存的标记-----SAVEPASS
                            final SharedPreferences.Editor editor = userPrefs.edit();
                            editor.putString("USER_NAME", UserName);
                            editor.putString("PASSWORD", PassWord);
                            editor.putString("SAVEPASS", "B");
                            editor.commit();
                            // 停止动画播放
                            pDialog.dismiss();
                            // 司机账号获取到的手机号
                            BaseApp.DriverPhone = UserName;
                            BaseApp.USERGUID = userGuid;
                            BaseApp.TRUENAME = trueName;
                            // 赋值给preferenceStore
                            preferenceStore.save("NAME", UserName);
                            preferenceStore.save("PWD", PassWord);
                            preferenceStore.save("TRUENAME", trueName);
                            preferenceStore.save("USERGUID", userGuid);
                            preferenceStore.save("TP", telePhone);
                            // 本地数据库的操作
                            createTable(UserName, trueName);
                        } else if (type.equals("Driver")
                                & savePasswordCB.isChecked() == false) {
                            // 停止动画播放
                            pDialog.dismiss();
                            // 不保存密码的时候
                            final SharedPreferences.Editor editor = userPrefs.edit();
                            editor.putString("SAVEPASS", "A");
                            editor.putString("USER_NAME", UserName);
                            editor.commit();
                            // 司机账号获取到的手机号
                            BaseApp.DriverPhone = UserName;
                            BaseApp.USERGUID = userGuid;
                            BaseApp.TRUENAME = trueName;
                            preferenceStore.save("NAME", UserName);
                            preferenceStore.save("PWD", PassWord);
                            preferenceStore.save("TP", telePhone);
                            // 保存真实姓名
                            preferenceStore.save("TRUENAME", trueName);
                            preferenceStore.save("USERGUID", userGuid);
                            // 本地数据库的操作
                            createTable(UserName, trueName);
                        }
                    }
                }
            }
        }
    };

    /**
     * 判断指定的表在数据库中是否存在
     */
    public boolean isExist(String tableName) {
        // Reads every table name from sqlite_master and reports whether one equals tableName
        // exactly (case-sensitive); it also refreshes tableNameList as a side effect.
        boolean isExist = false;
        // 查询表
        Cursor c1 = writableDatabase.rawQuery(
                "select name from sqlite_master where type='table'", null);
        tableNameList = new ArrayList<String>();
        if (c1 != null) {
            while (c1.moveToNext()) {
                String name = c1.getString(0);
                System.out.println("表的名称：" + name);
                tableNameList.add(name);
            }
            c1.close();
        }
        // 检查此表名在集合中是否存在
        if (tableNameList.size() != 0) {
            for (int i = 0; i < tableNameList.size(); i++) {
                if (tableName.equals(tableNameList.get(i))) {
                    isExist = true;
                    break;
                } else {
                    isExist = false;
                }
            }
            if (isExist == true) {
                return true;
            }
        }

        return false;
    }

    // 检查是否有光线感应器
    public static Boolean notHasLightSensorManager(Context context) {
        // Returns true when the device reports no default light sensor; initAsytesk treats that as
        // an emulator.
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_LIGHT);
        if (null == sensor) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建数据库表
     */
    public void createTable(String userName, String trueName) {
        try {
            if (isExist("UserTable")) {
                // 清空表
                writableDatabase.execSQL("delete from UserTable");
            } else {
                // 创建用户表
                writableDatabase.execSQL("create table if not exists UserTable (id integer primary key autoincrement,userName varchar,trueName varchar)");
            }
            System.out.println("登陆时的参数：" + userName + ":" + trueName);
            // 给表添加数据
            ContentValues cv = new ContentValues();
            cv.put("userName", userName);
            cv.put("trueName", trueName);
            writableDatabase.insert("UserTable", null, cv);
            // 页面跳转
            Intent i = new Intent(UiLogin.this, UiDriverLocation.class);
            i.putExtra("JIAN", "B");
            // The extra uses the UserName field rather than the parameter; in both calls shown
            // they hold the same value.
            i.putExtra("DUserName", UserName);
            i.putExtra("TrueName", trueName);
            i.putExtra("TP", telePhone);
            i.putExtra("DP", department);
            i.putExtra("WT", writeTime);
            i.putExtra("UG", userGuid);
            i.putExtra("TI", "A");
            // 清空LoadType
            preferenceStore.save("LoadType", "");
            startActivity(i);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
