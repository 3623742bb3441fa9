/*
 * Declares window operations (undecoration, modal exclusion, always-on-top) and sound playback,
 * passing window components as untyped Object references.
 */
package com.norsarel.ars;

public interface ArsGraphicInterface {

    /* JWindow Interface */
    public void setUndecorated(Object jWindowComponent, boolean undecorated);
    
    public void setModalExclusionType(Object jWindowComponent, String modalExclusionType);
    public void setAlwaysOnTop(Object jWindowComponent, boolean isOnTop);
    
    /** Sound */
    public void playSound(String pathSoundFile);
}
