package com.welreno.slzb.tab.framentTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.BrandObj;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The discover tab's A-Z brand list against the backend stand-in: brands filed by pinyin letter, in letter order. */
@RunWith(RobolectricTestRunner.class)
public class BrandFragmentTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend();

    @Test
    public void brandsAreFiledByPinyinLetterInLetterOrder() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BrandFragment()).commitNow();
        final ListView list = (ListView) activity.findViewById(R.id.list_view);

        // One header row, then the server's three stores, which it sends as 丝路服饰, 安妍美妆, 示例服装学院.
        assertTrue(BackendTestSupport.waitFor(() -> list.getAdapter().getCount() == 4));
        BrandObj first = (BrandObj) list.getAdapter().getItem(1);
        BrandObj second = (BrandObj) list.getAdapter().getItem(2);
        assertEquals("安妍美妆", first.getStorename());
        assertEquals("A", first.getSortLetters());
        assertEquals("丝路服饰", second.getStorename());
        assertEquals("S", second.getSortLetters());
    }
}
