/*
 * Static handlers to call from a FocusListener. Gaining focus paints a pale background and selects
 * a text component's contents; losing focus restores the look and feel's text field background.
 */
package jalralio.sutil;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Highlights the field that holds the focus.
 */
public class Focus {

    private static final Color COLOR_FOCO = new Color(255, 250, 205);

    public static void gainFocus(FocusEvent evt) {
        Component c = evt.getComponent();
        c.setBackground(COLOR_FOCO);
        if (c instanceof JTextComponent) {
            ((JTextComponent) c).selectAll();
        }
    }

    public static void loseFocus(FocusEvent evt) {
        // Uses the text field colour for any component, whatever that component's own default.
        evt.getComponent().setBackground(UIManager.getColor("TextField.background"));
    }
}
