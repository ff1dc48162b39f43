/*
 * Receives the tag whose remove button was pressed.
 */
package jalralio.searticulo.util;

import jalralio.smodulos.jpa.Tag;

/**
 * Told when the remove control of a tag in a GridBagLayoutTagPanel is used.
 */
public interface IEliminarTag {

    void eliminarTag(Tag t);
}
