package app.dkd.com.dikuaidi.users.view.usercenter;

/**
 * 添加派送范围：与修改派送范围（DeliveryokActivity）是同一个界面
 */
public class DeliveryaddActivity extends DeliveryokActivity {
}
