// Stand-in for the Umeng share SDK: the SMS platform handler.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
