package app.dkd.com.dikuaidi.configurations;

public class Config {

    public static final String PictureHOST = "http://203.0.113.10:8088/qd_test1/GetPicture";
    public static final String Test = "http://www.baidu.com";
    public static final String VersionHOST = "http://www.app-vendor.example/miaoji/index.php/home/interface/version";
    // Phần IP Address
    static String Id = "203.0.113.10";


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
