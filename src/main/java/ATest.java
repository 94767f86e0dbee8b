/*
 * Runs a timed multiple-choice quiz applet that can report its score to a SCORM learning
 * management system. CargaParametros reads parametros.cfg into the question, answer and help
 * arrays plus colours, sizes, timers and messages, and it must run before init colours the twenty
 * answer check boxes and before cargaDatos deals the current question's answers into them at
 * random. Pressing the "?" button sends control through pulsaRato, which grades the ticked boxes
 * against exercicio and then either loads the next question or switches modoXogo. The run thread
 * repaints every delay milliseconds, and paintFrame acts as a state machine on modoXogo, counting
 * down tempo and retardo once per frame. When ActScorm is set, init and paintFrame read and write
 * cmi.core values through the page's doLMSGetValue and doLMSSetValue JavaScript functions.
 */
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JCheckBox;

import netscape.javascript.JSObject;

public class ATest extends JApplet implements Runnable//applet which extends JApplet
{
    //Var of SCORM
    /*ActScorm indica se se está a usar scorm
    sumaScorm canto suma por cada acerto
    quitaScorm canto quita por erro*/
    boolean ActScorm=false;
    /**
     * sumaScorm is added to puntuacionTotal for each question answered correctly, and quitaScorm
     * is subtracted for each wrong check; both come from the SumaPun and QuitaPun config lines.
     */
    double sumaScorm=0, quitaScorm=0;
    /**
     * Running score. While ActScorm is true, paintFrame writes it to cmi.core.score.raw on every
     * frame in which it is greater than -1.
     */
    double puntuacionTotal=0;
    /**
     * The config line FacerSiFeita with '1' at column 26 sets this to false. init then restores
     * the stored score of an already completed lesson and opens straight on the finished state
     * instead of resetting the score to 0.
     */
    boolean facerSiFeitaScorm=true;
    /**
     * When false (SCORMBen_ptos with '1'), finishing the quiz replaces puntuacionTotal with
     * benPuntuaScorm before it is reported.
     */
    boolean benPtosScorm=true;
    double benPuntuaScorm=0;
    /**
     * When false (FacerSiErro with '1'), init restores a failed lesson's stored score and reopens
     * it in the matching failure state instead of zeroing the score.
     */
    boolean facerSiErroScorm=true;
    /**
     * When false (SCORMMal_ptos with '1'), every failure path sets puntuacionTotal to 0 before
     * reporting it.
     */
    boolean malPtosScorm=true;
    /**
     * Holds the argument text that is spliced into each doLMSSetValue or doLMSGetValue call passed
     * to JSObject.eval.
     */
    String fun;
    String estado="";
    //---------------

     static int anchoPantalla=700; //width of the applet
     /**
      * The screen size fields are static, so PantaX and PantaY from the config replace them for
      * every instance of the class in the same JVM.
      */
     static int altoPantalla=350;  //height of the applet
     /**
      * Colour channels read from the Fondo*, Seleccion*, Boton* and Fonte* config lines. They are
      * combined into the four Color fields only at the end of CargaParametros.
      */
     int fondoR, fondoG, fondoB, seleccionR, seleccionG, seleccionB,
    	 botonR, botonG, botonB, fonteR, fonteG, fonteB;
     Color colorFondo, colorSeleccion, colorBoton, colorFonte;
    //Colors and font-size for text
     int tamaFonteAct, tamaFonteMen, tamaFonteAxuda;
     /**
      * Messages for time-out and for too many attempts. An empty message makes its state skip the
      * display and act at once.
      */
     String EtempoKO,EintentosMen;
     String Merro1;  //string for wrong answer

     /**
      * Pages opened by lanzaURL at the end of each outcome. An empty string opens nothing.
      */
     String urlFelicitacion,urlTempo,urlErro,urlIntentos;
     int destinoFelicitacion,destinoTempo,destinoErro,destinoIntentos; //0 {"blank", "1 mesma", "2 parent"}
     String Epalabras, Edefinicions,Eresumo,Etempo,Eintentos,Emensaxe,Eaceptar,Eacertos,Ecorrecto;
     /**
      * When rematarIntentos is 1, more than maxIntentos wrong checks end the quiz. tempoInicial
      * keeps the configured time so that state 4 can restart the clock, and bonificacion is added
      * to tempo after each correct answer.
      */
     int rematarIntentos,tempoInicial,bonificacion;
     boolean porResumo=false;
     /**
      * maxIntentos is compared with intentos only when rematarIntentos is 1.
      */
     int ModoSolucion,maxIntentos;
     /**
      * paintFrame also sets 9 and 19 after a final screen. Those values match none of its
      * branches, so later frames draw only the background.
      */
     int modoXogo=0; //0:questions 1:error 2:felicitation 3:won´t time 4:time 5:won´t time button
     /**
      * Holds the creation time in milliseconds until the quiz is finished. State 2 then replaces
      * it with the elapsed milliseconds that pintaResumen prints.
      */
     double tempoInicio = System.currentTimeMillis(); //time acumulated
     
    /**
     * Frame countdown for a message or solution screen. At a delay of 100 ms, espera = 30 keeps a
     * message up for about 3 seconds.
     */
    int retardo=3; //delay for the error action
     /**
      * marxeD is the x position of the right-hand column (timer, attempts, "?" button). init
      * resets it to anchoPantalla - 85, for example 700 - 85 = 615.
      */
     int espera=30,marxeD=610; //the left for Right side
     boolean pinto=true;
     int MayusMin=0;
     /**
      * Decremented once per frame in state 0 while controloTempo is true, and also used as the
      * sweep angle in degrees of the clock in pintaTempo. At 100 ms per frame, 360 lasts 36
      * seconds unless TempoInicial replaces it.
      */
     int tempo=360; //time
     /**
      * Only the value 1 makes pintaIntentos draw the attempts counter.
      */
     int modoIntentos=0; //1: show attempts are needed 
     int intentos=0; //no. of try
     /**
      * Selects the state entered when tempo reaches 0: 0 → 3 (fail), 1 → 4 (restart the clock), 2
      * → 5 (show the solution, then end).
      */
     int modoTempo=0; //0: end, 1: restart time, 2: show solution
     boolean controloTempo=true;
             
     /**
      * Vertical cursor for stacking the right-column panels. pintaTempo resets it to 0 and leaves
      * it at 95, so the attempts panel is drawn below the clock.
      */
     int profundidade=0; //heigh 
     int acertos=0; //no. of good answers
     int delay;
     Image offImage; //Initialising an Image
     Graphics offGraphics; //Initialising the Graphics
     Thread animator; //Initialising the thread for animation
     Math m;
     /**
      * Counts frames in run. No shown drawing code reads it.
      */
     int frame = 0; //for the frame index
//Check boxes for answers

    private JCheckBox Palabra1;private JCheckBox Palabra2;
    /**
     * Box PalabraN shows answer slot N-1 of exercicio: boxes 1–10 form the left column and boxes
     * 11–20 the right column, as laid out at the end of cargaDatos.
     */
    private JCheckBox Palabra8;private JCheckBox Palabra9;
    private JCheckBox Palabra10;private JCheckBox Palabra3;
    private JCheckBox Palabra4;private JCheckBox Palabra5;private JCheckBox Palabra6;
    private JCheckBox Palabra7;
    private JCheckBox Palabra11;private JCheckBox Palabra12;
    private JCheckBox Palabra18;private JCheckBox Palabra19;
    private JCheckBox Palabra20;private JCheckBox Palabra13;
    private JCheckBox Palabra14;private JCheckBox Palabra15;private JCheckBox Palabra16;
    private JCheckBox Palabra17;
    
    /**
     * Y coordinate at which the answer boxes start. escribePregunta sets it to 10 px below the
     * last line of question text.
     */
    int posYPalabras=0;
    /**
     * Set to 1 by moveRato while the pointer is over the "?" button. pintaBoton swaps its colours
     * on that value.
     */
    int encimaBoton=0;

            int comodin;
            int indiceFrase = 0; //Word index
            String proba = "N";
            String frase;
            /**
             * Up to 10 questions. The entry "|" marks a slot the config did not fill, and
             * cargaDatos skips such slots.
             */
            String[] preguntas;                     // questions
            /**
             * correctas[q] and incorrectas[q] each hold up to 10 answers for question q, padded
             * with "|".
             */
            String[][] correctas;                   // correct  ; 
            String[][] incorrectas;                 // error
            String[] axudaErro;                     // help text shown on error
            /**
             * Row 0 holds the status of each answer slot: "C" correct, "F" wrong, "X" unused. Row
             * 1 holds the slot's text. pulsaRato reads row 0 to grade the boxes.
             */
            String[][] exercicio;                   // 1 word and its associated
            int[] solucionada;

            String chivato = "";
            /**
             * init recomputes this as tamaFonteAct + 12, the line spacing for question text.
             */
            int altoFila=45;
             int indiceAnimacion=0;
             int tamaFonteResposta=30;
             int tamaFonteMensaxes=30;
             int escollido=200;
             int indicePregunta=0;
             int contaRespostas=0;
     
            String chivata="Nada";
            String Axuda="";
            Font font2;
            /**
             * The hand cursor is shown over the "?" button and the default cursor everywhere else.
             */
            protected static final Cursor CURSOR_HAND = new Cursor(Cursor.HAND_CURSOR);

