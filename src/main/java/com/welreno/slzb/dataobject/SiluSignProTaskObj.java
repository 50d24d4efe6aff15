/*
 * Public string fields describing one signing task: business type and name, creation time, strCN,
 * phone number and pfid.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class SiluSignProTaskObj implements Serializable {
    private static final long serialVersionUID = 1L;

    public String businessType;
    public String businessname;
    public String creatime;
    public String strCN;
    public String phoneNum;
    public String pfid;

}
