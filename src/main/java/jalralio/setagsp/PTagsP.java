/*
 * Lets a user change the tags on many articles at once. Articles are collected into a bound table,
 * either by typing a key or through a multi-select dialog. Tags are collected from a search field
 * into a tag panel, and a mode chosen in a combo box is then applied to every listed article.
 * Applying runs inside one JPA transaction that adds, removes or replaces the collected tags
 * article by article, then commits or rolls back the whole list. The table rows and the selected
 * row are bound through Beans Binding to the listaArticulos and articuloAuxiliar properties, so
 * both setters fire property changes, and actualizaTabla forces a refresh by setting the list to
 * null and back. The entity manager factory reaches both controllers through
 * initEntityManagerFactory, and the tag and article lookups run through those controllers.
 */
package jalralio.setagsp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.IntStream;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang.WordUtils;
import org.jdesktop.application.Action;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.searticulo.DMultiSelArticulo;
import jalralio.searticulo.ISelArticuloAuxiliar;
import jalralio.searticulo.util.GridBagLayoutTagPanel;
import jalralio.searticulo.util.IEliminarTag;
import jalralio.selemento.PanelElement;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.TagController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.NubeCfg;
import jalralio.smodulos.jpa.Tag;
import jalralio.sutil.Focus;
import jalralio.sutil.com.GlassPaneWorker;
import jalralio.sutil.com.JSearchTextField;
import jalralio.sutil.event.SelectEvent;

/**
 * Hands itself to DMultiSelArticulo and to the pTags tag panel as their callback object, and
 * handles the "search" action command itself.
 */
public class PTagsP extends PanelElement implements ISelArticuloAuxiliar, IEliminarTag, ActionListener {

    /**
     * Articles the chosen mode is applied to, and the source of the table rows through the
     * binding. Replace it through setListaArticulos so the binding is notified. It is briefly null
     * during actualizaTabla, which is why several methods check for null.
     */
    private List<ArticuloAuxiliar> listaArticulos = new ArrayList<>();
    /**
     * Must match the ${listaArticulos} expression in the JTableBinding, since the binding follows
     * changes fired under this name.
     */
    public static final String PROP_LISTAARTICULOS = "listaArticulos";
    /**
     * Created on the first call to buscar and reused afterwards.
     */
    private DMultiSelArticulo dMultiSelArticulo;
    /**
     * Tags collected from the search field. actualizaTags hands this same list to the pTags panel,
     * and all three modes apply it to every listed article. existeTag blocks duplicates using
     * Tag.equals.
     */
    private List<Tag> tags = new ArrayList<>();
    /**
     * Supplies the suggestion list for the tag search field.
     */
    private TagController tagController = new TagController();
    /**
     * Striped renderer shared by table columns 0 and 1.
     */
    private MiRenderer miRen = new MiRenderer();
    /**
     * The row selected in the table, kept in sync both ways by the selectedElement binding. It is
     * null when no row is selected, which eliminar treats as a request to clear the whole list.
     */
    private ArticuloAuxiliar articuloAuxiliar;
    /**
     * Must match the ${articuloAuxiliar} expression that links the table selection to this
     * property.
     */
    public static final String PROP_ARTICULOAUXILIAR = "articuloAuxiliar";
    /**
     * Renderer for the mode combo box that adds an icon and a tooltip to each entry.
     */
    private IconListRenderer ilr = new IconListRenderer();
    private ArticuloController articuloController = new ArticuloController();
    /**
     * Raw text last typed in the tag field, stored before trimming. formatTag reads it to mark
     * matches in the suggestions.
     */
    private String toHighlight = "";
    /**
     * Created on the first successful apply and reused afterwards.
     */
    private DClearList dClearList;
    /**
     * Single renderer instance for the tags column, built with a null removal callback.
     */
    private VariableRowHeightRenderer vrhr = new VariableRowHeightRenderer(null);
    /**
     * Working tag list for agregaNuevosTags and eliminarTags, reassigned on every call. As a field
     * it can be read by the lambdas in those methods, which a reassigned local could not be.
     */
    private List<Tag> tmp = new ArrayList<>();
    /**
     * Entity manager of the current apply. aplicaCambios sets it and passes it to every
     * per-article edit, so all edits share one transaction.
     */
    private EntityManager em;