    //The 2 cursors, "Hand" and "Default".
            protected static final Cursor CURSOR_DEFAULT = new Cursor(Cursor.DEFAULT_CURSOR);

    //Initialising the elements(vars)

    public void init()
    {
            // The arrays are filled with "|" before any config parsing, so every slot the file
            // does not mention stays recognisably empty.
            System.gc();
            System.runFinalization();
            // Fixed capacity: 10 questions, each with at most 10 correct answers, 10 wrong answers
            // and one help text.
            preguntas = new String[10];
            correctas = new String[10][10];
            incorrectas = new String[10][10];
            exercicio = new String[2][20];
            axudaErro = new String[10];
            solucionada=new int[10];

             for(int i=0;i<10;i++)
             {
                 solucionada[i]=0;
                 preguntas[i]="|";
                 axudaErro[i]="|";
                 for(int j=0;j<10;j++)
                 {
                     correctas[i][j]="|";incorrectas[i][j]="|";
                 }
             }
 // read input file
             CargaParametros();
             // Places the right column 85 px from the right edge of the configured width.
             marxeD=anchoPantalla - 85;
            addMouseListener(new MouseAdapter(){
// adding mouse adapters
                public void mousePressed(MouseEvent e){pulsaRato(e);}
// mouse down action                                                                   
            });

            addMouseMotionListener(new MouseMotionAdapter()
            {
// adding mouse motion adapters
                public void mouseMoved(MouseEvent e){moveRato(e);}
// when mouse moves
            });
            getContentPane().setBackground(colorFondo);
            // For example, a tamaAct digit of 5 gives a font of 20 and a row height of 32.
            altoFila=tamaFonteAct + 12;

    //Answer check boxes

            Palabra1 = new JCheckBox();
            Palabra2 = new JCheckBox();
            Palabra3 = new JCheckBox();
            Palabra4 = new JCheckBox();
            Palabra5 = new JCheckBox();
            Palabra6 = new JCheckBox();
            Palabra7 = new JCheckBox();
            Palabra8 = new JCheckBox();
            Palabra9 = new JCheckBox();
            Palabra10 = new JCheckBox();
            Palabra11 = new JCheckBox();
            Palabra12 = new JCheckBox();
            Palabra13 = new JCheckBox();
            Palabra14 = new JCheckBox();
            Palabra15 = new JCheckBox();
            Palabra16 = new JCheckBox();
            Palabra17 = new JCheckBox();
            Palabra18 = new JCheckBox();
            Palabra19 = new JCheckBox();
            Palabra20 = new JCheckBox();
            Palabra1.setBackground(colorFondo);
            Palabra2.setBackground(colorFondo);
            Palabra3.setBackground(colorFondo);
            Palabra4.setBackground(colorFondo);
            Palabra5.setBackground(colorFondo);
            Palabra6.setBackground(colorFondo);
            Palabra7.setBackground(colorFondo);
            Palabra8.setBackground(colorFondo);
            Palabra9.setBackground(colorFondo);
            Palabra10.setBackground(colorFondo);
            Palabra11.setBackground(colorFondo);
            Palabra12.setBackground(colorFondo);
            Palabra13.setBackground(colorFondo);
            Palabra14.setBackground(colorFondo);
            Palabra15.setBackground(colorFondo);
            Palabra16.setBackground(colorFondo);
            Palabra17.setBackground(colorFondo);
            Palabra18.setBackground(colorFondo);
            Palabra19.setBackground(colorFondo);
            Palabra20.setBackground(colorFondo);

            Palabra1.setForeground(colorFonte);
            Palabra2.setForeground(colorFonte);
            Palabra3.setForeground(colorFonte);
            Palabra4.setForeground(colorFonte);
            Palabra5.setForeground(colorFonte);
            Palabra6.setForeground(colorFonte);
            Palabra7.setForeground(colorFonte);
            Palabra8.setForeground(colorFonte);
            Palabra9.setForeground(colorFonte);
            Palabra10.setForeground(colorFonte);
            Palabra11.setForeground(colorFonte);
            Palabra12.setForeground(colorFonte);
            Palabra13.setForeground(colorFonte);
            Palabra14.setForeground(colorFonte);
            Palabra15.setForeground(colorFonte);
            Palabra16.setForeground(colorFonte);
            Palabra17.setForeground(colorFonte);
            Palabra18.setForeground(colorFonte);
            Palabra19.setForeground(colorFonte);
            Palabra20.setForeground(colorFonte);

            getContentPane().add(Palabra1);
            getContentPane().add(Palabra2);
            getContentPane().add(Palabra3);
            getContentPane().add(Palabra4);
            getContentPane().add(Palabra5);
            getContentPane().add(Palabra6);
            getContentPane().add(Palabra7);
            getContentPane().add(Palabra8);
            getContentPane().add(Palabra9);
            getContentPane().add(Palabra10);
            getContentPane().add(Palabra11);
            getContentPane().add(Palabra12);
            getContentPane().add(Palabra13);
            getContentPane().add(Palabra14);
            getContentPane().add(Palabra15);
            getContentPane().add(Palabra16);
            getContentPane().add(Palabra17);
            getContentPane().add(Palabra18);
            getContentPane().add(Palabra19);
            getContentPane().add(Palabra20);

            // offImage has to exist before cargaDatos, because cargaDatos draws the question into
            // it to find where the answer boxes start.
            resize(anchoPantalla, altoPantalla);		
            offImage = createImage(anchoPantalla, altoPantalla);	
            // Picks the first non-empty question, deals its answers into the boxes and positions
            // them.
            cargaDatos();
            
            // With a null layout, the setBounds positions chosen in cargaDatos stay as given.
            getContentPane().setLayout(null);

            // Frame period in milliseconds used by run, so each tick of tempo and retardo lasts
            // 0.1 s.
            delay = 100;

            // All twenty boxes share one Arial font sized from tamaResposta.
            Font fontb=new Font("Arial",Font.PLAIN,tamaFonteResposta);
            Palabra1.setFont(fontb);
            Palabra2.setFont(fontb);
            Palabra3.setFont(fontb);
            Palabra4.setFont(fontb);
            Palabra5.setFont(fontb);
            Palabra6.setFont(fontb);
            Palabra7.setFont(fontb);
            Palabra8.setFont(fontb);
            Palabra9.setFont(fontb);
            Palabra10.setFont(fontb);
            Palabra11.setFont(fontb);
            Palabra12.setFont(fontb);
            Palabra13.setFont(fontb);
            Palabra14.setFont(fontb);
            Palabra15.setFont(fontb);
            Palabra16.setFont(fontb);
            Palabra17.setFont(fontb);
            Palabra18.setFont(fontb);
            Palabra19.setFont(fontb);
            Palabra20.setFont(fontb);

               // Resumes a SCORM session: clears cmi.core.exit, then branches on the stored
               // lesson_status.
               if(ActScorm)
               {
                  JSObject win = JSObject.getWindow(this); 
                  fun= "\"cmi.core.exit\", \"\"";
                  win.eval("doLMSSetValue(" + fun + ")");
                  
                  // completed: with facerSiFeitaScorm false, the stored raw score is restored and
                  // state 2 shows the finished screen on the first frame. Otherwise the score
                  // restarts at 0 and the quiz can be taken again.
                  if (win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("completed"))
                  {//completed
                      if(facerSiFeitaScorm==false)
                      {
                          fun="\"cmi.core.score.raw\"";
                          puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue(" + fun + ")").toString());
                          modoXogo=2;
                      }
                      else
                      {
                          puntuacionTotal=0;
                          fun="\"cmi.core.score.raw\", 0";
                          win.eval("doLMSSetValue(" + fun + ")");
                      }
                  }
                  else if (win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("failed"))
                  {//failed
                      // paintFrame writes "time" into lesson_location when the lesson fails
                      // through time-out, so that reason can be told apart here.
                      if (win.eval("doLMSGetValue(\"cmi.core.lesson_location\")").toString().equals("time"))
                      {//failed por Tiempo
                          if(facerSiErroScorm==false)
                          {
                              fun="\"cmi.core.score.raw\"";
                              puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue(" + fun + ")").toString());
                              // State 3 replays the time-out failure screen and ends the quiz.
                              modoXogo=3;
                          }
                          else
                          {
                              puntuacionTotal=0;
                              fun="\"cmi.core.score.raw\", 0";
                              win.eval("doLMSSetValue(" + fun + ")");
                          }
                      }
                      else
                      {//failed por otras razones
                          if(facerSiErroScorm==false)
                          {
                              fun="\"cmi.core.score.raw\"";
                              puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue(" + fun + ")").toString());
                              // 999 attempts exceed any maxIntentos below 999, so when
                              // rematarIntentos is 1, state 1 goes straight to the
                              // too-many-attempts ending.
                              intentos=999;
                              modoXogo=1;

                          }
                          else
                          {
                              puntuacionTotal=0;
                              fun="\"cmi.core.score.raw\", 0";
                              win.eval("doLMSSetValue(" + fun + ")");
                          }   
                      }
                }
                else
                {//not attempted
                    // Not attempted or incomplete: the location is cleared, the status is set to
                    // incomplete and the score starts at 0.
                    fun= "\"cmi.core.lesson_location\", \" \"";
                    win.eval("doLMSSetValue(" + fun + ")");
                    fun= "\"cmi.core.lesson_status\", \"incomplete\"";
                    win.eval("doLMSSetValue(" + fun + ")");
                    puntuacionTotal=0;
                    fun="\"cmi.core.score.raw\", 0";
                    win.eval("doLMSSetValue(" + fun + ")");
                }
             }//SCORM
    }

