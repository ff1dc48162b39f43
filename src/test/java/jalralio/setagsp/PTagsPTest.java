/*
 * Runs the tags panel end to end against a real database and checks the results. Before each test,
 * native SQL empties and seeds the tables, and the panel is then built and shown in a frame on the
 * event thread. The tests drive the panel's fields, buttons and dialogs as a user would, then
 * check both the panel's article list and the rows stored in the database. Swing work goes through
 * enEdt so that it finishes before the test goes on. Actions that open a modal dialog are instead
 * queued with invokeLater, because invokeAndWait would block until the dialog closed; the test
 * then finds the dialog with ventana and answers it with pulsar.
 */
package jalralio.setagsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.searticulo.DMultiSelArticulo;
import jalralio.searticulo.util.GridBagLayoutTagPanel;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.TagController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.sutil.com.JSearchTextField;

/**
 * The panel as TagsApp joins it, shown in a frame, on a database of the tests' own.
 */
public class PTagsPTest {

    /**
     * Built once for the whole class; every helper call and every panel gets its own short-lived
     * EntityManager from it.
     */
    private static EntityManagerFactory emf;
    /**
     * Recreated before each test and disposed with all other windows after it.
     */
    private JFrame frame;
    private PTagsP panel;

    /**
     * One per-article change that cambiar runs for each article in the panel's list, all inside
     * one shared transaction.
     */
    interface Cambio {

        void aplicar(ArticuloAuxiliar aa, EntityManager em) throws Exception;
    }

    @BeforeClass
    public static void crearBaseDeDatos() {
        Map<String, String> ajustes = new HashMap<>();
        // The test.url system property overrides this default; createDatabaseIfNotExist lets the
        // driver create the schema on first use.
        ajustes.put("javax.persistence.jdbc.url", System.getProperty("test.url", "jdbc:mariadb://localhost:3306/setagsp_test?createDatabaseIfNotExist=true"));
        // Tables are dropped and rebuilt from the entity mappings each time the factory is built,
        // so every run starts from the current mapping.
        ajustes.put("eclipselink.ddl-generation", "drop-and-create-tables");
        emf = Persistence.createEntityManagerFactory("setagspPU", ajustes);
    }

    @Before
    public void abrirPanel() throws Exception {
        // Foreign key checks are off so the tables can be emptied in any order, and they are
        // turned back on before seeding so the inserts are checked.
        sql("SET FOREIGN_KEY_CHECKS = 0");
        for (String tabla : new String[]{"historial_articulo", "articulo_tag", "articulo", "tag", "categoria", "departamento", "nube_cfg"}) {
            sql("DELETE FROM " + tabla);
        }
        sql("SET FOREIGN_KEY_CHECKS = 1");
        // Seed data: department 2 is flagged restricted and is the only department of category 2,
        // which holds article R001, the one article without an alternate key.
        sql("INSERT INTO departamento (dep_id, restringido) VALUES (?, ?), (?, ?)", 1, false, 2, true);
        sql("INSERT INTO categoria (cat_id, dep_id) VALUES (?, ?), (?, ?)", 1, 1, 2, 2);
        sql("INSERT INTO articulo (art_id, clave, clave_alterna, descripcion, cat_id) VALUES (?, ?, ?, ?, ?), (?, ?, ?, ?, ?), (?, ?, ?, ?, ?)",
                1, "A001", "7501001", "Refresco de cola", 1, 2, "A002", "7501002", "Agua natural", 1, 3, "R001", null, "Cerveza", 2);
        // Refrescos has Bebidas as its parent and the other tags are roots; article 1 starts with
        // tags 2 and 3, while articles 2 and 3 start with none.
        sql("INSERT INTO tag (tag_id, nombre, tag_padre) VALUES (?, ?, ?), (?, ?, ?), (?, ?, ?), (?, ?, ?)",
                1, "Bebidas", null, 2, "Refrescos", 1, 3, "Ofertas", null, 4, "Temporada", null);
        sql("INSERT INTO articulo_tag (art_id, tag_id) VALUES (?, ?), (?, ?)", 1, 2, 1, 3);
        // Built and shown on the event thread; because invokeAndWait waits, the test body starts
        // only once the frame is visible.
        enEdt(() -> {
            frame = new JFrame();
            panel = TagsApp.crearPanel(frame, emf);
            frame.add(panel);
            frame.setSize(1100, 700);
            frame.setVisible(true);
        });
    }

