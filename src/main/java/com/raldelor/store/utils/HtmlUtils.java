/*
 * Prepares server HTML for display: two style headers to prepend, Jsoup removal of images and
 * videos, and a rich-text flattening that turns paragraph and break tags into spaces before
 * stripping media.
 */
package com.raldelor.store.utils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HtmlUtils {

    /**
     * Resets margins, padding and borders on every element and sets a 16px font with double line
     * height, 5px letter spacing and blue links.
     */
    public final static String HTML_INFO_STYLE = "<head>\n" +
            "<style>\n" +
            "/*p{margin-top: 10px;auto;margin-bottom: 10px;}*/\n"+
            "*{\n" +
            "margin: 0;\n" +
            "padding: 0;\n" +
            "border: none;\n" +
            "outline: none;\n" +
            "font-size: 100%;\n" +
            "list-style: none;\n" +
            "font-style: normal;\n" +
            "font-weight: normal;\n" +
            "text-decoration: none;\n" +
            "-webkit-text-size-adjust: none;\n" +
            "-webkit-tap-highlight-color: #880077D9;\n" +
            "letter-spacing: 5px;\n" +
            "word-wrap: break-word;\n" +
            "font: normal 16px/2 simsun;\n}\n" +
            "a{color:#005aa0;text-decoration:none;-webkit-tap-highlight-color:rgba(255, 255, 255, 0)}\n" +
            "</style>\n" +
            "</head>\n";
    public final static String HTML_PRAISE_STYLE = "<head>\n" +
            "<style>\n" +
            "-webkit-text-size-adjust: none;\n" +
            "/*p{margin-top: 10px;auto;margin-bottom: 10px;}*/\n"+
            "*{\n" +
            "-webkit-tap-highlight-color: #880077D9;\n}\n" +
            "a{color:#005aa0;text-decoration:none;-webkit-tap-highlight-color:rgba(255, 255, 255, 0)}\n" +
            "</style>\n" +
            "</head>\n";
    /**
     * 删除<img></img>及<video></video> 内容
     */
    public static String removeImage(String htmlStr) {
        // Null, empty or the literal "null" give an empty string. Jsoup.parse wraps a fragment in
        // html, head and body, so the result is a whole document rather than the original
        // fragment.
        if (htmlStr == null || htmlStr.equals("null") || htmlStr.isEmpty()) {
            return "";
        }
        Document doc = Jsoup.parse(htmlStr);
        doc.select("img").remove();
        doc.select("video").remove();
        htmlStr = doc.toString();
        return htmlStr;
    }


    /**
     * 接口返回内容富文本
     * 注:发布类型中的info 文章类型中的content
     */
    public static String getRichTextString(String tempString) {
        // Only the exact lowercase tags are replaced, so "<p class=...>" or "<br/>" are left in
        // place; null input throws.
        if (tempString.contains("<p>")) {
            tempString = tempString.replace("<p>", " ");
        }
        if (tempString.contains("</p>")) {
            tempString = tempString.replace("</p>", " ");
        }
        if (tempString.contains("<br>")) {
            tempString = tempString.replace("<br>", " ");
        }

        tempString = removeImage(tempString);
        tempString = removeImage(tempString);
        return tempString;
    }
}