    private void moveRato(MouseEvent e)
    {
        // The hot area spans x from marxeD to marxeD+80 and y from altoPantalla-80 to
        // altoPantalla-30. For a height of 350 that is y 270–320, the upper 50 px of the 68 px
        // button that pintaBoton draws.
        int px=0;int py=0;int by=altoPantalla - 80;
        px=e.getX();
        py=e.getY();
        if(px >marxeD && px<marxeD+80 && py>by &&  py<by+50)
        {
            setCursor(CURSOR_HAND);
            encimaBoton=1;
        }
        else
        {
            setCursor(CURSOR_DEFAULT);// Return to default cursor.
            encimaBoton=0;
        }
    }
    /**
     * Grades the current question when the "?" button is pressed in state 0. Clicks elsewhere, or
     * in any other state, are ignored.
     */
    private void pulsaRato(MouseEvent e)
    {
            int px=0;int py=0;int by=altoPantalla - 80;
            px=e.getX();
            py=e.getY();
            boolean bien=true;
            if(modoXogo==0 && px>marxeD && px<marxeD+80 && py>by &&  py<by+50)
            {
                setCursor(CURSOR_HAND);
                bien=true;
                // Only boxes that cargaDatos made visible are graded. Each must be ticked exactly
                // when its slot in exercicio[0] is "C". For example, with slots C, F, C, the
                // answer passes only if boxes 1 and 3 are ticked and box 2 is not.
                if(Palabra1.isShowing())
                {				
                    if(exercicio[0][0]!="C" && Palabra1.isSelected()==true) bien=false;
                    if(exercicio[0][0]=="C" && Palabra1.isSelected()==false) bien=false;
                }

                if(Palabra2.isShowing())
                {
                    if(exercicio[0][1]!="C" && Palabra2.isSelected()==true) bien=false;
                    if(exercicio[0][1]=="C" && Palabra2.isSelected()==false) bien=false;
                }

                if(Palabra3.isShowing())
                {
                        if(exercicio[0][2]!="C" && Palabra3.isSelected()==true) bien=false;
                        if(exercicio[0][2]=="C" && Palabra3.isSelected()==false) bien=false;
                }

                if(Palabra4.isShowing())
                {
                    if(exercicio[0][3]!="C" && Palabra4.isSelected()==true) bien=false;
                    if(exercicio[0][3]=="C" && Palabra4.isSelected()==false) bien=false;
                }
                if(Palabra5.isShowing())
                {
                    if(exercicio[0][4]!="C" && Palabra5.isSelected()==true) bien=false;
                    if(exercicio[0][4]=="C" && Palabra5.isSelected()==false) bien=false;
                }
                if(Palabra6.isShowing())
                {
                    if(exercicio[0][5]!="C" && Palabra6.isSelected()==true) bien=false;
                    if(exercicio[0][5]=="C" && Palabra6.isSelected()==false) bien=false;
                }

                if(Palabra7.isShowing())
                {
                    if(exercicio[0][6]!="C" && Palabra7.isSelected()==true) bien=false;
                    if(exercicio[0][6]=="C" && Palabra7.isSelected()==false) bien=false;
                }
                if(Palabra8.isShowing())
                {
                    if(exercicio[0][7]!="C" && Palabra8.isSelected()==true) bien=false;
                    if(exercicio[0][7]=="C" && Palabra8.isSelected()==false) bien=false;
                }
                if(Palabra9.isShowing())
                {
                    if(exercicio[0][8]!="C" && Palabra9.isSelected()==true) bien=false;
                    if(exercicio[0][8]=="C" && Palabra9.isSelected()==false) bien=false;
                }
                if(Palabra10.isShowing())
                {
                    if(exercicio[0][9]!="C" && Palabra10.isSelected()==true) bien=false;
                    if(exercicio[0][9]=="C" && Palabra10.isSelected()==false) bien=false;
                }
                if(Palabra11.isShowing())
                {
                    if(exercicio[0][10]!="C" && Palabra11.isSelected()==true) bien=false;
                    if(exercicio[0][10]=="C" && Palabra11.isSelected()==false) bien=false;
                }

                if(Palabra12.isShowing())
                {
                    if(exercicio[0][11]!="C" && Palabra12.isSelected()==true) bien=false;
                    if(exercicio[0][11]=="C" && Palabra12.isSelected()==false) bien=false;
                }
                if(Palabra13.isShowing())
                {
                    if(exercicio[0][12]!="C" && Palabra13.isSelected()==true) bien=false;
                    if(exercicio[0][12]=="C" && Palabra13.isSelected()==false) bien=false;
                }
                if(Palabra14.isShowing())
                {
                    if(exercicio[0][13]!="C" && Palabra14.isSelected()==true) bien=false;
                    if(exercicio[0][13]=="C" && Palabra14.isSelected()==false) bien=false;
                }
                if(Palabra15.isShowing())
                {
                    if(exercicio[0][14]!="C" && Palabra15.isSelected()==true) bien=false;
                    if(exercicio[0][14]=="C" && Palabra15.isSelected()==false) bien=false;
                }
                if(Palabra16.isShowing())
                {
                    if(exercicio[0][15]!="C" && Palabra16.isSelected()==true) bien=false;
                    if(exercicio[0][15]=="C" && Palabra16.isSelected()==false) bien=false;
                }
                if(Palabra17.isShowing())
                {
                    if(exercicio[0][16]!="C" && Palabra17.isSelected()==true) bien=false;
                    if(exercicio[0][16]=="C" && Palabra17.isSelected()==false) bien=false;
                }

                if(Palabra18.isShowing())
                {
                    if(exercicio[0][17]!="C" && Palabra18.isSelected()==true) bien=false;
                    if(exercicio[0][17]=="C" && Palabra18.isSelected()==false) bien=false;
                }
                if(Palabra19.isShowing())
                {
                    if(exercicio[0][18]!="C" && Palabra19.isSelected()==true) bien=false;
                    if(exercicio[0][18]=="C" && Palabra19.isSelected()==false) bien=false;
                }
                if(Palabra20.isShowing())
                {
                    if(exercicio[0][19]!="C" && Palabra20.isSelected()==true) bien=false;
                    if(exercicio[0][19]=="C" && Palabra20.isSelected()==false) bien=false;
                }

                // A wrong answer counts an attempt, deducts quitaScorm and enters state 1 for
                // espera frames to show the help text. The boxes keep their ticks, so the learner
                // can correct them and press again.
                if(bien==false)
                {
                    retardo=espera;
                    intentos++;
                    modoXogo=1;
                    puntuacionTotal=puntuacionTotal-quitaScorm;
                    chivata="entro";
                }
                else
                {
                    // A correct answer moves on and adds sumaScorm. After the tenth question
                    // (index 10) the quiz is finished. Otherwise the time bonus is added and the
                    // next question is dealt.
                    indicePregunta++;
                    puntuacionTotal=puntuacionTotal+sumaScorm;
                    if(indicePregunta==10)
                    {
                        retardo=espera; modoXogo=2;
                    }
                    else
                    {
                        tempo=tempo+bonificacion;
                        cargaDatos();
                    }
                }
            }
    }
    /**
     * Deals the answers of question indicePregunta into the check boxes in random order and
     * records in exercicio which boxes are correct. It draws the question to find where the boxes
     * start, then positions all twenty boxes.
     */
    public void cargaDatos()
    {
        // Default width of a box in the two-column layout.
        int anchoRecuadroPalabra=275;
        String[] respostas=new String[20];
        contaRespostas=0;
        
        // Every box is hidden and unticked first, so boxes left over from a question with more
        // answers do not show or keep ticks.
        Palabra1.show(false);
        Palabra2.show(false);
        Palabra3.show(false);
        Palabra4.show(false);
        Palabra5.show(false);
        Palabra6.show(false);
        Palabra7.show(false);
        Palabra8.show(false);
        Palabra9.show(false);
        Palabra10.show(false);
        Palabra11.show(false);
        Palabra12.show(false);
        Palabra13.show(false);
        Palabra14.show(false);
        Palabra15.show(false);
        Palabra16.show(false);
        Palabra17.show(false);
        Palabra18.show(false);
        Palabra19.show(false);
        Palabra20.show(false);

        Palabra1.setSelected(false);
        Palabra2.setSelected(false);
        Palabra3.setSelected(false);
        Palabra4.setSelected(false);
        Palabra5.setSelected(false);
        Palabra6.setSelected(false);
        Palabra7.setSelected(false);
        Palabra8.setSelected(false);
        Palabra9.setSelected(false);
        Palabra10.setSelected(false);
        Palabra11.setSelected(false);
        Palabra12.setSelected(false);
        Palabra13.setSelected(false);
        Palabra14.setSelected(false);
        Palabra15.setSelected(false);
        Palabra16.setSelected(false);
        Palabra17.setSelected(false);
        Palabra18.setSelected(false);
        Palabra19.setSelected(false);
        Palabra20.setSelected(false);

        for(int i=0;i<20;i++)
            respostas[i]="|";
    //Saltar as preguntas baleiras
        while(preguntas[indicePregunta]=="|"  && indicePregunta<9)
            indicePregunta++;

        // If even the last question is empty, no questions are left, and the finished state is
        // entered.
        if(indicePregunta==9 && preguntas[9]=="|"){ retardo=espera; modoXogo=2; }

        for(int k=0;k<20;k++)
        {
            // "X" marks slots with no answer, so they can never match "C" when graded.
            exercicio[0][k]="X";//it is not anyuone, neither "correct" nor "wrong"
            exercicio[1][k]="|";
        }

        // Correct answers go into slots 0–9 and wrong answers into 10–19, so a slot index below 10
        // later means correct.
        for(int k=0;k<10;k++)
            if(correctas[indicePregunta][k].trim()!="")
                respostas[k]=correctas[indicePregunta][k].trim();			

        for(int k=10;k<20;k++)
        {
            respostas[k]=incorrectas[indicePregunta][k-10].trim();
        }

        // contaRespostas counts the filled slots, which is the number of boxes that will be shown.
        for(int h=0;h<20;h++)
        {
            if(respostas[h]!="|")
                contaRespostas++;
        }

        // With at most 10 answers, one wide column is used: anchoPantalla - 115, for example 700 -
        // 115 = 585 px. More answers need both 275 px columns.
        if(contaRespostas<11)anchoRecuadroPalabra=anchoPantalla-115;
        else 	anchoRecuadroPalabra=275;

        // Each pass takes a random start in 0–18 and probes forward, wrapping from 19 to 0, until
        // it finds a filled slot, then empties that slot. For example, with slots 0, 1 and 10
        // filled and c = 5, the probe stops at 10 and gives an "F" box. Each of the contaRespostas
        // passes consumes one slot, so the probing always finds one.
        for(int k=0;k<contaRespostas;k++)
        {
            //solution is choosen randomly
            int c=(int)(Math.random()*19);
            while(respostas[c]=="|")
            {//skip empty slots, marked with "|"
                if(c==19)c=0;
                else c++;
            }

            if(c<10)
                exercicio[0][k]="C";	
            else
                exercicio[0][k]="F";

            exercicio[1][k]=respostas[c];
            respostas[c]="|";

            // Output position k shows in box k+1.
            if(k==0)
            {
                Palabra1.setText(exercicio[1][k]);
                Palabra1.show(true);
            }
            if(k==1)
            {
                Palabra2.setText(exercicio[1][k]);
                Palabra2.show(true);
            }
            if(k==2)
            {
                Palabra3.setText(exercicio[1][k]);
                Palabra3.show(true);
            }
            if(k==3)
            {
                Palabra4.setText(exercicio[1][k]);
                Palabra4.show(true);
            }

            if(k==4)
            {
                Palabra5.setText(exercicio[1][k]);
                Palabra5.show(true);
            }
            if(k==5)
            {
                Palabra6.setText(exercicio[1][k]);
                Palabra6.show(true);
            }

            if(k==6)
            {
                Palabra7.setText(exercicio[1][k]);
                Palabra7.show(true);
            }
            if(k==7)
            {
                Palabra8.setText(exercicio[1][k]);
                Palabra8.show(true);
            }
            
            if(k==8)
            {
                Palabra9.setText(exercicio[1][k]);
                Palabra9.show(true);
            }

            if(k==9)
            {
                Palabra10.setText(exercicio[1][k]);
                Palabra10.show(true);
            }

            if(k==10)
            {
                Palabra11.setText(exercicio[1][k]);
                Palabra11.show(true);
            }
            if(k==11)
            {
                Palabra12.setText(exercicio[1][k]);
                Palabra12.show(true);
            }

            if(k==12)
            {
                Palabra13.setText(exercicio[1][k]);
                Palabra13.show(true);
            }
            if(k==13)
            {
                Palabra14.setText(exercicio[1][k]);
                Palabra14.show(true);
            }
            if(k==14)
            {
                Palabra15.setText(exercicio[1][k]);
                Palabra15.show(true);
            }
            if(k==15)
            {
                Palabra16.setText(exercicio[1][k]);
                Palabra16.show(true);
            }


            if(k==16)
            {
                Palabra17.setText(exercicio[1][k]);
                Palabra17.show(true);
            }

            if(k==17)
            {
                Palabra18.setText(exercicio[1][k]);
                Palabra18.show(true);
            }

            if(k==18)
            {
                Palabra19.setText(exercicio[1][k]);
                Palabra19.show(true);
            }
            if(k==19)
            {
                Palabra20.setText(exercicio[1][k]);
                Palabra20.show(true);
            }
        }
        // The question is drawn before the boxes are positioned, because drawing it sets
        // posYPalabras.
        escribePregunta(offImage.getGraphics());

    //Posiciones X, Y, anchura y altura
        Palabra1.setBounds(25, posYPalabras, anchoRecuadroPalabra, tamaFonteResposta+10);
        Palabra2.setBounds(25, posYPalabras+20, anchoRecuadroPalabra, tamaFonteResposta+10); 
        Palabra3.setBounds(25, posYPalabras+40, anchoRecuadroPalabra, tamaFonteResposta+10); 
        Palabra4.setBounds(25,posYPalabras+60, anchoRecuadroPalabra, tamaFonteResposta+10); 
        Palabra5.setBounds(25, posYPalabras+80, anchoRecuadroPalabra, tamaFonteResposta+10); 
        Palabra6.setBounds(25, posYPalabras+100, anchoRecuadroPalabra, tamaFonteResposta+10); 
        Palabra7.setBounds(25, posYPalabras+120, anchoRecuadroPalabra, tamaFonteResposta+10);
        Palabra8.setBounds(25, posYPalabras+140, anchoRecuadroPalabra, tamaFonteResposta+10);
        Palabra9.setBounds(25, posYPalabras+160, anchoRecuadroPalabra, tamaFonteResposta+10);
        Palabra10.setBounds(25, posYPalabras+180, anchoRecuadroPalabra, tamaFonteResposta+10);

        Palabra11.setBounds(320, posYPalabras, anchoRecuadroPalabra, tamaFonteResposta+10);
        Palabra12.setBounds(320, posYPalabras+20, anchoRecuadroPalabra, tamaFonteResposta+10); 
        Palabra13.setBounds(320, posYPalabras+40, anchoRecuadroPalabra, tamaFonteResposta+10); 
        Palabra14.setBounds(320,posYPalabras+60, anchoRecuadroPalabra, tamaFonteResposta+10); 
        Palabra15.setBounds(320, posYPalabras+80, anchoRecuadroPalabra, tamaFonteResposta+10); 
        Palabra16.setBounds(320, posYPalabras+100, anchoRecuadroPalabra, tamaFonteResposta+10); 
        Palabra17.setBounds(320, posYPalabras+120, anchoRecuadroPalabra, tamaFonteResposta+10);
        Palabra18.setBounds(320, posYPalabras+140, anchoRecuadroPalabra, tamaFonteResposta+10);
        Palabra19.setBounds(320, posYPalabras+160, anchoRecuadroPalabra, tamaFonteResposta+10);
        Palabra20.setBounds(320, posYPalabras+180, anchoRecuadroPalabra, tamaFonteResposta+10);

    }
    /**
     * Reads parametros.cfg, found next to this class, one line at a time. Each line is matched by
     * its leading key and its value starts at column 26. Most values drop the line's last
     * character (substring up to length-1), while Etempo and Resumo keep the whole rest of the
     * line.
     */
    public void CargaParametros()
    {		
        int hasta=0,k=0,h=0,a=0;
         try
        {

                // getResourceAsStream resolves the name relative to the class's package, which is
                // the default package for ATest.
                InputStream is = ATest.class.getResourceAsStream("parametros.cfg");

                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String x;
                while((x=br.readLine())!=null)
                {
                    x.trim();
                    k=0;h=0;
                    // questions, correct answers, wrong answers and help texts: '#' ends each entry, '}' ends each block, '/' ends each answer
                    if(x.startsWith("PanelFrases1 "))
                    {
                        k=26; 	hasta='}';
                        int p='#';
                        String f1="";
                        int c='/';
                        int cual=0;
                        // cual advances for every entry, including empty ones, which keeps
                        // question numbers aligned with the answer blocks.
                        while(x.charAt(k)!=hasta)
                        {
                    		while(x.charAt(k)!=p){f1= f1 + x.charAt(k); k++;}
                    		f1.trim();
                    		if(f1!="")
                                { preguntas[cual]=f1; f1=""; }
                    		k++;
                    		cual=cual+1;
                        }
                        k++;
                        f1="";
                        a=0;h=0;
    			while(x.charAt(k)!=hasta)
                        {
                            while(x.charAt(k)!=p){f1= f1 + x.charAt(k); k++;}
                            f1.trim();
                            if(f1!="")
                            {
                                String pal="";
                                int b=0;
                                // Inside an answer entry, '/' ends each answer. For example,
                                // "red/blue/#" stores "red" in correctas[a][0] and "blue" in
                                // correctas[a][1]. Text after the last '/' is not stored.
                                for(int j1 = 0;j1 < f1.length(); j1++)
                                {
                                    if(f1.charAt(j1)!=c)
                                        pal=pal + f1.charAt(j1);
                                    else
                                    {//fin de palabra y empeza otra
                                        pal.trim();comodin=pal.length();
                                        if(pal!="")
                                        {
                                            correctas[a][b]=pal;
                                            b=b+1;
                                        }
                                        pal="";
                                    }
                                }
                            }
                            f1="";
                            k++;
                            a=a+1;
                        }
                        k++;
                        a=0;h=0;f1="";

                        // Same splitting for the wrong answers, which go into incorrectas[a].
                        while(x.charAt(k)!=hasta)
                        {
                    		while(x.charAt(k)!=p)
                            {
                                f1= f1 + x.charAt(k); 
                                k++;
                            }
                            f1.trim();
                            if(f1!="")
                            {
                                String pal="";
                                int b=0;
                                for(int j1 = 0;j1 < f1.length(); j1++)
                                {
                                    if(f1.charAt(j1)!=c)
                                        pal=pal + f1.charAt(j1);
                                    else
                                    {//fin de palabra y empeza otra
                                        pal.trim();
                                        if(pal!="")
                                        {
                                            incorrectas[a][b]=pal;
                                            b=b+1;pal="";
                                        }
                                    }
                                }
                            }
                            f1="";
                            k++;
                            a=a+1;
                        }
                        k++;
                        a=0;h=0;f1="";
    			// The last block gives the help text that state 1 shows after a wrong check of
    			// question a.
    			while(x.charAt(k)!=hasta)
                        {
                            while(x.charAt(k)!=p){f1= f1 + x.charAt(k); k++;}
                            f1.trim();
                            if(f1!="")
                            { axudaErro[a]=f1; f1="";}
                            k++;a++;
                        }
                        k++;
                    }
                    // Colour channels are parsed as integers. The Color constructors at the end
                    // throw IllegalArgumentException for values outside 0–255.
                    if(x.startsWith("FondoR ")) {fondoR=Integer.parseInt(x.substring(26,x.length()-1));}
                    if(x.startsWith("FondoG ")) {fondoG=Integer.parseInt(x.substring(26,x.length()-1));}
                    if(x.startsWith("FondoB ")) {fondoB=Integer.parseInt(x.substring(26,x.length()-1));}
                    if(x.startsWith("SeleccionR ")) {seleccionR=Integer.parseInt(x.substring(26,x.length()-1));}
                    if(x.startsWith("SeleccionG ")) {seleccionG=Integer.parseInt(x.substring(26,x.length()-1));}
                    if(x.startsWith("SeleccionB ")) {seleccionB=Integer.parseInt(x.substring(26,x.length()-1));}
                    if(x.startsWith("BotonR ")) {botonR=Integer.parseInt(x.substring(26,x.length()-1));}
                    if(x.startsWith("BotonG ")) {botonG=Integer.parseInt(x.substring(26,x.length()-1));}
                    if(x.startsWith("BotonB ")) {botonB=Integer.parseInt(x.substring(26,x.length()-1));}
                    if(x.startsWith("FonteR ")) {fonteR=Integer.parseInt(x.substring(26,x.length()-1));}
                    if(x.startsWith("FonteG ")) {fonteG=Integer.parseInt(x.substring(26,x.length()-1));}
                    if(x.startsWith("FonteB ")) {fonteB=Integer.parseInt(x.substring(26,x.length()-1));}
                    // Font sizes use only the single digit at column 26, for example '3' → 10 + 6
                    // = 16.
                    if(x.startsWith("tamaError ")) {tamaFonteAxuda=10+2*Integer.parseInt(x.substring(26,27));}
                    if(x.startsWith("tamaAct ")) { tamaFonteAct=10+2*Integer.parseInt(x.substring(26,27));}
                    if(x.startsWith("tamaResposta ")) { tamaFonteResposta=10+2*Integer.parseInt(x.substring(26,27));}
                    // tamaMensaxe sets both the message font and the box height that pintaMensaxe
                    // uses.
                    if(x.startsWith("tamaMensaxe ")) { tamaFonteMensaxes=10+2*Integer.parseInt(x.substring(26,27));
                    tamaFonteMen=10+2*Integer.parseInt(x.substring(26,27));}

                    if(x.startsWith("MensaxeFelicitacion ")) { Ecorrecto=x.substring(26,x.length()-1);}
                    if(x.startsWith("MensaxeTempo ")) { EtempoKO=x.substring(26,x.length()-1);}
                    if(x.startsWith("MensaxeIntentos ")) { EintentosMen=x.substring(26,x.length()-1);}
                    if(x.startsWith("MErro_1 ")) {Merro1=x.substring(26,x.length()-1);}

                    if(x.startsWith("URLFelicitacion ")) { urlFelicitacion=x.substring(26,x.length()-1);}
                    if(x.startsWith("URLTempo ")) { urlTempo=x.substring(26,x.length()-1);}
                    if(x.startsWith("URLErro ")) { urlErro=x.substring(26,x.length()-1);}
                    if(x.startsWith("URLIntentos ")) { urlIntentos=x.substring(26,x.length()-1);}

                    // The combo digit selects the link target used by lanzaURL: '1' → 1 (_self),
                    // '2' → 2 (_parent), anything else → 0 (_blank).
                    if(x.startsWith("ComboFelicitacion ")) {destinoFelicitacion=0;if(x.charAt(26)=='1') destinoFelicitacion=1; if(x.charAt(26)=='2') destinoFelicitacion=2; }
                    if(x.startsWith("ComboTempo ")) {destinoTempo=0;if(x.charAt(26)=='1') destinoTempo=1;if(x.charAt(26)=='2') destinoTempo=2; }
                    if(x.startsWith("ComboErro ")) {destinoErro=0;if(x.charAt(26)=='1') destinoErro=1;if(x.charAt(26)=='2') destinoErro=2; }
                    if(x.startsWith("ComboIntentos ")) {destinoIntentos=0;if(x.charAt(26)=='1') destinoIntentos=1;if(x.charAt(26)=='2') destinoIntentos=2; }

                    // SCORM reporting is enabled only by '1' at column 26.
                    if (x.startsWith("CheckScorm ")){ActScorm=false; if(x.charAt(26)=='1') {ActScorm=true; } }
                    if (x.startsWith("FacerSiFeita ")){
                        
                        facerSiFeitaScorm=true;
                        if(x.charAt(26)=='1') {
                            facerSiFeitaScorm=false; 
                        } 
                    }
                    if (x.startsWith("SumaPun ")){
                        sumaScorm=Double.parseDouble(x.substring(26,x.length()-1));
                    }
                    if (x.startsWith("QuitaPun ")){
                        quitaScorm=Double.parseDouble(x.substring(26,x.length()-1));
                    }
                    if (x.startsWith("FacerSiErro ")){
                        facerSiErroScorm=true;
                        if(x.charAt(26)=='1') {
                            facerSiErroScorm=false;
                        }
                    }
                    if (x.startsWith("SCORMBen_ptos ")){
                        benPtosScorm=true;
                        if(x.charAt(26)=='1') {
                            benPtosScorm=false;
                        } 
                    }
                    if (x.startsWith("SCORMB_puntuacion ")){
                        benPuntuaScorm=Double.parseDouble(x.substring(26,x.length()-1));
                    }
                    if (x.startsWith("SCORMMal_ptos ")){
                        malPtosScorm=true;
                        if(x.charAt(26)=='1') {
                            malPtosScorm=false; 
                        } 
                    }
                    if(x.startsWith("Etempo ")) { Etempo=x.substring(26,x.length());}
                    if(x.startsWith("Resumo ")) { Eresumo=x.substring(26,x.length());}
                    if(x.startsWith("Eacertos ")) { Eacertos=x.substring(26,x.length()-1);}

                    if(x.startsWith("PanelIntentosRematar ")) { if(x.charAt(26)=='1') rematarIntentos=1; if(x.charAt(26)=='0') rematarIntentos=0;}
                    // The starting time is also kept in tempoInicial so that state 4 can restore
                    // it.
                    if(x.startsWith("TempoInicial ")) { tempo=Integer.parseInt(x.substring(26,x.length()-1));tempoInicial=tempo; }
                    if(x.startsWith("TempoBonificacion ")) bonificacion=Integer.parseInt(x.substring(26,x.length()-1));
                    if(x.startsWith("PanelIntentos ")) {if(x.charAt(26)=='1') modoIntentos=1;  if(x.charAt(26)=='0')  modoIntentos=0;}
                    if(x.startsWith("PanelResumo ")) {if(x.charAt(26)=='1') porResumo=true;  if(x.charAt(26)=='0')  porResumo=false;}

                    if(x.startsWith("Eintentos ")) { Eintentos=x.substring(26,x.length()-1);}

                    if(x.startsWith("PanelOpcionTempo ")) {if(x.charAt(26)=='0') modoTempo=0; if(x.charAt(26)=='1') modoTempo=1; if(x.charAt(26)=='2') modoTempo=2;}
                    if(x.startsWith("Completa1Metodo ")) {if(x.charAt(26)=='0') ModoSolucion=0;  if(x.charAt(26)=='1')  ModoSolucion=1;}
                    if(x.startsWith("PanelTempo ")) { if(x.charAt(26)=='1') controloTempo=true; if(x.charAt(26)=='0') controloTempo=false;}

                    if(x.startsWith("maxIntentos ")) maxIntentos=Integer.parseInt(x.substring(26,x.length()-1));
                    // These lines override the static screen size that init then uses for layout
                    // and for the off-screen image.
                    if (x.startsWith("PantaX ")){anchoPantalla=Integer.parseInt(x.substring(26,x.length()-1));}
                    if (x.startsWith("PantaY ")){altoPantalla=Integer.parseInt(x.substring(26,x.length()-1));}
                }
        }
        catch (IOException e)
        {
            // On a read error the message is printed and parsing stops, but the colours below are
            // still built from whatever values were read, with channels left at 0 if missing.
            System.out.print(e.toString()+"Erro en carga de parámetros");
        }
                
        colorFondo = new Color(fondoR, fondoG, fondoB);
        colorSeleccion = new Color(seleccionR, seleccionG, seleccionB);
        colorBoton = new Color(botonR, botonG, botonB);
        colorFonte = new Color(fonteR, fonteG, fonteB);
    }

