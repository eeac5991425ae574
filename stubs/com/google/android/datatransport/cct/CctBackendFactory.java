// Stand-in for the transport runtime's CCT backend factory, which the backend registry creates
// by class name.
package com.google.android.datatransport.cct;

public class CctBackendFactory {
    public CctBackendFactory() {
    }
}
