/*
 * Gathers the app's global constants into nested static classes, each a namespace reached by a
 * qualified name such as C.api.login or C.tip.networkPoor; there are no methods and no instances.
 * Nearly every field is a static final primitive or String set from a constant expression, so the
 * compiler copies its value into each class that uses it, and changing one means recompiling those
 * users. The only state shared at run time is the pair of mutable display sizes and the AREA_IDS
 * list, which the static block of C.constant fills the first time that class is initialised.
 */
package com.lanrarel.truck;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * APP常量配置类。
 * 将应用中使用的全局常量写在此类内部
 */
public final class C {

    // Tag
    private static final String TAG = "C";

    /**
     * Non-final, so any code may overwrite these two sizes; both start at 0 and stay 0 until
     * something assigns them, so a reader computing a ratio such as displayWidth / displayHeight
     * must rule out 0 first.
     */
    public static int displayWidth = 0;
    public static int displayHeight = 0;

    /**
     * 操作相关常量
     */
    public static final class action {

        /**
         * Codes for the two edit-text cases; CONFIG (2001) and COMMENT (2002) must stay distinct
         * so a receiver can branch on the code. This class is C.action.edittext, and
         * C.intent.action is a separate class with the same simple name, so a bare reference to
         * action depends on the imports in scope.
         */
        public static final class edittext {
            public static final int CONFIG = 2001;
            public static final int COMMENT = 2002;
        }
    }

    /**
     * Api相关常量
     */
    public static final class api {
        /**
         * 除base外均为相对地址。
         */
        public static final String base = "http://member.truckapp.example:8011"; // 公共地址
        /**
         * Every path from here down starts with a slash and is relative, while base ends without
         * one, so the full address is base + path with nothing inserted, giving exactly one
         * separator, e.g. base followed by /servlet/logIn for login.
         */
        public static final String index_pic = "/Interface/getAdposition.html";// 首页广告图
        public static final String searchrokingoods = "/servlet/GetLanrarelGoodsInfo";// 查询货源
        public static final String rokinprice = "/servlet/getLanrarelGoodsPrice";// 查询货物运价
        public static final String bidforrokin = "/servlet/saveTradingQuote";// 保存报价
        public static final String dealorder = "/servlet/regBargainRecord";// 成交登记
        public static final String signregister = "/servlet/saveSignInfo";// 签收登记
        public static final String waste = "/servlet/getServiceRecord";// 服务记录
        public static final String registerdeal = "/servlet/saveBargainRecord";// 保存成交记录
        public static final String myveh = "/servlet/getMyVehicles";// 我的车辆
        public static final String updateveh = "/servlet/updateVehicles";// 修改车辆信息
        public static final String addveh = "/servlet/saveVehicles";// 增加车辆
        public static final String deleteveh = "/servlet/deleteVehicles";// 删除车辆
        public static final String adddriver = "/servlet/saveDrivers";// 增加司机
        public static final String deletedriver = "/servlet/deleteDrivers";// 删除司机

        public static final String checkidcard = "/servlet/Idcard";// 身份证验证
        public static final String login = "/servlet/logIn";//登录
        public static final String recharge = "/servlet/getChargeStatics";// 充值统计
        public static final String rechargeonline = "/servlet/alipayMobile";// 在线充值
        public static final String mymission = "/servlet/getMyMissions";// 我的任务
        public static final String drivermissionsundone = "/servlet/getDriverOrder";// 司机订单
        public static final String mygood = "/servlet/getGoodsAll";// 我的货源
        public static final String mydriver = "/servlet/getDrivers";// 我的司机
        public static final String updatedriver = "/servlet/updateDrivers";// 修改司机信息
        public static final String exceptionregister = "/servlet/saveUnusalInfo";// 异常登记
        public static final String uploadLocation = "/servlet/saveLocation";// 上传当前位置
        public static final String evaluategoodowner = "/servlet/saveGoodsEvaluated";// 评价货主
        public static final String deletegood = "/servlet/deleteGoodsInfo";// 删除货源
        public static final String cargotype = "/servlet/getCargoTypeName";// 获取货物类型
        public static final String vehtype = "/servlet/getVehTypeName";// 获取车辆类型

    }

