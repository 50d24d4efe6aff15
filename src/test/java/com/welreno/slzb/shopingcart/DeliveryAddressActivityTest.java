/*
 * Checks DeliveryAddressActivity's locate step. Each test writes latitude, longitude and address
 * parts into the test_sp shared preferences and builds the activity. It then calls
 * setLatitude(null) and idles the main looper, so the queued work reaches the views before the
 * region and street fields and CurrentLocation are checked. clearLocation zeroes CurrentLocation
 * after each test, because static fields keep their values from one test to the next.
 */
package com.welreno.slzb.shopingcart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CurrentLocation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The address form's locate button fills the region and street from the device location. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressActivityTest {

    @After
    public void clearLocation() {
        CurrentLocation.latitude = 0d;
        CurrentLocation.longitude = 0d;
    }

    private static DeliveryAddressActivity locate(String latitude, String longitude) {
        // commit writes synchronously, so the values are in place before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("test_sp", Context.MODE_PRIVATE).edit()
                .putString("latitude", latitude).putString("longitude", longitude)
                .putString("province", "北京市").putString("city", "北京市").putString("district", "东城区")
                .putString("street", "东华门街道1号").commit();
        DeliveryAddressActivity activity = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
        // A null argument starts the locate path that the tests check.
        activity.setLatitude(null);
        // Runs everything queued on the main thread, so results posted back by the locate step are
        // on screen before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void locateFillsRegionAndStreetFromTheSetLocation() {
        DeliveryAddressActivity activity = locate("39.9288", "116.4163");

        assertEquals("北京市 北京市 东城区", ((TextView) activity.findViewById(R.id.city_tv)).getText().toString());
        assertEquals("东华门街道1号", ((TextView) activity.findViewById(R.id.address_txt)).getText().toString());
        // The coordinates come from strings, so they are compared as doubles with a small
        // tolerance.
        assertEquals(39.9288, CurrentLocation.latitude, 1e-9);
        assertEquals(116.4163, CurrentLocation.longitude, 1e-9);
    }

    @Test
    public void locateAfterTheScreenWasStoppedStillFillsTheRegion() {
        RuntimeEnvironment.getApplication().getSharedPreferences("test_sp", Context.MODE_PRIVATE).edit()
                .putString("latitude", "39.9288").putString("longitude", "116.4163")
                .putString("province", "北京市").putString("city", "北京市").putString("district", "东城区").commit();
        // Takes the screen through a full pause, stop, restart and resume cycle before locating,
        // to check the fill still reaches the views afterwards.
        DeliveryAddressActivity activity = Robolectric.buildActivity(DeliveryAddressActivity.class).setup()
                .pause().stop().restart().start().resume().get();
        activity.setLatitude(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("北京市 北京市 东城区", ((TextView) activity.findViewById(R.id.city_tv)).getText().toString());
    }

    @Test
    public void locateWithoutALocationSaysItFailed() {
        // Empty coordinates are the failing case: a toast is expected instead of a filled region.
        DeliveryAddressActivity activity = locate("", "");

        Toast toast = ShadowToast.getLatestToast();
        // The toast may carry its own TextView or only plain text, so both forms are read.
        String text = toast.getView() instanceof TextView
                ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
        assertEquals("定位失败", text);
        // After a failed locate the region field stays empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.city_tv)).getText().toString());
    }
}
