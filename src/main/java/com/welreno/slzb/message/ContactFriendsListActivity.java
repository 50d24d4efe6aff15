/*
 * Lists the phone's contacts and opens the SMS app with a prefilled signup link when an invite
 * event arrives for one of them. onCreate binds the adapter to dlist and registers on the default
 * EventBus. It then either loads contacts at once or asks for READ_CONTACTS, and the permission
 * result loads them. showContacts refills dlist from the contacts provider and switches between
 * the list and the empty text. onDestroy unregisters from the EventBus so the finished activity
 * stops getting events.
 */
package com.welreno.slzb.message;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ContactFriendAdapter;
import com.welreno.slzb.dataobject.ContactList;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录好友：列出手机通讯录中的联系人，点击邀请用短信发送注册链接。
 */
public class ContactFriendsListActivity extends SurveyFinalActivity {

	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
	 * with any other code are ignored here.
	 */
	private static final int REQUEST_READ_CONTACTS = 1;

	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
	 * keeps the same reference.
	 */
	private List<ContactList> dlist = new ArrayList<ContactList>();
	private ContactFriendAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_friends_list_view);
		ListView listView = (ListView) findViewById(R.id.contact_list);
		adapter = new ContactFriendAdapter(this, dlist, myapp);
		listView.setAdapter(adapter);
		// Needed for onEventMainThread to receive invite events; undone in onDestroy.
		EventBus.getDefault().register(this);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			showContacts();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_READ_CONTACTS) {
			// Runs whatever the user chose, so the list or the empty text is set up either way; a
			// refused permission ends with an empty dlist.
			showContacts();
		}
	}

	private void showContacts() {
		dlist.clear();
		readContacts();
		adapter.notifyDataSetChanged();
		// An empty list hides the ListView and shows contact_empty_txt; a non-empty one does the
		// reverse.
		boolean empty = dlist.isEmpty();
		findViewById(R.id.contact_list).setVisibility(empty ? View.GONE : View.VISIBLE);
		findViewById(R.id.contact_empty_txt).setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void readContacts() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			// Rows come from phone data sorted by display name, so a contact with two numbers
			// gives two entries.
			while (cursor != null && cursor.moveToNext()) {
				ContactList contact = new ContactList();
				contact.setName(cursor.getString(0));
				// A null number becomes an empty string, and spaces are stripped, e.g. "138 0000
				// 0000" becomes "13800000000".
				contact.setMobile(cursor.getString(1) == null ? "" : cursor.getString(1).replace(" ", ""));
				dlist.add(contact);
			}
		} catch (Exception e) {
			// 没有读通讯录的权限时列表为空
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void onEventMainThread(Event.MyFollowEvent event) {
		// Only events tagged "invite" are handled; other MyFollowEvent tags are left to other
		// subscribers.
		if (!"invite".equals(event.getTag())) {
			return;
		}
		try {
			// Nickname and avatar are URL-encoded as UTF-8 so spaces and non-ASCII text survive in
			// the query string; an exception here lands in the catch and no SMS screen opens.
			String link = "http://www.invite-portal.example/wap/passport-signup.html?flag=post&recommend="
					+ myapp.getPfprofileId() + "&nickName=" + URLEncoder.encode(myapp.getNickname(), "utf-8")
					+ "&recommenderFace=" + URLEncoder.encode(myapp.getUserimg(), "utf-8");
			// ACTION_SENDTO with an smsto: URI addresses the event's phone number in an SMS app,
			// and sms_body prefills the message text.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + event.getPhone()));
			intent.putExtra("sms_body", "找个理由秀自己，买买买还能轻松赚钱! " + link);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getActivityName() {
		return ContactFriendsListActivity.class.getCanonicalName();
	}
}
