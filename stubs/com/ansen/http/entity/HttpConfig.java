// Stand-in for ansen http's HttpConfig (com.ansen.http.entity): settings for HTTPCaller.
package com.ansen.http.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpConfig {

    private boolean agent;
    private boolean debug;
    private String tagName = "HTTPCaller";
    private final Map<String, String> commonFields = new LinkedHashMap<>();

    /** Whether requests may go through the system proxy; without it they go direct. */
    public boolean isAgent() {
        return agent;
    }

    public void setAgent(boolean agent) {
        this.agent = agent;
    }

    /** Whether requests and their outcome are logged. */
    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** The log tag. */
    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /** A field sent with every request (as a query parameter of a GET). */
    public void addCommonField(String key, String value) {
        commonFields.put(key, value);
    }

    public Map<String, String> getCommonFields() {
        return commonFields;
    }
}
