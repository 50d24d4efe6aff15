package com.welreno.slzb.silunew;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The money-amount rule of the withdrawal screen (GetCashActivity's amount field). */
@RunWith(RobolectricTestRunner.class)
public class CashierInputFilterTest {

    private final CashierInputFilter filter = new CashierInputFilter();

    /** Types {@code key} at the end of {@code text}; returns what the field would then hold. */
    private String type(String text, String key) {
        return text + filter.filter(key, 0, key.length(), new SpannableStringBuilder(text), text.length(), text.length());
    }

    @Test
    public void amountKeepsTwoDecimalsAndOneLeadingZero() {
        assertEquals("12.3", type("12.", "3"));
        assertEquals("12.34", type("12.3", "4"));
        assertEquals("12.34", type("12.34", "5"));
        assertEquals("", type("", "."));
        assertEquals("0", type("0", "5"));
        assertEquals("0.", type("0", "."));
        assertEquals("12.", type("12.", "."));
        assertEquals("12", type("12", "a"));
    }

    @Test
    public void pastedTextAndAReplacedDigitGiveAValidAmount() {
        assertEquals("12.3", type("12.3", "4.5"));
        assertEquals("12.", type("12.", "345"));
        // "5" typed over the selected "1" of "123"
        assertEquals("5", filter.filter("5", 0, 1, new SpannableStringBuilder("123"), 0, 1).toString());
    }
}
