package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class SiluBillBHObj implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Date and time are separate texts. Joined as yyyymmdd plus hhmmss, for example
     * "20151102093005", same-length strings sort in time order.
     */
    public String AcctTransDate;//"","交易日期（格式：yyyymmdd）"
    public String AcctTransSeqNo;//","交易流水号"
    public String AcctTransTime;//","交易时间（格式：hhmmss）"
    public String AppSeqNo;//","应用交易流水"
    public String AppSettDate;//","应用清算日期"
    public String AppTransDate;//","应用交易日期"
    /**
     * Balances and amounts are strings, so sums need parsing first.
     */
    public String BalanceAmt;//","余额"
    public String BreezeAmount;//","微风金额"
    public String Ccy;//","币种"
    public String CebitAmount;//","借方发生额"
    public String Dorc;//","借贷方向D-借方；C-贷方"
    public String OppAcctName;//","对方账号名称"
    public String OppAcctNo;//","对方账号"
    public String OppBreezeAmount;//","对方微风金额"
    public String OppShareAmount;//","对方微红金额"
    public String OppWaitClearAmount;//","对方待清算金额"
    public String ShareAmount;//","微红金额"
    public String SubjectCode;//","科目代码"
    public String TransCifNo;//","客户号"
    public String TransDepartmentId;//","机构号"
    public String WaitClearAmount;//","待清算金额"
}
