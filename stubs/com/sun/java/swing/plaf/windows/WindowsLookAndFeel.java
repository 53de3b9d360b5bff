// Stand-in for the JDK's Windows look and feel, which ships only with Windows JDKs: it is the
// Metal look and feel, so that the dialog runs on other systems.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Metal look, unlike the real Windows look.
 */
public class WindowsLookAndFeel extends MetalLookAndFeel {
}
