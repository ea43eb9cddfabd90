/*
 * Holds one appointment entry for a user's appointment list as a serializable bean. The two int
 * fields, type and status, read as 0 until set. The date, start time and end time are kept as
 * ready-to-show strings, so this class does no date arithmetic or formatting.
 */
package cn.com.evsaria.obh.entity.server.myappo;

import java.io.Serializable;

/**
 * @ClassName MyAppoItem
 * @Description 我的预约信息
 */
public class MyAppoItem implements Serializable {
    /**
     * Fixed serial version, so serialized instances stay compatible while this value is unchanged.
     */
    private static final long serialVersionUID = 5476918435199455581L;
    /**
     * An int, so an unset type reads as 0 rather than null.
     */
    private int appoType; 
    private String appoName;
    /**
     * An int, so an unset status reads as 0; this class gives its values no meaning.
     */
    private int status;
    private String appoDateShow;
    /**
     * Start and end are kept as separate strings; nothing here checks that the start comes before
     * the end.
     */
    private String appoTimeStartShow;
    private String appoTimeEndShow;
    private String appoWindow;
    private String code;
    /**
     * @return appoType
     */
    public int getAppoType() {
        return appoType;
    }
    /**
     * @param appoType
     */
    public void setAppoType(int appoType) {
        this.appoType = appoType;
    }
    /**
     * @return appoName
     */
    public String getAppoName() {
        return appoName;
    }
    /**
     * @param appoName
     */
    public void setAppoName(String appoName) {
        this.appoName = appoName;
    }
    /**
     * @return status
     */
    public int getStatus() {
        return status;
    }
    /**
     * @param status
     */
    public void setStatus(int status) {
        this.status = status;
    }
    /**
     * @return appoDateShow
     */
    public String getAppoDateShow() {
        return appoDateShow;
    }
    /**
     * @param appoDateShow
     */
    public void setAppoDateShow(String appoDateShow) {
        this.appoDateShow = appoDateShow;
    }
    /**
     * @return appoTimeStartShow
     */
    public String getAppoTimeStartShow() {
        return appoTimeStartShow;
    }
    /**
     * @param appoTimeStartShow
     */
    public void setAppoTimeStartShow(String appoTimeStartShow) {
        this.appoTimeStartShow = appoTimeStartShow;
    }
    /**
     * @return appoTimeEndShow
     */
    public String getAppoTimeEndShow() {
        return appoTimeEndShow;
    }
    /**
     * @param appoTimeEndShow
     */
    public void setAppoTimeEndShow(String appoTimeEndShow) {
        this.appoTimeEndShow = appoTimeEndShow;
    }
    /**
     * @return appoWindow
     */
    public String getAppoWindow() {
        return appoWindow;
    }
    /**
     * @param appoWindow
     */
    public void setAppoWindow(String appoWindow) {
        this.appoWindow = appoWindow;
    }
    /**
     * @return code
     */
    public String getCode() {
        return code;
    }
    /**
     * @param code
     */
    public void setCode(String code) {
        // Stores the value as given with no check, like the other setters.
        this.code = code;
    }
    
}