    public void stop()	{/*do nothing*/}
    /**
     * Each start creates a new animation thread. run keeps looping only while it is the thread
     * stored in animator.
     */
    public void start() {animator = new Thread(this,"ATest"); animator.start();}

    /**
     * Disables and hides every answer box at the end of the quiz or before the solution screen, so
     * no further answers can be ticked.
     */
    public void oculta()
    {
        Palabra1.setEnabled(false);Palabra2.setEnabled(false);
        Palabra3.setEnabled(false);Palabra4.setEnabled(false);
        Palabra5.setEnabled(false);Palabra6.setEnabled(false);
        Palabra7.setEnabled(false);Palabra8.setEnabled(false);
        Palabra9.setEnabled(false);Palabra10.setEnabled(false);
        Palabra11.setEnabled(false);Palabra12.setEnabled(false);
        Palabra13.setEnabled(false);Palabra14.setEnabled(false);
        Palabra15.setEnabled(false);Palabra16.setEnabled(false);
        Palabra17.setEnabled(false);Palabra18.setEnabled(false);
        Palabra19.setEnabled(false);Palabra20.setEnabled(false);

        Palabra1.setVisible(false);Palabra2.setVisible(false);
        Palabra3.setVisible(false);Palabra4.setVisible(false);
        Palabra5.setVisible(false);Palabra6.setVisible(false);
        Palabra7.setVisible(false);Palabra8.setVisible(false);
        Palabra9.setVisible(false);Palabra10.setVisible(false);
        Palabra11.setVisible(false);Palabra12.setVisible(false);
        Palabra13.setVisible(false);Palabra14.setVisible(false);
        Palabra15.setVisible(false);Palabra16.setVisible(false);
        Palabra17.setVisible(false);Palabra18.setVisible(false);
        Palabra19.setVisible(false);Palabra20.setVisible(false);
    }
    public void run()
    {
        // Fixed-rate timing: start advances by delay each loop, so the sleep makes up for the time
        // spent painting. If a frame overruns, Math.max keeps the sleep at 0.
        long start = System.currentTimeMillis();// initialise frame start time
// loop while this is the animation thread
        while (Thread.currentThread() == animator){
// REPAINT = UPDATE(G)+PAINT(G)
            repaint();
            try
            {
                start += delay;
// add a delay of 0.100 SECONDS
                Thread.sleep(Math.max(0, start -
                    System.currentTimeMillis()));
             }
            catch (InterruptedException e){break;}
// catching system interruptions
             frame++;
        }
    } 

