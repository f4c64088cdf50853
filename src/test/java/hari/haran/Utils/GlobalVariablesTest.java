/*
 * Checks that the application object loads its station and route lists from the shipped databases
 * at start and exposes them through getters.
 */
package hari.haran.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import hari.haran.Classes.Station;
import hari.haran.Classes.TrainInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalVariablesTest {

    @Test
    public void startLoadsStationsAndRoutesFromTheDatabases() {
        // The cast holds only if the manifest names GlobalVariables as the application class, and
        // getInstance must return that same object.
        GlobalVariables app = (GlobalVariables) RuntimeEnvironment.getApplication();
        assertEquals(app, GlobalVariables.getInstance());

        boolean guindy = false;
        for (Station s : app.getRsStations()) {
            assertTrue(s.getName().endsWith(" RS"));
            // The |= keeps the flag once it is set, while the loop still checks every name's
            // suffix.
            guindy |= s.getName().equals("Guindy RS");
        }
        assertTrue(guindy);
        assertTrue(app.getAllStations().size() > app.getRsStations().size());

        boolean a1 = false;
        for (TrainInfo r : app.getAcBuses()) {
            a1 |= r.getName().equals("A1");
        }
        assertTrue(a1);
        for (TrainInfo r : app.getSmallBuses()) {
            assertTrue(r.getName().startsWith("S"));
        }
        assertEquals(5, app.getAllBuses().size());
    }
}
