/*
 * Holds the three string results of a server reply: message, code and session id. CommonParser
 * fills them from JSON, and any field stays null when the reply lacked that key. The class is
 * Serializable, so whole instances can be serialized.
 */
package com.pelbelio.getphonenumb;

import java.io.Serializable;

public class CommonBean implements Serializable {

    /**
     * This is the fixed serialization version, so changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String rstMsg;
    private String rstCode;
    private String sessionId;

    public CommonBean() {
        super();
    }

    /**
     * @return rstMsg
     */
    public String getRstMsg() {
        return rstMsg;
    }

    /**
     * @param rstMsg
     */
    public void setRstMsg(String rstMsg) {
        this.rstMsg = rstMsg;
    }

    /**
     * @return rstCode
     */
    public String getRstCode() {
        return rstCode;
    }

    /**
     * @param rstCode
     */
    public void setRstCode(String rstCode) {
        this.rstCode = rstCode;
    }

    /**
     * @return sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @param sessionId
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


}
