package com.welreno.slzb.util.sort;

/**
 * Index letter order shared by the comparators: "#" after every letter.
 */
class LetterOrder {

	static int compare(String l1, String l2) {
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		if (other1 && other2) {
			return 0;
		}
		if (other1) {
			return 1;
		}
		if (other2) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
