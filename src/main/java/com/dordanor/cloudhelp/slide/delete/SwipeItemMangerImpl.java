package com.dordanor.cloudhelp.slide.delete;

public class SwipeItemMangerImpl {

    /**
     * Whether one row or several may be open at a time.
     */
    public enum Mode {
        Single, Multiple
    }
}
