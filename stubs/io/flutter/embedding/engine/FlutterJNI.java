// Stand-in for the Flutter engine's JNI bridge: it answers the surface control query with what
// it was told.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public boolean surfaceControlEnabled;

    public boolean IsSurfaceControlEnabled() {
        return surfaceControlEnabled;
    }
}