    /**
     * Builds the widgets first, because everything after this call uses them. It then wires the
     * tag field: suggestions come from tagController, each suggestion is shown through formatTag,
     * and picking one appends it to tags. In the standard JTable key bindings, Enter triggers the
     * selectNextRowCell action that is replaced below.
     */
    public PTagsP() {
        initComponents();

        // The cast holds because initComponents creates tfTags as a JSearchTextField.
        JSearchTextField tfAddTag = (JSearchTextField) tfTags;

        // A single space, the text search() puts in the field, passes through untouched. Any other
        // text is trimmed, so "  ab " is looked up as "ab", while toHighlight keeps the untrimmed
        // form.
        tfAddTag.setFindSuggestions((String text) -> {
            toHighlight = text;
            text = text.equals(" ") ? text : text.trim();
            return tagController.buscarTag(text);
        });

        // Turns each suggested Tag into the HTML label shown in the suggestion list.
        tfAddTag.setConverter((Object obj) -> {
            return formatTag((Tag) obj);
        });

        // Runs when a suggestion is picked. The NubeCfg row with id 1 is read first, and if it
        // exists with getRestringirCambioPrecio true the pick is refused. Otherwise a tag not yet
        // in tags is appended and the panel redrawn, while a duplicate raises a warning and
        // returns focus to the field. Both of these paths empty the field.
        tfAddTag.addSearchEventListener((SelectEvent evt) -> {
            if (evt != null) {
                NubeCfg nubeCfg = articuloController.getEntityManager().find(NubeCfg.class, 1);
                if (nubeCfg != null && nubeCfg.getRestringirCambioPrecio()) {
                    JOptionPane.showMessageDialog(getParent(), "No se puede editar las tags del artículo ya que su esquema de trabajo con NubeJALRALIO\n"
                            + "solo permite que la matriz manipule su catálogo de artículos.",
                            "Alto",
                            JOptionPane.ERROR_MESSAGE
                    );
                    return;
                }
                // A selection that is not a Tag is ignored.
                if (evt.getSelected() instanceof Tag) {
                    Tag t = (Tag) evt.getSelected();
                    if (t != null) {
                        if (!existeTag(t)) {
                            tags.add(t);
                            actualizaTags();
                            tfAddTag.setText("");
                        } else {
                            JOptionPane.showMessageDialog(getMainFrame(), "Esta tag ya se encuentra en la lista.", "Alto", JOptionPane.WARNING_MESSAGE);
                            tfAddTag.setText("");
                            tfAddTag.requestFocus();
                        }
                    }
                }
            }
        });

        // Gives the header the bold 12-point font that initComponents set on the table.
        tArticulos.getTableHeader().setFont(tArticulos.getFont());

        // Desactiva el avance a la siguiente fila de la tabla
        tArticulos.getActionMap().put("selectNextRowCell", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {

            }
        });

