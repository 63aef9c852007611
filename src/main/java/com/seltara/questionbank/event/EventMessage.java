/*
 * Carries an integer event code with either one payload object or a list of payloads; the unused
 * payload field stays null.
 */
package com.seltara.questionbank.event;

import java.util.List;

public class EventMessage<T> {
    public int mCode;
    public T mObj;
    public List<T> mList;

    public EventMessage(int code) {
        mCode = code;
    }

    public EventMessage(int code, T obj) {
        mCode = code;
        mObj = obj;
    }

    public EventMessage(int code, List<T> obj) {
        mList = obj;
        mCode = code;
    }

}
