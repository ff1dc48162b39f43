/*
 * JPA mapping of the departamento table, exposing only the restringido flag that
 * ArticuloController.restringirArticulo returns.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "departamento")
public class Departamento implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "dep_id")
    private Integer depId;
    /**
     * A primitive boolean, so a loaded department never holds null here.
     */
    @Basic(optional = false)
    @Column(name = "restringido")
    private boolean restringido;

    public boolean getRestringido() {
        return restringido;
    }
}
