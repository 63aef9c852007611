/*
 * Defines an integer event code constant for use with event messages.
 */
package com.seltara.questionbank.event;

public class QuestionEvent {
    public static final int EVENT_BACK_TO_MAIN = 0x500001;
}
