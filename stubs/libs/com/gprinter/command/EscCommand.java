// Stand-in for the Gprinter SDK's ESC/POS builder (com.gprinter.command.EscCommand): the add… methods this app calls.
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {
    // the ordinals are the command values
    public enum JUSTIFICATION {
        LEFT, CENTER, RIGHT
    }

    public enum FONT {
        FONTA, FONTB
    }

    public enum ENABLE {
        OFF, ON
    }

    private final Vector<Byte> command = new Vector<>();

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }

    private void add(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    // ESC @
    public void addInitializePrinter() {
        add(0x1B, 0x40);
    }

    // ESC d n
    public void addPrintAndFeedLines(byte n) {
        add(0x1B, 0x64, n);
    }

    // LF
    public void addPrintAndLineFeed() {
        add(0x0A);
    }

    // ESC a n
    public void addSelectJustification(JUSTIFICATION justification) {
        add(0x1B, 0x61, justification.ordinal());
    }

    // ESC ! n: font B 0x01, emphasized 0x08, double height 0x10, double width 0x20, underline 0x80
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        add(0x1B, 0x21, font.ordinal() | emphasized.ordinal() << 3 | doubleHeight.ordinal() << 4
                | doubleWidth.ordinal() << 5 | underline.ordinal() << 7);
    }

    // the text in GB2312
    public void addText(String text) {
        add(text.getBytes(Charset.forName("GB2312")));
    }

    // GS P x y
    public void addSetHorAndVerMotionUnits(byte x, byte y) {
        add(0x1D, 0x50, x, y);
    }

    // ESC $ nL nH
    public void addSetAbsolutePrintPosition(short n) {
        add(0x1B, 0x24, n % 256, n / 256);
    }

    // GS ( k, fn 69
    public void addSelectErrorCorrectionLevelForQRCode(byte n) {
        add(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, n);
    }

    // GS ( k, fn 67
    public void addSelectSizeOfModuleForQRCode(byte n) {
        add(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, n);
    }

    // GS ( k, fn 80: the data in UTF-8
    public void addStoreQRCodeData(String content) {
        byte[] data = content.getBytes(Charset.forName("UTF-8"));
        int len = data.length + 3;
        add(0x1D, 0x28, 0x6B, len % 256, len / 256, 0x31, 0x50, 0x30);
        add(data);
    }

    // GS ( k, fn 81
    public void addPrintQRCode() {
        add(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30);
    }

    // ESC p m t1 t2: drawer pulse
    public void addGeneratePlus(LabelCommand.FOOT foot, byte t1, byte t2) {
        add(0x1B, 0x70, foot.ordinal(), t1, t2);
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
