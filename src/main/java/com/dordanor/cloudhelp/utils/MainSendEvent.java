package com.dordanor.cloudhelp.utils;

/**
 * An event on the bus: either a text message, such as "update", or an object.
 */
public class MainSendEvent {
    private String stringMsgData;
    private Object t;

    public MainSendEvent(String stringMsgData) {
        this.stringMsgData = stringMsgData;
    }

    public MainSendEvent(Object t) {
        this.t = t;
    }

    public String getStringMsgData() {
        return stringMsgData;
    }

    public Object getT() {
        return t;
    }
}
