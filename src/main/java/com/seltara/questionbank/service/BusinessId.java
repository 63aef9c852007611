/*
 * Declares an enum type with no constants, so no instance exists.
 */
package com.seltara.questionbank.service;

public enum BusinessId {

}
