// Stand-in for the Umeng share SDK (com.umeng.socialize.bean.SocializeConfig): no platform signs
// in (SSO), so there is no handler for any request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
