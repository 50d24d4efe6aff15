/*
 * Restricts an amount field to digits with at most one dot and two decimals, no leading dot, no
 * second digit after a lone "0", and a total no greater than Integer.MAX_VALUE. Each key goes
 * through filter: returning "" blocks the insert, returning dest.subSequence(dstart, dend) keeps
 * the text it would replace, and returning the source accepts it. The first branch handles a field
 * that already has a dot; the second handles one that does not.
 */
package com.welreno.slzb.silunew;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {

    Pattern mPattern ;
    private static final int MAX_VALUE = Integer.MAX_VALUE;

    private static final int POINTER_LENGTH = 2;

    private static final String POINTER = ".";

    private static final String ZERO = "0";


    public CashierInputFilter() {
        // Matches any run of digits and dots, so ".." passes here; multiple dots are rejected
        // later.
        mPattern  = Pattern.compile("([0-9]|\\.)*");

    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {

        String sourceText = source.toString();
        String destText = dest.toString();

        //输入内容为空时不处理
        if (TextUtils.isEmpty(sourceText)) {
            // Deletions arrive with an empty source, and returning "" lets them go through.
            return "";
        }

        Matcher matcher=mPattern.matcher(source);
        //已经存在小数点的情况下，只能输入数字
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            }else {
                if (sourceText.contains(POINTER)) {  //只能输入一个小数点
                    return "";
                }
            }
            //验证小数点精度，保证小数点后只能输入两位
            int index = destText.indexOf(POINTER);
            // Counts digits after the dot once the new text is added. With dest "12.3", dend 4 and
            // one key, length is 4 - 2 - 1 + 1 = 2, so the key is accepted. At "12.34" it is 3, so the key is refused.
            int length = dend - index - 1 + sourceText.length();
            if (length > POINTER_LENGTH) {
                // Gives back the span being replaced, so the field keeps its text and the key is
                // dropped.
                return dest.subSequence(dstart, dend);
            }
        }else {
            //没有输入小数点的情况下，只能输入小数点和数字
            if (!matcher.matches()) {
                return "";
            }else{
                // A pasted source with two or more dots has different first and last dot positions
                // and is refused.
                if (sourceText.indexOf(POINTER) != sourceText.lastIndexOf(POINTER)) {
                    return "";
                }
                // Blocks "." in an empty field; after a "0" it is allowed, giving "0.".
                if (POINTER.equals(source.toString()) && TextUtils.isEmpty(destText)) {  //第一个不能输入小数点
                    return "";
                }
                //如果第一个数字为0，第二个不能输入数字
                if (!POINTER.equals(source.toString()) && ZERO.equals(destText)) {
                    return "";
                }
            }
        }
        //验证输入金额的总数
        double sumText = Double.parseDouble(destText + sourceText);
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);//超过最大值则限制输入
        }

        return sourceText;
    }

}
