// Stand-in for com.epson.epos2.printer.ReceiveListener of the Epson ePOS2 SDK: the print-result callback.
package com.epson.epos2.printer;

public interface ReceiveListener {
    void onPtrReceive(Printer printerObj, int code, PrinterStatusInfo status, String printJobId);
}
