/*
 * Every edit of the text runs buscarSugerencias, which asks FindSuggestions for matches, refills
 * the list, and shows or hides the popup under the field. The key listener steers the popup only
 * while it is showing. seleccionar hides the popup and sends a SelectEvent with the picked object
 * to every SearchEventListener. The list model keeps the objects FindSuggestions returns;
 * Converter only decides the text each row shows.
 */
package jalralio.sutil.com;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jalralio.sutil.event.SelectEvent;

/**
 * A text field that shows suggestions for its text in a list under it. Up and Down move in the
 * list, Enter or a click picks, Escape hides it.
 */
public class JSearchTextField extends JTextField {

    /**
     * Called on the event thread after each edit, and never with an empty text.
     */
    public interface FindSuggestions {

        List<?> find(String text);
    }

    /**
     * Without a Converter, each row shows the object itself, as the default renderer does.
     */
    public interface Converter {

        String convert(Object obj);
    }

    public interface SearchEventListener {

        void selected(SelectEvent evt);
    }

    private FindSuggestions findSuggestions;
    private Converter converter;
    private final List<SearchEventListener> listeners = new ArrayList<>();
    private final DefaultListModel<Object> modelo = new DefaultListModel<>();
    private final JList<Object> lista = new JList<>(modelo);
    private final JScrollPane spLista = new JScrollPane(lista);
    private final JPopupMenu popup = new JPopupMenu();

    public JSearchTextField() {
        // The list never takes the focus, so typing stays in the field even after a click on the
        // list.
        lista.setFocusable(false);
        lista.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Only the shown value changes; getSelectedValue still returns the original
                // object.
                return super.getListCellRendererComponent(list, converter != null ? converter.convert(value) : value, index, isSelected, cellHasFocus);
            }
        });
        lista.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // The list's own handling selects the row under the pointer on the press, so the
                // click picks that row.
                seleccionar();
            }
        });
        // Not focusable, so the field keeps the focus while the list shows.
        popup.setFocusable(false);
        popup.add(spLista);

        // All three kinds of change re-run the search, so typing, deleting and pasting update the
        // list alike.
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                buscarSugerencias();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                buscarSugerencias();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                buscarSugerencias();
            }
        });

        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                // With no popup showing, every key keeps its usual meaning, Enter included.
                if (!popup.isVisible()) {
                    return;
                }
                switch (evt.getKeyCode()) {
                    case KeyEvent.VK_UP:
                        mover(-1);
                        evt.consume();
                        break;
                    case KeyEvent.VK_DOWN:
                        mover(1);
                        evt.consume();
                        break;
                    case KeyEvent.VK_ENTER:
                        // Consuming Enter keeps the field's key bindings from seeing it, so the
                        // field's action listeners don't fire when a suggestion is picked.
                        seleccionar();
                        evt.consume();
                        break;
                    case KeyEvent.VK_ESCAPE:
                        popup.setVisible(false);
                        evt.consume();
                        break;
                }
            }
        });
    }

    public void setFindSuggestions(FindSuggestions findSuggestions) {
        this.findSuggestions = findSuggestions;
    }

    public void setConverter(Converter converter) {
        this.converter = converter;
    }

    public void addSearchEventListener(SearchEventListener listener) {
        listeners.add(listener);
    }

    private void buscarSugerencias() {
        String text = getText();
        // The old suggestions are cleared first, so an empty text or a null FindSuggestions leaves
        // an empty list and hides the popup.
        modelo.clear();
        if (!text.isEmpty() && findSuggestions != null) {
            findSuggestions.find(text).forEach(modelo::addElement);
        }
        // A field not on screen can't anchor the popup, so nothing is shown then.
        if (modelo.isEmpty() || !isShowing()) {
            popup.setVisible(false);
            return;
        }
        // The first match starts selected, so pressing Enter right away picks it.
        lista.setSelectedIndex(0);
        // At most eight rows show and the rest scroll: 3 matches give 3 rows, 20 give 8.
        lista.setVisibleRowCount(Math.min(8, modelo.size()));
        // The popup is as wide as the field.
        spLista.setPreferredSize(new Dimension(getWidth(), lista.getPreferredScrollableViewportSize().height + 4));
        // pack resizes an open popup to the new list; show opens it just below the field.
        if (popup.isVisible()) {
            popup.pack();
        } else {
            popup.show(this, 0, getHeight());
        }
    }

    private void mover(int paso) {
        // Moves stop at the ends: with 3 rows and row 2 selected, Down gives 3, which is out of
        // range, so row 2 stays.
        int i = lista.getSelectedIndex() + paso;
        if (i >= 0 && i < modelo.size()) {
            lista.setSelectedIndex(i);
            lista.ensureIndexIsVisible(i);
        }
    }

    private void seleccionar() {
        Object selected = lista.getSelectedValue();
        // Nothing happens when no row is selected.
        if (selected != null) {
            popup.setVisible(false);
            SelectEvent evt = new SelectEvent(this, selected);
            // Loops over a copy, so a listener that adds another listener during the event doesn't
            // disturb the loop.
            new ArrayList<>(listeners).forEach(l -> l.selected(evt));
        }
    }
}
