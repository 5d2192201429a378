/*
 * Modal dialog that shows one message above an Ok button; Ok wakes every thread waiting on the
 * dialog and disposes it, and action consumes every other event too.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

class Alert extends Dialog 
{

   Alert(Frame frame, String alert)
    {

	super(frame, true);

	Panel al = new Panel();
	al.add(new Label(alert));
	add("North", al);
	Panel ok = new Panel();
	ok.add(new Button("Ok"));
	add("South", ok);

	reshape(100, 100, 250, 120);
	show();
    }


    public synchronized boolean action(Event e, Object arg)
    {
	if (((String)arg).equals("Ok"))
	    {
		notifyAll();
		dispose();
		return true;
	    }
	return true;
    }
      
}
