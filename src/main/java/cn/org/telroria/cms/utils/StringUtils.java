/*
 * Pulls image source addresses out of an HTML string with one case-insensitive regex.
 */
package cn.org.telroria.cms.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 取出 html 中所有 img 标签的 src，按出现顺序
     */
    public static String[] returnImageUrlsFromHtml(String html) {
        List<String> imageSrcList = new ArrayList<>();
        // Quotes around the value are optional. The capture stops at a quote, whitespace or '>',
        // so a src containing spaces is cut at the first space.
        Pattern p = Pattern.compile("<img\\b[^>]*\\bsrc\\s*=\\s*['\"]?([^'\"\\s>]+)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(html);
        while (m.find()) {
            imageSrcList.add(m.group(1));
        }
        return imageSrcList.toArray(new String[imageSrcList.size()]);
    }
}
