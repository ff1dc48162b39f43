/*
 * Holds the main frame and the EntityManagerFactory that each of the program's panels is given
 * after it is built.
 */
package jalralio.selemento;

import javax.persistence.EntityManagerFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Base of the program's panels: the start hands each one the main frame and the factory.
 */
public class PanelElement extends JPanel {

    /**
     * Both stay null until their setters run; TagsApp.crearPanel sets them before onSelected.
     */
    private JFrame mainFrame;
    private EntityManagerFactory entityManagerFactory;

    public JFrame getMainFrame() {
        return mainFrame;
    }

    public void setMainFrame(JFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    public EntityManagerFactory getEntityManagerFactory() {
        return entityManagerFactory;
    }

    public void setEntityManagerFactory(EntityManagerFactory entityManagerFactory) {
        this.entityManagerFactory = entityManagerFactory;
    }
}