    /**
     * Double buffering: the background and paintFrame are drawn into offImage, which is then
     * copied to the screen in one call. In state 0, the timer and attempts panels are then drawn
     * straight onto the screen graphics.
     */
    public void update(Graphics g)
    {
        offGraphics = offImage.getGraphics();
// initialize game graphics
// call paintFrame() method to get graphics
        offGraphics.setColor(colorFondo);
        offGraphics.fillRect(0, 0, anchoPantalla, altoPantalla);
        paintFrame(offGraphics);
        g.drawImage(offImage, 0, 0, null);
            if(modoXogo==0 && controloTempo)
                pintaTempo(g);
            if(modoXogo==0 && modoIntentos==0)
                pintaIntentos(g);
    }

    /**
     * paint delegates to update, so system repaints also go through the off-screen buffer.
     */
    public void paint(Graphics g) {update(g);}

    /**
     * Draws the current question with word wrapping and records in posYPalabras where the answer
     * boxes should begin. A space is appended so that the inner loop also ends on the last word.
     */
    public void escribePregunta(Graphics g)
    {
        int anchoActual=0; int linea=1,i=0;
        // The Swing children are painted into the off-screen buffer first.
        paintComponents(offGraphics);
        g.setFont(new Font("Arial",Font.PLAIN,tamaFonteAct));
        g.setColor(colorFonte);
        String x=preguntas[indicePregunta];
        x.trim();
        x=x+' ';
        while(i<x.length())
        {		
            String palabra="";
            while(x.charAt(i)!=' ')
            {
                palabra= palabra + x.charAt(i); i++;
            }
            palabra.trim();
            // A word moves to a new line when it would pass marxeD - 5, so text stops just left of
            // the right column. The baseline of line n is n × altoFila.
            if(g.getFontMetrics().stringWidth(palabra) +anchoActual > marxeD-5)
            {
                anchoActual=0;	linea++;
            }
            g.drawString(palabra,anchoActual,linea*altoFila);
            anchoActual=anchoActual+g.getFontMetrics().stringWidth(palabra)+g.getFontMetrics().stringWidth(" ");
        i++;
        }
        // For example, with altoFila 32 and two lines, the boxes start at 2 × 32 + 10 = 74.
        posYPalabras=linea*altoFila+10;
    }
    /**
     * Draws the 80 × 68 "?" button at marxeD, 80 px above the bottom edge. While the pointer is
     * over it, the outer and inner colours swap and the white shadow offset by 2 px is left out.
     */
    public void pintaBoton(Graphics g)
    {
        int px=marxeD; int py=altoPantalla-80;
        Font font=new Font("Arial",Font.PLAIN,50);
        if(encimaBoton==0)
        {
            g.setFont(font);
            g.setColor(colorBoton);
            g.fill3DRect(px, py, 80, 68,true);

            g.setColor(colorSeleccion);
            g.fill3DRect(px+10, py+10, 60, 48, true);

            g.setColor(colorFonte);
            g.draw3DRect(px, py, 80, 68, true);
            g.draw3DRect(px+10, py+10, 60, 48, true);

            g.setColor(Color.white);
            g.drawString("?",px + 27, py + 52);
            g.setColor(colorFonte);
            g.drawString("?",px + 25, py + 50);
        }
        else
        {
            g.setFont(font);
            g.setColor(colorSeleccion);
            g.fill3DRect(px, py, 80, 68,true);

            g.setColor(colorBoton);
            g.fill3DRect(px+10, py+10, 60, 48, true);

            g.setColor(colorFonte);
            g.draw3DRect(px, py, 80, 68, true);
            g.draw3DRect(px+10, py+10, 60, 48, true);

            g.setColor(colorFonte);
            g.drawString("?",px + 25, py + 50);
        }			
    }
		
