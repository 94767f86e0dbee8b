/*
 * Runs ATest end to end inside an AppletHost frame and checks its state, its windows and the
 * learner record it keeps through JSObject. Each test seeds the record with arranca, then drives
 * the applet by ticking boxes and sending mouse events, and asserts on applet fields, check boxes
 * and the record. Swing state is read and written only through naEDT. Slow effects are polled with
 * agarda. System.out is captured into saida so the showDocument lines printed by AppletHost can be
 * matched, and pecha restores the console and closes the frame after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

import org.junit.After;
import org.junit.Test;

// Plays ATest as the start command does: through AppletHost, with parametros.cfg from the build.
public class ATestTest
{
    PrintStream consola=System.out;
    ByteArrayOutputStream saida=new ByteArrayOutputStream();
    AppletHost host;
    ATest applet;

    void arranca(String estado, String lugar, String puntuacion)
    {
        // The record lives in a static JSObject for the whole JVM run, so values from earlier
        // tests persist and each test must seed all three elements before the applet starts.
        lms("doLMSSetValue(\"cmi.core.lesson_status\", \"" + estado + "\")");
        lms("doLMSSetValue(\"cmi.core.lesson_location\", \"" + lugar + "\")");
        lms("doLMSSetValue(\"cmi.core.score.raw\", " + puntuacion + ")");
        // Output is redirected only after seeding, so the change lines that JSObject prints while
        // seeding stay out of saida; autoflush makes each println visible at once.
        System.setOut(new PrintStream(saida, true));
        host=new AppletHost();
        applet=host.applet;
    }

    void arranca()
    {
        arranca("not attempted", "", "0");
        // This runs after the host has already called init and start.
        naEDT(() -> applet.espera=2);
    }

    @After
    public void pecha() throws Exception
    {
        System.setOut(consola);
        // The null checks let pecha run when arranca failed early, and also let it run twice,
        // since alumnoQueFallouVeOFinDeNovo calls it mid-test before @After calls it again.
        if(applet!=null)
            applet.animator=null;
        if(host!=null)
            SwingUtilities.invokeAndWait(host::dispose);
    }

    static String lms(String chamada)
    {
        // getWindow ignores its argument and returns the one shared window, so these calls reach
        // the same record the applet uses.
        Object valor=JSObject.getWindow(null).eval(chamada);
        // doLMSSetValue yields null here; doLMSGetValue yields the stored text, or "" when nothing
        // is set.
        return valor==null ? null : valor.toString();
    }

    static String lmsValor(String elemento)
    {
        // For example, lmsValor("cmi.core.score.raw") sends doLMSGetValue("cmi.core.score.raw"),
        // and eval strips the quotes to find the element.
        return lms("doLMSGetValue(\"" + elemento + "\")");
    }

    <T> T naEDT(Callable<T> accion)
    {
        // The one-slot array lets the lambda hand its result out, because a lambda cannot assign a
        // local variable.
        Object[] resultado=new Object[1];
        try
        {
            // Calls made from inside another naEDT task, such as premeBoton at the respostaCerta
            // test, are already on the event thread, where invokeAndWait would throw, so they run
            // directly.
            if(SwingUtilities.isEventDispatchThread()) return accion.call();
            SwingUtilities.invokeAndWait(() -> {
                // Checked exceptions are wrapped so the Runnable can throw them; invokeAndWait
                // rewraps them and the outer catch wraps them again.
                try {resultado[0]=accion.call();}
                catch (Exception e) {throw new RuntimeException(e);}
            });
        }
        catch (Exception e) {throw new RuntimeException(e);}
        @SuppressWarnings("unchecked") T t=(T)resultado[0];
        return t;
    }

    void agarda(Callable<Boolean> condicion) throws InterruptedException
    {
        // The deadline is 15 seconds, polled every 50 ms, so about 300 checks are made before the
        // test fails with "timed out".
        long fin=System.currentTimeMillis() + 15000;
        while(!naEDT(condicion))
        {
            assertTrue("timed out", System.currentTimeMillis() < fin);
            Thread.sleep(50);
        }
    }

    JCheckBox caixa(int i)
    {
        // Expects the first 20 components of the content pane to be check boxes; any other type
        // throws ClassCastException.
        return (JCheckBox)applet.getContentPane().getComponent(i);
    }

    // ticks the right answers when certas, and the first wrong one when erradas
    void marca(boolean certas, boolean erradas)
    {
        naEDT(() -> {
            // A mutable copy is needed because the lambda cannot reassign the captured parameter
            // once the first wrong box is ticked.
            boolean primeiraErrada=erradas;
            for(int i=0;i<20;i++)
            {
                // Hidden boxes belong to no current answer and are left untouched.
                if(!caixa(i).isShowing()) continue;
                if(applet.exercicio[0][i]=="C") caixa(i).setSelected(certas);
                else if(primeiraErrada) { caixa(i).setSelected(true); primeiraErrada=false; }
            }
            // A Callable must return a value; null serves as a placeholder.
            return null;
        });
    }

    void rato(int tipo, int x, int y)
    {
        naEDT(() -> {
            // The event is dispatched synchronously on the event thread, so the applet has handled
            // it by the time rato returns. Only presses carry BUTTON1.
            applet.dispatchEvent(new MouseEvent(applet, tipo, System.currentTimeMillis(), 0, x, y, 1, false, tipo==MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1 : MouseEvent.NOBUTTON));
            return null;
        });
    }

    void premeBoton()
    {
        // The same point is used for hovering in manEnribaDoBoton.
        rato(MouseEvent.MOUSE_PRESSED, applet.marxeD + 40, ATest.altoPantalla - 55);
    }

    void agardaFin() throws InterruptedException
    {
        // Returns once the applet's animator thread has ended.
        agarda(() -> !applet.animator.isAlive());
    }

    @Test
    public void abreAPrimeiraPreguntaCasRespostasBaralladas() throws Exception
    {
        arranca();
        assertEquals(700, applet.getWidth());
        assertEquals(350, applet.getHeight());
        assertEquals(new java.awt.Color(240, 240, 220), applet.getContentPane().getBackground());
        assertEquals("Marca as cifras pares", applet.preguntas[0]);
        Set<String> amosadas=new HashSet<String>();
        for(int i=0;i<20;i++)
        {
            if(!caixa(i).isVisible()) continue;
            amosadas.add(caixa(i).getText());
            boolean certa=caixa(i).getText().equals("2") || caixa(i).getText().equals("4");
            assertEquals(certa, applet.exercicio[0][i]=="C");
        }
        assertEquals(new HashSet<String>(Arrays.asList("2", "4", "3", "7")), amosadas);
        // Expects the clock to fall below 358 within the deadline while play stays in mode 0.
        agarda(() -> applet.tempo < 358);
        assertEquals(0, applet.modoXogo);
    }

    @Test
    public void respostaCertaPasaAaSeguinteConBonificacion() throws Exception
    {
        arranca();
        marca(true, false);
        // Both reads and the press share one event-thread task so the clock cannot tick between
        // them; the test expects a 60-unit bonus.
        int[] tempos=naEDT(() -> {
            int antes=applet.tempo;
            premeBoton();
            return new int[]{antes, applet.tempo};
        });
        assertEquals(tempos[0] + 60, tempos[1]);
        assertEquals(1, applet.indicePregunta);
        assertEquals(10.0, applet.puntuacionTotal, 0);
        assertEquals("Marca as cidades de Galicia", applet.preguntas[applet.indicePregunta]);
        for(int i=0;i<20;i++)
            assertFalse(caixa(i).isSelected());
        // The score reaches the record later, so it is polled rather than read once.
        agarda(() -> lmsValor("cmi.core.score.raw").equals("10.0"));
    }

    @Test
    public void respostaErradaAmosaAxudaESumaIntento() throws Exception
    {
        arranca();
        // Starting from 5, one wrong answer is expected to leave 3.0, which is a 2-point loss.
        naEDT(() -> applet.puntuacionTotal=5);
        marca(true, true);
        premeBoton();
        assertEquals(1, applet.modoXogo);
        assertEquals(1, applet.intentos);
        assertEquals(3.0, applet.puntuacionTotal, 0);
        agarda(() -> applet.modoXogo==0);
        assertEquals(0, applet.indicePregunta);

        // Unticking every right box makes the second answer wrong again.
        marca(false, false);
        premeBoton();
        assertEquals(2, applet.intentos);
        assertEquals(0, applet.indicePregunta);
    }

    @Test
    public void acabarAbreFelicitacionEResumoECompleta() throws Exception
    {
        arranca();
        // Three right answers are expected to move indicePregunta to 9 and switch to mode 2.
        for(int p=0;p<3;p++)
        {
            marca(true, false);
            premeBoton();
        }
        assertEquals(9, applet.indicePregunta);
        assertEquals(2, applet.modoXogo);
        agardaFin();
        assertTrue(saida.toString(), saida.toString().contains("showDocument " + applet.getCodeBase() + "parabens.html _blank"));
        assertEquals("completed", lmsValor("cmi.core.lesson_status"));
        assertEquals("30.0", lmsValor("cmi.core.score.raw"));
        assertFalse(caixa(0).isVisible());
    }

    @Test
    public void pasarDosIntentosRemata() throws Exception
    {
        arranca();
        // Nothing is ticked, so each of the maxIntentos + 1 presses is a wrong answer, and each
        // press waits for mode 0 first.
        for(int i=0;i<=applet.maxIntentos;i++)
        {
            agarda(() -> applet.modoXogo==0);
            premeBoton();
        }
        agardaFin();
        assertEquals(19, applet.modoXogo);
        assertTrue(saida.toString(), saida.toString().contains("intentos.html _parent"));
        assertEquals("failed", lmsValor("cmi.core.lesson_status"));
        assertEquals("attempted", lmsValor("cmi.core.lesson_location"));
    }

    @Test
    public void tempoEsgotadoRemata() throws Exception
    {
        arranca();
        // The assignment expression supplies the Callable's return value, 3.
        naEDT(() -> {applet.puntuacionTotal=12; applet.malPtosScorm=false; return applet.tempo=3;});
        agardaFin();
        assertEquals(19, applet.modoXogo);
        assertTrue(saida.toString(), saida.toString().contains("tempo.html _self"));
        assertEquals("failed", lmsValor("cmi.core.lesson_status"));
        assertEquals("time", lmsValor("cmi.core.lesson_location"));
        assertEquals("0.0", lmsValor("cmi.core.score.raw"));
    }

    @Test
    public void tempoEsgotadoVolveEmpezarOReloxo() throws Exception
    {
        arranca();
        // Mode 1 is expected to open urlTempo, pass through mode 4 and restart play with a clock
        // above 300.
        naEDT(() -> {applet.modoTempo=1; applet.urlTempo="https://localhost/tempo.html"; return applet.tempo=3;});
        agarda(() -> applet.modoXogo==4);
        agarda(() -> applet.modoXogo==0);
        assertTrue(applet.tempo > 300);
        assertTrue(saida.toString(), saida.toString().contains("showDocument https://localhost/tempo.html _self"));
        assertTrue(applet.animator.isAlive());
        assertEquals("incomplete", lmsValor("cmi.core.lesson_status"));
    }

    @Test
    public void tempoEsgotadoAmosaSolucion() throws Exception
    {
        arranca();
        naEDT(() -> {applet.modoTempo=2; return applet.tempo=3;});
        agarda(() -> applet.modoXogo==5);
        // Waits until retardo drops below espera before checking that the boxes are hidden.
        agarda(() -> applet.retardo < applet.espera);
        assertFalse(caixa(0).isVisible());
        agardaFin();
        assertEquals(9, applet.modoXogo);
        assertEquals("time", lmsValor("cmi.core.lesson_location"));
    }

    @Test
    public void manEnribaDoBoton() throws Exception
    {
        arranca();
        rato(MouseEvent.MOUSE_MOVED, applet.marxeD + 40, ATest.altoPantalla - 55);
        assertEquals(Cursor.HAND_CURSOR, applet.getCursor().getType());
        rato(MouseEvent.MOUSE_MOVED, 10, 10);
        assertEquals(Cursor.DEFAULT_CURSOR, applet.getCursor().getType());
    }

    @Test
    public void alumnoNovoQuedaIncompletoConCero() throws Exception
    {
        // An unattempted learner's stored location "x" and score 7 are expected to be replaced by
        // " " and 0.
        arranca("not attempted", "x", "7");
        assertEquals("incomplete", lmsValor("cmi.core.lesson_status"));
        assertEquals(" ", lmsValor("cmi.core.lesson_location"));
        assertEquals(0.0, Double.parseDouble(lmsValor("cmi.core.score.raw")), 0);
        assertEquals(0, applet.modoXogo);
    }

    @Test
    public void alumnoQueCompletouVeOFinConAPuntuacionGardada() throws Exception
    {
        // A completed learner is expected to go straight to mode 2 and keep the stored score of
        // 20.
        arranca("completed", "", "20");
        assertEquals(2, applet.modoXogo);
        agardaFin();
        assertTrue(saida.toString(), saida.toString().contains("parabens.html _blank"));
        assertEquals("20.0", lmsValor("cmi.core.score.raw"));
    }

    @Test
    public void alumnoQueFallouVeOFinDeNovo() throws Exception
    {
        arranca("failed", "time", "7");
        agardaFin();
        assertTrue(saida.toString(), saida.toString().contains("tempo.html _self"));
        assertEquals("7.0", lmsValor("cmi.core.score.raw"));
        // Closes the first host before a second one is built in the same test.
        pecha();

        // Clears the captured output so the next check only sees lines from the second run.
        saida.reset();
        arranca("failed", "attempted", "4");
        agardaFin();
        assertTrue(saida.toString(), saida.toString().contains("intentos.html _parent"));
        assertEquals("4.0", lmsValor("cmi.core.score.raw"));
    }
}
