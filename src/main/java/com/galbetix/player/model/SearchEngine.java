/*
 * Lists the web search engines offered to the user, each with a display name and a URL template
 * whose %s takes the query. The extra field is null for every built-in entry.
 */
package com.galbetix.player.model;

public class SearchEngine {
    public String name;
    public String urlTemplate;
    public String extra;

    public SearchEngine(String name, String urlTemplate, String extra) {
        this.name = name;
        this.urlTemplate = urlTemplate;
        this.extra = extra;
    }

    public static final SearchEngine[] ENGINES = new SearchEngine[]{
            new SearchEngine("百度", "https://m.baidu.com/s?ie=utf-8&wd=%s", null),
            new SearchEngine("淘宝", "https://s.m.taobao.com/h5?q=%s", null),
            new SearchEngine("谷歌", "https://www.google.com.hk/search?hl=en&q=%s", null),
            new SearchEngine("BT", "http://kat.cr/usearch/?q=%s&from=opensearch", null)
    };
}
