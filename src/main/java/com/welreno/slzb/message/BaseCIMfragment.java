package com.welreno.slzb.message;

import android.net.NetworkInfo;
import android.os.Bundle;

import com.welreno.slzb.db.DaoTable;
import com.welreno.slzb.netty.CIMEventListener;
import com.welreno.slzb.netty.CIMListenerManager;
import com.welreno.slzb.netty.model.ItemMessage;
import com.welreno.slzb.netty.model.Message;
import com.welreno.slzb.netty.model.ReplyBody;
import com.welreno.slzb.tab.framentTab.BaseFragment;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class BaseCIMfragment extends BaseFragment implements CIMEventListener {
    public DaoTable daoTable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CIMListenerManager.registerMessageListener(this, getActivity());
        daoTable = new DaoTable(getActivity());
    }

    @Override
    public void onDestroy() {
        CIMListenerManager.removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    public abstract String getFragmentName();

    @Override
    public void onConnectionSuccessed(boolean isAuth) {

    }

    @Override
    public void onConnectionFailed(final Exception e) {

    }

    @Override
    public void onConnectionClosed() {

    }

    @Override
    public void onReplyReceived(ReplyBody reply) {

    }

    @Override
    public void onMessageReceived(Message message) {
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {

    }

	public void getIsNewMessage() {
		try {
			List<ItemMessage> dlist = daoTable.selector(ItemMessage.class).
					where("unreadMsgCount", ">", "0").findAll();
			if (dlist != null && dlist.size() > 0) {
				Event.MessageEvent messageEvent = new Event.MessageEvent();
				messageEvent.setTag("newMsg");
				messageEvent.setNewShow(true);
				EventBus.getDefault().post(messageEvent);
			} else {
				Event.MessageEvent messageEvent = new Event.MessageEvent();
				messageEvent.setTag("newMsg");
				messageEvent.setNewShow(false);
				EventBus.getDefault().post(messageEvent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
