/*
 * Holds plaza and family data read from JSON: a plaza count with one room id, the family, and a
 * guest family. The outer object only groups the three parts, and FamilyInfo alone adds a check,
 * isValid. A part absent from the JSON stays null.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomFamilyData {
    @SerializedName("plaza")
    private PlazaInfo plaza;
    @SerializedName("family")
    private FamilyInfo family;
    /**
     * Unlike plaza and family, this field is public and has no accessors, so callers read and
     * write it directly.
     */
    @SerializedName("guestFamily")
    public FamilyInfo guestFamily;

    public PlazaInfo getPlaza() {
        return plaza;
    }

    public void setPlaza(PlazaInfo plaza) {
        this.plaza = plaza;
    }

    public FamilyInfo getFamily() {
        return family;
    }

    public void setFamily(FamilyInfo family) {
        this.family = family;
    }

    public static class PlazaInfo {
        @SerializedName("num")
        private int num;
        @SerializedName("onlyOneRoomId")
        private String onlyOneRoomId;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getOnlyOneRoomId() {
            return onlyOneRoomId;
        }

        public void setOnlyOneRoomId(String onlyOneRoomId) {
            this.onlyOneRoomId = onlyOneRoomId;
        }
    }

    public static class FamilyInfo {
        @SerializedName("id")
        private int id;
        @SerializedName("icon")
        private String icon;
        @SerializedName("name")
        private String name;
        @SerializedName("status")
        private int status;
        /**
         * Admin ids are integers here, while SimpleRoomData keeps its admin_uids as strings.
         */
        @SerializedName("adminUids")
        private List<Integer> adminUids;

        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
        public String getIcon() {
            return icon;
        }
        public void setIcon(String icon) {
            this.icon = icon;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public int getStatus() {
            return status;
        }
        public void setStatus(int status) {
            this.status = status;
        }
        public List<Integer> getAdminUids() {
            return adminUids;
        }
        public void setAdminUids(List<Integer> adminUids) {
            this.adminUids = adminUids;
        }

        /**
         * Treats every non-negative id as valid, so an id of 0 passes; 0 is also what the field
         * holds when the JSON has no id key. Only a value like -1 fails.
         */
        public boolean isValid() {
            return id >= 0;
        }
    }
}
