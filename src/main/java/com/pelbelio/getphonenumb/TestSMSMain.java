/*
 * Configures an SMSRestSDK with fixed account values and sends one template SMS to the given
 * phone.
 */
package com.pelbelio.getphonenumb;

public class TestSMSMain {

    public static String SendCode(String sphone,String templateid,String msg,String mintime){

        SMSRestSDK restAPI = new SMSRestSDK();
        restAPI.init(System.getProperty("sms.host", "203.0.113.19"), "8082");// 初始化服务器地址和端口
        restAPI.setMethodName("SendMessage");
        restAPI.setSpid("YOUR_SPID");
        restAPI.setSpidPassword("YOUR_SPID_PASSWORD");
        restAPI.setAppId("YOUR_APP_ID");
        restAPI.setNbr("", sphone);
        restAPI.setTemplateId(templateid);
        // Template data is sent in the order msg, then mintime; returns the server reply text, or
        // an empty string on failure.
        return restAPI.sendTemplateSMS(new String[] {msg, mintime});
        }

}
