/*
 * Collects the server addresses the app calls as string constants, plus four shared integer codes.
 * One host value is read once from the system property dkd.host, with a built-in address used when
 * the property is absent. Most endpoint URLs are that host on port 8088, then the qd_test1 path,
 * then an endpoint name. The URLs are final and are built during class initialisation, so they
 * keep the property value present when the class first loads; later changes to the property or to
 * Id leave them unchanged. The request, result and thread-count integers are public and non-final,
 * so any caller can change them for the whole process.
 */
package app.dkd.com.dikuaidi.common;

/**
 * Holds only static members, which are read directly as Config.Name.
 */
public class Config {

    // Phần IP Address (the system property dkd.host points the app at another server)
    static String Id = System.getProperty("dkd.host", "203.0.113.10");
    /**
     * Static initialisers run in textual order, so Id must stay declared above every field that
     * concatenates it. If it were moved below, these fields could not read it at this point.
     */
    public static final String PictureHOST = "http://" + Id + ":8088/qd_test1/GetPicture";
    /**
     * Unlike the other addresses it does not use Id, so setting dkd.host does not change it.
     */
    public static final String Test = "http://www.baidu.com";
    /**
     * Checks the property itself rather than Id. When dkd.host is set, the version check goes to
     * that host like the other endpoints. When it is absent, it goes to a separate fixed vendor
     * host instead of the default Id address. For example, with no property set, HOST resolves to
     * the built-in address while this resolves to the vendor host.
     */
    public static final String VersionHOST = System.getProperty("dkd.host") != null ? "http://" + Id + ":8088/miaoji/index.php/home/interface/version"
            : "http://www.app-vendor.example/miaoji/index.php/home/interface/version";


    /******************************************* 注册 *****************************************************/

    // 2.登录接口
    public static final String HOST = "http://" + Id + ":8088/qd_test1/Login";

    // 4.发送快件信息接口
    public static final String Send = "http://" + Id + ":8088/qd_test1/Send";

    // 5.注册接口（1）注册上传mobile字段
    public static final String Latt = "http://" + Id + ":8088/qd_test1/Regist_Latt";

    // 5.注册接口（2）完善信息
    public static final String Register = "http://" + Id + ":8088/qd_test1/Regist_Fill";

    // 6.注册验证码接口
    public static final String Vertify = "http://" + Id + ":8088/qd_test1/RanCode_Regist";

    // 7.免费电话接口,返回网络电话号码
    public static final String NetPhone = "http://" + Id + ":8088/qd_test1/NetPhone2";

    // 9.获取消息记录
    public static final String Messagerecord = "http://" + Id + ":8088/qd_test1/MobileRecord";

    // 12.判断单双号限行的Host
    public static final String GetLimit = "http://" + Id + ":8088/qd_test1/GetLimit";

    // 12.快递员身份证(电子证件Host)
    public static final String IdentifityHOST = "http://" + Id + ":8088/qd_test1/GetCard";

    // 12.限行接口
    public static final String CalltimeHOST = "http://" + Id + ":8088/qd_test1/Limit2";

    // 13.添加模板接口
    public static final String Addmodel = "http://" + Id + ":8088/qd_test1/MessageModel";

    // 14.获取模板接口
    public static final String Getmodel = "http://" + Id + ":8088/qd_test1/GetModel";

    // 15.删除模板接口
    public static final String Deletemodel = "http://" + Id + ":8088/qd_test1/DeleteMessageModel";

    // 17.获取通话记录列表
    public static final String GetCallrecord = "http://" + Id + ":8088/qd_test1/GetPhoneRecord";

    // 18.获取通话记录详情
    public static final String CallrecordDetail = "http://" + Id + ":8088/qd_test1/GetPhoneRecordDetail";

    /*********************************************************** 设置 *****************************************************************/

    // 1.设置营业区域接口
    public static final String SetArea = "http://" + Id + ":8088/qd_test1/SetArea";

    // 2.忘记密码注册验证码地址
    public static final String ForgetVertify = "http://" + Id + ":8088/qd_test1/RanCode";

    // 3.修改密码接口
    public static final String ChangePassword = "http://" + Id + ":8088/qd_test1/ChangePassword";

    // 4.修改姓名接口
    public static final String ModifityName = "http://" + Id + ":8088/qd_test1/ChangeRealName";

    // 5.更改公司接口
    public static final String ChangeCompany = "http://" + Id + ":8088/qd_test1/ChangeStation";

    // 6.获取推送列表
    public static final String GETpush = "http://" + Id + ":8088/qd_test1/GetPushRecord";

    // 7.版本更新查询接口
    public static final String Requestpush = "http://" + Id + ":8088/qd_test1/VersionPush";

    // 8.消息推送已读接口
    public static final String AlreadyReadHost = "http://" + Id + ":8088/qd_test1/SetReadCount";

