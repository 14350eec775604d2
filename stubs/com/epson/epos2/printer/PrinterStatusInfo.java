// Stand-in for com.epson.epos2.printer.PrinterStatusInfo of the Epson ePOS2 SDK: the printer state sent
// with a print result. The code reads none of its members.
package com.epson.epos2.printer;

/**
 * Holds nothing, unlike the SDK class, which reports connection, cover and paper state.
 */
public class PrinterStatusInfo {
}
