package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * An entry of StoreHomeList.dataType. No caller reads a member of it yet.
 */
public class StoreType implements Serializable {
	private static final long serialVersionUID = 1L;
}
