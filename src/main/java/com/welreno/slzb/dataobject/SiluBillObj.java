/*
 * Public string fields for one account bill line: time, date, summary, amount, direction code and
 * serial number.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class SiluBillObj implements Serializable {
    private static final long serialVersionUID = 1L;

    public String busitime;//"", // 时间
    public String remarks;//"", // 摘要
    public String busidate;//"today", // 日期
    public String amount;//"0.00", // 当前资金金额
    public String drcrf;//"", // 资金变化，20：出，10：入
    public String serialno;//1 // 唯一标识符
}