    @After
    public void cerrar() throws Exception {
        // Disposes every window, including dialogs that a failed test left open, so that ventana
        // in the next test cannot find a leftover one.
        enEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    @Test
    public void agregaArticuloPorClaveUnaSolaVez() throws Exception {
        // The main key, then the alternate key of the same article, then an empty entry must still
        // leave one row, and that row shows both keys.
        clave("A001");
        clave("7501001");
        clave("");
        assertEquals(1, panel.getListaArticulos().size());
        assertEquals(Arrays.asList(2, 3), idsTags(articulo(0)));
        assertEquals("<html>A001<br/>7501001</html>", tabla().getValueAt(0, 0));
    }

    @Test
    public void rechazaClavesQueNoPuedeAgregar() throws Exception {
        // Each entry is queued, because the panel answers with a modal message and the test checks
        // its title; the nube_cfg row makes A001, accepted in other tests, be refused here.
        assertEquals("Mensaje", tituloTrasClave("X999"));
        assertEquals("ALTO", tituloTrasClave("R001"));
        sql("INSERT INTO nube_cfg (id, restringir_cambio_precio) VALUES (?, ?)", 1, true);
        assertEquals("Alto", tituloTrasClave("A001"));
        assertTrue(panel.getListaArticulos().isEmpty());
    }

    @Test
    public void unaCadenaConTodasLasTags() {
        // Tags fetched by name fragment; getRelatedTags must render each one with its parent path
        // in brackets, joined by " , ".
        TagController tc = new TagController();
        tc.setEntityManagerFactory(emf);
        List<jalralio.smodulos.jpa.Tag> tags = new ArrayList<>(tc.buscarTag("refr"));
        tags.addAll(tc.buscarTag("ofe"));
        assertEquals("[ Bebidas > Refrescos ] , [ Ofertas ]", panel.getRelatedTags(tags));
    }

    @Test
    public void alSeleccionarseReleeLosArticulos() throws Exception {
        clave("A002");
        // The new link is written straight to the database after the article is already listed, so
        // only a reread by onSelected can make tag 4 appear on the in-memory article.
        sql("INSERT INTO articulo_tag (art_id, tag_id) VALUES (?, ?)", 2, 4);
        enEdt(panel::onSelected);
        assertEquals(Arrays.asList(4), idsTags(articulo(0)));
    }

    @Test
    public void buscarTagPorNombreOPadre() {
        TagController tc = new TagController();
        tc.setEntityManagerFactory(emf);
        // Matching trims the text and also finds children of a matching parent; a lone space
        // returns every tag and the empty string returns none.
        assertEquals("[Refrescos]", nombres(tc.buscarTag("fresc")));
        assertEquals("[Bebidas, Refrescos]", nombres(tc.buscarTag(" bebi ")));
        assertEquals("[Bebidas, Ofertas, Refrescos, Temporada]", nombres(tc.buscarTag(" ")));
        assertEquals("[]", nombres(tc.buscarTag("")));
    }

    @Test
    public void eligeTagsSinRepetir() throws Exception {
        // Enter picks the match, shows it with its parent path and clears the field.
        elegir("refr");
        assertEquals(Arrays.asList("Bebidas > Refrescos"), tagsElegidas());
        assertEquals("", campoTags().getText());
        // Picking the same tag again brings up a modal message, so the step is queued and the
        // message closed; the chosen list must not change.
        SwingUtilities.invokeLater(() -> escribirTag("refr", KeyEvent.VK_ENTER));
        assertEquals("Alto", cerrarMensaje());
        assertEquals(Arrays.asList("Bebidas > Refrescos"), tagsElegidas());
    }

    @Test
    public void searchListaTodasLasTags() throws Exception {
        // The search action puts one space in the field, which lists every tag; two Down presses
        // and then Enter must pick Refrescos.
        enEdt(() -> panel.actionPerformed(new ActionEvent(this, 0, "search")));
        assertEquals(" ", campoTags().getText());
        enEdt(() -> {
            tecla(campoTags(), KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN);
            tecla(campoTags(), KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN);
            tecla(campoTags(), KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
        });
        assertEquals(Arrays.asList("Bebidas > Refrescos"), tagsElegidas());
    }

    @Test
    public void quitaUnaTagElegida() throws Exception {
        elegir("ofe");
        elegir("temp");
        // The first button in the chosen-tags panel removes the first chosen tag, Ofertas.
        enEdt(() -> buscar(panelTags(), AbstractButton.class).get(0).doClick());
        assertEquals(Arrays.asList("Temporada"), tagsElegidas());
    }

    @Test
    public void buscaYAgregaVariosArticulos() throws Exception {
        clave("A001");
        // buscar opens a modal DMultiSelArticulo, so it is queued and the test waits for the
        // dialog to show.
        SwingUtilities.invokeLater(panel::buscar);
        DMultiSelArticulo dialogo = ventana(DMultiSelArticulo.class);
        enEdt(() -> {
            JTextField texto = buscar(dialogo, JTextField.class).get(0);
            // The text a00 matches A001 and A002; both are selected and accepted, and A001,
            // already in the list, must not be added a second time.
            texto.setText("a00");
            texto.postActionEvent();
            JTable resultados = buscar(dialogo, JTable.class).get(0);
            assertEquals(2, resultados.getRowCount());
            resultados.setRowSelectionInterval(0, 1);
        });
        pulsar(dialogo, "Aceptar");
        assertEquals(Arrays.asList(1, 2), panel.getListaArticulos().stream().map(aa -> aa.getArticulo().getArtId()).collect(Collectors.toList()));
    }

    @Test
    public void aplicarAgregaLasTagsQueFaltan() throws Exception {
        clave("A001");
        clave("A002");
        elegir("refr");
        elegir("temp");
        List<Boolean> enHiloDeEventos = Collections.synchronizedList(new ArrayList<>());
        // Records whether each change to the article list is announced on the event thread; the
        // assertion below needs at least one notice and no notice from another thread.
        panel.addPropertyChangeListener(PTagsP.PROP_LISTAARTICULOS, e -> enHiloDeEventos.add(SwingUtilities.isEventDispatchThread()));
        SwingUtilities.invokeLater(panel::aplicar);
        // aplicar asks through a DClearList dialog, and the Tags button answers it; the work
        // counts as finished once the frame's glass pane hides.
        pulsar(ventana(DClearList.class), "Tags");
        esperar(() -> !frame.getGlassPane().isVisible());
        assertTrue(!enHiloDeEventos.isEmpty() && !enHiloDeEventos.contains(false));
        enEdt(() -> {
            JComboBox modo = buscar(panel, JComboBox.class).get(0);
            // Index -1 asks for the closed combo's own rendering, whose icon must be 24 pixels
            // wide.
            JLabel cerrado = (JLabel) modo.getRenderer().getListCellRendererComponent(new JList(), modo.getSelectedItem(), -1, false, false);
            assertEquals(24, cerrado.getIcon().getIconWidth());
        });
        // Article 1 keeps tag 3 and gains 2 and 4; article 2 gains both; the in-memory article is
        // updated too, and the chosen tags are cleared.
        assertEquals(Arrays.asList(2, 3, 4), idsTags(1));
        assertEquals(Arrays.asList(2, 4), idsTags(2));
        assertEquals(Arrays.asList(2, 4), idsTags(articulo(1)));
        assertTrue(tagsElegidas().isEmpty());
    }

    @Test
    public void aplicarAvisaSinArticulosOSinTags() throws Exception {
        // With no articles the panel warns; with an article but no chosen tags it stops; neither
        // case may write any history row.
        SwingUtilities.invokeLater(panel::aplicar);
        assertEquals("Advertencia", cerrarMensaje());
        clave("A001");
        SwingUtilities.invokeLater(panel::aplicar);
        assertEquals("Alto", cerrarMensaje());
        esperar(() -> !frame.getGlassPane().isVisible());
        assertEquals("[]", sql("SELECT his_id FROM historial_articulo").toString());
    }

    @Test
    public void removerTagsDejaLasDemasYSaltaArticulosSinTags() throws Exception {
        clave("A001");
        clave("A002");
        elegir("ofe");
        // cambiar calls eliminarTags directly for each article; only article 1 had Ofertas, so it
        // alone gets a history row, 1:1.
        cambiar(panel::eliminarTags);
        assertEquals(Arrays.asList(2), idsTags(1));
        assertEquals("[1:1]", historial());
    }

    @Test
    public void reemplazarSinTagsVaciaLosArticulos() throws Exception {
        clave("A001");
        // With no tags chosen, replacing removes every tag from article 1.
        cambiar(panel::reemplazaTags);
        assertEquals(Arrays.asList(), idsTags(1));
    }

    @Test
    public void reemplazarDejaSoloLasElegidasConSuHistorial() throws Exception {
        clave("A001");
        elegir("temp");
        // Picks mode index 2; aplicar then asks a question, and closing that dialog through its
        // window-close event must leave the glass pane hidden.
        enEdt(() -> buscar(panel, JComboBox.class).get(0).setSelectedIndex(2));
        SwingUtilities.invokeLater(panel::aplicar);
        JDialog pregunta = ventana(JDialog.class);
        enEdt(() -> pregunta.dispatchEvent(new WindowEvent(pregunta, WindowEvent.WINDOW_CLOSING)));
        enEdt(() -> assertTrue(!frame.getGlassPane().isVisible()));
        cambiar(panel::reemplazaTags);
        assertEquals(Arrays.asList(4), idsTags(1));
        // History then holds two rows for article 1, with nube 0 and then 1.
        assertEquals("[1:0, 1:1]", historial());
    }

    @Test
    public void eliminarQuitaLaFilaElegidaOTodasTrasPreguntar() throws Exception {
        clave("A001");
        clave("A002");
        enEdt(() -> {
            // With a row selected, eliminar removes only that row and asks nothing, so the second
            // article moves up to row 0.
            tabla().setRowSelectionInterval(0, 0);
            panel.eliminar();
        });
        assertEquals(2, (int) articulo(0).getArtId());
        enEdt(() -> tabla().clearSelection());
        // With no row selected it asks first, so it is queued and then answered with the look and
        // feel's Yes label.
        SwingUtilities.invokeLater(panel::eliminar);
        pulsar(ventana(JDialog.class), UIManager.getString("OptionPane.yesButtonText"));
        esperar(() -> tabla().getRowCount() == 0);
    }

    @Test
    public void arribaEnClaveEligeLaUltimaFila() throws Exception {
        clave("A001");
        clave("A002");
        // Releasing Up in the key field must select the last row, index 1 of two.
        enEdt(() -> tecla(campoClave(), KeyEvent.KEY_RELEASED, KeyEvent.VK_UP));
        assertEquals(1, tabla().getSelectedRow());
    }

    @Test
    public void laFilaCreceConSusTags() throws Exception {
        // Article 1 ends up with four tags, so its row must grow past 32 pixels and its tags cell
        // must hold four labels.
        sql("INSERT INTO articulo_tag (art_id, tag_id) VALUES (?, ?), (?, ?)", 1, 1, 1, 4);
        clave("A001");
        clave("A002");
        esperar(() -> tabla().getRowHeight(0) > 32);
        enEdt(() -> {
            // Row 1 is rendered first, and row 0's tags cell must still count exactly four labels.
            tabla().prepareRenderer(tabla().getCellRenderer(1, 0), 1, 0);
            Component tags = tabla().prepareRenderer(tabla().getCellRenderer(0, 2), 0, 2);
            assertEquals(4, buscar((Container) tags, JLabel.class).size());
        });
        TableColumn columna = tabla().getColumnModel().getColumn(2);
        TableCellRenderer renderer = columna.getCellRenderer();
        AtomicInteger dibujos = new AtomicInteger();
        // Wraps the tags renderer to count paints; after one second to settle, the next half
        // second must bring no new paint.
        enEdt(() -> columna.setCellRenderer((t, v, s, f, fila, col) -> {
            dibujos.incrementAndGet();
            return renderer.getTableCellRendererComponent(t, v, s, f, fila, col);
        }));
        Thread.sleep(1000);
        int antes = dibujos.get();
        Thread.sleep(500);
        assertEquals(antes, dibujos.get());
    }

    // Helpers

    private static List<?> sql(String sentencia, Object... valores) {
        // Parameters bind by position from 1, in call order. A statement starting with SELECT
        // returns its rows with no transaction; any other runs in its own committed transaction
        // and returns null; the EntityManager is always closed.
        EntityManager em = emf.createEntityManager();
        try {
            Query q = em.createNativeQuery(sentencia);
            for (int i = 0; i < valores.length; i++) {
                q.setParameter(i + 1, valores[i]);
            }
            if (sentencia.startsWith("SELECT")) {
                return q.getResultList();
            }
            em.getTransaction().begin();
            q.executeUpdate();
            em.getTransaction().commit();
            return null;
        } finally {
            em.close();
        }
    }

    private static List<Integer> idsTags(int artId) {
        // Reads the links from the database rather than from an entity; native results arrive as
        // some Number subtype, hence intValue.
        return sql("SELECT tag_id FROM articulo_tag WHERE art_id = ? ORDER BY tag_id", artId).stream()
                .map(id -> ((Number) id).intValue()).collect(Collectors.toList());
    }

    private static List<Integer> idsTags(Articulo a) {
        // Sorted so that the comparison does not depend on the order of the entity's list.
        return a.getTagList().stream().map(t -> t.getTagId()).sorted().collect(Collectors.toList());
    }

    private static String historial() {
        // Each history row as art_id:nube in his_id order, for example [1:0, 1:1].
        return sql("SELECT CONCAT(art_id, ':', nube) FROM historial_articulo ORDER BY his_id").toString();
    }

    private static String nombres(List<jalralio.smodulos.jpa.Tag> tags) {
        return tags.stream().map(t -> t.getNombre()).collect(Collectors.toList()).toString();
    }

    private void cambiar(Cambio cambio) throws Exception {
        // One transaction covers every article, so all the changes are committed together at the
        // end.
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        for (ArticuloAuxiliar aa : panel.getListaArticulos()) {
            cambio.aplicar(aa, em);
        }
        em.getTransaction().commit();
        em.close();
    }

    private Articulo articulo(int fila) {
        return panel.getListaArticulos().get(fila).getArticulo();
    }

    private JTable tabla() {
        // The first JTable found in a depth-first search of the panel.
        return buscar(panel, JTable.class).get(0);
    }

    private JSearchTextField campoTags() {
        return buscar(panel, JSearchTextField.class).get(0);
    }

    private JTextField campoClave() {
        // The key field is the first JTextField that is not a JSearchTextField.
        return buscar(panel, JTextField.class).stream().filter(c -> !(c instanceof JSearchTextField)).findFirst().get();
    }

    private GridBagLayoutTagPanel panelTags() {
        // The exact class match leaves out instances of any subclass.
        return buscar(panel, GridBagLayoutTagPanel.class).stream().filter(p -> p.getClass() == GridBagLayoutTagPanel.class).findFirst().get();
    }

    /**
     * The tags that the selected-tags panel shows once laid out.
     */
    private List<String> tagsElegidas() throws Exception {
        List<String> textos = new ArrayList<>();
        enEdt(() -> {
            // validate lays out pending changes first; labels whose parent still has zero width
            // are not counted.
            frame.validate();
            buscar(panelTags(), JLabel.class).stream().filter(l -> l.getParent().getWidth() > 0).forEach(l -> textos.add(l.getText()));
        });
        return textos;
    }

    private void clave(String texto) throws Exception {
        enEdt(() -> {
            // postActionEvent notifies the field's action listeners, as pressing Enter would.
            campoClave().setText(texto);
            campoClave().postActionEvent();
        });
    }

    private String tituloTrasClave(String texto) throws Exception {
        // Queued rather than waited on, because the panel answers with a modal dialog that would
        // block invokeAndWait.
        SwingUtilities.invokeLater(() -> {
            campoClave().setText(texto);
            campoClave().postActionEvent();
        });
        return cerrarMensaje();
    }

    private void escribirTag(String texto, int teclaFinal) {
        campoTags().setText(texto);
        tecla(campoTags(), KeyEvent.KEY_PRESSED, teclaFinal);
    }

    private void elegir(String texto) throws Exception {
        enEdt(() -> escribirTag(texto, KeyEvent.VK_ENTER));
    }

    private static void tecla(Component c, int tipo, int codigo) {
        // Sent at once to the component with no modifiers and no character, so only the key code
        // matters.
        c.dispatchEvent(new KeyEvent(c, tipo, System.currentTimeMillis(), 0, codigo, KeyEvent.CHAR_UNDEFINED));
    }

    private static String cerrarMensaje() throws Exception {
        // Waits for the first showing dialog, keeps its title, then presses the look and feel's OK
        // label, so the test does not depend on locale.
        JDialog mensaje = ventana(JDialog.class);
        String titulo = mensaje.getTitle();
        pulsar(mensaje, UIManager.getString("OptionPane.okButtonText"));
        return titulo;
    }

    private static void pulsar(Container c, String texto) throws Exception {
        // Presses the first button whose text equals texto; get() throws NoSuchElementException if
        // there is none.
        enEdt(() -> buscar(c, AbstractButton.class).stream().filter(b -> texto.equals(b.getText())).findFirst().get().doClick());
    }

    private static <T extends Window> T ventana(Class<T> tipo) throws InterruptedException {
        // Returning null while no showing window of the type exists keeps esperar polling.
        return esperar(() -> Arrays.stream(Window.getWindows()).filter(w -> tipo.isInstance(w) && w.isShowing()).map(tipo::cast).findFirst().orElse(null));
    }

    private static <T> T esperar(Supplier<T> condicion) throws InterruptedException {
        // Up to 100 tries 100 ms apart, about ten seconds in all; a result counts once it is
        // neither null nor Boolean.FALSE, so the same helper serves both object and boolean
        // conditions.
        for (int i = 0; i < 100; i++) {
            T t = condicion.get();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Tiempo de espera agotado");
    }

    private static <T extends Component> List<T> buscar(Container c, Class<T> tipo) {
        List<T> encontrados = new ArrayList<>();
        // Depth-first: a match that is also a Container is searched as well, so nested matches
        // follow their parent in the list.
        for (Component hijo : c.getComponents()) {
            if (tipo.isInstance(hijo)) {
                encontrados.add(tipo.cast(hijo));
            }
            if (hijo instanceof Container) {
                encontrados.addAll(buscar((Container) hijo, tipo));
            }
        }
        return encontrados;
    }

    private static void enEdt(Runnable r) throws Exception {
        // Blocks until r has run on the event thread and rethrows anything r throws wrapped in
        // InvocationTargetException, so failed assertions inside r still fail the test.
        SwingUtilities.invokeAndWait(r);
    }
}
