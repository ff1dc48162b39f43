/*
 * Asks which lists to clear and reports the answer as an int. abrir resets opcion, shows the
 * dialog and reads opcion once setVisible returns; each button stores its value and hides the
 * dialog. The wait happens only when the dialog was built modal; otherwise abrir returns -1 at
 * once.
 */
package jalralio.setagsp;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Asks, once the changes are applied, which lists to clear.
 */
public class DClearList extends JDialog {

    private int opcion = -1;

    public DClearList(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * @return 0 clear the articles, 1 clear the tags, 2 both, -1 nothing (also when closed).
     */
    public int abrir() {
        // Reset on each opening, so closing the window from the title bar returns -1 rather than
        // an earlier answer.
        opcion = -1;
        setLocationRelativeTo(getParent());
        setVisible(true);
        return opcion;
    }

    private void initComponents() {
        setTitle("Cambios aplicados");
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        JLabel lPregunta = new JLabel("Los cambios se aplicaron. ¿Qué desea limpiar?");
        lPregunta.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        lPregunta.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));

        JPanel pBotones = new JPanel();
        String[] textos = {"Artículos", "Tags", "Ambos", "Nada"};
        for (int i = 0; i < textos.length; i++) {
            // The first three buttons map to their index and "Nada" maps to -1; for example,
            // "Tags" at index 1 returns 1. valor is a fresh local on each pass, so each lambda
            // keeps its own value.
            int valor = (i < 3) ? i : -1;
            JButton bOpcion = new JButton(textos[i]);
            bOpcion.addActionListener(evt -> {
                opcion = valor;
                setVisible(false);
            });
            pBotones.add(bOpcion);
        }

        getContentPane().add(lPregunta, BorderLayout.CENTER);
        getContentPane().add(pBotones, BorderLayout.SOUTH);
        pack();
    }
}
