// Stand-in for the Baidu location SDK's LocationClientOption: GPS use, coordinate type and how often to locate.
package com.baidu.location;

public class LocationClientOption {
    /** Preset scenarios: SignIn locates once, Sport and Transport every second. */
    public enum BDLocationPurpose {
        SignIn(0), Sport(1000), Transport(1000);

        final int scanSpan;

        BDLocationPurpose(int scanSpan) {
            this.scanSpan = scanSpan;
        }
    }

    boolean openGps;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** The location setting's coordinates are handed over as given, whatever type is asked for. */
    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes; below 1000 the client locates once per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationPurpose(BDLocationPurpose purpose) {
        scanSpan = purpose.scanSpan;
    }
}