    /**
     * 应用常量
     */
    public static final class app {
        /**
         * A plain string: nothing ties it to the Java package that declares C, so renaming either
         * leaves the other unchanged.
         */
        public static final String PACKAGENAME = "com.oyekeji.wpmerchant";
        /**
         * A String, not an int, so comparisons need equals(); "1" and 1 do not match.
         */
        public static final String SRCTYPECODE = "1";
    }

    /**
     * 通用常量
     */
    public static final class constant {
        /**
         * Message codes: ENABLE_VIEW, ENABLE_VIEW2 and DISABLED_AUTHCODE are consecutive (333333
         * to 333335), and the codes from here down to NEED_RELOGIN are all distinct, which a
         * handler switching on them relies on; a new code must avoid every value already here,
         * including the HTTP statuses below.
         */
        public static final int ENABLE_VIEW = 333333;// 可以控制View可点击的信息
        public static final int ENABLE_VIEW2 = 333334;// 可以控制View可点击的信息
        public static final int ENABLE_SLIDINGMENU = 555555;// 可以控制SlidingMenu的点击开启
        public static final int DISABLED_AUTHCODE = 333335;// 验证码失效
        public static final int REQ_ADDRESS_ERROR = 1001;// 获取地址失败
        public static final int DISMISS_PROGRESS_DIALOG = 666666;// 销毁加载框
        public static final int CANCEL_DIALOG = 777777;// 提示框消失
        /**
         * final fixes only the reference: the ArrayList itself stays mutable and is filled by the
         * static block below, which must stay after this line, because static initialisers run in
         * source order and the list is null until this initialiser has run.
         */
        public static final ArrayList<Integer> AREA_IDS = new ArrayList<>();// 区县ID
        /**
         * TODAY_ALL through RECORD_FILE run consecutively from 100001 to 100007.
         */
        public static final int TODAY_ALL = 100001;// 今日全部
        public static final int TODAY_DISTRI = 100002;// 今日配送
        public static final int TOMORROW_ALL = 100003;// 明日全部
        public static final int TOMORROW_DISTRI = 100004;// 明日配送
        public static final int KITCHENPHOTO = 100005;// 厨房照片
        public static final int SPECIALTYPHOTO = 100006;// 招牌菜照片
        public static final int RECORD_FILE = 100007;// 存录音文件
        public static final int CHECK_NETWORK_STATE = 111111;// 检查网络
        public static final int NEED_RELOGIN = 111112;// 需要重新登录

        /**
         * 60 * 1000 = 60000, which is 60 seconds when taken as milliseconds, the unit that
         * HttpURLConnection's setConnectTimeout and setReadTimeout use; the connect and read
         * timeouts are equal.
         */
        public static final int CON_TIME_OUT = 60 * 1000;// 连接超时
        public static final int READ_TIME_OUT = 60 * 1000;// 读取超时

        // 网络连接异常状态码
        public static final int CONTENT_OK = HttpURLConnection.HTTP_OK;// 内容正常返回
        /**
         * These HttpURLConnection fields are the standard status numbers: CONTENT_OK 200,
         * NO_CONTENT 204, INTERNAL_SERVER_ERROR 500, BAD_REQUEST 400, NETWORK_ERROR 404 and
         * FORBIDDEN 403.
         */
        public static final int NO_CONTENT = HttpURLConnection.HTTP_NO_CONTENT;// 无内容返回
        public static final int INTERNAL_SERVER_ERROR = HttpURLConnection.HTTP_INTERNAL_ERROR;// 内部服务器错误
        public static final int BAD_REQUEST = HttpURLConnection.HTTP_BAD_REQUEST;// 请求错误
        public static final int NETWORK_ERROR = HttpURLConnection.HTTP_NOT_FOUND;// 服务器端无法连接
        /**
         * REQUEST_EXCEPTION (401) and NETWORK_POOR (402) are plain literals in the same range as
         * real HTTP statuses, so an int compared against them also matches a server's own 401 or
         * 402 response.
         */
        public static final int REQUEST_EXCEPTION = 401;// 请求异常
        public static final int NETWORK_POOR = 402;// 网络不给力
        public static final int FORBIDDEN = HttpURLConnection.HTTP_FORBIDDEN;// 403，请求禁止
        /**
         * 504 is the standard HTTP gateway-timeout status, the same value as
         * HttpURLConnection.HTTP_GATEWAY_TIMEOUT.
         */
        public static final int GATEWAY_TIMEOUT = 504;// Gateway Time-out

