package com.welreno.slzb.util.sort;

import com.welreno.slzb.dataobject.AddressObj;

import java.util.Comparator;

/**
 * Orders addresses by their index letter, A to Z, with the "#" group last.
 */
public class AddressObjComparator implements Comparator<AddressObj> {

	@Override
	public int compare(AddressObj o1, AddressObj o2) {
		return LetterOrder.compare(o1.getSortLetters(), o2.getSortLetters());
	}
}