        // Must follow initComponents because it registers the shortcut on tfTags.
        registrarShortcuts();
    }

    public ArticuloAuxiliar getArticuloAuxiliar() {
        return articuloAuxiliar;
    }

    /**
     * Fires the change so the binding can move the table selection when this is set from code.
     * PropertyChangeSupport sends no event when the old and new values are equal and non-null.
     */
    public void setArticuloAuxiliar(ArticuloAuxiliar articuloAuxiliar) {
        ArticuloAuxiliar oldArticuloAuxiliar = this.articuloAuxiliar;
        this.articuloAuxiliar = articuloAuxiliar;
        firePropertyChange(PROP_ARTICULOAUXILIAR, oldArticuloAuxiliar, articuloAuxiliar);
    }

    /**
     * Pushes the tags list into the pTags panel and rebuilds it. The methods here call it after
     * every change they make to tags.
     */
    public void actualizaTags() {
        GridBagLayoutTagPanel gbltp = (GridBagLayoutTagPanel) pTags;
        System.out.println("TAGS: " + tags.size());
        gbltp.setTags(tags);
        gbltp.updateTags();
    }

    /**
     * Membership follows Tag.equals through indexOf, whereas agregaNuevosTags and eliminarTags
     * match tags by getTagId.
     */
    public boolean existeTag(Tag t) {
        if (tags.indexOf(t) != -1) {
            return true;
        }
        return false;
    }

    public List<ArticuloAuxiliar> getListaArticulos() {
        return listaArticulos;
    }

    /**
     * Fires listaArticulos so the JTableBinding rebuilds its rows. Setting the same non-null list
     * object again sends no event, which is why actualizaTabla passes through null first.
     */
    public void setListaArticulos(List<ArticuloAuxiliar> listaArticulos) {
        List<ArticuloAuxiliar> oldListaArticulos = this.listaArticulos;
        this.listaArticulos = listaArticulos;
        firePropertyChange(PROP_LISTAARTICULOS, oldListaArticulos, listaArticulos);
    }

    /**
     * Opens the multi-select article dialog with arguments 1 and 3. The dialog receives the main
     * frame, the entity manager factory and this panel as its callback.
     */
    @Action
    public void buscar() {
        /**
         * Se crea una sola instancia del dialogo DMultiSelArticulo.
         */
        if (dMultiSelArticulo == null) {
            dMultiSelArticulo = new DMultiSelArticulo(getMainFrame(), true, getEntityManagerFactory(), this);
        }
        dMultiSelArticulo.abrir(1, 3);
    }

    @Action
    public void aplicar() {
        // Turns the mode index into the verb shown in the confirmation. Only replace (index 2)
        // asks first, since reemplazaTags clears each article's current tags before setting the
        // new ones; add and remove go straight to the worker.
        String msj = "";
        switch (cbTipo.getSelectedIndex()) {
            case 0:
                msj = "agregarán";
                break;
            case 1:
                msj = "eliminarán";
                break;
            case 2:
                msj = "remplazarán";
                break;
        }

        if ("remplazarán".equals(msj)) {
            if (JOptionPane.showConfirmDialog(getMainFrame(), "¿Desea realmente aplicar los cambios, se " + msj + "\nlos tags seleccionados para toda la lista de artículos?", "Pregunta", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
        }

        // While aplicaCambios runs, the worker covers the main frame with a translucent light gray
        // glass pane showing the message.
        GlassPaneWorker worker = new GlassPaneWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                // It reads the mode, shows dialogs and refreshes the table, so it runs on the
                // event thread while the glass pane covers the frame.
                SwingUtilities.invokeAndWait(PTagsP.this::aplicaCambios);
                return null;
            }
        };

        worker.execute(new Color(235, 235, 235, 180), getMainFrame(), "Aplicando cambios...", null);

    }

    /**
     * Merges the collected tags into one article by id. Each tag whose getTagId is not already
     * present is appended, and an article with no tags receives all of them. Example: existing ids
     * {1,2} and collected {2,5} give {1,2,5}. The result is set on the Articulo found by id and
     * saved through editarNubeConHis on the caller's entity manager. A null aa does nothing.
     */
    public void agregaNuevosTags(ArticuloAuxiliar aa, EntityManager em) throws Exception {
        if (aa != null) {
            tmp = new ArrayList<>();
            if (aa.getArticulo().getTagList() != null && !aa.getArticulo().getTagList().isEmpty()) {
                tmp = aa.getArticulo().getTagList();
            }
            if (!tmp.isEmpty()) {
                tags.stream().forEach((Tag t) -> {
                    // A tag counts as present when an existing tag has an equal getTagId, and two
                    // null ids count as equal.
                    Optional<Tag> ot = tmp.stream().filter(tt -> Objects.equals(tt.getTagId(), t.getTagId())).findFirst();
                    if (!ot.isPresent()) {
                        tmp.add(t);
                    }
                });
            } else {
                tmp.addAll(tags);
            }

            // The list is built from aa's article but set on the entity found by id, which is the
            // object editarNubeConHis saves. An article that is no longer found is skipped.
            Articulo a = articuloController.find(aa.getArticulo().getArtId());
            if (a != null) {
                a.setTagList(tmp);
                articuloController.editarNubeConHis(a, em);
            }
        }
    }

    /**
     * Removes the collected tags from one article. Example: existing {1,2,3} minus collected {2,7}
     * gives {1,3}, and tag 7 is ignored because no id matches. Articles with no tags are skipped
     * entirely, with no lookup and no save. A null aa does nothing.
     */
    public void eliminarTags(ArticuloAuxiliar aa, EntityManager em) throws Exception {
        if (aa != null) {
            tmp = new ArrayList<>();
            if (aa.getArticulo().getTagList() != null && !aa.getArticulo().getTagList().isEmpty()) {
                tmp = aa.getArticulo().getTagList();
            }

            if (!tmp.isEmpty()) {
                tags.stream().forEach((Tag t) -> {
                    Optional<Tag> ot = tmp.stream().filter(tt -> Objects.equals(tt.getTagId(), t.getTagId())).findFirst();
                    if (ot.isPresent()) {
                        // The id match above only decides whether to try; remove(t) drops the
                        // first element equal to t under Tag.equals.
                        tmp.remove(t);
                    }
                });

                Articulo a = articuloController.find(aa.getArticulo().getArtId());
                if (a != null) {
                    a.setTagList(tmp);
                    articuloController.editarNubeConHis(a, em);
                }
            }
        }
    }

    /**
     * Replaces one article's tags with two saves on the same entity manager: an empty list through
     * editarConHis, then the collected tags through editarNubeConHis. The article's current tags
     * are never read, so with an empty tags list every article ends with no tags. A null aa or an
     * article not found does nothing.
     */
    public void reemplazaTags(ArticuloAuxiliar aa, EntityManager em) throws Exception {
        if (aa != null) {
            Articulo a = articuloController.find(aa.getArticulo().getArtId());
            if (a != null) {
                a.setTagList(new ArrayList<>());
                articuloController.editarConHis(a, em);
                a.setTagList(tags);
                articuloController.editarNubeConHis(a, em);
            }
        }
    }

    /**
     * Runs on the event thread through aplicar. It refuses an empty article list, and for add or
     * remove also an empty tags list. It then opens one transaction, edits and flushes each
     * article, and commits. Afterwards it asks DClearList which lists to clear, reloads the listed
     * articles from the database and sets the mode back to add. A failure during the edits rolls
     * back every article and shows an error.
     */
    public void aplicaCambios() {
        if (listaArticulos != null && !listaArticulos.isEmpty()) {
            int tipo = cbTipo.getSelectedIndex();
            if (tipo != 2) {
                // Replace (index 2) skips this check, so it can run with no tags.
                if (tags == null || tags.isEmpty()) {
                    JOptionPane.showMessageDialog(getMainFrame(), "No se ha seleccionado ninguna tag, seleccione alguna para continuar", "Alto", JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }

            /**
             * Procedimiento para el cambio de tags a la nube con la información
             * del nuevo artículo
             */
            em = articuloController.getEntityManager();
            // Ended either by the commit below or by the rollback in the catch, so the edits to
            // every article share this one transaction.
            em.getTransaction().begin();
            try {
                // Each article runs in its own try block. A failure is logged and passed on, so the
                // rollback below undoes the whole list and the user is told.
                switch (tipo) {
                    case 0:
                        listaArticulos.stream().forEach((aa) -> {
                            try {
                                agregaNuevosTags(aa, em);
                                // Flushing after each article sends its SQL right away, so a
                                // database error is raised inside this article's try block and
                                // rethrown.
                                em.flush();
                            } catch (Exception ex) {
                                Logger.getLogger(PTagsP.class.getName()).log(Level.SEVERE, null, ex);
                                throw new RuntimeException(ex);
                            }
                        });
                        break;
                    case 1:
                        listaArticulos.stream().forEach((aa) -> {
                            try {
                                eliminarTags(aa, em);
                                em.flush();
                            } catch (Exception ex) {
                                Logger.getLogger(PTagsP.class.getName()).log(Level.SEVERE, null, ex);
                                throw new RuntimeException(ex);
                            }
                        });
                        break;
                    case 2:
                        listaArticulos.stream().forEach((aa) -> {
                            try {
                                reemplazaTags(aa, em);
                                em.flush();
                            } catch (Exception ex) {
                                Logger.getLogger(PTagsP.class.getName()).log(Level.SEVERE, null, ex);
                                throw new RuntimeException(ex);
                            }
                        });
                }

                // Reached only when every article was edited and flushed without an exception.
                em.getTransaction().commit();

                if (dClearList == null) {
                    dClearList = new DClearList(getMainFrame(), true);
                }

                // 0 clears the articles, 1 clears the tags and 2 clears both. -1, or any other
                // value, leaves both lists as they are.
                int clear = dClearList.abrir();
                if (clear != -1) {
                    switch (clear) {
                        case 0:
                            /**
                             * Se limpia la lista de artículos.
                             */
                            listaArticulos.clear();
                            actualizaTabla();
                            break;
                        case 1:
                            /**
                             * Se limpia la lista de tags.
                             */
                            tags.clear();
                            actualizaTags();
                            break;
                        case 2:
                            /**
                             * Se limpian la lista de artículos y la lista de
                             * tags.
                             */
                            listaArticulos.clear();
                            actualizaTabla();
                            tags.clear();
                            actualizaTags();
                            break;
                    }
                }
                System.gc();
                /**
                 * Despues de aplicar los cambios y borrar los datos de las
                 * listas actualizo con los articulos completos que se la pasa
                 * por referencia ala lista de artículos seleccionados por el
                 * usuario.
                 */
                reloadDBArticulo();

                // Sets the mode back to add (index 0) after each successful apply.
                cbTipo.setSelectedIndex(0);
            } catch (Exception e) {
                // Undoes the edits to every article, since all of them ran in this one
                // transaction.
                em.getTransaction().rollback();
                Logger.getLogger(PTagsP.class.getName()).log(Level.SEVERE, null, e);
                JOptionPane.showMessageDialog(getMainFrame(), "No se han podido aplicar los cambios", "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(getMainFrame(), "No se ha seleccionado ningún artículo.", "Advertencia", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Replaces each entry's Articulo with the entity found by its id, keeps entries whose article
     * is no longer found, then refreshes the table. The lookups run on a parallel stream, and each
     * one writes only to its own entry. A null or empty list does nothing.
     */
    public void reloadDBArticulo() {
        if (listaArticulos != null && !listaArticulos.isEmpty()) {
            listaArticulos.parallelStream().forEach((aa) -> {
                Articulo a = articuloController.find(aa.getArticulo().getArtId());
                if (a != null) {
                    aa.setArticulo(a);
                }
            });

            actualizaTabla();
        }
    }

    /**
     * With no row selected, asks before clearing the whole list. With a row selected, removes only
     * that entry and does not ask. A null or empty list does nothing.
     */
    @Action
    public void eliminar() {
        if (listaArticulos != null && !listaArticulos.isEmpty()) {
            if (articuloAuxiliar == null) {
                if (JOptionPane.showConfirmDialog(getMainFrame(), "¿Realmente desea remover todos los artículos?", "Pregunta", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    listaArticulos.clear();
                    actualizaTabla();
                }
            } else {

                /**
                 * Remuevo el artículo de la lista de articulos seleccionados.
                 */
                listaArticulos.remove(articuloAuxiliar);

                actualizaTabla();
            }
        }
    }

    /**
     * Registra el atajo control SPACE en el campo de tags para iniciar la
     * búsqueda de tags.
     */
    private void registrarShortcuts() {
        AbstractAction action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                search();
            }
        };
        // The same string serves as the key in both the input map and the action map, which links
        // the keystroke to the action.
        String keyStrokeAndKey = "control SPACE";
        KeyStroke keyStroke = KeyStroke.getKeyStroke(keyStrokeAndKey);
        tfTags.getInputMap().put(keyStroke, keyStrokeAndKey);
        tfTags.getActionMap().put(keyStrokeAndKey, action);
    }

    /**
     * Evento que se genera cuando el usuario presiona la tecla enter desde el
     * campo clave.
     */
    public void buscarArticulo() {
        // Looks up the typed key through articuloController with mode argument 3. An article in a
        // restricted department is refused. Any other match is wrapped as ArticuloAuxiliar(a, 1,
        // 2) and passed to agregarArticulos, which skips articles already listed. After an add or
        // a miss the field keeps focus with its text selected, ready for the next entry; an empty
        // field does nothing.
        String clave = tfClave.getText();
        if (!clave.equals("")) {
            Articulo a = articuloController.buscarArticulo(clave, 3);
            if (a != null) {
                // restringirArticulo decides from the article's department, and a true result
                // stops the add before anything is listed.
                if (articuloController.restringirArticulo(a.getCategoria().getDepartamento())) {
                    JOptionPane.showMessageDialog(this, "Este artículo pertenece a un departamento marcado como restringido \n"
                            + "por lo tanto no puedes editar su categoria.", "ALTO", JOptionPane.WARNING_MESSAGE);
                    return;
                }

                List<ArticuloAuxiliar> lArt = new ArrayList<>();
                lArt.add(new ArticuloAuxiliar(a, 1, 2));
                agregarArticulos(lArt);
                tfClave.requestFocus();
                tfClave.selectAll();
            } else {
                JOptionPane.showMessageDialog(getMainFrame(), "El artículo no existe y no tienes privilegios para agregarlo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                tfClave.requestFocus();
                tfClave.selectAll();
            }
        }
    }

    /**
     * Creates and lays out the widgets and binds the table. Rows come from listaArticulos with
     * three read-only columns: key over alternate key, description, and tag list. The selected row
     * is bound both ways to articuloAuxiliar. Renderers are attached after jTableBinding.bind(),
     * because the table has its columns only once that binding is bound.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        tArticulos = new JTable();
        jPanel3 = new JPanel();
        tfTags = new JSearchTextField();
        pTags = new GridBagLayoutTagPanel(this);
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        jSeparator1 = new JSeparator();
        jLabel16 = new JLabel();
        tfClave = new JTextField();
        bBus = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        cbTipo = new JComboBox<>();
        jLabel3 = new JLabel();
        jSeparator2 = new JSeparator();

        setOpaque(false);
        setLayout(new BorderLayout());

        jPanel1.setOpaque(false);

        jPanel2.setBackground(Color.white);

        tArticulos.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        // Base row height. VariableRowHeightRenderer never sets a row lower than this.
        tArticulos.setRowHeight(32);
        // Single selection matches the single articuloAuxiliar bound to the selection below.
        tArticulos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tArticulos.getTableHeader().setReorderingAllowed(false);

        // READ_WRITE on the list makes the binding listen for listaArticulos changes, which is why
        // its setter fires events.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${listaArticulos}"), tArticulos);
        // The HTML template shows the key above the alternate key, separated by a line break.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("<html>${articulo.clave}<br/>${articulo.claveAlterna}</html>"));
        columnBinding.setColumnName("Clave / C.Alterna");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo.descripcion}"));
        columnBinding.setColumnName("Descripción");
        columnBinding.setColumnClass(String.class);

        columnBinding.setEditable(false);
        // Holds each article's tag list. vrhr draws it as a tag panel rather than as text.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo.tagList}"));
        columnBinding.setColumnName("Tags");
        columnBinding.setColumnClass(List.class);

        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // eliminar reads this binding's target, articuloAuxiliar, to decide between removing one
        // row and clearing all rows.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articuloAuxiliar}"), tArticulos, BeanProperty.create("selectedElement"));
        bindingGroup.addBinding(binding);

        jScrollPane1.setViewportView(tArticulos);
        // Column 0 is fixed at 180 pixels.
        if (tArticulos.getColumnModel().getColumnCount() > 0) {
            tArticulos.getColumnModel().getColumn(0).setMinWidth(180);
            tArticulos.getColumnModel().getColumn(0).setPreferredWidth(180);
            tArticulos.getColumnModel().getColumn(0).setMaxWidth(180);
            // Columns 0 and 1 use the striped MiRenderer. Column 2 uses the tag panel renderer,
            // which also adjusts the height of its row.
            tArticulos.getColumnModel().getColumn(0).setCellRenderer(miRen);
            tArticulos.getColumnModel().getColumn(1).setCellRenderer(miRen);
            tArticulos.getColumnModel().getColumn(2).setCellRenderer(vrhr);
        }

        jPanel3.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        jPanel3.setOpaque(false);

        tfTags.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        tfTags.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tfTagsKeyPressed(evt);
            }
        });

        pTags.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(214, 217, 223)));

        GroupLayout pTagsLayout = new GroupLayout(pTags);
        pTags.setLayout(pTagsLayout);
        pTagsLayout.setHorizontalGroup(
                pTagsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE)
        );
        pTagsLayout.setVerticalGroup(
                pTagsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE)
        );

        jLabel10.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        jLabel10.setForeground(new Color(0, 0, 102));
        jLabel10.setText("Comience a escribir el nombre de los tag que necesite agregar.");

        jLabel11.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        jLabel11.setForeground(new Color(0, 0, 102));
        jLabel11.setIcon(new ImageIcon(getClass().getResource("/jalralio/setagsp/resources/tag16.png"))); // NOI18N
        jLabel11.setText("Tags Seleccionados:");

        jSeparator1.setOrientation(SwingConstants.VERTICAL);

        jLabel16.setFont(new Font("Lucida Sans", Font.BOLD, 13)); // NOI18N
        jLabel16.setIcon(new ImageIcon(getClass().getResource("/jalralio/setagsp/resources/barcode24.png"))); // NOI18N
        jLabel16.setText("Clave:");

        tfClave.setFont(new Font("Lucida Sans", Font.BOLD, 14)); // NOI18N
        tfClave.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                tfClaveFocusGained(evt);
            }

            @Override
            public void focusLost(FocusEvent evt) {
                tfClaveFocusLost(evt);
            }
        });
        // Pressing Enter in the key field runs buscarArticulo.
        tfClave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tfClaveActionPerformed(evt);
            }
        });
        tfClave.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                tfClaveKeyReleased(evt);
            }
        });

        bBus.setIcon(new ImageIcon(getClass().getResource("/jalralio/setagsp/resources/search24.png"))); // NOI18N
        bBus.setToolTipText("Buscar artículo (F2)");
        bBus.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // Not focusable, so clicking it leaves keyboard focus where it was.
        bBus.setFocusable(false);
        bBus.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                bBusActionPerformed(evt);
            }
        });

        jLabel1.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        jLabel1.setForeground(new Color(0, 0, 102));
        jLabel1.setText("Seleccione los artículos a los que desea cambiar de forma");

        jLabel2.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        jLabel2.setForeground(new Color(0, 0, 102));
        jLabel2.setText("masiva las tags relacionadas.");

        cbTipo.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        // The order is fixed: index 0 adds, 1 removes and 2 replaces. aplicar, aplicaCambios and
        // IconListRenderer all depend on these positions.
        cbTipo.setModel(new DefaultComboBoxModel<>(new String[]{"Agregar tags", "Remover tags", "Reemplazar tags"}));
        cbTipo.setRenderer(ilr);

        jLabel3.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        jLabel3.setForeground(new Color(0, 0, 102));
        jLabel3.setText("Modo:");

        // The left column holds the prompt, the tag search field and the tag panel. After a
        // vertical separator, the right column holds the instructions, the mode selector and the
        // key search row.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(pTags, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(tfTags)
                                .addComponent(jLabel10, GroupLayout.DEFAULT_SIZE, 601, Short.MAX_VALUE)
                                .addComponent(jLabel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        )
                        .addGap(12, 12, 12)
                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel3Layout.createSequentialGroup()
                                        .addGap(12, 12, 12)
                                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(jPanel3Layout.createSequentialGroup()
                                                        .addComponent(jLabel16)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(tfClave, GroupLayout.PREFERRED_SIZE, 263, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(bBus)
                                                )
                                                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 404, GroupLayout.PREFERRED_SIZE)
                                        )
                                )
                                .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 404, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 404, GroupLayout.PREFERRED_SIZE)
                                                .addGroup(jPanel3Layout.createSequentialGroup()
                                                        .addComponent(jLabel3)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(cbTipo, GroupLayout.PREFERRED_SIZE, 360, GroupLayout.PREFERRED_SIZE)
                                                )
                                        )
                                )
                        )
                        .addContainerGap()
                )
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addGroup(jPanel3Layout.createSequentialGroup()
                                        .addComponent(jLabel1)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                                .addComponent(cbTipo, GroupLayout.DEFAULT_SIZE, 31, Short.MAX_VALUE)
                                                .addComponent(jLabel3)
                                        )
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(bBus, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(tfClave, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                                        )
                                )
                                .addGroup(GroupLayout.Alignment.LEADING, jPanel3Layout.createSequentialGroup()
                                        .addComponent(jLabel10)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(tfTags, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jLabel11)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(pTags, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                )
                                .addComponent(jSeparator1, GroupLayout.Alignment.LEADING)
                        )
                        .addContainerGap()
                )
        );

        // Stacks the control panel above the table, and the table takes any extra height.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jScrollPane1)
                                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        )
                        .addContainerGap()
                )
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(6, 6, 6)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE)
                        .addContainerGap()
                )
        );

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(0, 0, 0)
                )
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        add(jPanel1, BorderLayout.CENTER);

        bindingGroup.bind();
    }// </editor-fold>//GEN-END:initComponents

    private void tfClaveFocusGained(FocusEvent evt) {//GEN-FIRST:event_tfClaveFocusGained
        Focus.gainFocus(evt);
    }//GEN-LAST:event_tfClaveFocusGained

    private void tfClaveFocusLost(FocusEvent evt) {//GEN-FIRST:event_tfClaveFocusLost
        Focus.loseFocus(evt);
    }//GEN-LAST:event_tfClaveFocusLost

    private void tfClaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tfClaveActionPerformed        
        buscarArticulo();
    }//GEN-LAST:event_tfClaveActionPerformed

    /**
     * Acts only on arrow keys pressed without modifiers. Up moves focus to the table, selects the
     * last row and scrolls it into view on a later event, after the focus change; with 3 rows, row
     * 2 is selected. Down moves focus to the table and scrolls to the top without changing the
     * selection.
     */
    private void tfClaveKeyReleased(KeyEvent evt) {//GEN-FIRST:event_tfClaveKeyReleased
        if (evt.getModifiers() == 0) {
            switch (evt.getKeyCode()) {
                case KeyEvent.VK_UP:
                    tArticulos.requestFocusInWindow();
                    int u = tArticulos.getRowCount();
                    if (u > 0) {
                        tArticulos.getSelectionModel().setSelectionInterval(u - 1, u - 1);
                        SwingUtilities.invokeLater(() -> {
                            Rectangle r = tArticulos.getCellRect(tArticulos.getRowCount() - 1, 0, true);
                            tArticulos.scrollRectToVisible(r);
                        });
                    }
                    break;
                case KeyEvent.VK_DOWN:
                    tArticulos.requestFocusInWindow();
                    SwingUtilities.invokeLater(() -> {
                        Rectangle r = tArticulos.getCellRect(0, 0, true);
                        tArticulos.scrollRectToVisible(r);
                    });
                    break;
            }
        }
    }//GEN-LAST:event_tfClaveKeyReleased

    /**
     * The search button opens the multi-select article dialog through buscar.
     */
    private void bBusActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bBusActionPerformed
        buscar();
    }//GEN-LAST:event_bBusActionPerformed

    private void tfTagsKeyPressed(KeyEvent evt) {//GEN-FIRST:event_tfTagsKeyPressed
    }//GEN-LAST:event_tfTagsKeyPressed

    /**
     * Gives keyboard focus back to the tag search field.
     */
    public void recuperarFocus() {
        tfTags.requestFocus();
    }

    /**
     * Hands the factory to the controllers used for tag suggestions and for article lookups and
     * saves.
     */
    public void initEntityManagerFactory(EntityManagerFactory emf) {
        tagController.setEntityManagerFactory(emf);
        articuloController.setEntityManagerFactory(emf);
    }

    /**
     * Refreshes the listed articles from the database through reloadDBArticulo.
     */
    public void onSelected() {
        reloadDBArticulo();
    }

    /**
     * Forces the table binding to rebuild its rows after in-place edits such as clear, remove or
     * addAll. Setting the same list object again would send no event, so the list is first set to
     * null and then set back, which fires two changes.
     */
    public void actualizaTabla() {
        List<ArticuloAuxiliar> tmp = listaArticulos;
        setListaArticulos(null);
        setListaArticulos(tmp);
    }

    /**
     * @param lTags Lista de tags
     * @return String que representa la tags en una sola cadena.
     */
    public String getRelatedTags(List<Tag> lTags) {
        StringBuilder response = new StringBuilder("");
        if (lTags != null && !lTags.isEmpty()) {
            int size = lTags.size();
            IntStream.range(0, size).forEach((int i) -> {
                Tag t = lTags.get(i);
                if (t != null) {
                    response.append("[ ");                    
                    if(t.getTag()!=null){
                        response.append(t.getTag().getNombre());
                        response.append(" > ");
                    }
                    response.append(t.getNombre());
                    response.append(" ]");
                    
                    if (i != size - 1) {
                        response.append(" , ");
                    }
                }
            });
        }
        return response.toString();
    }

    /**
     * Reacts only to the "search" action command and ignores all others.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals("search")) {
            search();
        }
    }

    /**
     * Puts a single space in the tag field and focuses it. The suggestion finder keeps a lone
     * space untrimmed, so this sends a search for a space, and Ctrl+Space triggers it through
     * registrarShortcuts.
     */
    public void search() {
        tfTags.setText(" ");
        tfTags.requestFocus();
    }

    /**
     * Compares by getArtId, so two ArticuloAuxiliar objects that wrap the same article count as
     * one. Returns false when the list is null or empty.
     */
    public boolean existeArticulo(ArticuloAuxiliar aa) {
        boolean found = false;
        if (listaArticulos != null && !listaArticulos.isEmpty()) {
            Optional<ArticuloAuxiliar> oaa = listaArticulos.stream().filter(a -> Objects.equals(a.getArticulo().getArtId(), aa.getArticulo().getArtId())).findFirst();
            found = oaa.isPresent();
        }
        return found;
    }

    /**
     * Adds articles to the table list. It first applies the same NubeCfg check as the tag field
     * and refuses the whole batch when the flag is set. With no current list, the incoming list
     * becomes the table list as is. Otherwise only articles whose id is not yet listed are
     * appended: adding ids {4,9} to a list holding {9} appends only 4. A null argument does
     * nothing.
     */
    public void agregarArticulos(List<ArticuloAuxiliar> lArticulos) {
        if (lArticulos != null) {
            NubeCfg nubeCfg = articuloController.getEntityManager().find(NubeCfg.class, 1);
            if (nubeCfg != null && nubeCfg.getRestringirCambioPrecio()) {
                JOptionPane.showMessageDialog(getParent(), "No se puede editar las tags del artículo ya que su esquema de trabajo con NubeJALRALIO\n"
                        + "solo permite que la matriz manipule su catálogo de artículos.",
                        "Alto",
                        JOptionPane.ERROR_MESSAGE
                );
                return;
            }

            // Setting a new empty list and then the incoming list fires two changes, and the
            // binding ends on lArticulos itself.
            if (listaArticulos == null) {
                setListaArticulos(new ArrayList<ArticuloAuxiliar>());
                setListaArticulos(lArticulos);
            } else {
                // Each candidate is checked only against listaArticulos, which is read but not
                // changed while the parallel filter runs, so duplicates within lArticulos itself
                // are all kept.
                List<ArticuloAuxiliar> tmp = lArticulos.parallelStream().
                        filter(aa -> !existeArticulo(aa)).
                        collect(ArrayList::new, ArrayList::add, ArrayList::addAll);

                // The in-place addAll fires no property change, so actualizaTabla below is what
                // shows the new rows.
                listaArticulos.addAll(tmp);
            }

            actualizaTabla();
            System.gc();
        }
    }

    /**
     * Removes the first tag equal to t and redraws the panel. A null tag, or one not in the list,
     * changes nothing.
     */
    public void eliminarTag(Tag t) {
        if (t != null) {
            int index = tags.indexOf(t);
            if (index != -1) {
                tags.remove(index);
                actualizaTags();
            }
        }
    }

    /**
     * Builds the HTML label for a suggestion: "parent > name" when the tag has a parent, otherwise
     * just the name. Every occurrence of the capitalized search text is wrapped in red bold.
     * Example: typing "ro" against the name "Rojo" gives "<html><b color='red'>Ro</b>jo</html>".
     * Matching is case-sensitive against the capitalized form, so a lowercase "ro" inside a word
     * is left unmarked.
     */
    private String formatTag(Tag t) {
        return new StringBuilder()
                .append("<html>")
                .append((t.getTag() != null) ? new StringBuilder()
                        .append(t.getTag().getNombre().replace(WordUtils.capitalize(toHighlight), "<b color='red'>" + WordUtils.capitalize(toHighlight) + "</b>"))
                        .append(" > ")
                        .append(t.getNombre().replace(WordUtils.capitalize(toHighlight), "<b color='red'>" + WordUtils.capitalize(toHighlight) + "</b>"))
                        .toString() : t.getNombre().replace(WordUtils.capitalize(toHighlight), "<b color='red'>" + WordUtils.capitalize(toHighlight) + "</b>"))
                .append("</html>").toString();
    }

    /**
     * Shows each mode with an icon and a tooltip chosen by its position: 0 add, 1 remove, 2
     * replace. Icons are loaded from the classpath each time an entry is painted.
     */
    public class IconListRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            String path = "";
            // The closed box paints the selected item with index -1.
            switch ((index == -1) ? cbTipo.getSelectedIndex() : index) {
                case 0:
                    path = "/jalralio/setagsp/resources/add24.png";
                    label.setToolTipText("<html>Con esta opción usted podrá <b>agregar</b> nuevas tags a los<br/>"
                            + "artículos seleccionados <b>conservando</b> las anteriores.</html>");
                    break;
                case 1:
                    path = "/jalralio/setagsp/resources/remove24.png";
                    label.setToolTipText("<html>Con esta opción usted podrá <b>eliminar</b> tags a los artículos seleccionados.<br/>"
                            + "Solo se eliminaran las tags que usted seleccione y solo de los artículos que las contengan.</html>");
                    break;
                case 2:
                    path = "/jalralio/setagsp/resources/replace24.png";
                    label.setToolTipText("<html><b>Reemplaza</b> las tags anteriores por las que acaba de agregar para todos<br/>"
                            + "los artículos seleccionados.</html>");
                    break;
            }

            label.setIcon(new ImageIcon(getClass().getResource(path)));
            return label;
        }
    }

    /**
     * Paints the key and description columns.
     */
    class MiRenderer extends DefaultTableCellRenderer {

        /**
         * Background for the selected row, the same color VariableRowHeightRenderer uses.
         */
        private Color cBgr = new Color(159, 190, 232);

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // BigDecimal values align right and all others align left. Both columns drawn here
            // hold text, so in this table they align left.
            if (value instanceof BigDecimal) {
                ((JLabel) c).setHorizontalAlignment(SwingConstants.RIGHT);
            } else {
                ((JLabel) c).setHorizontalAlignment(SwingConstants.LEFT);
            }

            Color alternate = UIManager.getColor("Table.alternateRowColor");

            // Even rows get the look and feel's alternate row color and odd rows white, and a
            // selected row overrides both. The tags column applies the same rule.
            if (row % 2 == 0) {
                c.setBackground(alternate);
            } else {
                c.setBackground(Color.WHITE);
            }

            if (isSelected) {
                c.setBackground(cBgr);
            }

            // Text stays black even on a selected row, whatever the look and feel's selection
            // foreground is.
            c.setForeground(Color.BLACK);
            return c;
        }
    }

    /**
     * One tag panel instance draws every cell of the tags column. Each paint loads that row's
     * tags, applies the same striping as MiRenderer, and resizes the row to fit the panel.
     */
    class VariableRowHeightRenderer extends GridBagLayoutTagPanel implements TableCellRenderer {

        private Color cBgr = new Color(159, 190, 232);

        public VariableRowHeightRenderer(IEliminarTag i) {
            super(i);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // Reads the article from listaArticulos by row index and ignores value. No row sorter
            // is set on the table here, so view rows and list positions agree.
            ArticuloAuxiliar aa = listaArticulos.get(row);

            try {
                setTags(aa.getArticulo().getTagList());
                updateTags();
            } catch (Exception e) {
                // The panel is shared by all rows: it shows no tags rather than another row's.
                setTags(null);
            }

            Color alternate = UIManager.getColor("Table.alternateRowColor");

            // The striping is applied through both setColor and setBackground, and the panel is
            // rebuilt after each change.
            if (row % 2 == 0) {
                setColor(alternate);
                setBackground(alternate);
                updateTags();
            } else {
                setColor(Color.WHITE);
                setBackground(Color.WHITE);
                updateTags();
            }

            if (isSelected) {
                setColor(cBgr);
                setBackground(cBgr);
                updateTags();
            }

            // Rows grow to fit the tag panel but never drop below 32 pixels, the height set on the
            // table. A preferred height of 20 gives 32, and one of 58 gives 58.
            // Setting a row height repaints the table, so it is set only when it changes.
            int height = getPreferredSize().height;
            int rowHeight = (height < 32) ? 32 : height;
            if (table.getRowHeight(row) != rowHeight) {
                table.setRowHeight(row, rowHeight);
            }

            return this;
        }

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton bBus;
    /**
     * Mode selector. Its selected index drives aplicar, aplicaCambios and IconListRenderer.
     */
    private JComboBox cbTipo;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel16;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    /**
     * Created as a GridBagLayoutTagPanel, which the cast in actualizaTags relies on.
     */
    private JPanel pTags;
    /**
     * Rows are bound to listaArticulos and the selected row to articuloAuxiliar.
     */
    private JTable tArticulos;
    /**
     * Key entry field. Enter looks up the article, and the up and down arrows move focus to the
     * table.
     */
    private JTextField tfClave;
    /**
     * Created as a JSearchTextField, which the cast in the constructor relies on.
     */
    private JTextField tfTags;
    /**
     * Holds the table and selection bindings and is bound at the end of initComponents.
     */
    private BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables
}
