/*
 * Pairs an article with the tipo and modo given by whoever listed it; the article can be replaced
 * later, but the two ints cannot.
 */
package jalralio.smodulos;

import jalralio.smodulos.jpa.Articulo;

/**
 * An article as it is listed in a panel. The two ints are kept as the callers give them.
 */
public class ArticuloAuxiliar {

    private Articulo articulo;
    private final int tipo;
    private final int modo;

    public ArticuloAuxiliar(Articulo articulo, int tipo, int modo) {
        this.articulo = articulo;
        this.tipo = tipo;
        this.modo = modo;
    }

    public Articulo getArticulo() {
        return articulo;
    }

    public void setArticulo(Articulo articulo) {
        this.articulo = articulo;
    }
}
