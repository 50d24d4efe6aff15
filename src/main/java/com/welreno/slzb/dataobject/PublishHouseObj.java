/*
 * Groups a titled, tagged list of room objects in public fields, with no accessors or checks.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class PublishHouseObj implements Serializable {
    public String                    roomTitle;
    public String                    roomTag;
    public List<PublishHouseRoomObj> roomList;
}
