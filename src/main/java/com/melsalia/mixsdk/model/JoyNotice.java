/*
 * Keeps one list of notices and an on/off flag in static fields, so every caller in the process
 * shares one state. Entries are built with buildNotice and chained setters, then added with
 * addNotice. mockNotices resets the list, turns the flag on and adds five entries titled title0 to
 * title4.
 */
package com.melsalia.mixsdk.model;

import java.util.ArrayList;

/*
 * 公告实体类
 */
public class JoyNotice {
    public static final int SHOW_NOTICE_CODE = 1234;
    public static boolean NOTICE_SWITCH = false;

    /**
     * Raw list; getNotices hands out this same object, so changes made through it alter the shared
     * list, and setNotices swaps the reference outright.
     */
    private static ArrayList notices = new ArrayList();

    public static void addNotice(JoyNoticeEntity notice) {
        notices.add(notice);
    }

    public static JoyNoticeEntity buildNotice() {
        return new JoyNoticeEntity();
    }

    public static void clear() {
        notices.clear();
    }

    public static int getCounts() {
        return notices.size();
    }

    public static ArrayList getNotices() {
        return notices;
    }

    public static void setNotices(ArrayList _notices) {
        notices = _notices;
    }

    public static void mockNotices() {
        clear();
        NOTICE_SWITCH = true;
        int count = 5;
        for (int i = 0; i < count; i++) {
            addNotice(buildNotice().title("title" + i).date("2019.12.25").url("http://www.baidu.com"));
        }

    }

    /**
     * The constructor is private, so buildNotice is the only way to create an entry; each setter
     * returns this so calls can be chained.
     */
    @SuppressWarnings("unused")
    public static class JoyNoticeEntity {
        private String title;
        private String date;
        private String url;

        public JoyNoticeEntity title(String title) {
            this.title = title;
            return this;
        }


        public JoyNoticeEntity date(String date) {
            this.date = date;
            return this;
        }


        public JoyNoticeEntity url(String url) {
            this.url = url;
            return this;
        }


        private JoyNoticeEntity() {
        }

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public String getUrl() {
            return url;
        }
    }
}
