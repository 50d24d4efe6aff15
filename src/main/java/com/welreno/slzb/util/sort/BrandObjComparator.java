package com.welreno.slzb.util.sort;

import com.welreno.slzb.dataobject.BrandObj;

import java.util.Comparator;

/**
 * Orders brands by their index letter, A to Z, with the "#" group last.
 */
public class BrandObjComparator implements Comparator<BrandObj> {

	@Override
	public int compare(BrandObj o1, BrandObj o2) {
		return LetterOrder.compare(o1.getSortLetters(), o2.getSortLetters());
	}
}
