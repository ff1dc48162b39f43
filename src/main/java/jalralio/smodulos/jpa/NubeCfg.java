/*
 * JPA mapping of the nube_cfg table, exposing only the restringirCambioPrecio flag.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "nube_cfg")
public class NubeCfg implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * No generated value, so the id must be set whenever a row is created.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Basic(optional = false)
    @Column(name = "restringir_cambio_precio")
    private boolean restringirCambioPrecio;

    public boolean getRestringirCambioPrecio() {
        return restringirCambioPrecio;
    }
}
