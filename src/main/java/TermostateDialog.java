import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/**
 * Non-modal dialog over the simulation frame that edits the shared Thermostate's heat-bath
 * temperature and heat-exchange coefficient. The constructor lays out its fields at absolute
 * positions and shows itself. Pressing Ok runs setNewTemp, which checks each field and writes
 * changed values straight into the Thermostate. Cancel or closing the window only hides the
 * dialog.
 */
class TermostateDialog extends Dialog {

    Thermostate thermostate;
    boolean ok;
    TextField limitTempField;
    TextField coefField;

    TermostateDialog( MolecularDinamics mD ) {
        super(mD.frame , " ", false);
        thermostate = mD.thermostate;
        setBackground(Color.white);
        ok = false;

        Panel p = new Panel();
        p.setLayout(null);
        p.reshape(0, 0, 250, 140);
        p.setFont(new Font("Helvetica",Font.BOLD,14));

        Label limitTempLabel = new Label("Heat Bath Temperature: ");
        limitTempLabel.reshape( 5, 5, 160, 15);
        p.add(limitTempLabel);
        // The temperature field starts from param.data[0][0], not from thermostate.limitTemp.
        limitTempField = new TextField(Float.toString((float)mD.param.data[0][0]));
        limitTempField.reshape( 165, 5, 100, 30 );
        p.add( limitTempField );

        Label coefLabel = new Label("Heat exchange coeff.: ");
        coefLabel.reshape( 5, 40, 160, 15);
        p.add(coefLabel);
        // The coefficient field always starts at 1, whatever the current heatCoef is.
        coefField = new TextField("1");
        coefField.reshape( 165, 40, 100, 30 );
        p.add( coefField );

        Button okButton = new Button("Ok");
        okButton.reshape(40,85,60,20);
        p.add(okButton);

        Button cancelButton = new Button("Cancel");
        cancelButton.reshape(185,85,60,20);
        p.add(cancelButton);

        add(p);
        reshape(0,0,280,160);
        show();

    }

    /**
     * Returns true when a field is rejected, after putting the current Thermostate value back into
     * it, and false once both fields are accepted. The temperature is applied before the
     * coefficient is read, so a bad coefficient still leaves a new temperature in place.
     */
    boolean setNewTemp() {
        Double value = null;
        try {
            value = Double.valueOf( limitTempField.getText() );
        }
        catch (NumberFormatException e) {limitTempField.setText(Float.toString((float)thermostate.limitTemp)); return true;}
        // A temperature must be above 0.
        if (value.doubleValue() <= 0.0) {limitTempField.setText(Float.toString((float)thermostate.limitTemp)); return true;}
        if (value.doubleValue() != thermostate.limitTemp) thermostate.setLimitTemp( value.doubleValue() );

        try {
            value = Double.valueOf( coefField.getText() );
        }
        catch (NumberFormatException e) {coefField.setText(Float.toString((float)thermostate.heatCoef)); return true;}
        // The coefficient must lie in (0, 1]; for example 1.5 or 0 is rejected and the field is
        // reset to heatCoef.
        if (value.doubleValue() <= 0.0||value.doubleValue() > 1.0) {coefField.setText(Float.toString((float)thermostate.heatCoef)); return true;}
        if (value.doubleValue() != thermostate.heatCoef) thermostate.setHeatCoef( value.doubleValue() );
        return false;
    }

    void showLimitTemp() {
        limitTempField.setText(Float.toString((float)thermostate.limitTemp));
    }

    public  boolean handleEvent(Event e) {
        switch ( e.id ) {
            case Event.WINDOW_DESTROY:
                hide();
                return true;
            case Event.ACTION_EVENT:
                if ( "Ok".equals(e.arg) ) {
                    // A rejected value keeps the dialog open so the user can correct it.
                    if (setNewTemp()) return false;
                    hide();
                    return true;
                }
                if ( "Cancel".equals(e.arg) ) {
                    hide();
                    return true;
                }
                break;
        }
        return false;
    }

}
