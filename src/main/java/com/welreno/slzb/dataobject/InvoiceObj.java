/*
 * Holds invoice choice for an order: a status flag and an invoice title, both as plain strings.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * @Description:  发票的实体
 */

public class InvoiceObj implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * Compared as text; per the comment "1" means an invoice is needed, and any other value,
     * including null, is simply stored.
     */
    private  String is_tax;//状态 1 代表为需要发票
    private  String tax_title;

    public String getTax_title() {
        return tax_title;
    }
    public void setTax_title(String tax_title) {
        this.tax_title = tax_title;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    public String getIs_tax() {
        return is_tax;
    }
    public void setIs_tax(String is_tax) {
        this.is_tax = is_tax;
    }


}
