// Stand-in for com.epson.epos2.Epos2Exception of the Epson ePOS2 SDK (a device SDK, not served by any registry).
package com.epson.epos2;

public class Epos2Exception extends Exception {

    private static final long serialVersionUID = 1L;

    public static final int ERR_PARAM = 1;
    public static final int ERR_ILLEGAL = 5;

    /**
     * Unlike the SDK's exception, the status goes only into the message; this stub has no
     * getErrorStatus.
     */
    public Epos2Exception(int errorStatus) {
        super("Epos2 error " + errorStatus);
    }
}
