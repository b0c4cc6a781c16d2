package com.aldelin.lib.widget.picker;

/**
 * Chinese names of lunar years (the sexagenary cycle), months and days.
 */
public class CalendarUtils {
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String DIGITS = "一二三四五六七八九十";

    /** year counts like the Gregorian year it starts in, e.g. 2026 gives 丙午. */
    public static String getLunarNameOfYear(int year) {
        int cycle = Math.floorMod(year - 4, 60);
        return "" + STEMS.charAt(cycle % 10) + BRANCHES.charAt(cycle % 12);
    }

    /** month is 1 to 12. */
    public static String getLunarNameOfMonth(int month) {
        return MONTHS[month - 1];
    }

    /** day is 1 to 30. */
    public static String getLunarNameOfDay(int day) {
        if (day <= 10) {
            return "初" + DIGITS.charAt(day - 1);
        }
        if (day == 20 || day == 30) {
            return (day == 20 ? "二" : "三") + "十";
        }
        return (day < 20 ? "十" : "廿") + DIGITS.charAt(day % 10 - 1);
    }
}
