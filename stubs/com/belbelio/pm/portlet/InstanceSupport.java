// Stand-in for the portal framework's InstanceSupport: a marker.
package com.belbelio.pm.portlet;

public interface InstanceSupport {
}
