/*
 * Holds the object picked from the source that fires this event; getSelected returns it unchanged,
 * and EventObject keeps the source.
 */
package jalralio.sutil.event;

import java.util.EventObject;

/**
 * Sent by a JSearchTextField when a suggestion is picked.
 */
public class SelectEvent extends EventObject {

    private final Object selected;

    public SelectEvent(Object source, Object selected) {
        super(source);
        this.selected = selected;
    }

    public Object getSelected() {
        return selected;
    }
}
