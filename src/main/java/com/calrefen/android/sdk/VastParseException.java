package com.calrefen.android.sdk;

/** Stops parsing a VAST document that holds a second Ad. */
class VastParseException extends org.xml.sax.SAXException {
    VastParseException() {
        super("Only one Ad is taken from a VAST document.");
    }
}
