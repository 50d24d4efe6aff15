/*
 * Drives ImageTextDetailedActivity with Robolectric against the backend from the rule, opening
 * each page with an intent that carries the same id as "pubid" and "pkid", plus "isHouse" for
 * house posts. Each test first waits on page text that only appears once the backend has answered,
 * then acts through clicks, an EventBus event or child activities built from the intent the page
 * started. It then checks the page, the last toast or the backend's store. The helpers chain: open
 * builds a plain post page, housePage builds a house page and waits for its room card, and
 * roomTappedOn taps that card and builds the room page from the intent it starts.
 */
package com.welreno.slzb.product;

import static com.welreno.slzb.ScreenTestSupport.clickText;
import static com.welreno.slzb.ScreenTestSupport.lastToast;
import static com.welreno.slzb.ScreenTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.util.dialog.PostDialog;
import com.welreno.slzb.util.dialog.ReportPostActivity;
import com.welreno.slzb.util.dialog.ShareDialog;
import com.welreno.slzb.util.event.Event;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

/**
 * A post against the backend stand-in: a like and a comment are kept and show when it is opened again; its author can delete it; another
 * user can report it, once; a room tapped on its house post's page opens with the house's author and time; a house post's share
 * opens the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageTextDetailedActivityTest {

    /**
     * Each test gets its own backend built with "10001"; tests read backend.server.store to see
     * what the pages wrote.
     */
    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void likeAndCommentShowOnReopening() throws Exception {
        // The controller is kept rather than just the activity, so the first page can be torn down
        // before the second is opened.
        ActivityController<ImageTextDetailedActivity> first = open();
        final ImageTextDetailedActivity post = first.get();
        final TextView likes = (TextView) post.findViewById(R.id.like_txt);
        final TextView comments = (TextView) post.findViewById(R.id.comment_number);
        // The comment count label (with two spaces) fills in only once the post has loaded;
        // waitFor returns false on timeout, so assertTrue turns a load that never arrives into a
        // failure.
        assertTrue(BackendTestSupport.waitFor(() -> "评论  0".equals(comments.getText().toString())));
        // Before any like, the label shows the word rather than a count; after the like it shows
        // the number.
        assertEquals("喜欢", likes.getText().toString());

        post.clickLike(likes);
        assertTrue(BackendTestSupport.waitFor(() -> "1".equals(likes.getText().toString())));

        comment(post, "颜色真好看");
        assertTrue(BackendTestSupport.waitFor(() -> shows(post.findViewById(R.id.comment_layout), "颜色真好看")));
        // With the first page destroyed, the like and comment seen on the second page can only
        // have come back from the backend.
        first.pause().stop().destroy();

        final ImageTextDetailedActivity again = open().get();
        final TextView likesAgain = (TextView) again.findViewById(R.id.like_txt);
        // Once the like count has loaded, the comment and the liker count at like_user_number are
        // read without waiting again.
        assertTrue(BackendTestSupport.waitFor(() -> "1".equals(likesAgain.getText().toString())));
        assertTrue(shows(again.findViewById(R.id.comment_layout), "颜色真好看"));
        assertEquals("1", ((TextView) again.findViewById(R.id.like_user_number)).getText().toString());
    }

    @Test
    public void deletedOwnPostLeavesAnEmptyPage() throws Exception {
        // Opens T4, which this test treats as the user's own post; the other tests use T2 through
        // open().
        final ImageTextDetailedActivity post = open("T4").get();
        final TextView comments = (TextView) post.findViewById(R.id.comment_number);
        assertTrue(BackendTestSupport.waitFor(() -> "评论  0".equals(comments.getText().toString())));

        // As the post's menu (PostDialog) asks for it.
        Event.HometItemPayClickEvent delete = new Event.HometItemPayClickEvent();
        // The "deletepost" tag selects deletion, and the pkid names the post to delete.
        delete.setTag("deletepost");
        delete.setPkid("T4");
        // Posted on the default bus, the same one the post's menu would use.
        EventBus.getDefault().post(delete);

        // The empty layout becoming visible is the page's sign that the post is gone.
        assertTrue(BackendTestSupport.waitFor(() -> post.findViewById(R.id.emp_layout).getVisibility() == View.VISIBLE));
    }

    @Test
    public void anotherUsersPostIsReportedFromItsMenu() throws Exception {
        final ImageTextDetailedActivity post = open().get();
        final TextView comments = (TextView) post.findViewById(R.id.comment_number);
        assertTrue(BackendTestSupport.waitFor(() -> "评论  0".equals(comments.getText().toString())));

        // 更多 opens the post's menu, whose 举报 opens the reasons; a reason sends the report.
        post.findViewById(R.id.more_btn_ll).performClick();
        // getNextStartedActivity hands over and consumes the intent the page started, so the menu
        // is built with exactly the extras the page sent.
        PostDialog menu = Robolectric.buildActivity(PostDialog.class, shadowOf(post).getNextStartedActivity()).setup().get();
        assertTrue(clickText(menu.getWindow().getDecorView(), "举报"));
        ReportPostActivity reasons = Robolectric.buildActivity(ReportPostActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertTrue(clickText(reasons.getWindow().getDecorView(), "垃圾广告"));

        // Success is seen through the toast, and it is awaited because the report goes to the
        // backend off the main thread.
        assertTrue(BackendTestSupport.waitFor(() -> "我们会审核您的举报，多谢您对社区的维护".equals(lastToast())));
        // The report is stored under dataid T2, the post open() shows, with the picked reason as
        // its content.
        assertEquals("垃圾广告", backend.server.store.find("reports", "dataid", "T2").get("content").getAsString());

        // Opened again, the menu's 举报 says it was reported and opens no reasons.
        final ImageTextDetailedActivity again = open().get();
        // A fresh page must learn from the backend that the post was already reported.
        assertTrue(BackendTestSupport.waitFor(() -> "评论  0".equals(((TextView) again.findViewById(R.id.comment_number)).getText().toString())));
        again.findViewById(R.id.more_btn_ll).performClick();
        PostDialog menuAgain = Robolectric.buildActivity(PostDialog.class, shadowOf(again).getNextStartedActivity()).setup().get();
        assertTrue(clickText(menuAgain.getWindow().getDecorView(), "举报"));
        assertEquals("您已经举报过了！", lastToast());
        // Null means the menu started no activity, so no reasons screen opened.
        assertEquals(null, shadowOf(menuAgain).getNextStartedActivity());
    }

    @Test
    public void aRoomTappedOnItsHousesPageOpensAsAPost() throws Exception {
        // roomTappedOn returns on either a loaded or an empty page, so GONE here rules out the
        // empty outcome.
        ImageTextDetailedActivity room = roomTappedOn("T5", "客厅");
        assertEquals(View.GONE, room.findViewById(R.id.emp_layout).getVisibility());
        // The house's author and time, the room's words, and the page set up to its comment count.
        String shown = "";
        // Joining the four texts with "|" puts them in one assertion, so a failure shows every
        // field at once.
        for (int id : new int[]{R.id.user_txt, R.id.time_txt, R.id.desc_txt, R.id.comment_number}) {
            shown += ((TextView) room.findViewById(id)).getText() + "|";
        }
        assertEquals("小路|2026-12-14 09:00:00|客厅|评论  0|", shown);
    }

    @Test
    public void aRoomKeepsItsLikeAndCommentAndItsCardOnTheHouseCountsThem() throws Exception {
        ImageTextDetailedActivity room = roomTappedOn("T5", "客厅");
        final TextView likes = (TextView) room.findViewById(R.id.like_txt);
        room.clickLike(likes);
        assertTrue(BackendTestSupport.waitFor(() -> "1".equals(likes.getText().toString())));
        comment(room, "沙发很舒服");
        assertTrue(BackendTestSupport.waitFor(() -> shows(room.findViewById(R.id.comment_layout), "沙发很舒服")));

        // A new house page is built after the room's like and comment, so the card's counts are
        // read back from the backend.
        View card = housePage("T5", "客厅").findViewById(R.id.house_room);
        assertTrue(ScreenTestSupport.findByText(card, "赞1") != null && ScreenTestSupport.findByText(card, "评论1") != null);
        // A second like on the same page takes the like back, and the label returns to the word.
        room.clickLike(likes);
        assertTrue(BackendTestSupport.waitFor(() -> "喜欢".equals(likes.getText().toString())));
    }

    @Test
    public void commentsOnTheRoomAndTheHouseLeaveTheHousePageWithItsOneRoomCard() throws Exception {
        ImageTextDetailedActivity house = housePage("T5", "客厅");
        ViewGroup cards = (ViewGroup) house.findViewById(R.id.house_room);
        cards.findViewById(R.id.house_room_img).performClick();
        ImageTextDetailedActivity room = Robolectric.buildActivity(ImageTextDetailedActivity.class, shadowOf(house).getNextStartedActivity()).setup().get();
        // Text in the description means the room's data has arrived.
        BackendTestSupport.waitUntil(() -> ((TextView) room.findViewById(R.id.desc_txt)).getText().length() > 0);
        // Each accepted comment has every open page reload; the house page counts the room's anew.
        comment(room, "沙发很舒服");
        // cards belongs to the house page, which is still open, so this waits for that page to
        // reload after a comment made on another page.
        BackendTestSupport.waitUntil(() -> ScreenTestSupport.findByText(cards, "评论1") != null);
        // The next one from the room's comment page, which its comment box opens once a comment is there.
        room.findViewById(R.id.comment_edit).performClick();
        PostCommentActivity page = Robolectric.buildActivity(PostCommentActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        // The list view wraps its adapter in a HeaderViewListAdapter; the wrapped adapter counts
        // comments only, without header or footer rows.
        ListAdapter comments = ((HeaderViewListAdapter) ((ListView) page.findViewById(R.id.list_view)).getAdapter()).getWrappedAdapter();
        // One comment here is the one just sent from the room page.
        BackendTestSupport.waitUntil(() -> comments.getCount() == 1);
        ((EditText) page.findViewById(R.id.comment_edit)).setText("灯也好看");
        page.findViewById(R.id.comment_btn).performClick();
        BackendTestSupport.waitUntil(() -> comments.getCount() == 2);
        BackendTestSupport.waitUntil(() -> ScreenTestSupport.findByText(cards, "评论2") != null);
        // The house's own count goes to 1, not 3, so the room's two comments are counted only on
        // the room card.
        comment(house, "整套都喜欢");
        BackendTestSupport.waitUntil(() -> "评论  1".equals(((TextView) house.findViewById(R.id.comment_number)).getText().toString()));
        // Exactly one child means the repeated reloads did not add a second room card.
        assertEquals(1, cards.getChildCount());
        assertTrue(ScreenTestSupport.findByText(cards, "客厅") != null && ScreenTestSupport.findByText(cards, "评论2") != null);
        assertEquals("北欧风两居室", ((TextView) house.findViewById(R.id.house_title)).getText().toString());
    }

    @Test
    public void shareOnAHousePostOpensTheShareSheet() throws Exception {
        ImageTextDetailedActivity house = housePage("T5", "客厅");
        // A drawable in house_img is the sign that the house data has loaded before share is
        // tapped.
        BackendTestSupport.waitUntil(() -> ((ImageView) house.findViewById(R.id.house_img)).getDrawable() != null);
        house.findViewById(R.id.share).performClick();
        // The share sheet is an activity, so it shows up as the next started intent.
        assertEquals(ShareDialog.class.getName(), shadowOf(house).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sets the text and taps send without waiting; callers wait for the comment to appear.
     */
    private static void comment(ImageTextDetailedActivity page, String words) {
        ((EditText) page.findViewById(R.id.comment_edit)).setText(words);
        page.findViewById(R.id.comment_btn).performClick();
    }

    /** The house post's page, once its room card shows the words given. */
    private static ImageTextDetailedActivity housePage(String house, String words) throws Exception {
        // "isHouse" selects the house form of the page, and the house id serves as both "pubid"
        // and "pkid".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageTextDetailedActivity.class).putExtra("isHouse", true)
                .putExtra("pubid", house).putExtra("pkid", house);
        ImageTextDetailedActivity page = Robolectric.buildActivity(ImageTextDetailedActivity.class, intent).setup().get();
        // Waiting for the words in the room card means the card exists before any caller taps it.
        BackendTestSupport.waitUntil(() -> ScreenTestSupport.findByText(page.findViewById(R.id.house_room), words) != null);
        return page;
    }

    /** The house post's page, its room card (showing the words given) tapped: the room's page, once loaded. */
    public static ImageTextDetailedActivity roomTappedOn(String house, String words) throws Exception {
        ImageTextDetailedActivity page = housePage(house, words);
        page.findViewById(R.id.house_room).findViewById(R.id.house_room_img).performClick();
        ImageTextDetailedActivity room = Robolectric.buildActivity(ImageTextDetailedActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        TextView title = (TextView) room.findViewById(R.id.desc_txt);
        // Either the empty layout or a description ends the wait, so callers must check which one
        // came.
        BackendTestSupport.waitUntil(() -> room.findViewById(R.id.emp_layout).getVisibility() == View.VISIBLE || title.getText().length() > 0);
        return room;
    }

    private static ActivityController<ImageTextDetailedActivity> open() {
        // T2 is the post whose report the report test looks up in the store by dataid.
        return open("T2");
    }

    private static ActivityController<ImageTextDetailedActivity> open(String pkid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageTextDetailedActivity.class);
        intent.putExtra("pubid", pkid);
        intent.putExtra("pkid", pkid);
        // setup() takes the activity through create, start and resume; the controller is returned
        // so that callers can also destroy it.
        return Robolectric.buildActivity(ImageTextDetailedActivity.class, intent).setup();
    }
}
