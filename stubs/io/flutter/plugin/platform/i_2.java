// Stand-in for the Flutter engine's platform views controller interface.
package io.flutter.plugin.platform;

import io.flutter.view.h_2;

public interface i_2 {
    boolean N();

    void a(h_2 bridge);

    boolean b(int viewId);

    void l(int viewId);

    void p();
}
