// Stand-in for the portal framework's Util.
package com.belbelio.libs.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class Util {
    public static Set<String> asSet(String[] values) {
        return new HashSet<String>(Arrays.asList(values));
    }
}
