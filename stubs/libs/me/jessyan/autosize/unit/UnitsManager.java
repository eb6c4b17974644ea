// Stands in for AndroidAutoSize (me.jessyan:autosize): which units follow the design size.
package me.jessyan.autosize.unit;

/**
 * Flags, on until set, choosing whether dp and sp get rescaled.
 */
public class UnitsManager {
    private boolean supportDP = true;
    private boolean supportSP = true;

    public boolean isSupportDP() {
        return supportDP;
    }

    public UnitsManager setSupportDP(boolean supportDP) {
        this.supportDP = supportDP;
        return this;
    }

    public boolean isSupportSP() {
        return supportSP;
    }

    public UnitsManager setSupportSP(boolean supportSP) {
        this.supportSP = supportSP;
        return this;
    }
}
