/*
 * Starts the tags program. It builds the EntityManagerFactory and creates the PTagsP panel through
 * crearPanel. It then puts a Tags menu of the panel's actions on the main frame and shows the
 * panel.
 */
package jalralio.setagsp;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.ActionMap;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.jdesktop.application.SingleFrameApplication;

/**
 * The start: the main frame holding PTagsP, connected through the persistence unit setagspPU.
 * Any system property (-Djavax.persistence.jdbc.url=..., user, password) overrides its settings.
 */
public class TagsApp extends SingleFrameApplication {

    @Override
    protected void startup() {
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("setagspPU", System.getProperties());
        // Connects at once, so the first start creates the tables.
        emf.createEntityManager().close();
        PTagsP pTagsP = crearPanel(getMainFrame(), emf);

        // The map holds the actions declared on PTagsP, bound to this instance; "buscar",
        // "aplicar" and "eliminar" are looked up by those names.
        ActionMap acciones = getContext().getActionMap(PTagsP.class, pTagsP);
        JMenu mTags = new JMenu("Tags");
        mTags.add(acciones.get("buscar"));
        mTags.add(acciones.get("aplicar"));
        mTags.add(acciones.get("eliminar"));
        JMenuItem miTodos = new JMenuItem("Listar todos los tags (Ctrl+Espacio)");
        // Reaches pTagsP as an ActionEvent carrying the command "search".
        miTodos.setActionCommand("search");
        miTodos.addActionListener(pTagsP);
        mTags.add(miTodos);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(mTags);
        getMainFrame().setJMenuBar(menuBar);

        show(pTagsP);
    }

    /**
     * Creates the panel and joins it to the frame and the factory.
     */
    public static PTagsP crearPanel(JFrame frame, EntityManagerFactory emf) {
        // The frame and the factory are set before initEntityManagerFactory and onSelected run, so
        // both calls can use them.
        PTagsP pTagsP = new PTagsP();
        pTagsP.setMainFrame(frame);
        pTagsP.setEntityManagerFactory(emf);
        pTagsP.initEntityManagerFactory(emf);
        pTagsP.onSelected();
        return pTagsP;
    }

    public static void main(String[] args) {
        launch(TagsApp.class, args);
    }
}
