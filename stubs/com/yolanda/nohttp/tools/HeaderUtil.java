package com.yolanda.nohttp.tools;

/**
 * Stand-in for the NoHttp header helper: reads one "key=value" parameter out of a header value
 * such as "text/html; charset=utf-8".
 */
public class HeaderUtil {

    public static String parseHeadValue(String content, String key, String defaultValue) {
        if (content == null || key == null) {
            return defaultValue;
        }
        for (String part : content.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String value = part.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value.length() > 0 ? value : defaultValue;
            }
        }
        return defaultValue;
    }
}
