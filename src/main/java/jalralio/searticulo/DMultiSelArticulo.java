/*
 * Lets the user pick several articles from a search and passes them, wrapped as ArticuloAuxiliar,
 * to whatever opened the dialog. abrir stores tipo and modo, clears the search box and the table,
 * then shows the dialog. Enter or Buscar runs ArticuloController.buscarArticulos, and mostrar
 * fills the table with the results. Aceptar turns the selected rows into ArticuloAuxiliar objects
 * and gives them to the ISelArticuloAuxiliar. The articulos list and the table model are always
 * refilled together, so a selected row number can be used as an index into the list.
 */
package jalralio.searticulo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.EntityManagerFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.jpa.Articulo;

/**
 * Searches articles by clave, clave alterna or description and hands the picked ones to the
 * caller.
 */
public class DMultiSelArticulo extends JDialog {

    private final ISelArticuloAuxiliar iSelArticuloAuxiliar;
    private final ArticuloController articuloController = new ArticuloController();
    /**
     * Kept in the same order as the table rows: row i shows articulos.get(i).
     */
    private List<Articulo> articulos = new ArrayList<>();
    /**
     * Held from abrir until aceptar, so every article picked during one opening gets the same two
     * values.
     */
    private int tipo;
    private int modo;

    public DMultiSelArticulo(Frame parent, boolean modal, EntityManagerFactory emf, ISelArticuloAuxiliar iSelArticuloAuxiliar) {
        super(parent, modal);
        this.iSelArticuloAuxiliar = iSelArticuloAuxiliar;
        // The controller needs the factory before its first query; initComponents only wires the
        // listeners, and no search runs yet.
        articuloController.setEntityManagerFactory(emf);
        initComponents();
    }

    /**
     * Opens the dialog clean. tipo and modo go into each ArticuloAuxiliar handed back.
     */
    public void abrir(int tipo, int modo) {
        this.tipo = tipo;
        this.modo = modo;
        tfBuscar.setText("");
        // Clears the results of the last opening, so nothing from an earlier search can be
        // accepted.
        mostrar(new ArrayList<>());
        setLocationRelativeTo(getParent());
        // For a modal dialog this call blocks until Aceptar, Cancelar or the window close hides
        // the dialog.
        setVisible(true);
    }

    private void mostrar(List<Articulo> articulos) {
        this.articulos = articulos;
        mArticulos.setRowCount(0);
        articulos.forEach(a -> mArticulos.addRow(new Object[]{a.getClave(), a.getClaveAlterna(), a.getDescripcion()}));
    }

    private void aceptar() {
        List<ArticuloAuxiliar> lArticulos = new ArrayList<>();
        // The table has no sorter, so view rows are model rows. Example: selecting rows 0 and 2
        // gives articulos 0 and 2, in that order. With no selection, agregarArticulos is still
        // called, with an empty list.
        for (int fila : tArticulos.getSelectedRows()) {
            lArticulos.add(new ArticuloAuxiliar(articulos.get(fila), tipo, modo));
        }
        iSelArticuloAuxiliar.agregarArticulos(lArticulos);
        // The list is handed over first, then the dialog hides, and only then is the caller asked
        // to take the focus back.
        setVisible(false);
        iSelArticuloAuxiliar.recuperarFocus();
    }

    private void initComponents() {
        setTitle("Buscar artículos");
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        tfBuscar = new JTextField(30);
        tfBuscar.setFont(new Font("Lucida Sans", Font.BOLD, 14)); // NOI18N
        // The query runs on the event thread, so the dialog waits for it. The text is trimmed; an
        // empty box searches with the pattern %%, which lists every article whose clave, clave
        // alterna or description is not null.
        tfBuscar.addActionListener(evt -> mostrar(articuloController.buscarArticulos(tfBuscar.getText().trim())));
        JButton bBuscar = new JButton("Buscar");
        // Fires the field's action listener, so the button and Enter share one path.
        bBuscar.addActionListener(evt -> tfBuscar.postActionEvent());
        JPanel pBuscar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pBuscar.add(new JLabel("Clave, clave alterna o descripción:"));
        pBuscar.add(tfBuscar);
        pBuscar.add(bBuscar);

        mArticulos = new DefaultTableModel(new Object[]{"Clave", "C.Alterna", "Descripción"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // Cells are read-only, so a double click selects the row instead of starting an
                // edit.
                return false;
            }
        };
        tArticulos = new JTable(mArticulos);
        tArticulos.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        JButton bAceptar = new JButton("Aceptar");
        bAceptar.addActionListener(evt -> aceptar());
        JButton bCancelar = new JButton("Cancelar");
        // Hides the dialog with no callback, the same as closing the window; HIDE_ON_CLOSE keeps
        // the dialog built, so abrir can show it again.
        bCancelar.addActionListener(evt -> setVisible(false));
        JPanel pBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pBotones.add(bAceptar);
        pBotones.add(bCancelar);

        getContentPane().add(pBuscar, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(tArticulos), BorderLayout.CENTER);
        getContentPane().add(pBotones, BorderLayout.SOUTH);
        pack();
    }

    private JTextField tfBuscar;
    private JTable tArticulos;
    private DefaultTableModel mArticulos;
}
