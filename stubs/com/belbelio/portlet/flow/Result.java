// Stand-in for the portal framework's Result.
package com.belbelio.portlet.flow;

public class Result {
    private final String _key;

    public Result(String key) {
        _key = key;
    }

    public String getKey() {
        return _key;
    }
}
