/*
 * One row of the historial_articulo table, written by ArticuloController each time an article is
 * saved with history.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One saved change of an article. nube marks the changes a cloud sync has to pick up.
 */
@Entity
@Table(name = "historial_articulo")
public class HistorialArticulo implements Serializable {

    private static final long serialVersionUID = 1L;
    // Table sequencing gives the id on persist, so the ids follow the order of the changes.
    @Id
    @GeneratedValue
    @Basic(optional = false)
    @Column(name = "his_id")
    private Long hisId;
    @JoinColumn(name = "art_id", referencedColumnName = "art_id")
    @ManyToOne(optional = false)
    private Articulo articulo;
    /**
     * TIMESTAMP keeps the time of day as well as the date.
     */
    @Basic(optional = false)
    @Column(name = "fecha")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fecha;
    @Basic(optional = false)
    @Column(name = "nube")
    private boolean nube;

    /**
     * JPA needs a no-argument constructor to build the rows it loads.
     */
    public HistorialArticulo() {
    }

    /**
     * ArticuloController passes the current time as fecha.
     */
    public HistorialArticulo(Articulo articulo, Date fecha, boolean nube) {
        this.articulo = articulo;
        this.fecha = fecha;
        this.nube = nube;
    }
}
