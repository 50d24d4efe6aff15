package com.welreno.slzb.silunew;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.welreno.slzb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bank card number field of the e-account opening: digits are grouped by four as they are typed. */
@RunWith(RobolectricTestRunner.class)
public class CardOpenActivityTest {

    @Test
    public void cardNumberIsGroupedByFourAndCutAtNineteenDigits() {
        // as the bank choice dialog opens it with the person record
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardOpenActivity.class);
        intent.putExtra("data", "{\"name\":\"张三\",\"identno\":\"320100199001011234\",\"phone\":\"13800000000\",\"enddate\":\"2040.01.01\"}");
        CardOpenActivity open = Robolectric.buildActivity(CardOpenActivity.class, intent).setup().get();
        EditText card = (EditText) open.findViewById(R.id.cardopen_yinhangkahao);

        card.setText("6222020012345678");
        assertEquals("6222 0200 1234 5678", card.getText().toString());

        card.append("90123");
        assertEquals("6222 0200 1234 5678 901", card.getText().toString());
    }
}
