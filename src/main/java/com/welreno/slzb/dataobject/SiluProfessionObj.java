/*
 * Id and name pair held in public string fields.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class SiluProfessionObj implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;

}
