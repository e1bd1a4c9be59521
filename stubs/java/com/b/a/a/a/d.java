/*
 * Stand-in for the listener of a runtime-permission helper that no registry here serves, under the
 * name the app calls. com.b.a.a.d answers through it once the system has.
 */
package com.b.a.a.a;

import java.util.List;

public interface d {

    // Every permission asked for is granted
    void a(com.b.a.a.d request, List<String> accepted);

    // Some are denied; deniedForever holds those the system will no longer ask for
    void a(com.b.a.a.d request, List<String> denied, List<String> deniedForever);
}