        /**
         * A compile-time false constant: code guarded by if (DEVELOPER_MODE) is left out of the
         * compiled classes, and turning it on needs every user recompiled.
         */
        public static final boolean DEVELOPER_MODE = false;// 是否为开发者模式
        /**
         * A String, so compare with equals(); the text "201" and the number 201 are different
         * values.
         */
        public static final String FAILED_STATE = "201";// 失败状态
        /**
         * The three clip types run consecutively from 0 to 2, so they can also serve as indexes
         * into a three-element array.
         */
        public static final int CLIP_TYPE_CAMERA = 0;// 拍照裁剪
        public static final int CLIP_TYPE_PICTURE = 1;// 图片裁剪
        public static final int CLIP_TYPE_ALBUM = 2;// 相册裁剪

        static {
            // Runs once, when C.constant is initialised; reading only its inlined int or String
            // constants does not trigger this, but the first read of AREA_IDS does. The values and
            // their order match areasid B_01 to B_19, so AREA_IDS.get(i) equals the field numbered
            // i + 1, e.g. get(17) is 110228, the same as B_18.
            AREA_IDS.add(Integer.valueOf(110101));
            // Elements are Integer objects, so remove(110101) with an int argument is taken as an
            // index, not a value, and throws IndexOutOfBoundsException on this 19-element list;
            // remove(Integer.valueOf(110101)) removes by value.
            AREA_IDS.add(Integer.valueOf(110102));
            AREA_IDS.add(Integer.valueOf(110103));
            AREA_IDS.add(Integer.valueOf(110104));
            AREA_IDS.add(Integer.valueOf(110105));
            AREA_IDS.add(Integer.valueOf(110106));
            AREA_IDS.add(Integer.valueOf(110107));
            AREA_IDS.add(Integer.valueOf(110108));
            AREA_IDS.add(Integer.valueOf(110109));
            AREA_IDS.add(Integer.valueOf(110110));
            AREA_IDS.add(Integer.valueOf(110111));
            AREA_IDS.add(Integer.valueOf(110112));
            AREA_IDS.add(Integer.valueOf(110113));
            AREA_IDS.add(Integer.valueOf(110114));
            AREA_IDS.add(Integer.valueOf(110115));
            AREA_IDS.add(Integer.valueOf(110116));
            AREA_IDS.add(Integer.valueOf(110117));
            // The run jumps here from 110117 to 110228, so the list is not one continuous range
            // and membership must be checked with contains(), not by comparing against bounds.
            AREA_IDS.add(Integer.valueOf(110228));
            AREA_IDS.add(Integer.valueOf(110229));
        }

        /**
         * 地区ID常量。
         */
        public static final class areasid {
            /**
             * Each B_nn holds the same value as the element at index nn - 1 of AREA_IDS; nothing
             * links the two, so a change here needs the matching add() above changed too.
             */
            public static final int B_01 = 110101;
            public static final int B_02 = 110102;
            public static final int B_03 = 110103;
            public static final int B_04 = 110104;
            public static final int B_05 = 110105;
            public static final int B_06 = 110106;
            public static final int B_07 = 110107;
            public static final int B_08 = 110108;
            public static final int B_09 = 110109;
            public static final int B_10 = 110110;
            public static final int B_11 = 110111;
            public static final int B_12 = 110112;
            public static final int B_13 = 110113;
            public static final int B_14 = 110114;
            public static final int B_15 = 110115;
            public static final int B_16 = 110116;
            public static final int B_17 = 110117;
            /**
             * B_18 and B_19 break the sequence at the same point as the list does.
             */
            public static final int B_18 = 110228;
            public static final int B_19 = 110229;
        }

    } // end class constant

