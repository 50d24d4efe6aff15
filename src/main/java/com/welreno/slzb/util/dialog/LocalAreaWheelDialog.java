/*
 * Lets the user choose a province, city and district on three linked wheels fed from a JSON asset,
 * and posts the result on the EventBus. The three JSONArrays hold the current list of each wheel,
 * and the four mCurrent fields hold the present choice. A wheel change runs down the chain
 * updateCities, updateAreas, pickArea, so lower wheels return to their first entry and the fields
 * match what is shown. The finish button posts those fields, and cancel just closes.
 */
package com.welreno.slzb.util.dialog;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Full-width province / city / district wheels over the area list in assets/city_json.json
 * ([{localname, regionid, two: [{localname, regionid, sec: [{localname, regionid}]}]}]). Turning a
 * wheel refills the ones below it; the choice is posted as a UserEditEvent tagged
 * "updatecityaddress" with the three names and the district's region id.
 */
public class LocalAreaWheelDialog extends SurveyFinalActivity implements OnWheelChangedListener {

    private WheelView mProvince;
    private WheelView mCity;
    private WheelView mArea;

    /**
     * Start as empty arrays so that lookups find nothing instead of failing on null.
     */
    private JSONArray mProvinceArr = new JSONArray();
    private JSONArray mCityArr = new JSONArray();
    private JSONArray mAreaArr = new JSONArray();

    /**
     * An empty string is also what a missing entry gives.
     */
    private String mCurrentProviceName = "";
    private String mCurrentCityName = "";
    private String mCurrentAreName = "";
    private String mCurrentAreId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_local_area_wheel);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = display.getWidth();
        getWindow().setAttributes(attributes);

        mProvince = (WheelView) findViewById(R.id.area_province_wheel);
        mCity = (WheelView) findViewById(R.id.area_city_wheel);
        mArea = (WheelView) findViewById(R.id.area_district_wheel);
        TextView cancelTv = (TextView) findViewById(R.id.area_cancel_tv);
        TextView finishTv = (TextView) findViewById(R.id.area_finish_tv);

        // An unreadable asset gives an empty array, which leaves every wheel empty and every
        // choice blank.
        mProvinceArr = readAreaData();
        mProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, names(mProvinceArr)));
        mProvince.setVisibleItems(5);
        mCity.setVisibleItems(5);
        mArea.setVisibleItems(5);
        mProvince.addChangingListener(this);
        mCity.addChangingListener(this);
        mArea.addChangingListener(this);
        mProvince.setCurrentItem(0);
        // Called directly so the first province's cities and districts appear before any wheel is
        // turned.
        updateCities();

        finishTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Event.UserEditEvent event = new Event.UserEditEvent();
                event.setTag("updatecityaddress");
                event.setmCurrentProviceName(mCurrentProviceName);
                event.setmCurrentCityName(mCurrentCityName);
                event.setmCurrentAreName(mCurrentAreName);
                // The posted region id belongs to the district, not to the city or province.
                event.setAreid(mCurrentAreId);
                EventBus.getDefault().post(event);
                finish();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Each wheel refreshes only the wheels below it; the district wheel just records its
        // choice.
        if (wheel == mProvince) {
            updateCities();
        } else if (wheel == mCity) {
            updateAreas();
        } else if (wheel == mArea) {
            pickArea();
        }
    }

    private void updateCities() {
        // optJSONObject gives null for an index past the end, for example on an empty list. The
        // null checks turn that into an empty name and an empty child list.
        JSONObject province = mProvinceArr.optJSONObject(mProvince.getCurrentItem());
        mCurrentProviceName = province == null ? "" : province.optString("localname");
        // A province without a "two" array gives null here, which is replaced below by an empty
        // array so the city wheel is cleared.
        mCityArr = province == null ? new JSONArray() : province.optJSONArray("two");
        if (mCityArr == null) {
            mCityArr = new JSONArray();
        }
        mCity.setViewAdapter(new ArrayWheelAdapter<String>(this, names(mCityArr)));
        // Resetting to the first city before updateAreas makes a province change land on its first
        // city and first district. For example, choosing the third province posts its first city
        // and that city's first district.
        mCity.setCurrentItem(0);
        updateAreas();
    }

    private void updateAreas() {
        JSONObject city = mCityArr.optJSONObject(mCity.getCurrentItem());
        mCurrentCityName = city == null ? "" : city.optString("localname");
        mAreaArr = city == null ? new JSONArray() : city.optJSONArray("sec");
        if (mAreaArr == null) {
            mAreaArr = new JSONArray();
        }
        mArea.setViewAdapter(new ArrayWheelAdapter<String>(this, names(mAreaArr)));
        mArea.setCurrentItem(0);
        pickArea();
    }

    private void pickArea() {
        JSONObject area = mAreaArr.optJSONObject(mArea.getCurrentItem());
        mCurrentAreName = area == null ? "" : area.optString("localname");
        mCurrentAreId = area == null ? "" : area.optString("regionid");
    }

    private String[] names(JSONArray array) {
        String[] names = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // The wheel shows each element's localname.
            names[i] = array.optJSONObject(i).optString("localname");
        }
        return names;
    }

    private JSONArray readAreaData() {
        try {
            InputStream is = getAssets().open("city_json.json");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            // The whole asset is read into memory first because JSONArray parses from a String.
            return new JSONArray(bos.toString("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    @Override
    public void finish() {
        super.finish();
        // Each finish call, from either button, slides this screen out at the bottom with no enter
        // animation.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public String getActivityName() {
        return "LocalAreaWheelDialog";
    }
}
