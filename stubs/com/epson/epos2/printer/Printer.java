// Stand-in for com.epson.epos2.printer.Printer of the Epson ePOS2 SDK (a receipt printer device).
// It keeps the receipt as text lines; sendData prints them to standard output and then reports the
// result to the ReceiveListener from another thread, as the device does.
package com.epson.epos2.printer;

import android.content.Context;

import com.epson.epos2.Epos2Exception;

import java.util.ArrayList;
import java.util.List;

public class Printer {

    public static final int TM_M30 = 1;
    public static final int MODEL_ANK = 0;
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int CUT_FEED = 1;
    public static final int PARAM_DEFAULT = -2;

    private static final int CODE_SUCCESS = 0;
    private static final int WIDTH = 48; // characters per line, font A on 80 mm paper

    private final List<String> lines = new ArrayList<>();
    private final StringBuilder current = new StringBuilder();
    private int align = ALIGN_LEFT;
    private boolean connected;
    private boolean inTransaction;
    private ReceiveListener listener;

    public Printer(int series, int lang, Context context) throws Epos2Exception {
        if (series < 0 || lang < 0) throw new Epos2Exception(Epos2Exception.ERR_PARAM);
    }

    public synchronized void setReceiveEventListener(ReceiveListener listener) {
        this.listener = listener;
    }

    public synchronized void addTextAlign(int align) throws Epos2Exception {
        if (align < ALIGN_LEFT || align > ALIGN_RIGHT) throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        this.align = align;
    }

    public synchronized void addText(String data) throws Epos2Exception {
        if (data == null) throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        for (char c : data.toCharArray()) {
            if (c == '\n') endLine();
            else current.append(c);
        }
    }

    public synchronized void addFeedLine(int line) throws Epos2Exception {
        if (line < 0) throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        if (current.length() > 0) endLine();
        for (int i = 0; i < line; i++) lines.add("");
    }

    /**
     * The type is ignored and the cut shows as a dashed line of WIDTH characters, where the SDK
     * adds a paper-cut command of that type.
     */
    public synchronized void addCut(int type) throws Epos2Exception {
        if (current.length() > 0) endLine();
        lines.add(new String(new char[WIDTH]).replace('\0', '-'));
    }

    public synchronized void clearCommandBuffer() {
        lines.clear();
        current.setLength(0);
    }

    /**
     * Only sets a flag: the target and timeout are ignored and no device is reached, so it never
     * fails for an unreachable printer as the SDK's connect does.
     */
    public synchronized void connect(String target, int timeout) throws Epos2Exception {
        if (target == null) throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        if (connected) throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        connected = true;
    }

    public synchronized void disconnect() throws Epos2Exception {
        if (!connected) throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        connected = false;
        inTransaction = false;
    }

    public synchronized void beginTransaction() throws Epos2Exception {
        if (!connected || inTransaction) throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        inTransaction = true;
    }

    public synchronized void endTransaction() throws Epos2Exception {
        if (!inTransaction) throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        inTransaction = false;
    }

    /** "Prints" the buffer to standard output, then reports success from another thread. */
    public synchronized void sendData(int timeout) throws Epos2Exception {
        if (!connected) throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        if (current.length() > 0) endLine();
        for (String line : lines) System.out.println(line);
        System.out.flush();
        final ReceiveListener target = listener;
        if (target == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                target.onPtrReceive(Printer.this, CODE_SUCCESS, new PrinterStatusInfo(), null);
            }
        }).start();
    }

    private void endLine() {
        String text = current.toString();
        current.setLength(0);
        int pad = WIDTH - text.length();
        if (align == ALIGN_CENTER && pad > 1) text = spaces(pad / 2) + text;
        else if (align == ALIGN_RIGHT && pad > 0) text = spaces(pad) + text;
        lines.add(text);
    }

    private static String spaces(int n) {
        return new String(new char[n]).replace('\0', ' ');
    }
}
