/*
 * Reads and saves articles through JPA. Each query method opens its own EntityManager and closes
 * it in finally, so the entities it returns are detached. The editar methods instead work inside
 * an EntityManager and transaction owned by the caller, who commits or rolls back the article and
 * its history row together.
 */
package jalralio.smodulos.controller;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Departamento;
import jalralio.smodulos.jpa.HistorialArticulo;

public class ArticuloController implements Serializable {

    private EntityManagerFactory emf = null;

    public void setEntityManagerFactory(EntityManagerFactory emf) {
        this.emf = emf;
    }

    /**
     * setEntityManagerFactory must run first; every call makes a new EntityManager that the caller
     * must close.
     */
    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    /**
     * The article as the database holds it now, tags included (the shared cache is off).
     */
    public Articulo find(Integer id) {
        EntityManager em = getEntityManager();
        try {
            // Returns null when no article has that id.
            return em.find(Articulo.class, id);
        } finally {
            em.close();
        }
    }

    /**
     * The article whose clave or clave alterna is the given key, or null.
     */
    public Articulo buscarArticulo(String clave, int modo) {
        EntityManager em = getEntityManager();
        try {
            // With no ORDER BY, the database decides which row comes back when several articles
            // match.
            List<Articulo> l = em.createQuery("SELECT a FROM Articulo a WHERE a.clave = :clave OR a.claveAlterna = :clave", Articulo.class)
                    .setParameter("clave", clave)
                    .setMaxResults(1)
                    .getResultList();
            return l.isEmpty() ? null : l.get(0);
        } finally {
            em.close();
        }
    }

    /**
     * The articles whose clave, clave alterna or description contain the text.
     */
    public List<Articulo> buscarArticulos(String texto) {
        EntityManager em = getEntityManager();
        try {
            // The text is wrapped as %text%, so "ab" becomes "%ab%"; a % or _ typed inside the
            // text still acts as a wildcard.
            return em.createQuery("SELECT a FROM Articulo a WHERE a.clave LIKE :texto OR a.claveAlterna LIKE :texto OR a.descripcion LIKE :texto ORDER BY a.descripcion", Articulo.class)
                    .setParameter("texto", "%" + texto + "%")
                    .getResultList();
        } finally {
            em.close();
        }
    }

    public boolean restringirArticulo(Departamento departamento) {
        // Reads the department's restringido flag.
        return departamento.getRestringido();
    }

    /**
     * Saves the article inside the caller's transaction and records the change in its history.
     */
    public void editarConHis(Articulo articulo, EntityManager em) {
        editar(articulo, em, false);
    }

    /**
     * As editarConHis, with the history row marked as a change for the cloud.
     */
    public void editarNubeConHis(Articulo articulo, EntityManager em) {
        editar(articulo, em, true);
    }

    private void editar(Articulo articulo, EntityManager em, boolean nube) {
        // merge returns a managed copy, and the history row points to that copy. Both writes
        // belong to the caller's transaction, so a rollback drops the article change and its
        // history together.
        em.persist(new HistorialArticulo(em.merge(articulo), new Date(), nube));
    }
}
