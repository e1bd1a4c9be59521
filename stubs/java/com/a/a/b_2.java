/*
 * Stand-in, with com.a.a.c: how a message's length is given. CUSTOM: in milliseconds.
 */
package com.a.a;

public enum b_2 {
    CUSTOM
}
