/*
 * Holds one letter entry for a user's letter list as a plain serializable bean. Every field is a
 * String with a matching getter and setter, and no member checks or converts anything.
 */
package cn.com.evsaria.obh.entity.server.letter;

import java.io.Serializable;

/**
 * @ClassName MyLetterItem
 * @Description 我的信件详情列表
 */
public class MyLetterItem implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay compatible while this value is unchanged.
     */
    private static final long serialVersionUID = 7222761130220262671L;
    private String msgCode;
    /**
     * A second code field kept beside msgCode; this class does not derive one from the other, so
     * each must be set on its own.
     */
    private String msgCodeShow;
    private String msgType;
    private String msgTitle;
    private String msgCont;
    private String answCont;
    private String msgStatus;
    /**
     * Kept as text, so whatever format the source supplies is passed through without parsing.
     */
    private String sentTime;

    /**
     * @return msgCode
     */
    public String getMsgCode() {
        return msgCode;
    }

    /**
     * @param msgCode
     */
    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    /**
     * @return msgCodeShow
     */
    public String getMsgCodeShow() {
        return msgCodeShow;
    }

    /**
     * @param msgCodeShow
     */
    public void setMsgCodeShow(String msgCodeShow) {
        this.msgCodeShow = msgCodeShow;
    }

    /**
     * @return msgType
     */
    public String getMsgType() {
        return msgType;
    }

    /**
     * @param msgType
     */
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * @return msgTitle
     */
    public String getMsgTitle() {
        return msgTitle;
    }

    /**
     * @param msgTitle
     */
    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    /**
     * @return msgCont
     */
    public String getMsgCont() {
        return msgCont;
    }

    /**
     * @param msgCont
     */
    public void setMsgCont(String msgCont) {
        this.msgCont = msgCont;
    }

    /**
     * @return answCont
     */
    public String getAnswCont() {
        return answCont;
    }

    /**
     * @param answCont
     */
    public void setAnswCont(String answCont) {
        this.answCont = answCont;
    }

    /**
     * @return msgStatus
     */
    public String getMsgStatus() {
        return msgStatus;
    }

    /**
     * @param msgStatus
     */
    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    /**
     * @return sentTime
     */
    public String getSentTime() {
        return sentTime;
    }

    /**
     * @param sentTime
     */
    public void setSentTime(String sentTime) {
        // Like every setter here, this stores the value as given, with no null or format check, so
        // unset fields read back as null.
        this.sentTime = sentTime;
    }
}
