/*
 * Groups a list of appointment items under one int type value; it is a serializable bean with
 * plain getters and setters.
 */
package cn.com.evsaria.obh.entity.server.myappo;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName MyRespData
 * @Description 我的预约信息
 */
public class MyRespData implements Serializable {

    /**
     * Reads as 0 until set.
     */
    private int appoType;

    private List<MyAppoItem> appoList;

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
     * @return appoList
     */
    public List<MyAppoItem> getAppoList() {
        return appoList;
    }

    /**
     * @param appoList
     */
    public void setAppoList(List<MyAppoItem> appoList) {
        // Stores the caller's list reference itself, and the list stays null until set.
        this.appoList = appoList;
    }

}