    /**
     * 错误提示常量
     */
    public static final class err {
        /**
         * Most entries are whole display sentences, but inputErr and largeErr hold bare phrases
         * rather than complete messages.
         */
        public static final String acceptOrderErr = "确认订单失败";
        public static final String authcodeErr = "你输入的验证码不正确";
        public static final String bankaddressEmpty = "请选择银行卡办卡的所在省/市/自治区";
        public static final String bankcardIdErr = "银行卡卡号输入有误";
        public static final String banknameEmpty = "请选择银行卡所属银行";
        public static final String chooseErrDate = "所选起始日期需在当前月内";
        public static final String delItemErr = "删除项目失败";
        public static final String getEntertimeErr = "获取入驻时间失败！";
        public static final String getRecordDataErr = "获取记录列表数据失败";
        public static final String idcardErr = "身份证号错误";
        public static final String inputErr = "请输入";
        /**
         * jsonFormat and jsonFormatErr carry the same text, as do message and messageErr, so
         * either name of a pair shows the same message.
         */
        public static final String jsonFormat = "消息格式错误";
        public static final String jsonFormatErr = "消息格式错误";
        public static final String largeErr = "过大";
        public static final String lengthErr = "长度错误";
        public static final String loginValidateErr = "登录失败，确认登录信息。";
        public static final String message = "消息错误";
        public static final String messageErr = "消息错误";
        public static final String moneyEmptyErr = "需要输入提现金额";
        /**
         * The text tells the user the whole balance will be withdrawn, so it suits only a flow
         * that caps the amount rather than rejecting it.
         */
        public static final String moneyGreaterErr = "输入的提现金额数大于余额,提取所有余额";
        public static final String networkErr = "网络错误";
        public static final String networkPoor = "网络不给力，请重新提交";
        public static final String obtainDataErr = "获取数据失败";
        public static final String orderidEmptyErr = "请输入订单号！";
        public static final String phonenumErr = "你输入的手机号不正确";
        public static final String queryOrderErr = "查询订单失败！";
        public static final String registerFail = "注册失败！";
        public static final String serverErr = "请求服务器出现异常，请重新提交！";
        public static final String submitFail = "提交数据失败，请检查后重新提交";
        public static final String synchOrderErr = "同步线下订单失败";
        public static final String timeLargeErr = "设置过大";
        public static final String timeSmallErr = "设置过小";
        public static final String tooLongErr = "输入长度过长";
        public static final String tooShortErr = "输入长度过短";
        public static final String updateDataErr = "更新数据失败";
        public static final String updateErr = "上传失败";
    } // end class err

    /**
     * intent参数key常量
     */
    public static final class intent {

        public static final class action {

            /**
             * Action names are matched as whole strings, so a sender and a receiver stay paired
             * only while both use these same constants; any change of text has to reach both sides
             * at once.
             */
            public static final String NEW_NOTIFICATION_HOME = "com.lanrarel.logistics.NEW_NOTIFICATION_HOME";
            public static final String NEW_NOTIFICATION_NOTIFI = "com.lanrarel.logistics.NEW_NOTIFICATION_NOTIFI";
            public static final String NEW_ORDER_IN_HOME = "com.lanrarel.logistics.NEW_ORDER_IN_HOME";
            public static final String NEW_ORDER_IN_TODAYORDER = "com.lanrarel.logistics.NEW_ORDER_IN_TODAYORDER";

            public static final String KITCHEN_APPROVAL_HOME = "com.lanrarel.logistics.KITCHEN_APPROVAL_HOME";
            public static final String KITCHEN_APPROVAL_MAIN = "com.lanrarel.logistics.KITCHEN_APPROVAL_MAIN";

            public static final String SPECIALTY_INFO = "com.lanrarel.logistics.SPECIALTY_INFO";
            public static final String COMBO_INFO = "com.lanrarel.logistics.COMBO_INFO";
            public static final String ORDER_CHANGE = "com.lanrarel.logistics.ORDER_CHANGE";
        } // end class action

    } // end class intent

