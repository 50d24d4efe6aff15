package com.welreno.slzb.util.sort;

import static org.junit.Assert.assertEquals;

import com.welreno.slzb.dataobject.BrandObj;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The A-Z index of the brand list (BrandFragment): the first pinyin letter of a name files it, a
 * name that gives no letter goes under "#", and brands are ordered A to Z with "#" last.
 */
public class BrandLetterOrderTest {

    /** Files a name as BrandFragment and the address lists do. */
    private static String letterOf(String name) {
        String letter = Cn2Spell.getPinYinFirstLetter(name).substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }

    @Test
    public void chineseNamesAreFiledByTheirFirstPinyinLetter() {
        assertEquals("zg", Cn2Spell.getPinYinFirstLetter("中国"));
        assertEquals("A", letterOf("阿迪达斯"));
        assertEquals("B", letterOf("北京烤鸭"));
        assertEquals("N", letterOf("nike"));
        assertEquals("#", letterOf("3M"));
    }

    @Test
    public void brandsAreOrderedAToZWithOtherLast() {
        List<BrandObj> brands = new ArrayList<>();
        for (String name : new String[]{"3M", "中华", "阿迪达斯", "Zara", "百丽", "安踏"}) {
            BrandObj brand = new BrandObj();
            brand.setStorename(name);
            brand.setSortLetters(letterOf(name));
            brands.add(brand);
        }
        Collections.sort(brands, new BrandObjComparator());
        StringBuilder letters = new StringBuilder();
        for (BrandObj brand : brands) {
            letters.append(brand.getSortLetters());
        }
        assertEquals("AABZZ#", letters.toString());
        // The sort is stable: names under one letter keep their order.
        assertEquals("阿迪达斯", brands.get(0).getStorename());
        assertEquals("中华", brands.get(3).getStorename());
    }
}
