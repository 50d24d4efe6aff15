/*
 * Shortens chart values for both value labels and axis labels. makePretty writes numbers above 1
 * in engineering notation and swaps the exponent for a suffix letter. Values from 0 up to 1 get
 * two decimals, and 0 gives an empty string. The sign is removed first and put back at the end.
 * The appendix in mText is added after every result.
 */
package com.welreno.slzb.chart.custom;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * This will perform auto scaling of the units by 3 (e.g. 10000 => 10k, 10000000 => 10m);
 * values up to 1 are shown with 2 decimal digits.
 */
public class MyLargeValueFormatter implements IValueFormatter, IAxisValueFormatter{

    private String mText = "";
    private static String[] SUFFIX = new String[] { "", "k", "m", "b", "t"};
    private static final int MAX_LENGTH = 5;
    private DecimalFormat mFormat;
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public MyLargeValueFormatter() {
        mFormat = new DecimalFormat("###E00");
    }

    public MyLargeValueFormatter(String appendix){
        this();
        this.mText = appendix;
    }

    public int getDecimalDigits() {
        return 0;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return makePretty(value) + mText;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return makePretty(value) + mText;
    }

    public void setAppendix(String appendix) {
        this.mText = appendix;
    }

    public void setSuffix(String[] suffix) {
        // SUFFIX is static, so this replaces the suffixes for every instance, not just this one.
        SUFFIX = suffix;
    }

    private String makePretty(double number) {
        boolean negative = false;
        if (number < 0) {
            negative = true;
            number = Math.abs(number);
        }
        String r="";
        // Exactly 1.0 does not take this branch, so it formats as "1.00".
        if(number>1.0) {
            String formatted = mFormat.format(number);
            // The pattern ends with a two-digit exponent, so the last two characters read as a
            // number; for example, 10000 formats as "10E03" and gives 3.
            int numero = Character.getNumericValue(formatted.charAt(formatted.length() - 1));
            numero += 10 * Character.getNumericValue(formatted.charAt(formatted.length() - 2));

            // The exponent is always a multiple of 3, so dividing by 3 picks the suffix: "10E03"
            // becomes "10k". With the default five suffixes, exponents 0 to 14 fall within the
            // array.
            r = formatted.replaceAll("E[0-9][0-9]", SUFFIX[numero / 3]);

            // Removes the character just before the suffix until the text fits in five characters
            // or no longer looks like "digits.letter". For example, "1.235m" becomes "1.23m", and
            // "1.m" becomes "1m".
            while (r.length() > MAX_LENGTH || r.matches("[0-9]+\\.[a-z]")) {
                r = r.substring(0, r.length() - 2) + r.substring(r.length() - 1);
            }
        }
        else{
            if(0d==number){
                return "";
            }else{
                r=decimalFormat.format(number);
            }
        }
        return negative ? "-"+r : r;
    }

}
