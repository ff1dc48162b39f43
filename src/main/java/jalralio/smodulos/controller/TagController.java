/*
 * Searches tags by name with JPA, opening and closing an EntityManager on each call.
 */
package jalralio.smodulos.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import jalralio.smodulos.jpa.Tag;

public class TagController implements Serializable {

    private EntityManagerFactory emf = null;

    public void setEntityManagerFactory(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    /**
     * The tags whose name, or whose parent's name, contains the trimmed text, ordered by name. An
     * empty text finds nothing; blanks alone list every tag.
     */
    public List<Tag> buscarTag(String texto) {
        if (texto.isEmpty()) {
            return new ArrayList<>();
        }
        EntityManager em = getEntityManager();
        try {
            // The LEFT JOIN keeps tags without a parent, which an inner join would drop. Because
            // the parent's name also counts, searching a parent's name lists its children too.
            // Example: "  ab " becomes "%ab%".
            return em.createQuery("SELECT t FROM Tag t LEFT JOIN t.tag p WHERE t.nombre LIKE :texto OR p.nombre LIKE :texto ORDER BY t.nombre", Tag.class)
                    .setParameter("texto", "%" + texto.trim() + "%")
                    .getResultList();
        } finally {
            em.close();
        }
    }
}
