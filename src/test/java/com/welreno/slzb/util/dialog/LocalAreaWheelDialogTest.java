/*
 * Drives the area picker end to end under Robolectric. A click on the designer screen's city field
 * must start LocalAreaWheelDialog, and the test builds that activity from the captured intent. It
 * then sets the three wheels by index and presses finish or cancel, idling the main looper before
 * it reads the screen's field. The second half reuses the same intent to check that turning the
 * province wheel back resets the city wheel.
 */
package com.welreno.slzb.util.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welreno.slzb.R;
import com.welreno.slzb.account.ApplyDesignerActivity;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The area picker as the designer application opens it: province, city and district wheels over
 * the shipped area list, the picked names written back into the screen's city field.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalAreaWheelDialogTest {

    @Test
    public void pickedAreaIsWrittenBackAndLowerWheelsFollowTheProvince() {
        ActivityController<ApplyDesignerActivity> screen =
                Robolectric.buildActivity(ApplyDesignerActivity.class).setup();
        EditText city = (EditText) screen.get().findViewById(R.id.apply_city);
        city.performClick();
        // Robolectric does not start the next activity by itself, so the started intent is taken
        // from the shadow and the picker is built from exactly the intent the screen sent.
        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(LocalAreaWheelDialog.class.getName(), opened.getComponent().getClassName());

        LocalAreaWheelDialog picker = Robolectric.buildActivity(LocalAreaWheelDialog.class, opened).setup().get();
        WheelView province = (WheelView) picker.findViewById(R.id.area_province_wheel);
        WheelView cityWheel = (WheelView) picker.findViewById(R.id.area_city_wheel);
        WheelView district = (WheelView) picker.findViewById(R.id.area_district_wheel);

        // These are indices into the shipped area list: province 2, city 1 and district 2 must
        // land on the three names asserted below.
        province.setCurrentItem(2);
        cityWheel.setCurrentItem(1);
        district.setCurrentItem(2);
        picker.findViewById(R.id.area_finish_tv).performClick();
        // Idling runs whatever the finish click queued on the main thread, so the field is read
        // only after that work has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(picker.isFinishing());
        assertEquals("广东省 深圳市 南山区", city.getText().toString());

        // Turning the province back resets the city and district wheels to that province's first.
        LocalAreaWheelDialog again = Robolectric.buildActivity(LocalAreaWheelDialog.class, opened).setup().get();
        WheelView province2 = (WheelView) again.findViewById(R.id.area_province_wheel);
        WheelView city2 = (WheelView) again.findViewById(R.id.area_city_wheel);
        province2.setCurrentItem(3);
        city2.setCurrentItem(1);
        ((WheelView) again.findViewById(R.id.area_district_wheel)).setCurrentItem(1);
        // The province is set back to 0 after city 1 was chosen; the city wheel must drop to index
        // 0, and the final text shows that province's first city and district.
        province2.setCurrentItem(0);
        assertEquals(0, city2.getCurrentItem());
        again.findViewById(R.id.area_finish_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("北京市 北京市 东城区", city.getText().toString());
        screen.destroy();
    }

    @Test
    public void cancelLeavesTheScreensFieldAlone() {
        ActivityController<ApplyDesignerActivity> screen =
                Robolectric.buildActivity(ApplyDesignerActivity.class).setup();
        EditText city = (EditText) screen.get().findViewById(R.id.apply_city);
        city.setText("上海市 上海市 黄浦区");
        // The picker is built directly from an explicit intent here. The field's preset text is
        // what cancel must leave unchanged.
        LocalAreaWheelDialog picker = Robolectric.buildActivity(LocalAreaWheelDialog.class,
                new Intent(screen.get(), LocalAreaWheelDialog.class)).setup().get();
        ((WheelView) picker.findViewById(R.id.area_province_wheel)).setCurrentItem(3);
        picker.findViewById(R.id.area_cancel_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(picker.isFinishing());
        assertEquals("上海市 上海市 黄浦区", city.getText().toString());
        screen.destroy();
    }
}
