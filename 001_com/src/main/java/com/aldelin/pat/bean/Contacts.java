package com.aldelin.pat.bean;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.Serializable;
import java.util.List;

/**
 * A person of the address book, sorted and indexed by the pinyin initials of the name.
 */
public class Contacts implements Serializable, Comparable<Contacts> {

    private long id;
    private String name;
    private String mobile;
    private String telephone;
    private String orgName;
    private String orgFullName;
    private String avatarUrl;
    private String pingYin;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgFullName() {
        return orgFullName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setPingYin(String pingYin) {
        this.pingYin = pingYin;
    }

    /** The index letter: the first initial, or "#" when the name starts with no letter. */
    public String getFirstLetter() {
        if (pingYin == null || pingYin.isEmpty() || !Character.isLetter(pingYin.charAt(0))) {
            return "#";
        }
        return pingYin.substring(0, 1).toUpperCase();
    }

    /** The initials of a name: the pinyin initial of each Chinese character, other characters as they are. */
    public static String getFirstLetters(String name) {
        StringBuilder sb = new StringBuilder();
        if (name == null) {
            return "";
        }
        for (char c : name.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
        }
        return sb.toString();
    }

    /** By index letter ("#" last), then by initials. */
    @Override
    public int compareTo(Contacts other) {
        String mine = getFirstLetter();
        String theirs = other.getFirstLetter();
        if (!mine.equals(theirs)) {
            return "#".equals(mine) ? 1 : "#".equals(theirs) ? -1 : mine.compareTo(theirs);
        }
        return String.valueOf(pingYin).compareTo(String.valueOf(other.pingYin));
    }

    /** The same person (same id): the member picker matches reloaded rows against its selection. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Contacts && ((Contacts) other).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    /** One page of the address book. */
    public static class ContactsList {
        private List<Contacts> data;

        public List<Contacts> getData() {
            return data;
        }

        public void setData(List<Contacts> data) {
            this.data = data;
        }
    }
}
