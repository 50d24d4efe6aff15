/*
 * Converts money strings between integer fen and two-decimal yuan with BigDecimal, so no
 * floating-point rounding enters.
 */
package com.welreno.slzb.silunew;

import java.math.BigDecimal;

/**
 * 金额换算：分（整数）与元（两位小数）之间互转。
 */
public class AmountUtils {

    /** 金额为分的格式：可带负号的整数 */
    private static final String CURRENCY_FEN_REGEX = "-?[0-9]+";

    /**
     * 分转换为元，例如 "12345" → "123.45"
     *
     * @param amount 以分为单位的金额
     * @throws Exception 金额格式有误
     */
    public static String changeF2Y(String amount) throws Exception {
        if (amount == null || !amount.matches(CURRENCY_FEN_REGEX)) {
            throw new Exception("金额格式有误");
        }
        // Dividing an integer by 100 is exact and leaves at most two decimals, so setScale(2)
        // never has to round: "5" gives "0.05" and "-150" gives "-1.50".
        return new BigDecimal(amount).divide(new BigDecimal(100)).setScale(2).toString();
    }

    /**
     * 元转换为分，例如 "123.45" → "12345"，"10" → "1000"；小数超过两位的部分舍去
     *
     * @param amount 以元为单位的金额
     * @throws Exception 金额格式有误
     */
    public static String changeY2F(String amount) throws Exception {
        if (amount == null || amount.trim().equals("")) {
            throw new Exception("金额格式有误");
        }
        String currency = amount.trim().replaceAll("[$￥¥,]", "");
        BigDecimal yuan;
        try {
            yuan = new BigDecimal(currency);
        } catch (NumberFormatException e) {
            throw new Exception("金额格式有误");
        }
        // ROUND_DOWN truncates toward zero after scaling: "1,234.567" becomes 123456.700 and then
        // "123456", and "-1.239" gives "-123".
        return yuan.multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_DOWN).toString();
    }
}
