/*
 * Lays out one bordered label per tag in a GridBagLayout grid. Each label can carry a remove
 * button, which only reports its tag to an IEliminarTag. setTags and setColor just store values;
 * nothing changes on screen until updateTags rebuilds every child from them.
 */
package jalralio.searticulo.util;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jalralio.smodulos.jpa.Tag;

/**
 * Shows a list of tags as small labels, a few to a row, so the preferred height grows with the
 * number of tags. With an IEliminarTag each tag carries a control that removes it.
 */
public class GridBagLayoutTagPanel extends JPanel {

    /**
     * Number of columns per row; also the column where updateTags places the glue.
     */
    private static final int TAGS_POR_FILA = 3;
    private final Color cTag = new Color(222, 233, 250);
    private final IEliminarTag iEliminarTag;
    /**
     * Kept as given, so a change to the list shows only after the next updateTags.
     */
    private List<Tag> tags;
    private Color color;

    public GridBagLayoutTagPanel(IEliminarTag iEliminarTag) {
        this.iEliminarTag = iEliminarTag;
        setLayout(new GridBagLayout());
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    /**
     * The colour behind the tags, applied by updateTags.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    public void updateTags() {
        // Rebuilds from scratch each time, so calling it twice never duplicates labels.
        removeAll();
        // The form designer may have given this panel another layout.
        setLayout(new GridBagLayout());
        if (color != null) {
            setBackground(color);
        }
        // A null list draws no tags, only the glue.
        int n = (tags == null) ? 0 : tags.size();
        for (int i = 0; i < n; i++) {
            Tag t = tags.get(i);
            JPanel pTag = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 1));
            pTag.setBackground(cTag);
            pTag.setBorder(BorderFactory.createLineBorder(new Color(160, 180, 215)));
            // A tag with a parent shows as the parent's name, then " > ", then its own name.
            pTag.add(new JLabel((t.getTag() != null) ? t.getTag().getNombre() + " > " + t.getNombre() : t.getNombre()));
            if (iEliminarTag != null) {
                JButton bEliminar = new JButton("x");
                bEliminar.setToolTipText("Quitar tag");
                bEliminar.setMargin(new Insets(0, 3, 0, 3));
                bEliminar.setFocusable(false);
                // The panel removes nothing itself; the IEliminarTag has to change the list and
                // call updateTags again.
                bEliminar.addActionListener(evt -> iEliminarTag.eliminarTag(t));
                pTag.add(bEliminar);
            }
            // Tag i goes to column i % 3, row i / 3. Example with five tags: tag 4 lands in column
            // 1, row 1, and the glue lands in column 3, row (5 + 2) / 3 = 2, below and to the
            // right of every tag.
            add(pTag, new GridBagConstraints(i % TAGS_POR_FILA, i / TAGS_POR_FILA, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        }
        // Takes the spare room, so the tags stay at the top left.
        add(Box.createGlue(), new GridBagConstraints(TAGS_POR_FILA, (n + TAGS_POR_FILA - 1) / TAGS_POR_FILA, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // revalidate recomputes the layout after the children change; repaint clears what the old
        // children drew.
        revalidate();
        repaint();
    }
}
