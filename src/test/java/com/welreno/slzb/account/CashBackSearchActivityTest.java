/*
 * Drives CashBackSearchActivity through two keyboard searches on one screen, opened with the same
 * extras the rebate list passes. The first word lists two rows and is paged to its end through the
 * footer, then a second word is searched. The test checks that the list then holds only the second
 * word's single record, so rows and paging state from the first word must not carry over.
 */
package com.welreno.slzb.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.dataobject.CashBackObj;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rebate search against the backend stand-in: a new keyboard search lists the new word's records from its first page. */
@RunWith(RobolectricTestRunner.class)
public class CashBackSearchActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void aSecondSearchAfterPagingListsOnlyTheNewWordsRecords() throws Exception {
        // as the rebate list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashBackSearchActivity.class)
                .putExtra("key", "all").putExtra("source", "rebate").putExtra("tag", "list");
        CashBackSearchActivity search = Robolectric.buildActivity(CashBackSearchActivity.class, intent).setup().get();
        EditText word = (EditText) search.findViewById(R.id.search_txt);
        ListView list = (ListView) search.findViewById(R.id.list_view);

        word.setText("O2026");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Rows are counted without footer views, because the adapter's count includes the
        // load-more footer; two rows means the first word's page has arrived.
        BackendTestSupport.waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        ScreenTestSupport.clickText(search.getWindow().getDecorView(), "点击加载更多");
        // Waiting for the all-loaded footer text means the first word has finished paging before
        // the new search starts.
        BackendTestSupport.waitUntil(() -> ScreenTestSupport.shows(search.getWindow().getDecorView(), "已经全部加载完毕"));

        word.setText("2026120");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One row is the new word's first page, with nothing appended from the earlier word's
        // pages.
        BackendTestSupport.waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        assertEquals("202612010930001", ((CashBackObj) list.getAdapter().getItem(0)).getOrderid());
    }
}
