/*
 * JPA mapping of the tag table. Each tag can name another tag as its parent through tag_padre. Two
 * tags count as the same when their tagId matches, so tags loaded by different EntityManagers can
 * be compared.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "tag")
public class Tag implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "tag_id")
    private Integer tagId;
    @Basic(optional = false)
    @Column(name = "nombre")
    private String nombre;
    /**
     * The parent tag, or null when there is none; GridBagLayoutTagPanel shows its name in front of
     * the tag's own name.
     */
    @JoinColumn(name = "tag_padre", referencedColumnName = "tag_id")
    @ManyToOne
    private Tag tag;

    public Integer getTagId() {
        return tagId;
    }

    public String getNombre() {
        return nombre;
    }

    public Tag getTag() {
        return tag;
    }

    /**
     * Built from tagId alone to agree with equals; a tag without an id hashes to 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (tagId != null ? tagId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Tag)) {
            return false;
        }
        Tag other = (Tag) object;
        // Only tagId is compared. Two loads of tag 5 are equal, tags 5 and 6 are not, and two
        // unsaved tags with null ids are equal to each other.
        if ((this.tagId == null && other.tagId != null) || (this.tagId != null && !this.tagId.equals(other.tagId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Tag[ tagId=" + tagId + " ]";
    }
}
