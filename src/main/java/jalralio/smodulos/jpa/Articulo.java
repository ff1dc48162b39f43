/*
 * JPA mapping of the articulo table. An article belongs to one Categoria, which leads to its
 * Departamento, and it carries a list of tags through the articulo_tag join table. Only the tag
 * list can be changed from outside; the other fields are read-only here.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.util.List;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "articulo")
public class Articulo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Filled by the database on insert; null for an article not yet saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "art_id")
    private Integer artId;
    @Basic(optional = false)
    @Column(name = "clave")
    private String clave;
    @Column(name = "clave_alterna")
    private String claveAlterna;
    @Column(name = "descripcion")
    private String descripcion;
    /**
     * Required, so an article can't be saved without a category.
     */
    @JoinColumn(name = "cat_id", referencedColumnName = "cat_id")
    @ManyToOne(optional = false)
    private Categoria categoria;
    // Eager: the table renders the tags after the EntityManager that loaded the article is closed.
    @JoinTable(name = "articulo_tag", joinColumns = {
        @JoinColumn(name = "art_id", referencedColumnName = "art_id")}, inverseJoinColumns = {
        @JoinColumn(name = "tag_id", referencedColumnName = "tag_id")})
    @ManyToMany(fetch = FetchType.EAGER)
    private List<Tag> tagList;

    public Integer getArtId() {
        return artId;
    }

    public String getClave() {
        return clave;
    }

    public String getClaveAlterna() {
        return claveAlterna;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public Categoria getCategoria() {
        return categoria;
    }

    /**
     * Returns the entity's own list; changes to it are saved when the article is merged.
     */
    public List<Tag> getTagList() {
        return tagList;
    }

    public void setTagList(List<Tag> tagList) {
        this.tagList = tagList;
    }
}
