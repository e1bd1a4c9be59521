/*
 * Stand-in, with com.a.a.c: where on screen a message shows.
 */
package com.a.a;

public enum a_2 {
    CENTER
}
