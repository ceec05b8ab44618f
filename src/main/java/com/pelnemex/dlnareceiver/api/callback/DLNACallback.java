/*
 * Declares an empty public class with no fields and no methods.
 */
package com.pelnemex.dlnareceiver.api.callback;

public class DLNACallback {
}
