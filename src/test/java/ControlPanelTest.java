/*
 * Calls ControlPanel's private round method through reflection and compares the returned text:
 * 160000 and 3.14159 come back with five decimals, while 2.7e-5 and 4.8e-4 come back in exponent
 * form.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

/** How the control panel writes the values it shows. */
public class ControlPanelTest {

    static String round(Object value) throws Exception {
        ControlPanel cp = new ControlPanel();
        // A boxed Float selects the float overload of round, and any other value selects the
        // double one.
        Class<?> type = value instanceof Float ? float.class : double.class;
        Method m = ControlPanel.class.getDeclaredMethod("round", type);
        m.setAccessible(true);
        return (String) m.invoke(cp, value);
    }

    @Test
    public void showsLargeValuesWholeAndSmallOnesWithTheirExponent() throws Exception {
        assertEquals("160000.00000", round(160000f));
        assertEquals("3.14159", round(3.14159265));
        assertEquals("0.00123", round(0.00123));
        assertEquals("2.70E-5", round(2.7e-5f));
        assertEquals("4.80E-4", round(4.8e-4));
    }
}
