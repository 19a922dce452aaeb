// Stand-in for the Gprinter SDK's label commands (com.gprinter.command.LabelCommand): only the FOOT enum this app uses.
package com.gprinter.command;

public class LabelCommand {
    // drawer-kick pin: F2 = 0, F5 = 1 (the ordinal is the ESC p pin byte)
    public enum FOOT {
        F2, F5
    }
}
