package com.raldelor.store.body;

/**
 * The latest app version; no is an integer version code, compared with the installed one.
 */
public class VersionBody {

    /**
     * no : 版本号
     * log : 更新内容
     * uri : 安装包链接（相对路径）
     */

    private String no;
    /**
     * no is text, so parse it to an integer before comparing: as text, "10" sorts before "9".
     */
    private String log;
    private String uri;

    public String getNo() {
        return no;
    }

    public String getLog() {
        return log;
    }

    public String getUri() {
        return uri;
    }
}
