/*
 * Drives the address-book screens with Robolectric against a backend rule, then checks both what
 * the screens show and what the backend store holds. Each test builds an activity and polls a
 * condition through BackendTestSupport.waitFor or waitUntil. It then clicks views found by their
 * text, or reads the intent the activity tried to start through
 * shadowOf(...).getNextStartedActivity() and builds the next screen from that intent to follow the
 * flow. List contents are read through the adapter, whose count includes header views, so data
 * rows start at getHeaderViewsCount(). Tests that don't sign in act as 10003; the others sign in
 * as 10001, who already has addresses and groups.
 */
package com.welreno.slzb.shopingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.dataobject.AddressObj;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The address book against the backend stand-in: an address added on its form shows in the list;
 * 搜索 on the list opens the search over its addresses; the groups opened from the list's header open a group on a tap and delete one on 删除; a group is
 * made from 新建群组 (the empty screen's button, then the list's header).
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressTest {

    /**
     * The rule's id is the pfid that the store lookups in this class use whenever a test does not
     * sign in as someone else.
     */
    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10003");

    /** Fills the add form: name, phone, the region the area wheel picks, the street. */
    private DeliveryAddressActivity fillForm(String name, String phone, String street) {
        // The form opens in add mode with an empty list of existing addresses, which matches the
        // empty address book the first test starts from.
        Intent intent = new Intent().putExtra("type", "add").putExtra("addrlist", new ArrayList<AddressObj>());
        DeliveryAddressActivity form = Robolectric.buildActivity(DeliveryAddressActivity.class, intent).setup().get();
        // The name, phone and street come from the arguments; the area text that is later checked
        // as 浙江 杭州市 西湖区 comes from the form's region pick inside the helper.
        CartStandInSupport.fillAddress(form, name, phone, street);
        return form;
    }

    @Test
    public void addedAddressShowsInTheList() throws Exception {
        // The list is opened first and kept alive, so the test can see this same list show the
        // address once the form has saved.
        DeliveryAddressListActivity list = Robolectric.buildActivity(DeliveryAddressListActivity.class, new Intent()).setup().get();
        // User 10003 starts with no addresses, so the empty layout must show before anything is
        // added.
        assertTrue(BackendTestSupport.waitFor(() -> list.findViewById(R.id.empty_layout).isShown()));

        DeliveryAddressActivity form = fillForm("小宝", "13800000003", "文三路90号华星大厦");
        // Saving is expected to finish the form, and the next line waits on isFinishing for that.
        form.findViewById(R.id.save_btn).performClick();

        assertTrue(BackendTestSupport.waitFor(form::isFinishing));
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        // The list's rows as its adapter makes them (the generated screen leaves the list no height).
        assertTrue(BackendTestSupport.waitFor(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 1));
        // Position getHeaderViewsCount() is the first address row because the adapter counts the
        // headers first; a null convertView makes the adapter build a fresh row.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("小宝", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("13800000003", ((TextView) row.findViewById(R.id.phone)).getText().toString());
        // The shown address joins the area and the street with no space between them: 浙江 杭州市 西湖区
        // followed by 文三路90号华星大厦.
        assertEquals("浙江 杭州市 西湖区文三路90号华星大厦", ((TextView) row.findViewById(R.id.address)).getText().toString());
        assertTrue(!list.findViewById(R.id.empty_layout).isShown());
        // Reading the store proves the address was saved under pfid 10003, not only drawn in the
        // list.
        List<JsonObject> saved = backend.server.store.findAll("addresses", "pfid", "10003");
        assertEquals(1, saved.size());
        assertEquals("浙江 杭州市 西湖区", saved.get(0).get("addr_area").getAsString());
        // The first address becomes the default one.
        assertEquals("1", saved.get(0).get("def_addr").getAsString());
    }

    @Test
    public void searchOpensFromTheListWithItsAddresses() throws Exception {
        // User 10001 starts with two addresses, and the wait on addrlist relies on that count.
        BackendTestSupport.signIn(backend.server, "10001");
        DeliveryAddressListActivity addresses = Robolectric.buildActivity(DeliveryAddressListActivity.class, new Intent()).setup().get();
        assertTrue(BackendTestSupport.waitFor(() -> addresses.addrlist.size() == 2));
        // The search screen is not built here; only the intent the list tried to start is
        // inspected.
        assertTrue(ScreenTestSupport.clickText(addresses.getWindow().getDecorView(), "搜索"));
        Intent opened = shadowOf(addresses).getNextStartedActivity();
        assertEquals(DeliverySearchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, ((List<?>) opened.getSerializableExtra("addrlist")).size());
    }

    @Test
    public void groupsOpenFromTheListAndOneIsDeleted() throws Exception {
        BackendTestSupport.signIn(backend.server, "10001");
        DeliveryAddressListActivity addresses = Robolectric.buildActivity(DeliveryAddressListActivity.class, new Intent()).setup().get();
        assertTrue(ScreenTestSupport.clickText(addresses.getWindow().getDecorView(), "所有群组"));
        // The group screen is built from the intent the list tried to start, so it gets exactly
        // the extras the list set.
        DeliveryGroupActivity groups = Robolectric.buildActivity(DeliveryGroupActivity.class,
                shadowOf(addresses).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) groups.findViewById(R.id.list_view);
        int header = rows.getHeaderViewsCount();
        // User 10001 has two groups, so the adapter holds the headers plus two rows.
        assertTrue(BackendTestSupport.waitFor(() -> rows.getAdapter().getCount() == header + 2));

        View first = rows.getAdapter().getView(header, null, rows);
        // A tap on the row lands on its content (the name isn't clickable itself).
        View name = ScreenTestSupport.findByText(first, "家人(1)");
        // performClick returns true only when a click listener ran, so the assert proves the
        // name's parent handles the tap.
        assertTrue(((View) name.getParent()).performClick());
        Intent opened = shadowOf(groups).getNextStartedActivity();
        assertEquals(DeliveryGroupDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped 家人(1) group carries the group id 3201.
        assertEquals("3201", opened.getStringExtra("groupid"));

        // 删除 is looked up inside the same first row, so the delete targets 家人 and leaves 朋友.
        assertTrue(ScreenTestSupport.clickText(first, "删除"));
        assertTrue(BackendTestSupport.waitFor(() -> rows.getAdapter().getCount() == header + 1));
        // Reading the store confirms that the delete reached the backend, not only the adapter.
        List<JsonObject> left = backend.server.store.findAll("addressgroups", "pfid", "10001");
        assertEquals(1, left.size());
        assertEquals("朋友", left.get(0).get("groupname").getAsString());
    }

    @Test
    public void groupOpensWithAMemberWithoutAName() throws Exception {
        BackendTestSupport.signIn(backend.server, "10001");
        // Every 10001 address gets an empty name in the store before the screen loads, so the
        // group's member has no name to show.
        for (JsonObject address : backend.server.store.findAll("addresses", "pfid", "10001")) {
            address.addProperty("name", "");
        }
        DeliveryGroupDetailActivity detail = Robolectric.buildActivity(DeliveryGroupDetailActivity.class,
                new Intent().putExtra("groupid", "3201")).setup().get();
        ListView rows = (ListView) detail.findViewById(R.id.list_view);
        // The test passes if the detail screen still lists the one member of group 3201 despite
        // the empty name.
        assertTrue(BackendTestSupport.waitFor(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 1));
    }

    @Test
    public void groupsAreMadeFromTheEmptyButtonAndTheHeader() throws Exception {
        // Runs as 10003, who has no groups, so the empty layout emp_ll shows first.
        DeliveryGroupActivity groups = Robolectric.buildActivity(DeliveryGroupActivity.class, new Intent()).setup().get();
        ListView rows = (ListView) groups.findViewById(R.id.list_view);
        assertTrue(BackendTestSupport.waitFor(() -> groups.findViewById(R.id.emp_ll).isShown()));
        // The first group is started from the button inside the empty layout; afterwards the list
        // shows one row instead.
        assertTrue(ScreenTestSupport.clickText(groups.findViewById(R.id.emp_ll), "新建群组"));
        makeGroup(groups, "同事");
        assertTrue(BackendTestSupport.waitFor(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 1));
        // Once a group exists, the 新建群组 entry is looked up among the list rows, which is the
        // second way to start a group.
        assertTrue(ScreenTestSupport.row(rows, "新建群组").performClick());
        makeGroup(groups, "邻居");
        assertTrue(BackendTestSupport.waitFor(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 2));
        // Both groups are saved under pfid 10003 in the order they were made, 同事 then 邻居.
        List<JsonObject> saved = backend.server.store.findAll("addressgroups", "pfid", "10003");
        assertEquals(2, saved.size());
        assertEquals("同事", saved.get(0).get("groupname").getAsString());
        assertEquals("邻居", saved.get(1).get("groupname").getAsString());
    }

    /** On the group screen the list opened: types the name and saves. */
    private void makeGroup(DeliveryGroupActivity groups, String name) throws Exception {
        // The started intent is taken off Robolectric's queue here, so each call must follow
        // exactly one click that starts the detail screen.
        DeliveryGroupDetailActivity detail = Robolectric.buildActivity(DeliveryGroupDetailActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup().get();
        ((EditText) detail.findViewById(R.id.address_group_name)).setText(name);
        // The header text head_string_txt serves as the save action on this screen, and saving is
        // expected to finish it.
        detail.findViewById(R.id.head_string_txt).performClick();
        assertTrue(BackendTestSupport.waitFor(detail::isFinishing));
    }
}
