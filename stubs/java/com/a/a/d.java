/*
 * Stand-in, with com.a.a.c: the kind of a message. The Toast that shows it has only one kind.
 */
package com.a.a;

public enum d {
    SUCCESS
}
