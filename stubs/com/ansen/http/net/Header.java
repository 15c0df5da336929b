// Stand-in for ansen http's Header (com.ansen.http.net): one extra request header.
package com.ansen.http.net;

public class Header {

    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
