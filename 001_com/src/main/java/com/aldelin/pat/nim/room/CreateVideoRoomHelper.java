/*
 * Declares one private method taking accid, gridId and videoChannelName values.
 */
package com.aldelin.pat.nim.room;

public class CreateVideoRoomHelper {


    private void requestStartMeetingRoom(String accid, String gridId, String videoChannelName) {

    }

}
