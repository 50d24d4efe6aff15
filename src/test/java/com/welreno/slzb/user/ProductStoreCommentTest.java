/*
 * Submits a review of order 202611200815002 and then reads it back through the product's review
 * fragment. The page is made visible so its GridView lays out item views. The three order-level
 * rating bars get 5, 4 and 3 stars. Each item view gets a quality rating of 4 and a numbered text.
 * After submitting, the test waits for the page to finish and for a P5 comment to be stored. It
 * then hosts ProductEvaluationFragment for P5 and reads its private clist and hreadView fields.
 */
package com.welreno.slzb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CommentList;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.product.ProductEvaluationFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Reviewing a received order (小丝, 10001, two 丝绒口红) against the backend stand-in: the ratings and text show among the product's reviews. */
@RunWith(RobolectricTestRunner.class)
public class ProductStoreCommentTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void itemReviewsShowAmongTheProductsReviews() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductStoreComment.class).putExtra("orderno", "202611200815002");
        // visible() attaches the window, so the GridView creates child views. Without it,
        // getChildCount could stay 0.
        final ProductStoreComment page = Robolectric.buildActivity(ProductStoreComment.class, intent).setup().visible().get();
        final GridView items = (GridView) page.findViewById(R.id.product_gridview);
        assertTrue(BackendTestSupport.waitFor(() -> items.getChildCount() > 0));
        // Post-decrement gives the three bars 5, 4 and 3 in the order of the array:
        // logistics_speed 5, service_bar 4, delivery_speed 3.
        float stars = 5;
        for (int id : new int[]{R.id.logistics_speed, R.id.service_bar, R.id.delivery_speed}) {
            ((RatingBar) page.findViewById(id)).setRating(stars--);
        }
        // Item i gets the text 面料很好 followed by i, so the first item's review reads 面料很好0.
        for (int i = 0; i < items.getChildCount(); i++) {
            ((RatingBar) items.getChildAt(i).findViewById(R.id.quality_bar)).setRating(4);
            ((TextView) items.getChildAt(i).findViewById(R.id.beizhu_txt)).setText("面料很好" + i);
        }
        page.findViewById(R.id.submit_comment).performClick();
        // Only the order's comment finishes the page; the item reviews go out beside it, so P5's is waited for too.
        assertTrue(BackendTestSupport.waitFor(() -> {
            // Reads under the store's monitor, so the check does not run while a server thread is
            // inserting.
            synchronized (backend.server.store) {
                return page.isFinishing() && !backend.server.store.findAll("comments", "pid", "P5").isEmpty();
            }
        }));

        // Only the id is set, which is what the fragment is given to look up P5's reviews.
        ProductInfo product = new ProductInfo();
        product.setId("P5");
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProductEvaluationFragment reviews = new ProductEvaluationFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("product", product);
        reviews.setArguments(arguments);
        // commitNow runs the transaction at once, so the fragment's view and fields exist before
        // they are read.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, reviews).commitNow();
        // Reflection reaches the fragment's private list. The same instance is polled below until
        // the reviews load.
        final List<CommentList> shown = ReflectionHelpers.getField(reviews, "clist");
        assertTrue(BackendTestSupport.waitFor(() -> !shown.isEmpty()));
        // The first review shown is the first item's, so P5 is the order's first item.
        assertEquals("面料很好0", shown.get(0).getContenxt());
        assertEquals("4.0", shown.get(0).getScore());
        View head = ReflectionHelpers.getField(reviews, "hreadView");
        // Expected values: logistics 5.0 from logistics_speed, service 4.0 from service_bar, speed
        // 3.0 from delivery_speed, and product 4.0 from the quality bars.
        assertEquals("5.0 4.0 3.0 4.0", ((TextView) head.findViewById(R.id.logistics_speed_score)).getText() + " "
                + ((TextView) head.findViewById(R.id.service_score)).getText() + " " + ((TextView) head.findViewById(R.id.speed_score)).getText()
                + " " + ((TextView) head.findViewById(R.id.product_score)).getText());
    }
}
