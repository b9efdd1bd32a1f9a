package com.velrono.android.module.redpacket.model.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's red packet strategy: one packet per page (scheme name) with its image and link.
 */
public class RedPacketPackageBean {

    private final List<Packet> mPackets = new ArrayList<>();

    public RedPacketPackageBean(String json) {
        try {
            JSONArray array = new JSONObject(json).optJSONArray("packets");
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    mPackets.add(new Packet(item.optString("page"), item.optString("img"), item.optString("link")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The packet of the page, or null when the page has none. */
    public Packet getPacket(String page) {
        for (Packet packet : mPackets) {
            if (packet.page.equals(page)) {
                return packet;
            }
        }
        return null;
    }

    public static class Packet {
        public final String page;
        public final String img;
        public final String link;

        Packet(String page, String img, String link) {
            this.page = page;
            this.img = img;
            this.link = link;
        }
    }
}
