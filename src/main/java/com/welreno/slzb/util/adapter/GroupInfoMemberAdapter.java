/*
 * Backs a grid of group members followed by an add tile and, when there are more than two members,
 * a delete tile. getCount reserves those extra positions, and getView picks each tile's kind by
 * comparing its position with the member count, reusing one inflated layout whose children are
 * shown or hidden per kind. Member tiles load avatars through the Universal Image Loader singleton
 * with the options built once in the constructor. Taps on the add or delete tile post a
 * GroupInfoEvent on the default EventBus for a subscriber to handle.
 */
package com.welreno.slzb.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.GroupMember;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GroupInfoMemberAdapter extends BaseAdapter {
    /**
     * Supplies the image address prefix that is joined with each member's userHead to form an
     * avatar URL.
     */
    private WxhStorage myapp;
    private Context context;
    /**
     * Held by reference; positions below items.size() are members and the positions after them are
     * action tiles.
     */
    private List<GroupMember> items;
    private DisplayImageOptions options;

    public GroupInfoMemberAdapter(Context context, List<GroupMember> items, WxhStorage myapp) {
        this.context = context;
        this.items = items;
        this.myapp = myapp;
        // Shows the default group avatar while loading, on failure and for an empty URI, caches in
        // memory and on disk, and decodes as RGB_565, which drops alpha and uses half the memory
        // of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.im_group_default_user_avatar)
                .showImageOnFail(R.drawable.im_group_default_user_avatar)
                .showImageOnLoading(R.drawable.im_group_default_user_avatar)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false) // default
                .build();
    }

    @Override
    public int getCount() {
        // Members plus one add tile, plus a delete tile only above two members: 3 members give 5
        // positions (0–2 members, 3 add, 4 delete), while 2 members give 3 (0–1 members, 2 add).
        return items.size() > 2 ? items.size() + 2 : items.size() + 1;
    }

    @Override
    public GroupMember getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view may have been any tile kind, so the holder caches all four children and
        // every branch below sets each visibility explicitly.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_group_info_member, null);
            holder.iv_group_member_icon = (ImageView) convertView.findViewById(R.id.iv_group_member_icon);
            holder.iv_group_add_member = (ImageView) convertView.findViewById(R.id.iv_group_add_member);
            holder.iv_group_delete_member = (ImageView) convertView.findViewById(R.id.iv_group_delete_member);
            holder.tv_group_member_name = (TextView) convertView.findViewById(R.id.tv_group_member_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int size = items.size();
        // The first position after the members is the add tile; its listener is set on each bind
        // because the recycled view may carry an earlier one.
        if (position == size) {
            holder.tv_group_member_name.setVisibility(View.INVISIBLE);
            holder.iv_group_member_icon.setVisibility(View.GONE);
            holder.iv_group_delete_member.setVisibility(View.GONE);
            holder.iv_group_add_member.setVisibility(View.VISIBLE);
            holder.iv_group_add_member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Event.GroupInfoEvent event = new Event.GroupInfoEvent();
                    event.setTag("groupAddMember");
                    // Only this tag tells subscribers which tile was tapped, so it has to match
                    // the value they check.
                    EventBus.getDefault().post(event);
                }
            });
        } else if (position == size + 1 && size > 2) {
            holder.tv_group_member_name.setVisibility(View.INVISIBLE);
            holder.iv_group_member_icon.setVisibility(View.GONE);
            holder.iv_group_delete_member.setVisibility(View.VISIBLE);
            holder.iv_group_add_member.setVisibility(View.GONE);
            holder.iv_group_delete_member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Event.GroupInfoEvent event = new Event.GroupInfoEvent();
                    event.setTag("groupDelMember");
                    EventBus.getDefault().post(event);
                }
            });
        } else {
            holder.tv_group_member_name.setVisibility(View.VISIBLE);
            holder.iv_group_member_icon.setVisibility(View.VISIBLE);
            holder.iv_group_add_member.setVisibility(View.GONE);
            holder.iv_group_delete_member.setVisibility(View.GONE);
            // Any remaining position is below size, so it indexes a member directly.
            GroupMember groupMember = items.get(position);
            String head = groupMember.userHead;
            if (!TextUtils.isEmpty(head)) {
                // The stored head is a path that is appended to the storage's image address.
                String url = myapp.getImageAddress() + head;
                ImageLoader.getInstance().displayImage(url, holder.iv_group_member_icon, options);
            } else {
                // Cancelling stops a load started for the member this recycled view showed before
                // from later overwriting the default avatar.
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_group_member_icon);
                holder.iv_group_member_icon.setImageResource(R.drawable.im_group_default_user_avatar);
            }
            holder.tv_group_member_name.setText(groupMember.nickname);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_group_member_icon;
        ImageView iv_group_add_member;
        ImageView iv_group_delete_member;
        TextView tv_group_member_name;
    }
}
