/* Stand-in for LiveConnect's netscape.javascript.JSObject, the applet's way to the LMS page.
   eval runs the page's two SCORM 1.2 functions that ATest calls on a learner's record that lasts
   for the JVM's run: doLMSSetValue("element", value) stores the value and prints it when it changes;
   doLMSGetValue("element") returns it, or "" when unset. An element not yet set starts from the
   system property of the same name, as an LMS would keep it from an earlier attempt. */
package netscape.javascript;

import java.applet.Applet;
import java.util.HashMap;
import java.util.Map;

public class JSObject
{
    static final JSObject fiestra=new JSObject();
    final Map<String,String> rexistro=new HashMap<String,String>();

    public static JSObject getWindow(Applet applet)
    {
        return fiestra;
    }

    /**
     * Unlike LiveConnect, eval runs no JavaScript: any call besides these two returns null.
     */
    public synchronized Object eval(String chamada)
    {
        int aberta=chamada.indexOf('(');
        String funcion=chamada.substring(0,aberta).trim();
        String argumentos=chamada.substring(aberta+1,chamada.lastIndexOf(')'));
        int coma=argumentos.indexOf(',');
        String elemento=senCominhas(coma<0 ? argumentos : argumentos.substring(0,coma));
        String valor=rexistro.containsKey(elemento) ? rexistro.get(elemento) : System.getProperty(elemento,"");
        if(funcion.equals("doLMSGetValue"))
            return valor;
        if(funcion.equals("doLMSSetValue"))
        {
            String novo=senCominhas(argumentos.substring(coma+1));
            rexistro.put(elemento,novo);
            if(!novo.equals(valor))
                System.out.println(elemento+" = "+novo);
        }
        return null;
    }

    static String senCominhas(String texto)
    {
        texto=texto.trim();
        if(texto.startsWith("\""))
            texto=texto.substring(1,texto.length()-1);
        return texto;
    }
}
