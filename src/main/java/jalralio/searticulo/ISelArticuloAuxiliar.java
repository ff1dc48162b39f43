/*
 * Callback for DMultiSelArticulo: it receives the picked articles and is then asked to take the
 * focus back.
 */
package jalralio.searticulo;

import java.util.List;

import jalralio.smodulos.ArticuloAuxiliar;

/**
 * What the article search dialog calls back on the panel that opened it.
 */
public interface ISelArticuloAuxiliar {

    void agregarArticulos(List<ArticuloAuxiliar> lArticulos);

    void recuperarFocus();
}
