/*
 * Subclasses put their work in doInBackground and start it with execute(color, frame, mensaje,
 * icono), not the plain execute. That call installs a message glass pane and a key dispatcher
 * before the worker starts. done, which runs on the event thread when the work ends, removes both
 * and puts back the frame's earlier glass pane.
 */
package jalralio.sutil.com;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseAdapter;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Runs doInBackground while a glass pane with a message covers the frame and keeps its clicks and
 * keys from the window below.
 */
public abstract class GlassPaneWorker extends SwingWorker<Object, Object> {

    private JFrame frame;
    private Component glassPaneAnterior;
    private KeyEventDispatcher bloqueoTeclas;

    /**
     * @param icono shown beside the message; null shows the message alone.
     */
    public void execute(Color color, JFrame frame, String mensaje, Icon icono) {
        this.frame = frame;
        JPanel glassPane = new JPanel(new BorderLayout()) {
            @Override
            protected void paintComponent(Graphics g) {
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        };
        // Not opaque, so Swing paints what lies beneath it first; paintComponent then fills it
        // with the colour, letting a colour with alpha show the frame through.
        glassPane.setOpaque(false);
        glassPane.setBackground(color);
        JLabel lMensaje = new JLabel(mensaje, icono, SwingConstants.CENTER);
        lMensaje.setFont(new Font("Lucida Sans", Font.BOLD, 16));
        glassPane.add(lMensaje);
        // An empty listener is enough for the glass pane to receive mouse events, so clicks don't
        // reach the components under it.
        glassPane.addMouseListener(new MouseAdapter() {
        });
        // Returning true stops dispatch, so every key aimed at a component of this frame is
        // dropped while the work runs; other windows still get their keys.
        bloqueoTeclas = evt -> SwingUtilities.getRoot(evt.getComponent()) == frame;
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(bloqueoTeclas);
        glassPaneAnterior = frame.getGlassPane();
        frame.setGlassPane(glassPane);
        glassPane.setVisible(true);
        // The background thread starts only after the pane and the dispatcher are in place.
        execute();
    }

    @Override
    protected void done() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(bloqueoTeclas);
        // The message pane is hidden before the earlier glass pane is restored.
        frame.getGlassPane().setVisible(false);
        frame.setGlassPane(glassPaneAnterior);
    }
}