    /**
     * Per-frame state machine on modoXogo. It draws the question, a message, the summary or the
     * solution, advances the countdowns, and at the end of each outcome reports to SCORM, opens
     * the configured page and stops the thread.
     */
    public void paintFrame(Graphics g)
    {
        g.setColor(colorFonte);
                
        // While ActScorm is true, the current score is pushed every frame. Each outcome branch
        // below sets ActScorm false after its final report, so that report is sent once.
        if(ActScorm)
        {
          JSObject win = JSObject.getWindow(this); 
          if (puntuacionTotal>-1)
          {
            fun="\"cmi.core.score.raw\","+ String.valueOf(puntuacionTotal);
            win.eval("doLMSSetValue(" + fun + ")");    
          }
        }
		
         if(modoXogo==0)
         {
            //////QUESTION
            escribePregunta(g);
            pintaBoton(g);
    		//PAINT BUTTONS
            Palabra1.repaint();Palabra2.repaint();Palabra3.repaint();
            Palabra4.repaint();Palabra5.repaint();Palabra6.repaint();
            Palabra7.repaint();Palabra8.repaint();Palabra9.repaint();
            Palabra10.repaint();Palabra11.repaint();Palabra12.repaint();
            Palabra13.repaint();Palabra14.repaint();Palabra15.repaint();
            Palabra16.repaint();Palabra17.repaint();Palabra18.repaint();
            Palabra19.repaint();Palabra20.repaint();
            
   			// One second of configured time is 10 frames at a delay of 100 ms. When tempo reaches
   			// 0, modoTempo picks the next state. State 5 gets twice espera frames: the first half
   			// for the message and the second half for the solution.
   			if(controloTempo)
        	{
          		pintaTempo(offGraphics);
            	tempo=tempo-1;
                if(tempo==0)
                {
                    if(modoTempo==0)
                    {
    					retardo=espera;modoXogo=3;
                    }
                    if(modoTempo==1)
                    {
    					retardo=espera;modoXogo=4; 
                    }
                    if(modoTempo==2)
                    {
    					retardo=espera*2;modoXogo=5;
                    }
                }
            }

            if(modoIntentos==1)
                pintaIntentos(g);

        }
    	//WRONG ANSWER
        else if(modoXogo==1)
        {
           // With rematarIntentos 1, a wrong check beyond maxIntentos ends the quiz. For example,
           // maxIntentos 3 ends it on the fourth wrong check. The failure is reported with
           // location "attempted".
           if(rematarIntentos==1 )
            {
                if(intentos>maxIntentos)
    		{
                    if(ActScorm)
                    {
                        JSObject win = JSObject.getWindow(this);
                        if (malPtosScorm==false)
                        {
                            puntuacionTotal=0;
                        }
                        fun="\"cmi.core.lesson_status\", \"failed\"";
                        win.eval("doLMSSetValue(" + fun + ")");
                        if (puntuacionTotal>-1)
                        {
                            fun="\"cmi.core.score.raw\","+ String.valueOf(puntuacionTotal);
                            win.eval("doLMSSetValue(" + fun + ")");
                        }	
                        fun= "\"cmi.core.lesson_location\", \"attempted\"";
                        win.eval("doLMSSetValue(" + fun + ")");
                        ActScorm=false;
                    }
          		    // The message stays up for retardo frames. An empty message sets retardo to 0
          		    // so the ending happens on this frame.
          		    if(EintentosMen.length()>0)
                    {
                        pintaMensaxe(g,EintentosMen,colorSeleccion);retardo--;
                    }
    			    else retardo=0;
    			    // Ends the quiz: opens the attempts page, hides the boxes, stops the animation
    			    // thread and moves to 19, which paintFrame does not handle.
    			    if(retardo==0)
                    {
                        lanzaURL(urlIntentos,destinoIntentos);
    					oculta();
    					animator.stop();
                        modoXogo=19;
                    }

                }
    		    else
    		    {
                    // Below the limit, or when attempts do not end the quiz, the question's help
                    // text is shown and then state 0 resumes with the boxes as they were.
                    if(axudaErro[indicePregunta].length()>0)
                    {
                        pintaMensaxe(g,axudaErro[indicePregunta],colorSeleccion);retardo--;
                    }
                    else retardo=0;
                        if(retardo==0) modoXogo=0;
                }	
            }
            else
            {
                if(axudaErro[indicePregunta].length()>0)
                {
                    pintaMensaxe(g,axudaErro[indicePregunta],colorSeleccion);retardo--;
                }
                else retardo=0;
                if(retardo==0) modoXogo=0;
            }
        }
		//CORRECT ANSWER
        else if(modoXogo==2)
        {
           // Finished: lesson_status becomes completed, optionally with the fixed benPuntuaScorm
           // score.
           if(ActScorm)
           {
              JSObject win = JSObject.getWindow(this);
              if (benPtosScorm==false)
              {
                  puntuacionTotal=benPuntuaScorm;
              }
              fun="\"cmi.core.lesson_status\", \"completed\"";
              win.eval("doLMSSetValue(" + fun + ")");
              if (puntuacionTotal>-1)
              {
                  fun="\"cmi.core.score.raw\","+ String.valueOf(puntuacionTotal);
                  win.eval("doLMSSetValue(" + fun + ")");
              }
              ActScorm=false;
           }	
           if(Ecorrecto.length()>0)
           {
               pintaMensaxe(offGraphics,Ecorrecto,colorBoton);retardo--;
           }
           else retardo=0;
           // When the countdown ends, the congratulation page opens, an optional summary with the
           // elapsed time is drawn, and the quiz stops.
           if(retardo==0) 
           {
                lanzaURL(urlFelicitacion,destinoFelicitacion);
                if(porResumo==true)
                {
                    // Turns the creation time into elapsed milliseconds for pintaResumen.
                    tempoInicio=System.currentTimeMillis() -tempoInicio;
                    pintaResumen(g);
                }
                oculta(); animator.stop();
           }
        }
    	//TIME ERROR
        else if(modoXogo==3)
        {
            // Time-out with modoTempo 0: reported as failed with location "time", which init reads
            // when the lesson is reopened.
            if(ActScorm)
            {
                JSObject win = JSObject.getWindow(this);
                if (malPtosScorm==false)
                {
                    puntuacionTotal=0;
                }
                fun="\"cmi.core.lesson_status\", \"failed\"";
                win.eval("doLMSSetValue(" + fun + ")");
                if (puntuacionTotal>-1) 
                {
                    fun="\"cmi.core.score.raw\","+ String.valueOf(puntuacionTotal);
                    win.eval("doLMSSetValue(" + fun + ")");
                }
                fun="\"cmi.core.lesson_location\", \"time\"";
                win.eval("doLMSSetValue(" + fun + ")");
                ActScorm=false;
            }
           if(EtempoKO.length()>0)
           {
               pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);retardo--;
           }
           else retardo=0;
           if(retardo==0)
           {
               lanzaURL(urlTempo,destinoTempo);modoXogo=19;
               oculta(); animator.stop(); 
           }
        }
    	//TIME AGAIN
        else if(modoXogo==4)
        {
           // Time-out with modoTempo 1: shows the message, opens the time page, then resets tempo
           // to tempoInicial and goes back to the same question. Nothing is reported to SCORM.
           if(EtempoKO.length()>0)
           {
               pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);retardo--;
           }
           else retardo=0;
           if(retardo==0) 
           {
               lanzaURL(urlTempo,destinoTempo);
               modoXogo=0; tempo=tempoInicial;
           }
        }
    	//TIME OVER, SHOW SOLUTION
        else if(modoXogo==5)
        {
           // Time-out with modoTempo 2 is reported like state 3 and then shows the solution before
           // ending.
           if(ActScorm)
           {
                JSObject win = JSObject.getWindow(this);
                if (malPtosScorm==false)
                {
                    puntuacionTotal=0;
                }
                fun="\"cmi.core.lesson_status\", \"failed\"";
                win.eval("doLMSSetValue(" + fun + ")");
                if (puntuacionTotal>-1) 
                {
                    fun="\"cmi.core.score.raw\","+ String.valueOf(puntuacionTotal);
                    win.eval("doLMSSetValue(" + fun + ")");
                }
                fun="\"cmi.core.lesson_location\", \"time\"";
                win.eval("doLMSSetValue(" + fun + ")");
                ActScorm=false;
           }
           // retardo starts at espera × 2. For espera 30, frames with retardo 60 down to 31 show
           // the message, and frames with retardo 30 down to 1 show the solution. At 0 the time
           // page opens and the quiz stops in state 9.
           if(retardo>espera)
           {
               if(EtempoKO.length()>0)
               {
                   pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);retardo--;
               }
               else retardo=0;
           }
           else
           {
               if(retardo>0) retardo--;
               pintaSolucion(g);
               if(retardo==0)
               { 
                   repaint();lanzaURL(urlTempo,destinoTempo);   modoXogo=9;
                   oculta(); animator.stop();
               }
			}
        }
   }

    /**
     * Draws the timer panel at the top of the right column: a black dial whose gradient-filled
     * sector sweeps tempo degrees counter-clockwise from the 3 o'clock position. For example,
     * tempo 90 fills a quarter. The panel height advances profundidade to 95.
     */
    public void pintaTempo(Graphics g)
    {
        profundidade=0;int x = marxeD;
        Graphics2D g2d = (Graphics2D)g;
        // The gradient runs vertically from white at y 70 to colorSeleccion at y 0.
        GradientPaint gradient=new GradientPaint(x+40,70,Color.white,x+40,0,colorSeleccion);

        Font fontTempo=new Font("Arial",Font.PLAIN,10);
        Font fontnav=new Font("Helvetica",Font.PLAIN,12);
        g.setColor(Color.black);
            
        g.drawRect(x,profundidade,80,90);
        g.setColor(colorBoton);
        g.fill3DRect(x + 2, profundidade + 2, 76, 86, true);
        g.setColor(Color.black);
        g.fillOval(x + 10, profundidade + 19, 60, 60);
        g2d.setColor(Color.white);
        g2d.drawArc(x + 10, profundidade + 19, 60, 60, 0, 360);
        g2d.setPaint(gradient);
        g2d.fillArc(x + 14, profundidade + 23, 52, 52, 0, tempo);
					
        g.setColor(colorFonte);
        g.setFont(fontTempo);
        g.drawString(Etempo,x + 4, profundidade + 14);
        g.setFont(fontnav);
        profundidade=95 + profundidade;
    }
    /**
     * Draws the attempts counter only when modoIntentos is 1. It sits below the timer panel, or at
     * the top when the timer is off.
     */
    public void pintaIntentos(Graphics g)
    {
        Font fontIntentos=new Font("Arial",Font.PLAIN,10);
        Font fontNumin=new Font("Arial",Font.PLAIN,32);
	    int x=marxeD;
        if(controloTempo==false)profundidade=0;
        if(modoIntentos==1)
        {
            g.setColor(Color.black);
            g.drawRect(x,profundidade,80,70);
            g.setColor(colorBoton);
            g.fill3DRect(x + 2, profundidade + 2, 76, 66, true);
            g.setColor(Color.white);
            g.drawLine(x + 6, profundidade + 18, x + 6 + 66, profundidade + 18);
            g.fill3DRect(x + 6, profundidade + 22, 69, 43, true);
            g.setColor(colorFonte);
            g.setFont(fontIntentos);
            g.drawString(Eintentos, x + 4, profundidade + 14);
            g.setFont(fontNumin);
                
            g.setColor(Color.black);
            g.drawString(String.valueOf(intentos),x + 18, profundidade + 58);			
            profundidade=75 + profundidade;
        }
    }
    /**
     * Paints a framed message over the whole frame. A message narrower than anchoPantalla - 50 is
     * centred on one line in a double box. Longer text is word-wrapped: the first pass measures
     * the text to set the frame's left edge and width, the second draws the lines.
     */
    public void pintaMensaxe(Graphics g,String mensaxe,Color cor)
    {
        int i=0;
        g.setColor(colorFondo);
        g.fillRect(0,0,2000,3000);
        g.setFont(new Font("Arial",Font.PLAIN,tamaFonteMensaxes));
        int anchoRecuadro=1000;
        int textoRecuadro=0;
            
        // The box top sits 50 px above the vertical centre, for example y = 125 for a height of
        // 350.
        int yf=altoPantalla/2-50;String linea="";
            
        if(g.getFontMetrics().stringWidth(mensaxe)<anchoPantalla-50)
        {
            g.setColor(cor);
            // Centres the box. For a 300 px message on a 700 px screen: 350 - 150 - 10 = 190.
            int xini=(anchoPantalla/2)-(g.getFontMetrics().stringWidth(mensaxe)/2)-10;
            g.fillRect(xini,altoPantalla/2-50,g.getFontMetrics().stringWidth(mensaxe)+20,tamaFonteMen+20);
            g.setColor(colorFonte);
            g.drawRect(xini,altoPantalla/2-50,g.getFontMetrics().stringWidth(mensaxe)+20,tamaFonteMen+20);
    			
            g.setColor(colorFondo);
            g.fillRect(xini+5,altoPantalla/2-50+5,g.getFontMetrics().stringWidth(mensaxe)+10,tamaFonteMen+10);
            g.setColor(colorFonte);
            g.drawRect(xini+5,altoPantalla/2-50+5,g.getFontMetrics().stringWidth(mensaxe)+10,tamaFonteMen+10);
    			
            g.drawString(mensaxe,xini+13,altoPantalla/2-50+tamaFonteMen+10);
        }
        else
        {
            i=0;
            g.setColor(colorFonte);
            while(i<mensaxe.length())
            {		String palabra="";
                while(i<mensaxe.length() && mensaxe.charAt(i)!=' ')
                {
                    palabra+=mensaxe.charAt(i); i++;
                }
                // The wrap limit is anchoPantalla - 70. anchoRecuadro keeps the smallest left edge
                // that would centre a measured line, and textoRecuadro keeps the widest measured
                // line plus 20 px.
                if(g.getFontMetrics().stringWidth(linea)+g.getFontMetrics().stringWidth(" ") +g.getFontMetrics().stringWidth(palabra) >anchoPantalla-70)
                {
                    if((anchoPantalla/2)-(g.getFontMetrics().stringWidth(linea)/2)-10<anchoRecuadro)
                        anchoRecuadro=(anchoPantalla/2)-(g.getFontMetrics().stringWidth(linea)/2)-10;
                    if(g.getFontMetrics().stringWidth(linea)+20>textoRecuadro) textoRecuadro=g.getFontMetrics().stringWidth(linea)+20;
                }
                else linea+=" "+palabra;
                i++;
            }
            linea="";i=0;
            g.setColor(colorFonte);
            while(i<mensaxe.length())
            {		String palabra="";
                while(i<mensaxe.length() && mensaxe.charAt(i)!=' ')
                {
                    palabra+=mensaxe.charAt(i); i++;
                }
                // Draws each line whose next word would overflow, one message line height
                // (tamaFonteMen + 10) below the previous one, then starts the next line with that
                // word.
                if(g.getFontMetrics().stringWidth(linea)+g.getFontMetrics().stringWidth(" ") +g.getFontMetrics().stringWidth(palabra) >anchoPantalla-70)
                {
                    yf=yf+tamaFonteMen+10;
                    g.drawString(linea,anchoRecuadro+10,yf);
                    linea=palabra;
                }
                else linea+=" "+palabra;
                i++;
            }
            yf=yf+tamaFonteMen+10;
            g.drawString(linea,anchoRecuadro+10,yf);
            yf=yf+10;

            // A light grey shadow offset by 2 px is painted before the coloured frame bars, so it
            // shows only at the right and bottom edges.
            g.setColor(Color.LIGHT_GRAY);

            g.fillRect(anchoRecuadro+2,yf-5+2,textoRecuadro,5);
            g.fillRect(anchoRecuadro+textoRecuadro-5+2,altoPantalla/2-50+2,5,yf-(altoPantalla/2-50));
            g.setColor(cor);
            g.fillRect(anchoRecuadro,altoPantalla/2-50,textoRecuadro,5);
            g.fillRect(anchoRecuadro,altoPantalla/2-50,5,yf-(altoPantalla/2-50));
            g.fillRect(anchoRecuadro,yf-5,textoRecuadro,5);
            g.fillRect(anchoRecuadro+textoRecuadro-5,altoPantalla/2-50,5,yf-(altoPantalla/2-50));

            g.setColor(colorFonte);
            g.drawRect(anchoRecuadro,altoPantalla/2-50,textoRecuadro,yf-(altoPantalla/2-50));
            g.drawRect(anchoRecuadro+5,altoPantalla/2-50+5,textoRecuadro-10,yf-(altoPantalla/2-50)-10);

        }
    }
    /**
     * Opens url in the browser. Absolute http and https addresses are used as given, and anything
     * else is appended to the applet's code base. Destination 0, 1 and 2 map to _blank, _self and
     * _parent, and other values open nothing.
     */
    public void lanzaURL(String url,int destino)
    {
        URL direccion = null;
    	AppletContext contextoNavegador = getAppletContext(); 
    	if (url.length()>0)
        {
            try
            {
                if(url.startsWith("http://") || url.startsWith("https://"))
                {
                    direccion = new URL(url);
                }
                else
                {
                    direccion = new URL(getCodeBase() + url);
                }


            }
            catch (MalformedURLException mue)
            {
                // A malformed address is reported on the status line, and direccion stays null, so
                // no page opens.
                showStatus("URL error: " + url);
            }
            if (direccion != null)
            {
                if(destino==0)
                    contextoNavegador.showDocument(direccion,"_blank");
                if(destino==1)
                    contextoNavegador.showDocument(direccion,"_self");
                if(destino==2)
                    contextoNavegador.showDocument(direccion,"_parent");
            }
        }
    }		
    /**
     * Summary screen: the title, the number of wrong checks, and the elapsed time in seconds, for
     * example 45300 ms → 45.3 seg.
     */
    public void pintaResumen(Graphics g)
    {
        Font FTitulo=new Font("Arial", Font.PLAIN, 24);
        Font FResumen=new Font("Arial", Font.PLAIN,16);
		
        g.setColor(colorFonte);
        g.setFont(FTitulo);
	    g.setColor(colorSeleccion);
	    g.drawString(Eresumo,20,30);
	    g.setFont(FResumen);
	    g.setColor(colorFonte);
	    g.drawString(Eintentos + ": " + String.valueOf(intentos),20,50);
	    g.drawString(Etempo + " " + String.valueOf(tempoInicio/1000) + " seg.",20,70);
    }
    /**
     * Replaces the screen with the current question, wrapped at a fixed 600 px, followed by each
     * of its correct answers on its own line.
     */
    public void pintaSolucion(Graphics g)
    {
    	oculta();
    	g.setColor(colorFondo);
    	g.fillRect(0,0,anchoPantalla,altoPantalla);
		
        int anchoActual=0,linea=1,i=0,j=0;
        Font fontb=new Font("Arial", Font.PLAIN, tamaFonteResposta);
        g.setFont(new Font("Arial",Font.PLAIN,tamaFonteAct));
        g.setColor(colorFonte);
        String x=preguntas[indicePregunta];
        x.trim();
        x=x+' ';

        while(i<x.length())
        {		
            String palabra="";
            while(x.charAt(i)!=' ')
            {
                palabra= palabra + x.charAt(i); i++;
            }
            palabra.trim();
            if(g.getFontMetrics().stringWidth(palabra) +anchoActual > 600)
            {
                anchoActual=0;	linea++;
            }
            g.drawString(palabra,anchoActual,linea*altoFila);
            anchoActual=anchoActual+g.getFontMetrics().stringWidth(palabra)+g.getFontMetrics().stringWidth(" ");
            i++;
        }
        linea++;
        // The answer list starts one blank text line below the question. Each answer then advances
        // by the answer font's height plus 2 px.
        j=linea*altoFila + (g.getFontMetrics(fontb).getHeight() + 2);
        g.setFont(fontb);
                
        g.setColor(colorFonte);
    		
        for(int k=0;k<10;k++)
        {
            if(correctas[indicePregunta][k]!="|")
            {
                g.drawString(correctas[indicePregunta][k],10,j);
                j+=g.getFontMetrics(fontb).getHeight() + 2;
            }
        }	
    }
}
