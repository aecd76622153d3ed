package app.dkd.com.dikuaidi.sendpieces.uti;

/**
 * Source of a scan; each constant's comment names its kind.
 */
public enum BalanCheckEnum {
    phonePro,//键盘扫描
    scanPro,//软件扫描
    aisePro,//立柜扫描
    blanPro;//余额不足扫描
}