    /*********************************************************** 其他接口 *****************************************************************/
    public static final String AddAddress = "http://" + Id + ":8088/qd_test1/AddAddress";
    /**
     * These endpoints share one pattern: the host from Id, port 8088, the qd_test1 path and a
     * final segment spelled exactly like the field name, including case. For example,
     * deleteAddress keeps its lower-case d in the URL, and checked is the literal segment
     * "checked".
     */
    public static final String AddBrand = "http://" + Id + ":8088/qd_test1/AddBrand";
    public static final String BuyCommunicate = "http://" + Id + ":8088/qd_test1/BuyCommunicate";
    public static final String CallListDetailed = "http://" + Id + ":8088/qd_test1/CallListDetailed";
    public static final String ChatDetail = "http://" + Id + ":8088/qd_test1/ChatDetail";
    public static final String DeleteBrand = "http://" + Id + ":8088/qd_test1/DeleteBrand";
    public static final String DeleteTemplate = "http://" + Id + ":8088/qd_test1/DeleteTemplate";
    public static final String DeliveryList_Resend = "http://" + Id + ":8088/qd_test1/DeliveryList_Resend";
    public static final String FeiyuHost = "http://" + Id + ":8088/qd_test1/FeiyuHost";
    public static final String GetBill = "http://" + Id + ":8088/qd_test1/GetBill";
    public static final String GetCommunicateOrder = "http://" + Id + ":8088/qd_test1/GetCommunicateOrder";
    public static final String GetDelivery = "http://" + Id + ":8088/qd_test1/GetDelivery";
    public static final String GetDialRecordList = "http://" + Id + ":8088/qd_test1/GetDialRecordList";
    public static final String GetFuli = "http://" + Id + ":8088/qd_test1/GetFuli";
    public static final String GetInvite = "http://" + Id + ":8088/qd_test1/GetInvite";
    public static final String GetInviteURL = "http://" + Id + ":8088/qd_test1/GetInviteURL";
    public static final String GetMyCode = "http://" + Id + ":8088/qd_test1/GetMyCode";
    public static final String GetMyTemplate = "http://" + Id + ":8088/qd_test1/GetMyTemplate";
    public static final String GetMyWallet = "http://" + Id + ":8088/qd_test1/GetMyWallet";
    public static final String GetUserInfo = "http://" + Id + ":8088/qd_test1/GetUserInfo";
    public static final String ImSave = "http://" + Id + ":8088/qd_test1/ImSave";
    public static final String MessageRecord = "http://" + Id + ":8088/qd_test1/MessageRecord";
    public static final String MyFuli = "http://" + Id + ":8088/qd_test1/MyFuli";
    public static final String PayBinding = "http://" + Id + ":8088/qd_test1/PayBinding";
    public static final String PayPassword = "http://" + Id + ":8088/qd_test1/PayPassword";
    public static final String PopUp = "http://" + Id + ":8088/qd_test1/PopUp";
    public static final String RanCode_IMEI = "http://" + Id + ":8088/qd_test1/RanCode_IMEI";
    public static final String ReSendMessage = "http://" + Id + ":8088/qd_test1/ReSendMessage";
    public static final String ReSendVoiceMessage = "http://" + Id + ":8088/qd_test1/ReSendVoiceMessage";
    public static final String SaveTemplate = "http://" + Id + ":8088/qd_test1/SaveTemplate";
    public static final String SearchAddress = "http://" + Id + ":8088/qd_test1/SearchAddress";
    public static final String SearchBrand = "http://" + Id + ":8088/qd_test1/SearchBrand";
    public static final String SearchDeliveryList = "http://" + Id + ":8088/qd_test1/SearchDeliveryList";
    public static final String SearchList = "http://" + Id + ":8088/qd_test1/SearchList";
    public static final String SendByCount = "http://" + Id + ":8088/qd_test1/SendByCount";
    public static final String SendVoiceMessage = "http://" + Id + ":8088/qd_test1/SendVoiceMessage";
    public static final String SetCustomerAddress = "http://" + Id + ":8088/qd_test1/SetCustomerAddress";
    public static final String SetOnline = "http://" + Id + ":8088/qd_test1/SetOnline";
    public static final String StopPhone = "http://" + Id + ":8088/qd_test1/StopPhone";
    public static final String WithdrawsCash = "http://" + Id + ":8088/qd_test1/WithdrawsCash";
    public static final String checked = "http://" + Id + ":8088/qd_test1/checked";
    public static final String deleteAddress = "http://" + Id + ":8088/qd_test1/deleteAddress";



    /***************************************************************** 请求码 **********************************************************************************************/
    // 完善个人信息处请求返回码
    public static int Resultc = 21;

    // 完善个人信息请求常量
    public static int Request = 10;

    // 日历跳转数据跳转常量
    public static int ModelCode = 1000;


    // 请求到的通话记录的所在线程的数量
    public static int number = 1;

}
