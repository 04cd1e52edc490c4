/*
 * All callers share one static timestamp, so two calls within 500ms from different buttons also
 * count as a double click.
 */
package cn.org.telroria.cms.utils;

/**
 * 双击判断：两次调用间隔小于 500ms 为双击
 */
public class DoubleTimeIntervalUtil {

    private static final long INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isDClick() {
        long time = System.currentTimeMillis();
        boolean isDouble = time - lastClickTime < INTERVAL;
        lastClickTime = time;
        return isDouble;
    }
}