    /**
     * 数据边界常量
     */
    public static final class boundary {
        /**
         * 11 digits; tip.phoneCut states the same limit inside its text, so changing this value
         * leaves that message out of step unless it is edited too.
         */
        public static final int TELPHONE_LENGTH = 11;
    }

    /**
     * 提示常量
     */
    public static final class tip {
        /**
         * Prompts for the user; unlike the err group, these mostly report progress or success.
         */
        public static final String needNetWork = "网络未连接，请连接网络";
        /*通用提示*/
        public static final String networkPoor = "网络不给力";// 网络不给力
        public static final String queryFail = "查询失败";// 查询失败
        public static final String phoneNumChange = "手机号改变，请重新获取验证码";// 手机号改变
        public static final String noDataTip = "没有查询到数据！";// 没有查到数据
        public static final String obtainingTip = "请稍等，正在获取数据...";// 正在获取数据
        public static final String submitingTip = "请稍等，正在提交数据...";// 正在提交数据
        public static final String recordResuseTip = "本应用的录音权限被拒绝，请开启";// 录音权限被拒绝
        public static final String exitTip = "退出成功！";// 退出成功
        public static final String loginingTip = "请稍等，正在登录...";
        public static final String itemEmptyTip = "您没有任何项目，请添加项目！";// 项目为空
        public static final String approvingoqTip = "您的信息审核后才有订单可查询";// 未审核时
        public static final String reLoginTip = "您的状态已失效，请重新登录";// 重新登录
        public static final String perfectInfoTip = "请在登录成功后完善商家信息";// 完善信息
        public static final String stopRecordTip = "录音已存在，删除后才可再次录音";//停止录音提示
        public static final String infoNotPerfect = "您填写的资料不完善，请完善资料后提交审核请求。";
        public static final String approvingTip = "您的信息正在审核，审核通过后和可通过星途商家端管理订单！";
        public static final String addBankInfoTip = "获取银行信息失败，请退出后重新登录";

        /*入驻提示*/
        public static final String continueRegister = "你的信息未完善，请继续注册！";
        public static final String needReApproval = "修改信息成功，需重新审核请耐心等待";
        /**
         * The Cut messages carry their limits inside the text (4, 11, 15, 18, 19 and 30
         * characters); input that is truncated must be cut to the same lengths, or the message
         * will state the wrong number.
         */
        public static final String authcodeCut = "验证码过长，已自动截取到4位";
        public static final String authcodeDisable = "验证码已经失效";
        public static final String phoneCut = "手机号码过长，已自动截取到11位";
        public static final String nameCut = "输入的名字过长，已自动截取到15位";
        public static final String idcardCut = "身份证号码过长，已自动截取到18位";
        public static final String bankcardidCut = "银行卡号过长，已自动截取到19位";
        public static final String subbanknameCut = "支行名称过长，已自动截取到30位";

        public static final String registerSuccessTip = "注册成功！";
        public static final String registerFailTip = "注册失败";

        /*献菜*/
        public static final String addSpecialtySuccess = "添加招牌菜成功";// 添加招牌菜成功
        public static final String addComboSuccess = "添加套餐成功";// 添加套餐成功
        public static final String addKitchenTip = "添加厨房成功";// 添加厨房成功
        public static final String addSpecialtyVoiceTip = "请添加招牌菜音频介绍";// 添加招牌菜音频
        public static final String addComboVoiceTip = "请添加套餐音频介绍";// 添加套餐音频
        public static final String addKitchenVoiceTip = "请添加厨房信息音频介绍";// 添加厨房信息音频
        public static final String changePwdSuccessTip = "密码修改成功！";// 修改密码成功

        /*上传照片*/
        public static final String addPictureTip = "请添加照片";// 添加照片
        public static final String updateSuccess = "更新成功";// 更新成功

        /*菜单提示*/
        public static final String delItemTip = "删除项目成功";// 删除项目
        public static final String downloadSuccess = "下载成功";// 下载成功

