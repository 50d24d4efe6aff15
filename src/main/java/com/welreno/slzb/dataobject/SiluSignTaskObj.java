/*
 * Public string fields for one signing document: its URL, corpid, name and uuid.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class SiluSignTaskObj implements Serializable {
    private static final long serialVersionUID = 1L;

    public String docurl;
    public String corpid;
    public String name;
    public String uuid;
}
