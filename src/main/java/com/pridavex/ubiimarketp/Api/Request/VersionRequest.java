/*
 * Carries two strings for a version request, an app type and a version. Set them through the
 * two-argument constructor or the setters; both are null until then.
 */
package com.pridavex.ubiimarketp.Api.Request;

public class VersionRequest {
    private String tipoApp;
    private String version;

    public VersionRequest() {
    }

    public VersionRequest(String tipoApp, String version) {
        this.tipoApp = tipoApp;
        this.version = version;
    }

    public String getTipoApp() {
        return tipoApp;
    }

    public void setTipoApp(String tipoApp) {
        this.tipoApp = tipoApp;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
