/*
 * Turns a JSON reply string into a CommonBean, copying rstMsg, rstCode and sessionId only when
 * each key is present.
 */
package com.pelbelio.getphonenumb;

import org.json.JSONObject;

public class CommonParser {
    /**
     * Returns null instead of throwing when the text is not a valid JSON object; a missing key
     * just leaves that field null.
     */
    public static CommonBean getCommonInfo(String response) {
        CommonBean bean = null;
        try {
            bean = new CommonBean();
            JSONObject res = new JSONObject(response);
            if (res.has("rstMsg")) {
                bean.setRstMsg(res.getString("rstMsg"));
            }
            if (res.has("rstCode")) {
                bean.setRstCode(res.getString("rstCode"));
            }
            if (res.has("sessionId")) {
                bean.setSessionId(res.getString("sessionId"));
            }
        } catch (Exception e) {
        	bean=null;
        }
        return bean;
    }

  
}