        /*提现*/
        public static final String withdrawSuccess = "提现成功";// 提现成功
        public static final String withdrawFail = "提现失败";// 提现失败

        /*查询订单*/
        public static final String queryOrderInputTip = "请输入买家手机号的后四位查询";// 查询订单 - 输入
        public static final String queryOrderTip = "查询订单成功！";// 查询订单 - 成功

        /*同步线下点餐订单*/
        public static final String synchingOrderTip = "请稍等，正在同步订单...";// 同步线下点餐订单 - 正在同步
        public static final String refusingOrderTip = "请稍等，正在拒绝订单...";// 同步线下点餐订单 - 正在拒绝
        public static final String acceptingOrderTip = "请稍等，正在确认订单...";// 同步线下点餐订单 - 正在接受
        public static final String synchByRecordTip = "通过记录同步订单成功";// 同步线下点餐订单 - 通过记录同步

        public static final String synchOrderTip = "同步线下订单成功";// 同步成功
        public static final String acceptOrderTip = "确认订单成功";// 确定订单

        /*银行卡*/
        public static final String rebankcarderr = "两次输入的银行卡信息不一致";

    } // end class tip

    /**
     * UI 常量
     */
    public static final class ui {
        /**
         * Fully qualified class names kept as strings: the compiler does not check them, so moving
         * or renaming a class leaves this text unchanged and no longer pointing at it.
         */
        public static final String UiHome = "com.lanrarel.logistics.ui.UiHome";
        public static final String UiSplash = "com.lanrarel.logistics.ui.UiSplash";
        public static final String UiLogin = "com.lanrarel.logistics.ui.UiLogin";
        public static final String UiPhoto = "com.lanrarel.logistics.ui.UiPhoto";
        public static final String UiImageGrid = "com.lanrarel.logistics.ui.UiImageGrid";
        public static final String UiPhotoAlbum = "com.lanrarel.logistics.ui.UiPhotoAlbum";
        public static final String UiAllOrder = "com.lanrarel.logistics.ui.UiAllOrder";
        public static final String UiTodayOrder = "com.lanrarel.logistics.ui.UiTodayOrder";
        public static final String UiTomorrowOrder = "com.lanrarel.logistics.ui.UiTomorrowOrder";
        public static final String UiKitchenInfo = "com.lanrarel.logistics.ui.UiKitchenInfo";
        public static final String UiMyKitchen = "com.lanrarel.logistics.ui.UiMyKitchen";
        public static final String UiNotifications = "com.lanrarel.logistics.ui.UiNotifications";
        /**
         * The field is spelled UIAboutUs with a capital I, unlike its neighbours, while its value
         * names UiAboutUs; callers must use the field name as written.
         */
        public static final String UIAboutUs = "com.lanrarel.logistics.ui.UiAboutUs";
        public static final String UiCalendar = "com.lanrarel.logistics.ui.UiCalendar";
        public static final String UiAddCombo = "com.lanrarel.logistics.ui.UiAddCombo";
        public static final String UiAddSpecialty = "com.lanrarel.logistics.ui.UiAddSpecialty";

        public static final String UiMyIncome = "com.lanrarel.logistics.ui.UiMyIncome";
        public static final String UiMyBankCard = "com.lanrarel.logistics.ui.UiMyBankCard";
        public static final String UiSetting = "com.lanrarel.logistics.ui.UiSetting";

        public static final String UiEditCombos = "com.lanrarel.logistics.ui.UiEditCombos";
        public static final String UiEditSpecialtys = "com.lanrarel.logistics.ui.UiEditSpecialtys";
        public static final String UiAlertKitchenPhotos = "com.lanrarel.logistics.ui.UiAlertKitchenPhotos";
        public static final String UiSetCookHead = "com.lanrarel.logistics.ui.UiSetCookHead";
        public static final String UiPreviewKitchen = "com.lanrarel.logistics.ui.UiPreviewKitchen";
        public static final String UiRTPullNotification = "com.lanrarel.logistics.ui.UiRTPullNotification";
        public static final String UiOrderQuery = "com.lanrarel.logistics.ui.UiOrderQuery";

    }
}
