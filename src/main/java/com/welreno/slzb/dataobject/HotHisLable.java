/*
 * Carries two string lists for search labels, one of hot labels and one of past search labels,
 * each stored and returned by reference with no checks.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 热门搜索标签 and  搜索记录标签
 */
public class HotHisLable implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<String> hotlable;

    public List<String> getHotlable() {
        return hotlable;
    }

    public void setHotlable(List<String> hotlable) {
        this.hotlable = hotlable;
    }

    /**
     * Null until set; an empty list and an unset one are distinct states here.
     */
    public List<String> getPfhislable() {
        return pfhislable;
    }

    public void setPfhislable(List<String> pfhislable) {
        this.pfhislable = pfhislable;
    }

    private List<String> pfhislable;
}
