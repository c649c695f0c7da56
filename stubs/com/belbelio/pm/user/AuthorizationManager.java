// Stand-in for the portal framework's AuthorizationManager.
package com.belbelio.pm.user;

public interface AuthorizationManager {
}
